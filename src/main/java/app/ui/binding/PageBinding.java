package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.LoadingViewModel;
import core.ui.ActionClickListener;

/**
 * Generated databinding contract for the page layout with action views and an overlay panel.
 *
 * Clicks on the action views are passed to the presenter.
 */
public abstract class PageBinding extends ViewDataBinding {
    /**
     * Fields are final and set once in the constructor; the concrete binding passes the views it
     * resolved from the inflated layout.
     */
    public final View leftIcon;
    public final ImageView leftImage;
    public final TextView titleText;
    public final ImageView rightImage;
    public final TextView subtitleText;
    public final View secondaryButton;
    public final View endButton;
    public final View actionButton;
    public final FrameLayout container;
    public final View divider;
    public final View overlayPanel;
    public final ImageView badgeImage;
    public final TextView badgeText;
    /**
     * Presenter and viewModel are mutable and stay null until the matching setter runs.
     */
    public ActionClickListener presenter;
    public LoadingViewModel viewModel;

    /**
     * The third argument is passed straight to the base constructor; a subclass passes the number
     * of observed fields it tracks, which is 1 in ControlBarBinding.
     */
    public PageBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            View leftIcon,
            ImageView leftImage,
            TextView titleText,
            ImageView rightImage,
            TextView subtitleText,
            View secondaryButton,
            View endButton,
            View actionButton,
            FrameLayout container,
            View divider,
            View overlayPanel,
            ImageView badgeImage,
            TextView badgeText) {
        // The base class must be initialised before any view field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = leftIcon;
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.rightImage = rightImage;
        this.subtitleText = subtitleText;
        this.secondaryButton = secondaryButton;
        this.endButton = endButton;
        this.actionButton = actionButton;
        this.container = container;
        this.divider = divider;
        this.overlayPanel = overlayPanel;
        this.badgeImage = badgeImage;
        this.badgeText = badgeText;
    }

    /**
     * Sets the view model whose loading state controls the overlay panel visibility.
     *
     * @param viewModel page view model.
     */
    public abstract void setViewModel(LoadingViewModel viewModel);

    /**
     * Sets the page-level action dispatcher.
     *
     * @param presenter action dispatcher.
     */
    public abstract void setPresenter(ActionClickListener presenter);
}
