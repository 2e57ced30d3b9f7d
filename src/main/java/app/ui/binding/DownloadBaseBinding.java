/*
 * Holds typed references to the nine views of a download layout and the three variables bound to
 * it: a view model, a click listener and an AppSettings item. The views arrive through the
 * constructor and are final. The variables start null and change only through the abstract
 * setters, which a subclass implements to mark them dirty and schedule a rebind. The getters
 * return whatever was last set, null included.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import core.ui.ActionClickListener;
import app.util2.AppSettings;
import app.viewmodel.DownloadViewModel;

public abstract class DownloadBaseBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout mContainer;

    @NonNull
    public final ProgressBar mProgressBar;

    @NonNull
    public final TextView mStatusText;

    @NonNull
    public final LinearLayout mActionContainer;

    @NonNull
    public final FrameLayout mOverlay;

    @NonNull
    public final TextView mActionText;

    @NonNull
    public final ImageView mIcon;

    @NonNull
    public final TextView mSubtitleText;

    @NonNull
    public final LinearLayout mFooter;

    @Nullable
    public DownloadViewModel mViewModel;

    @Nullable
    public ActionClickListener mListener;

    @Nullable
    public AppSettings mDownloadItem;

    /**
     * localFieldCount goes straight to ViewDataBinding and sets how many observed slots the
     * subclass may register. Each view argument is stored unchanged in its final field.
     */
    public DownloadBaseBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final LinearLayout container, @NonNull final ProgressBar progressBar, @NonNull final TextView statusText, @NonNull final LinearLayout actionContainer, @NonNull final FrameLayout overlay, @NonNull final TextView actionText, @NonNull final ImageView icon, @NonNull final TextView subtitleText, @NonNull final LinearLayout footer) {
        super(bindingComponent, root, localFieldCount);
        this.mContainer = container;
        this.mProgressBar = progressBar;
        this.mStatusText = statusText;
        this.mActionContainer = actionContainer;
        this.mOverlay = overlay;
        this.mActionText = actionText;
        this.mIcon = icon;
        this.mSubtitleText = subtitleText;
        this.mFooter = footer;
    }

    @Nullable
    public DownloadViewModel getViewModel() { return mViewModel; }

    @Nullable
    public ActionClickListener getListener() { return mListener; }

    @Nullable
    public AppSettings getDownloadItem() { return mDownloadItem; }

    /**
     * Implementations store the value and request a rebind. Assigning mViewModel directly skips
     * both, so the views would keep showing the old state.
     */
    public abstract void setViewModel(@Nullable final DownloadViewModel ViewModel);

    public abstract void setListener(@Nullable final ActionClickListener Listener);

    public abstract void setDownloadItem(@Nullable final AppSettings DownloadItem);
}
