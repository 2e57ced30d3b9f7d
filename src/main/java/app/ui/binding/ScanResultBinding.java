/*
 * Declares the binding contract for a scan result card: eight final view references, filled once
 * by the constructor, and a presenter that concrete bindings set through setPresenter. The views
 * stay fixed for the life of the binding, while the presenter field can be replaced at any time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import core.ui.ActionClickListener;

/**
 * Generated databinding contract for the scan result card.
 */
public abstract class ScanResultBinding extends ViewDataBinding {
    public final View headerView;
    public final View footerView;
    public final ImageView thumbnailImage;
    public final View overlayView;
    public final FrameLayout cardContainer;
    public final ImageView statusIcon;
    public final View separatorView;
    public final ImageView closeIcon;
    /**
     * Not final and not set by the constructor, so it stays null until setPresenter runs.
     */
    public ActionClickListener presenter;

    public ScanResultBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            View headerView,
            View footerView,
            ImageView thumbnailImage,
            View overlayView,
            FrameLayout cardContainer,
            ImageView statusIcon,
            View separatorView,
            ImageView closeIcon) {
        // localFieldCount is handed to the base class unchanged and sets how many observed fields
        // it tracks.
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
        this.thumbnailImage = thumbnailImage;
        this.overlayView = overlayView;
        this.cardContainer = cardContainer;
        this.statusIcon = statusIcon;
        this.separatorView = separatorView;
        this.closeIcon = closeIcon;
    }

    /**
     * Sets the scan result action dispatcher.
     *
     * @param presenter action dispatcher.
     */
    public abstract void setPresenter(ActionClickListener presenter);
}
