package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.tools.InputViewModel;
import app.util2.AppSettings;
import core.ui.ActionClickListener;

/**
 * Generated databinding contract for the shared input panel.
 */
public abstract class InputPanelBinding extends ViewDataBinding {
    /**
     * Views are assigned once in the constructor; the three variables stay null until their
     * setters run.
     */
    public final ImageView iconImage;
    public final View dividerView;
    public final LinearLayout headerLayout;
    public final Toolbar toolbar;
    public final EditText inputTextEt;
    public final View footerDivider;
    public final LinearLayout footerLayout;
    public final ImageView sendIcon;
    public final FrameLayout progressContainer;
    public final TextView translationText;
    public final LinearLayout actionsLayout;
    /**
     * textModel supplies the target-language text and is observed for changes; inputViewModel is
     * only stored.
     */
    public AppSettings textModel;
    public ActionClickListener presenter;
    public InputViewModel viewModel;

    /**
     * The view order here must match the casts in the concrete constructor.
     */
    public InputPanelBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            ImageView iconImage,
            View dividerView,
            LinearLayout headerLayout,
            Toolbar toolbar,
            EditText inputTextEt,
            View footerDivider,
            LinearLayout footerLayout,
            ImageView sendIcon,
            FrameLayout progressContainer,
            TextView translationText,
            LinearLayout actionsLayout) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.dividerView = dividerView;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
        this.inputTextEt = inputTextEt;
        this.footerDivider = footerDivider;
        this.footerLayout = footerLayout;
        this.sendIcon = sendIcon;
        this.progressContainer = progressContainer;
        this.translationText = translationText;
        this.actionsLayout = actionsLayout;
    }

    /**
     * Sets the panel text model.
     *
     * @param textModel input panel text state.
     */
    public abstract void setTextModel(AppSettings textModel);

    /**
     * Sets the input panel action dispatcher.
     *
     * @param presenter action dispatcher.
     */
    public abstract void setPresenter(ActionClickListener presenter);

    /**
     * Sets the input view model.
     *
     * @param viewModel input text view model.
     */
    public abstract void setInputViewModel(InputViewModel viewModel);
}
