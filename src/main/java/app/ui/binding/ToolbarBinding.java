/*
 * Binds a layout with a header, container, toolbar, tabs and view pager, of which only the header
 * gets a click listener. The constructor builds one ClickListener with source id 1 and calls
 * invalidateAll, whose bit 0x2 makes executeBindings attach it. setHandler stores the handler and
 * sets bit 0x1, which executeBindings never tests; clicks pick up the current mHandler when they
 * happen. No observable field is registered, so onFieldChange always returns false.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import core.ui.ActionClickListener;
import app.ui.click.ClickListener;

public class ToolbarBinding extends AbstractToolbarBinding implements ClickListener.ClickHandler {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Container, toolbar, tabs and pager are found by id at indices 2 to 5; index 0 is the
        // root and index 1 the header.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.pager, 5);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.view.View.OnClickListener headerViewListener;

    public ToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: this binding observes no object.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        // Only the header and the root, the views not found by id, have their tags cleared.
        this.headerView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.headerViewListener = new ClickListener(this, 1);
        // Runs after the listener exists, and replaces the all-ones initial mDirtyFlags with 0x2.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 9, the handler, is accepted; every other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setHandler((ActionClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(ActionClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void handleClick(int sourceId, View view) {
        // The source id is ignored because only one clickable view exists; the handler is copied
        // before the null check so it is read once.
        ActionClickListener handler = mHandler;
        if (handler != null) {
            handler.onClick(view);
        }
    }

    @Override
    public void executeBindings() {
        // Flags are copied and zeroed under the lock, so bits set meanwhile wait for the next
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.headerView.setOnClickListener(this.headerViewListener);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): listeners
    flag mapping end*/
}
