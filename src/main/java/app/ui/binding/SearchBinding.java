/*
 * Shows or hides a search screen's clear icon from the view model's clear-visible LiveData and
 * sends taps on that icon to an ActionClickListener. Setters and the LiveData callback OR bits
 * into mDirtyFlags under the lock. executeBindings() takes the mask and rereads the LiveData when
 * the view model, the value or a full rebind is pending, then writes the icon's visibility. Only
 * the clear icon and the root are bound; the other views are just located for the base class.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.click.ClickListener;
import core.ui.ActionClickListener;
import app.viewmodel.SearchViewModel;

@SuppressWarnings("unchecked")
public class SearchBinding extends SearchBaseBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indices 2 to 8 are located by view id. Only the clear icon (1) and the root (0) come
        // from layout tags, which is why only those two get setTag(null).
        sViewsWithIds.put(2131231149, 2);
        sViewsWithIds.put(2131231137, 3);
        sViewsWithIds.put(2131231118, 4);
        sViewsWithIds.put(2131231125, 5);
        sViewsWithIds.put(2131231126, 6);
        sViewsWithIds.put(2131230987, 7);
        sViewsWithIds.put(2131231136, 8);
    }

    @NonNull
    public final ConstraintLayout mRoot;

    @NonNull
    public final View.OnClickListener mCallback1;

    // 0x1: clear-visible value, 0x2: view model, 0x4: listener, 0x8: rebind everything
    public long mDirtyFlags = -1L;

    public SearchBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The nine-entry array matches indices 0 to 8 read by the constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, SearchBinding.sIncludes, SearchBinding.sViewsWithIds));
    }

    public SearchBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        // localFieldCount of 1 reserves a single observed slot, used by the clear-visible
        // LiveData in executeBindings().
        super(bindingComponent, root, 1, (ImageView) bindings[1], (EditText) bindings[7], (View) bindings[4], (View) bindings[5], (ImageView) bindings[6], (RecyclerView) bindings[8], (Toolbar) bindings[3], (FrameLayout) bindings[2]);
        (this.mClearIcon).setTag(null);
        mRoot = (ConstraintLayout) bindings[0];
        (this.mRoot).setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        // Leaves only 0x8, which falls in both masks, so the first pass reads the LiveData and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable 14 is the view model and 9 the listener. Any other id returns false.
        if (14 == variableId) {
            setViewModel((SearchViewModel) variable);
        } else if (9 == variableId) {
            setListener((ActionClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final SearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 reruns the LiveData block, which registers the new model's clear-visible
            // data in slot 0 in place of the old model's.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable final ActionClickListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            // Bit 0x4 falls outside both masks, so no view changes. handleClick() reads mListener
            // when a tap arrives.
            mDirtyFlags |= 4L;
        }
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
        final SearchViewModel ViewModel = this.mViewModel;
        int iconVisibility = 0;
        // 0xB combines the LiveData value (0x1), the view model (0x2) and a full rebind (0x8). For
        // example, a null view model gives a null LiveData, safeUnbox yields false and the icon
        // becomes GONE.
        if ((dirtyFlags & 0xBL) != 0) {
            final LiveData clearVisibleData = (ViewModel != null) ? ViewModel.getClearVisible() : null;
            // Registering null releases slot 0, so a replaced model's LiveData no longer triggers
            // rebinds.
            updateLiveDataRegistration(0, clearVisibleData);
            final Boolean clearVisibleValue = (clearVisibleData != null) ? ((Boolean) clearVisibleData.getValue()) : null;
            final boolean clearVisible = ViewDataBinding.safeUnbox(
                    clearVisibleValue
            );
            if ((dirtyFlags & 0xBL) != 0) {
                if (clearVisible) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            iconVisibility
                    = (clearVisible ? View.VISIBLE : View.GONE);
        }
        // Attaching the listener needs only a full rebind, because mCallback1 is final.
        if ((dirtyFlags & 0x8L) != 0) {
            (this.mClearIcon).setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xBL) != 0) {
            this.mClearIcon.setVisibility(iconVisibility);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment discards pending bits, since 0x8 already selects every block.
            mDirtyFlags = 8;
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
    public boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        // Slot 0 is the only registered slot, matching updateLiveDataRegistration(0, ...).
        switch (localFieldId) {
            case 0: {
                return this.onChangeClearVisible((MutableLiveData) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    public final boolean onChangeClearVisible(@Nullable final MutableLiveData<Boolean> data, final int fieldId) {
        // LiveData changes arrive with fieldId 0. That sets 0x1 and returns true to request a
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @SuppressLint(value = {"SyntheticAccessor"})
    @Override
    public final void handleClick(final int sourceId, @Nullable final View view) {
        // sourceId is ignored because the clear icon is the only source. A null listener makes the
        // tap do nothing.
        final ActionClickListener Listener = this.mListener;
        final boolean mListenerJavaLangObjectNull
                = Listener != null;
        if (mListenerJavaLangObjectNull) {
            Listener.onClick(view);
        }
    }
}
