package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import core.ui.ActionClickListener;

/**
 * Generated databinding contract for the page with a toolbar and a web view.
 */
public abstract class WebPageBinding extends ViewDataBinding {
    /**
     * Fields are assigned once in the constructor; presenter stays null until set.
     */
    public final FrameLayout container;
    public final Toolbar toolbar;
    public final WebView webView;
    public ActionClickListener presenter;

    public WebPageBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            FrameLayout container,
            Toolbar toolbar,
            WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * Sets the page-level action dispatcher.
     *
     * @param presenter action dispatcher.
     */
    public abstract void setPresenter(ActionClickListener presenter);
}
