package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Generated databinding base for a layout without variables.
 */
public abstract class BaseBinding extends ViewDataBinding {
    /**
     * A layout with no variables passes its arguments straight through to the base class.
     */
    public BaseBinding(
            Object bindingComponent,
            View root,
            int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
