/*
 * Shows a LanguageInfo's name and flag image in a header row and forwards taps on the row to an
 * ItemClickHandler, together with that item. The item is observed in slot 0, so both its changes
 * and setItem() set bit 0x1. executeBindings() then rereads the name and flag and writes the
 * avatar and the text. The handler is bound to no view and is read only when a click arrives.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.translate.model.LanguageInfo;
import app.ui.click.ClickListener;
import app.modules.base.adapter.ItemClickHandler;
import app.util.AssetImageLoaderKt;
import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("unchecked")
public class ProfileHeaderBinding extends ProfileHeaderBaseBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The divider, at bindings index 3, is located by this view id. Indices 0 to 2 come from
        // layout tags, which is why only those three views get setTag(null).
        sViewsWithIds.put(2131230993, 3);
    }

    @NonNull
    public final View.OnClickListener mCallback1;

    // 0x1: item, 0x2: handler, 0x4: rebind everything
    public long mDirtyFlags = -1L;

    public ProfileHeaderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The four-entry array holds the container, avatar, name text and divider, in that index
        // order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, ProfileHeaderBinding.sIncludes, ProfileHeaderBinding.sViewsWithIds));
    }

    public ProfileHeaderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        super(bindingComponent, root, 1, (CircleImageView) bindings[1], (TextView) bindings[2], (View) bindings[3], (ConstraintLayout) bindings[0]);
        (this.mAvatar).setTag(null);
        (this.mNameText).setTag(null);
        (this.mContainer).setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        // Sets the mask to 0x4 alone. 0x4 is in both masks of executeBindings(), so the first pass
        // fills the views and attaches the row click listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable 9 selects the handler and 5 the item. Other ids return false.
        if (9 == variableId) {
            setHandler((ItemClickHandler) variable);
        } else if (5 == variableId) {
            setItem((LanguageInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, which marks the whole item as changed, triggers a rebind. Other property ids
     * of the item return false.
     */
    public final boolean onChangeItem(@Nullable final LanguageInfo Item, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 is in neither mask of executeBindings(), so a new handler rewrites no view.
     * handleClick() picks it up on the next tap.
     */
    public void setHandler(@Nullable final ItemClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setItem(@Nullable final LanguageInfo Item) {
        // Registers the new item in slot 0, releasing the old one, so later changes of the item
        // reach onChangeItem().
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String nameJavaLangStringNull = null;
        String urlJavaLangStringNull = null;
        final LanguageInfo Item = this.mItem;
        // A null item leaves the name and flag null. Both are still passed on, so the views
        // receive null rather than keeping the previous item's values.
        if ((dirtyFlags & 0x5L) != 0) {
            if (Item != null) {
                nameJavaLangStringNull = Item.getName();
                urlJavaLangStringNull = Item.getFlag();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            AssetImageLoaderKt.loadAssetImage(this.mAvatar, urlJavaLangStringNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, nameJavaLangStringNull);
        }
        // Only a full rebind attaches the listener, since mCallback1 never changes.
        if ((dirtyFlags & 0x4L) != 0) {
            (this.mContainer).setOnClickListener(mCallback1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeItem((LanguageInfo) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    @SuppressLint(value = {"SyntheticAccessor"})
    @Override
    public final void handleClick(final int sourceId, @Nullable final View view) {
        // sourceId is ignored because the row has one callback. The item passed is whatever is
        // bound at click time and may be null, and a null handler makes the tap do nothing.
        final ItemClickHandler Handler = this.mHandler;
        final LanguageInfo Item = this.mItem;
        final boolean mHandlerJavaLangObjectNull
                = Handler != null;
        if (mHandlerJavaLangObjectNull) {
            Handler.onItemClick(view, Item);
        }
    }
}
