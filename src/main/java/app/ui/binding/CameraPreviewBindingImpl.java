/*
 * Binds the camera preview layout: it keeps the flash icon's drawable in step with the view
 * model's flash LiveData and sends clicks on that icon to the presenter. Setters and the LiveData
 * callback OR bits into dirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits under the object lock and updates only the views whose masks match. Bit 1 is a flash
 * value change, bit 2 a new view model, bit 4 a new presenter and bit 8 a full bind from
 * invalidateAll.
 */
package app.ui.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.tools.CameraViewModel;
import app.ui.click.ClickListener;
import androidx.databinding.DataBindingComponent;
import com.syvinor.sekai.translator.tools.textdetector.GraphicOverlay;
import core.ui.ActionClickListener;

public class CameraPreviewBindingImpl extends CameraPreviewBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;
    /**
     * A single listener with source id 1; handleClick does not check the id and forwards every
     * click to the presenter.
     */
    public final View.OnClickListener clickListener;
    public long dirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    public CameraPreviewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: the root layout, the flash icon, the preview view and the graphic
        // overlay, in the order the other constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    public CameraPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, which executeBindings registers for the flash LiveData.
        super(bindingComponent, root, 1, (ImageView)bindings[1], (GraphicOverlay)bindings[3], (PreviewView)bindings[2]);
        // Clears the layout tag that mapBindings used to locate this view.
        this.flashIcon.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The listener must exist before invalidateAll, because the first full pass attaches it to
        // the flash icon.
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false, telling the caller that this layout has no such variable.
        if (14 == variableId) {
            this.setViewModel((CameraViewModel)value);
            return true;
        } else if (9 == variableId) {
            this.setPresenter((ActionClickListener)value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPresenter(ActionClickListener presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Bit 4 is outside every mask in executeBindings, so it triggers a pass without
            // changing views.
            this.dirtyFlags |= 4L;
        }

        // requestRebind schedules executeBindings rather than running it inline, so several
        // setters in a row lead to a single pass.
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setViewModel(CameraViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 2 lies inside mask 11, so the next pass reads the flash LiveData from the new
            // model.
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        } else {
            return this.onStateChanged((MutableLiveData<Boolean>)object, fieldId);
        }
    }

    public final boolean onStateChanged(MutableLiveData<Boolean> state, int fieldId) {
        // Field id 0 means the whole LiveData value changed; returning true tells the base class
        // to rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void handleClick(int sourceId, View view) {
        // The presenter is read at click time, so a presenter set after binding still receives
        // clicks, and a null presenter drops them.
        ActionClickListener listener = this.presenter;
        boolean hasPresenter = listener != null;
        if (hasPresenter) {
            listener.onClick(view);
        }

    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized(this) {
            // The bits are copied and zeroed under the lock; a change that arrives during the pass
            // sets fresh bits for another pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CameraViewModel model = this.viewModel;
        // Mask 11 is 8|2|1. After setViewModel, dirty is 2, and 2 & 11 = 2, so the icon is
        // recomputed. After setPresenter alone, dirty is 4, and 4 & 11 = 0, so the icon is
        // skipped.
        long stateDirty = dirty & 11L;
        Drawable iconDrawable = null;
        if (stateDirty != 0L) {
            LiveData flashEnabled;
            if (model != null) {
                flashEnabled = model.getFlashEnabled();
            } else {
                flashEnabled = null;
            }

            // Observes the current LiveData at slot 0 and replaces any earlier one; a null model
            // passes null, which drops the observation.
            this.updateLiveDataRegistration(0, flashEnabled);
            Boolean value = null;
            if (flashEnabled != null) {
                value = (Boolean)flashEnabled.getValue();
            }

            // safeUnbox maps null to false, so a missing model or an unset value gives the
            // off-state drawable.
            boolean isEnabled = safeUnbox(value);
            if (stateDirty != 0L) {
                if (isEnabled) {
                    dirty |= 32L;
                } else {
                    dirty |= 16L;
                }
            }

            Context context = null;
            int drawableId = 0;
            if (isEnabled) {
                context = this.flashIcon.getContext();
                drawableId = 2131165379;
            } else {
                context = this.flashIcon.getContext();
                drawableId = 2131165378;
            }

            iconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        }

        // The click listener is attached only on a full bind, which happens once after
        // construction or after invalidateAll.
        if ((dirty & 8L) != 0L) {
            this.flashIcon.setOnClickListener(this.clickListener);
        }

        if ((dirty & 11L) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.flashIcon, iconDrawable);
        }

    }

    static {
        // Places the views found by these ids at slots 2 and 3, where the constructor casts them
        // to the preview view and the overlay.
        viewIds = new SparseIntArray();
        viewIds.put(2131231091, 2);
        viewIds.put(2131230962, 3);
    }
}
