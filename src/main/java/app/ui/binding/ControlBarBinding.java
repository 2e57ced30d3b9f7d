/*
 * Binds the control bar page. The overlay panel is shown or hidden from the view model's loading
 * LiveData, and clicks on three action views go to the presenter. Setters and the LiveData
 * callback OR bits into dirtyFlags and request a rebind; executeBindings swaps the bits out under
 * the lock and applies the ones it masks. Bit 1 is a loading change, bit 2 a new view model, bit 4
 * a new presenter and bit 8 a full bind from invalidateAll. Fourteen binding slots are mapped,
 * with slot 0 holding the root ConstraintLayout.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.click.ClickListener;
import app.viewmodel.LoadingViewModel;
import androidx.databinding.DataBindingComponent;
import core.ui.ActionClickListener;

public class ControlBarBinding extends PageBinding implements ClickListener.ClickHandler {
    public static final IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    public final View.OnClickListener thirdClickListener;
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    public ControlBarBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: the root at index 0, then every view that the other constructor casts by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewIds));
    }

    public ControlBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the loading LiveData. The index of each cast decides which
        // PageBinding field gets which view, so these casts must match the slot layout.
        super(bindingComponent, root, 1, (View)bindings[2], (ImageView)bindings[9], (TextView)bindings[10], (ImageView)bindings[11], (TextView)bindings[12], (View)bindings[3], (View)bindings[6], (View)bindings[1], (FrameLayout)bindings[13], (View)bindings[5], (View)bindings[4], (ImageView)bindings[7], (TextView)bindings[8]);
        // Starts with every bit set; invalidateAll then narrows this to the full-bind bit 8.
        this.dirtyFlags = -1L;
        // Clears the layout tags that mapBindings used to find these views.
        this.leftIcon.setTag(null);
        this.secondaryButton.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.overlayPanel.setTag(null);
        setRootTag(root);
        // Source ids 2, 3 and 1 go to the left icon, the secondary button and the action button in
        // executeBindings.
        this.firstClickListener = new ClickListener(this, 2);
        this.secondClickListener = new ClickListener(this, 3);
        this.thirdClickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for any id other than 14 and 9, so the caller knows this layout does not
        // hold that variable.
        if (14 == variableId) {
            this.setViewModel((LoadingViewModel)value);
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
        // Marks bit 4, but executeBindings never reads bit 4, so a new presenter changes no view;
        // clicks read the field at click time instead.
        this.presenter = presenter;
        synchronized(this) {
            this.dirtyFlags |= 4L;
        }

        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setViewModel(LoadingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 2 lies inside mask 11, so the next pass fetches the loading LiveData from the
            // new model.
            this.dirtyFlags |= 2L;
        }

        notifyPropertyChanged(14);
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
        // Only local field 0, the loading LiveData registered in executeBindings, is observed here.
        return localFieldId != 0 ? false : this.onStateChanged((MutableLiveData<Boolean>)object, fieldId);
    }

    public final boolean onStateChanged(MutableLiveData<Boolean> state, int fieldId) {
        // Field id 0 signals a new LiveData value; it sets bit 1 and returns true so the base
        // class rebinds.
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
        boolean hasPresenter;
        ActionClickListener listener;
        // Source ids 1, 2 and 3 each pass the clicked view to the same presenter, if one is set;
        // any other id does nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId == 3) {
                    listener = this.presenter;
                    hasPresenter = listener != null;
                    if (hasPresenter) {
                        listener.onClick(view);
                    }
                }
            } else {
                listener = this.presenter;
                hasPresenter = listener != null;
                if (hasPresenter) {
                    listener.onClick(view);
                }
            }
        } else {
            listener = this.presenter;
            hasPresenter = listener != null;
            if (hasPresenter) {
                listener.onClick(view);
            }
        }

    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets changes made during this pass
            // trigger a later pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        LoadingViewModel model = this.viewModel;
        // Mask 11 is 8|2|1. When the LiveData emits, onStateChanged sets bit 1, and 1 & 11 = 1, so
        // visibility is recomputed. setPresenter gives 4 & 11 = 0, so the overlay is left alone.
        long loadingDirty = dirty & 11L;
        int overlayVisibility = 0;
        LiveData loading = null;
        if (loadingDirty != 0L) {
            if (model != null) {
                loading = model.getLoading();
            }

            // Slot 0 now observes the current loading LiveData; passing null when there is no
            // model stops the old observation.
            this.updateLiveDataRegistration(0, loading);
            Boolean value = null;
            if (loading != null) {
                value = (Boolean)loading.getValue();
            }

            // A null model or an unset value unboxes to false, which hides the overlay.
            boolean isLoading = safeUnbox(value);
            if (loadingDirty != 0L) {
                if (isLoading) {
                    dirty |= 32L;
                } else {
                    dirty |= 16L;
                }
            }

            if (isLoading) {
                // The overlay shows only while loading.
                overlayVisibility = View.VISIBLE;
            } else {
                overlayVisibility = View.GONE;
            }
        }

        // Listeners are attached only on the full-bind bit, once per invalidateAll.
        if ((8L & dirty) != 0L) {
            this.leftIcon.setOnClickListener(this.firstClickListener);
            this.secondaryButton.setOnClickListener(this.secondClickListener);
            this.actionButton.setOnClickListener(this.thirdClickListener);
        }

        if ((11L & dirty) != 0L) {
            this.overlayPanel.setVisibility(overlayVisibility);
        }

    }

    static {
        // Maps the views found by id to binding slots 5 to 13.
        viewIds = new SparseIntArray();
        viewIds.put(2131231015, 5);
        viewIds.put(2131230953, 6);
        viewIds.put(2131231231, 7);
        viewIds.put(2131231232, 8);
        viewIds.put(2131230896, 9);
        viewIds.put(2131230897, 10);
        viewIds.put(2131230904, 11);
        viewIds.put(2131230905, 12);
        viewIds.put(2131231014, 13);
    }
}
