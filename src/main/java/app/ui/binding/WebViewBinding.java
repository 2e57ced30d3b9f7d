/*
 * Binds the web page layout, which has no observed data. It maps the root, toolbar, web view and
 * container into four slots, and it stores a presenter without binding it to any view.
 * setPresenter sets no dirty bit and requests no rebind. executeBindings only clears the flags, so
 * after construction they go from 2 to 0 on the first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import core.ui.ActionClickListener;

public class WebViewBinding extends WebPageBinding {
    public static final @Nullable IncludedLayouts sIncludes;
    /**
     * Places the views found by id at slots 1, 2 and 3; slot 0 is the root layout.
     */
    public static final @Nullable SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    public WebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange never receives a callback here.
        super(bindingComponent, root, 0, (FrameLayout) bindings[3], (Toolbar) bindings[1], (WebView) bindings[2]);
        // All bits set until invalidateAll replaces them with bit 2.
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Only id 9, the presenter, is accepted; any other id returns false.
        boolean result = true;
        if (9 == variableId) {
            setPresenter((ActionClickListener) value);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void setPresenter(@Nullable ActionClickListener presenter) {
        // No view depends on the presenter, so no dirty bit or rebind follows.
        this.presenter = presenter;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 keeps hasPendingBindings true until the first pass clears it.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int index, Object localFieldObject, int fieldId) {
        // No field is observed, so every call returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231218, 1);
        sViewsWithIds.put(2131231258, 2);
        sViewsWithIds.put(2131230795, 3);
    }
}
