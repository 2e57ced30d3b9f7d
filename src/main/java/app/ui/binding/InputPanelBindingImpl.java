/*
 * Binds the input panel: it shows a string from the text model in a TextView and sends clicks from
 * four views to the presenter. setTextModel registers the model as observed field 0, so its
 * property changes come back through onFieldChange as dirty bits. executeBindings takes those bits
 * under the lock and refreshes the text, and on a full bind it also attaches the click listeners.
 * Bit 1 is a new or wholly changed model, bit 4 a new presenter, bit 8 a change to property 12 and
 * bit 16 a full bind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.tools.InputViewModel;
import app.ui.click.ClickListener;
import app.util2.AppSettings;
import androidx.databinding.DataBindingComponent;
import core.ui.ActionClickListener;

public class InputPanelBindingImpl extends InputPanelBinding implements ClickListener.ClickHandler  {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    public final View.OnClickListener thirdClickListener;
    public final View.OnClickListener fourthClickListener;
    /**
     * Starts as all ones and is narrowed to 16 by invalidateAll at the end of the constructor.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView targetLanguageText;

    public InputPanelBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at index 0, then the views that the other constructor casts by
        // index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewIds));
    }

    public InputPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the text model; each cast index decides which base-class field receives
        // which view.
        super(bindingComponent, root, 1, (ImageView)bindings[4], (View)bindings[8], (LinearLayout)bindings[7], (Toolbar)bindings[6], (EditText)bindings[9], (View)bindings[10], (LinearLayout)bindings[1], (ImageView)bindings[5], (FrameLayout)bindings[12], (TextView)bindings[11], (LinearLayout)bindings[3]);
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        // This text view is held only by this class, not by the base contract, and comes from slot
        // 2.
        this.targetLanguageText = (TextView)bindings[2];
        this.targetLanguageText.setTag(null);
        this.footerLayout.setTag(null);
        this.sendIcon.setTag(null);
        this.actionsLayout.setTag(null);
        setRootTag(root);
        // Source ids 3, 4, 1 and 2 go to the icon, send icon, footer and actions views in
        // executeBindings.
        this.firstClickListener = new ClickListener(this, 3);
        this.secondClickListener = new ClickListener(this, 4);
        this.thirdClickListener = new ClickListener(this, 1);
        this.fourthClickListener = new ClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Ids 14, 9 and 8 select the input view model, the presenter and the text model; any other
        // id returns false.
        if (14 == variableId) {
            this.setInputViewModel((InputViewModel)value);
            return true;
        } else if (9 == variableId) {
            this.setPresenter((ActionClickListener)value);
            return true;
        } else if (8 == variableId) {
            this.setTextModel((AppSettings)value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setTextModel(AppSettings textModel) {
        // Registering first replaces any model observed at slot 0, so only the current model sends
        // callbacks; a null model drops the observation.
        updateRegistration(0, textModel);
        this.textModel = textModel;
        synchronized(this) {
            // Bit 1 lies inside mask 25, so the next pass rereads the text.
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setPresenter(ActionClickListener presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Bit 4 lies outside masks 25 and 16, so this pass changes no view; clicks read the
            // field when they happen.
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setInputViewModel(InputViewModel viewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind.
        this.viewModel = viewModel;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 16 is the full-bind bit; it attaches the listeners and, being inside mask 25,
            // also sets the text.
            this.dirtyFlags = 16L;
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
            return this.onTextModelChanged((AppSettings)object, fieldId);
        }
    }

    public final boolean onTextModelChanged(AppSettings textModel, int fieldId) {
        // Field id 0 marks the whole model as changed (bit 1) and property 12 sets bit 8. Any
        // other property returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 12) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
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
        // All four source ids forward the clicked view to the presenter in the same way; an
        // unknown id falls through and does nothing.
        switch(sourceId) {
            case 1:
                listener = this.presenter;
                hasPresenter = listener != null;
                if (hasPresenter) {
                    listener.onClick(view);
                }
                break;
            case 2:
                listener = this.presenter;
                hasPresenter = listener != null;
                if (hasPresenter) {
                    listener.onClick(view);
                }
                break;
            case 3:
                listener = this.presenter;
                hasPresenter = listener != null;
                if (hasPresenter) {
                    listener.onClick(view);
                }
                break;
            case 4:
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
            // Zeroing under the lock means bits set during the pass are left for the next one.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        AppSettings model = this.textModel;
        // Mask 25 is 16|8|1. If the model notifies property 12, bit 8 is set and 8 & 25 = 8, so
        // the text is reread. setPresenter alone gives 4 & 25 = 0.
        long textDirty = dirty & 25L;
        String text = null;
        // With no model the text stays null and the target-language view receives null.
        if (textDirty != 0L && model != null) {
            text = model.getThreeLanguage();
        }

        // Listeners are attached only on a full bind.
        if ((dirty & 16L) != 0L) {
            this.iconImage.setOnClickListener(this.firstClickListener);
            this.footerLayout.setOnClickListener(this.thirdClickListener);
            this.sendIcon.setOnClickListener(this.secondClickListener);
            this.actionsLayout.setOnClickListener(this.fourthClickListener);
        }

        if (textDirty != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.targetLanguageText, text);
        }

    }

    static {
        // Maps the views found by id to binding slots 6 to 12.
        viewIds = new SparseIntArray();
        viewIds.put(2131230976, 6);
        viewIds.put(2131230975, 7);
        viewIds.put(2131230940, 8);
        viewIds.put(2131230987, 9);
        viewIds.put(2131231131, 10);
        viewIds.put(2131231183, 11);
        viewIds.put(2131231148, 12);
    }
}
