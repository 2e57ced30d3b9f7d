/*
 * Wires three views of a scan result layout to one ActionClickListener presenter. Nothing is
 * observed: there are no observed slots, and onFieldChange() always returns false. setPresenter()
 * sets 0x1 and invalidateAll() sets 0x2, but executeBindings() acts on 0x2 alone, attaching the
 * three fixed callbacks. Taps on those views reach the presenter, when one is set, through
 * handleClick().
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.click.ClickListener;
import core.ui.ActionClickListener;

@SuppressWarnings("unchecked")
public class ScanResultBindingImpl extends ScanResultBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Five views, at bindings indices 4 to 8, are located by id. Indices 0 to 3 come from
        // layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131230953, 4);
        sViewsWithIds.put(2131231233, 5);
        sViewsWithIds.put(2131231086, 6);
        sViewsWithIds.put(2131230955, 7);
        sViewsWithIds.put(2131231070, 8);
    }

    @NonNull
    public final ConstraintLayout mRoot;

    @NonNull
    public final View.OnClickListener mCallback2;
    @NonNull
    public final View.OnClickListener mCallback3;
    @NonNull
    public final View.OnClickListener mCallback1;

    // 0x1: presenter changed, 0x2: rebind everything
    public long mDirtyFlags = -1L;

    public ScanResultBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills a nine-entry array, matching the highest index, 8, that the
        // constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ScanResultBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        // localFieldCount 0 reserves no observed slots, so no registration exists that could route
        // changes to onFieldChange().
        super(bindingComponent, root, 0, (View) bindings[4], (View) bindings[3], (ImageView) bindings[7], (View) bindings[1], (FrameLayout) bindings[8], (ImageView) bindings[6], (View) bindings[2], (ImageView) bindings[5]);
        (this.footerView).setTag(null);
        (this.overlayView).setTag(null);
        mRoot = (ConstraintLayout) bindings[0];
        (this.mRoot).setTag(null);
        (this.separatorView).setTag(null);
        // Views are tagged before the click callbacks exist, and invalidateAll runs last so the
        // first rebind sees every final field set.
        setRootTag(root);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        // Starts with only the rebind-everything bit, so the first executeBindings() call attaches
        // all three click listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Only variable id 9 is accepted, and it sets the presenter.
        if (9 == variableId) {
            setPresenter((ActionClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable final ActionClickListener Presenter) {
        this.presenter = Presenter;
        // The flag write is guarded because executeBindings() reads and clears the same field under
        // this lock, possibly on another thread.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Bit 0x1 is not tested in executeBindings(), so the pass this triggers rewrites nothing.
        // The presenter is read at click time in handleClick().
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The footer gets callback 3, the overlay callback 1 and the separator callback 2. These
        // ids select the case in handleClick().
        if ((dirtyFlags & 2L) != 0) {
            (this.footerView).setOnClickListener(mCallback3);
            (this.overlayView).setOnClickListener(mCallback1);
            (this.separatorView).setOnClickListener(mCallback2);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped; it would not change what
            // executeBindings() does.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable final Object object, int fieldId) {
        // Always false, because with no registered slots no observed change can call for a rebind.
        return false;
    }

    @SuppressLint(value = {"SyntheticAccessor"})
    @Override
    public final void handleClick(final int sourceId, @Nullable final View view) {
        // Each case reads the presenter at click time and does nothing when it is null. The
        // presenter receives the tapped view, since the case itself passes nothing else.
        switch (sourceId) {
            case 1: {
                final ActionClickListener Presenter = this.presenter;
                final boolean presenterJavaLangObjectNull
                        = Presenter != null;
                if (presenterJavaLangObjectNull) {
                    Presenter.onClick(view);
                }
                break;
            }
            case 2: {
                final ActionClickListener Presenter = this.presenter;
                final boolean presenterJavaLangObjectNull
                        = Presenter != null;
                if (presenterJavaLangObjectNull) {
                    Presenter.onClick(view);
                }
                break;
            }
            case 3: {
                final ActionClickListener Presenter = this.presenter;
                final boolean presenterJavaLangObjectNull
                        = Presenter != null;
                if (presenterJavaLangObjectNull) {
                    Presenter.onClick(view);
                }
                break;
            }
        }
    }
}
