package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.m.e_2;

public class EmptyLayoutBinding extends BaseBinding {
    public static final j includes;
    public static final SparseIntArray viewIds;
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    public EmptyLayoutBinding(e_2 bindingComponent, View root) {
        // Only the root slot is collected, because includes and viewIds are both null.
        this(bindingComponent, root, y(bindingComponent, root, 1, includes, viewIds));
    }

    public EmptyLayoutBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        H(root);
        this.markAllDirty();
    }

    @Override
    public boolean I(int variableId, Object value) {
        // Returns true for any variable id even though this layout declares none.
        return true;
    }

    public void markAllDirty() {
        synchronized(this) {
            // The single bit 1 ensures one initial pass, which only clears the flags.
            this.dirtyFlags = 1L;
        }

        this.D();
    }

    @Override
    public boolean v() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean z(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes never mark this binding dirty.
        return false;
    }

    @Override
    public void n() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    static {
        includes = null;
        viewIds = null;
    }
}
