/*
 * Binds the detail layout. The constructor takes its views from a 15-slot array built by
 * mapBindings, wires six ClickListener objects back into handleClick, and calls invalidateAll for
 * the first pass. The setters and the item's change callbacks only OR bits into mDirtyFlags under
 * this object's lock and ask for a rebind. executeBindings takes and clears those bits, reads both
 * languages from the item, and writes listeners, title, subtitle and hints only for the groups
 * whose bits are set. Every click, whatever its source, ends in the same handler's onClick.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import core.ui.ActionClickListener;
import app.ui.click.ClickListener;
import app.util2.AppSettings;
import app.core.feature.main.viewmodel.DetailViewModel;

public class DetailBinding extends AbstractDetailBinding implements ClickListener.ClickHandler {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views listed here are located by resource id and stored at the given array index; the
        // constructor takes indices 0 to 9 from the other slots mapBindings fills. The close_icon
        // view at index 12 becomes swapIcon.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_divider, 10);
        sViewsWithIds.put(R.id.bottom_divider, 11);
        sViewsWithIds.put(R.id.close_icon, 12);
        sViewsWithIds.put(R.id.top_view, 13);
        sViewsWithIds.put(R.id.bottom_view, 14);
    }
    // views
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;
    public final android.view.View.OnClickListener centerLayoutListener;
    public final android.view.View.OnClickListener rightLayoutListener;
    public final android.view.View.OnClickListener rootListener;
    public final android.view.View.OnClickListener backImageListener;
    public final android.view.View.OnClickListener footerListener;
    public final android.view.View.OnClickListener leftLayoutListener;

    public DetailBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 15 slots, indices 0 to 14, and the next constructor uses every one of
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public DetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, because only the item is observed; setItem registers it as local field
        // 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            );
        // All views taken from indices 0 to 9 get their tags cleared, while the views found by id
        // keep theirs.
        this.backImage.setTag(null);
        this.inputTextEt.setTag(null);
        this.leftLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[4];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[7];
        this.subtitleView.setTag(null);
        this.rightLayout.setTag(null);
        this.successfulTranslationTv.setTag(null);
        this.rootLayout.setTag(null);
        this.centerLayout.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.centerLayoutListener = new ClickListener(this, 5);
        this.rightLayoutListener = new ClickListener(this, 3);
        this.rootListener = new ClickListener(this, 1);
        this.backImageListener = new ClickListener(this, 2);
        this.footerListener = new ClickListener(this, 6);
        this.leftLayoutListener = new ClickListener(this, 4);
        // This must follow the listener assignments, because the first executeBindings attaches
        // them under bit 0x20. It also replaces the all-ones initial value of mDirtyFlags with
        // just 0x20.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Only the listeners bit 0x20 is set; first and second language are not refreshed
                // until the item is set or changes.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set. That includes 0x4 from setHandler, which
     * executeBindings clears without changing a view.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps variable ids 14, 9 and 8 to the view model, handler and item setters, and returns false
     * for any other id. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setViewModel((DetailViewModel) variable);
        }
        else if (9 == variableId) {
            setHandler((ActionClickListener) variable);
        }
        else if (8 == variableId) {
            setItem((AppSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves observation to the new item as local field 0, so its later changes
     * reach onFieldChange. Bit 0x1 matches both 0x29 and 0x31, so a new item refreshes the title,
     * the subtitle and both hints.
     */
    @Override
    public void setItem(AppSettings Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is in none of the masks that executeBindings tests, so this rebind changes no view.
     * Clicks still reach the new handler, because handleClick reads mHandler when the click
     * happens.
     */
    @Override
    public void setHandler(ActionClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Only stores the field: it sets no dirty bit and requests no rebind, and executeBindings
     * never reads it.
     */
    @Override
    public void setViewModel(DetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * Only local field 0, the item, is handled; returning true lets ViewDataBinding schedule a
     * rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((AppSettings) object, fieldId);
        }
        return false;
    }
    public final boolean onItemChanged(AppSettings Item, int fieldId) {
        // Field id 0 means any property changed and marks the whole item; 3 and 10 mark only the
        // first-language bit 0x8 or the second-language bit 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Any other field id leaves the flags alone and returns false, so no rebind follows.
        return false;
    }

    /**
     * All six sources run the same code. mHandler is read into a local once, so a concurrent
     * setHandler(null) cannot slip in between the null check and the call.
     */
    @Override
    public final void handleClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            case 2: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            case 3: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            case 4: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            case 5: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            case 6: {
                ActionClickListener handler = mHandler;
                if (handler != null) {
                    handler.onClick(view);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock, so bits set by another thread while
        // binding runs stay for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemFirstLanguage = null;
        java.lang.String itemSecondLanguage = null;
        AppSettings item = mItem;
        // 0x39 is item 0x1 plus first language 0x8, second language 0x10 and listeners 0x20; a null
        // item leaves both languages null, which clears the texts and hints.
        if ((dirtyFlags & 0x39L) != 0) {
            // read item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                // 0x31 is item, second language or listeners. For example, onItemChanged with
                // field id 10 sets only 0x10, which passes 0x31 but not 0x29. Only the second
                // language is then read, and only the subtitle and the successfulTranslationTv
                // hint change.
                if ((dirtyFlags & 0x31L) != 0) {
                    if(item != null) {
                        // read item.secondLanguage
                        itemSecondLanguage = item.getSecondLanguage();
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if(item != null) {
                        // read item.firstLanguage
                        itemFirstLanguage = item.getFirstLanguage();
                    }
                }
            }
        }
        // Only invalidateAll sets 0x20, so listeners are attached on the first pass and after any
        // later invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {

            this.backImage.setOnClickListener(this.backImageListener);
            this.leftLayout.setOnClickListener(this.leftLayoutListener);
            this.rightLayout.setOnClickListener(this.rightLayoutListener);
            this.centerLayout.setOnClickListener(this.centerLayoutListener);
            this.rootLayout.setOnClickListener(this.rootListener);
            this.footerLayout.setOnClickListener(this.footerListener);
        }
        // 0x29 is item, first language or listeners; the first language is also the input hint.
        if ((dirtyFlags & 0x29L) != 0) {

            this.inputTextEt.setHint(itemFirstLanguage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemFirstLanguage);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemSecondLanguage);
            // The second language also becomes the hint of successfulTranslationTv, not its text.
            this.successfulTranslationTv.setHint(itemSecondLanguage);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 2 (0x4L): handler
        flag 3 (0x8L): item.firstLanguage
        flag 4 (0x10L): item.secondLanguage
        flag 5 (0x20L): listeners
    flag mapping end*/
}
