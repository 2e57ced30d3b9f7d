package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import b.m.e_2;
import core.ui.ActionClickListener;

public class WebViewBinding extends WebPageBinding {
    public static final @Nullable j sIncludes;
    public static final @Nullable SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    public WebViewBinding(@NonNull e_2 bindings, @NonNull View root) {
        this(bindings, root, y(bindings, root, 4, sIncludes, sViewsWithIds));
    }
    public WebViewBinding(e_2 bindings, View root, Object[] bindingViews) {
        // Zero observed fields, so z never receives a callback here.
        super(bindings, root, 0, (FrameLayout) bindingViews[3], (Toolbar) bindingViews[1], (WebView) bindingViews[2]);
        // All bits set until markAllDirty replaces them with bit 2.
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindingViews[0];
        rootLayout.setTag((Object)null);
        H(root);
        markAllDirty();
    }

    @Override
    public boolean I(int variableId, @Nullable Object value) {
        boolean result = true;
        if (9 == variableId) {
            // Variable 9 is the presenter; other ids return false.
            setPresenter((ActionClickListener) value);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void setPresenter(@Nullable ActionClickListener presenter) {
        // Only stores the value and sets no dirty bit, so no rebind follows.
        this.presenter = presenter;
    }

    public void markAllDirty() {
        synchronized(this) {
            // Bit 2 triggers the initial pass, which binds nothing and only clears the flags.
            dirtyFlags = 2;
        }
        D();
    }

    @Override
    public boolean v() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean z(int index, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public void n() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // Maps layout ids to the slots read in the constructor: 1 toolbar, 2 web view, 3
        // container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231218, 1);
        sViewsWithIds.put(2131231258, 2);
        sViewsWithIds.put(2131230795, 3);
    }
}
