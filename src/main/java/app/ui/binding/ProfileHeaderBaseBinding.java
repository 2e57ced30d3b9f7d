/*
 * Holds typed references to the avatar, name text, divider and container of a profile header row,
 * plus the LanguageInfo item and the ItemClickHandler bound to it. The views are fixed at
 * construction. The item and handler start null and are assigned by the subclass's setters, which
 * also schedule rebinds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.translate.model.LanguageInfo;
import app.modules.base.adapter.ItemClickHandler;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileHeaderBaseBinding extends ViewDataBinding {

    @NonNull
    public final CircleImageView mAvatar;

    @NonNull
    public final TextView mNameText;

    @NonNull
    public final View mDivider;

    @NonNull
    public final ConstraintLayout mContainer;

    @Nullable
    public LanguageInfo mItem;

    @Nullable
    public ItemClickHandler mHandler;

    /**
     * localFieldCount is forwarded to ViewDataBinding to size the observed slots.
     */
    public ProfileHeaderBaseBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final CircleImageView avatar, @NonNull final TextView nameText, @NonNull final View divider, @NonNull final ConstraintLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.mAvatar = avatar;
        this.mNameText = nameText;
        this.mDivider = divider;
        this.mContainer = container;
    }
}
