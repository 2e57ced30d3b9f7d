/*
 * Binds a download screen's views to a DownloadViewModel, an AppSettings item and a click
 * listener, using a bit mask of dirty flags. Setters and change callbacks OR bits into mDirtyFlags
 * under the object lock and ask for a rebind. executeBindings() later takes and clears the mask,
 * reads four LiveData values plus the item's isFirstGoApp() state, and writes only the views whose
 * bits were set. The four LiveData objects are observed in slots 0 to 3 and the item in slot 4, so
 * their changes come back through onFieldChange. Four ClickListener callbacks all forward to the
 * same listener.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.click.ClickListener;
import core.ui.ActionClickListener;
import app.util2.AppSettings;
import app.viewmodel.DownloadViewModel;

@SuppressWarnings("unchecked")
public class DownloadBinding extends DownloadBaseBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps one view id to slot 12 of the bindings array. That slot is the overlay, the only
        // view located by id rather than by a layout tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231162, 12);
    }

    @NonNull
    public final ConstraintLayout mRoot;

    @NonNull
    public final TextView mCountText;

    @NonNull
    public final ImageView mTickIcon;

    @NonNull
    public final ImageView mStatusIcon;

    /**
     * The ids 1 to 4 given to these callbacks reach handleClick() as sourceId. Callback 1 is on
     * the action text, 2 on the container, 3 on the status text and 4 on the subtitle.
     */
    @NonNull
    public final View.OnClickListener mCallback3;

    @NonNull
    public final View.OnClickListener mCallback1;

    @NonNull
    public final View.OnClickListener mCallback4;

    @NonNull
    public final View.OnClickListener mCallback2;

    // 0x1: max, 0x2: policy tick, 0x4: progress, 0x8: visible, 0x10: download item,
    // 0x20: view model, 0x40: listener, 0x80: download item property 2, 0x100: rebind everything
    public long mDirtyFlags = -1L;

    public DownloadBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Asks mapBindings for a 13-entry array, one entry per bound view, filled from layout tags
        // and sViewsWithIds, and hands it to the three-argument constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, DownloadBinding.sIncludes, DownloadBinding.sViewsWithIds));
    }

    public DownloadBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        // localFieldCount 5 reserves slots 0 to 3 for the max, policy, progress and loading
        // LiveData, and slot 4 for the item. Each index must match where mapBindings put the view;
        // for example, index 10 is the progress bar. Views found by tag then have that tag
        // cleared, while the overlay at index 12 was found by id and gets no setTag(null).
        super(bindingComponent, root, 5, (LinearLayout) bindings[4], (ProgressBar) bindings[10], (TextView) bindings[6], (LinearLayout) bindings[9], (FrameLayout) bindings[12], (TextView) bindings[2], (ImageView) bindings[1], (TextView) bindings[7], (LinearLayout) bindings[3]);
        (this.mContainer).setTag(null);
        mRoot = (ConstraintLayout) bindings[0];
        (this.mRoot).setTag(null);
        mCountText = (TextView) bindings[11];
        (this.mCountText).setTag(null);
        mTickIcon = (ImageView) bindings[5];
        (this.mTickIcon).setTag(null);
        mStatusIcon = (ImageView) bindings[8];
        (this.mStatusIcon).setTag(null);
        (this.mProgressBar).setTag(null);
        (this.mStatusText).setTag(null);
        (this.mActionText).setTag(null);
        (this.mActionContainer).setTag(null);
        (this.mSubtitleText).setTag(null);
        (this.mIcon).setTag(null);
        (this.mFooter).setTag(null);
        setRootTag(root);
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        mCallback4 = new ClickListener(this, 4);
        mCallback2 = new ClickListener(this, 2);
        // Replaces the initial -1 mask with 0x100 alone. 0x100 lies inside every mask tested in
        // executeBindings(), so the first pass writes every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable id 14 goes to the view model, 9 to the listener and 1 to the item. Any other id
        // returns false, so the caller knows this layout has no such variable.
        if (14 == variableId) {
            setViewModel((DownloadViewModel) variable);
        } else if (9 == variableId) {
            setListener((ActionClickListener) variable);
        } else if (1 == variableId) {
            setDownloadItem((AppSettings) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final DownloadViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Only 0x20 is set. Every LiveData block in executeBindings() includes 0x20, so all
            // four rerun and re-register the new model's LiveData, while the item block and the
            // click wiring are skipped.
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable final ActionClickListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            // 0x40 appears in no mask of executeBindings(), so no view is rewritten. handleClick()
            // reads mListener at click time instead.
            mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Moving the slot 4 registration drops the observer on the previous item, and a null item
     * leaves the slot empty. The 0x10 bit then recomputes the visibility block from
     * isFirstGoApp().
     */
    @Override
    public void setDownloadItem(@Nullable final AppSettings DownloadItem) {
        // Slot 4 matches case 4 in onFieldChange(), which routes item property changes to
        // onChangeDownloadItem.
        updateRegistration(4, DownloadItem);
        this.mDownloadItem = DownloadItem;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the mask in one locked step. A setter or change that lands while the
        // views are being written sets fresh bits and schedules another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final DownloadViewModel ViewModel = this.mViewModel;
        final AppSettings DownloadItem = this.mDownloadItem;
        Drawable tickDrawable = null;
        int progress = 0;
        int max = 0;
        int visibleVisibility = 0;
        // 0x12F covers the four LiveData bits, the view model bit and a full rebind. Each inner
        // block narrows this to its own bit plus 0x20 and 0x100, so a progress change (0x4)
        // rereads only progress.
        if ((dirtyFlags & 0x12FL) != 0) {
            if ((dirtyFlags & 0x121L) != 0) {
                final LiveData maxData = (ViewModel != null) ? ViewModel.getMaxProgress() : null;
                // Registering even a null LiveData replaces whatever slot 0 held before, so a
                // replaced view model's max stops triggering rebinds.
                updateLiveDataRegistration(0, maxData);
                final Integer maxValue = (maxData != null) ? ((Integer) maxData.getValue()) : null;
                // safeUnbox turns a missing view model or an unset value into 0; for example, max
                // is 0 when ViewModel is null.
                max = ViewDataBinding.safeUnbox(
                        maxValue
                );
            }
            if ((dirtyFlags & 0x122L) != 0) {
                LiveData data;
                if (ViewModel != null) {
                    data = ViewModel.getPolicyChecked();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(1, data);
                final Boolean policyCheckedValue = (data != null) ? ((Boolean) data.getValue()) : null;
                final boolean policyChecked = ViewDataBinding.safeUnbox(
                        policyCheckedValue
                );
                if ((dirtyFlags & 0x122L) != 0) {
                    if (policyChecked) {
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 2048L;
                    }
                }
                final Context tickContext = this.mTickIcon.getContext();
                int drawableId;
                // The drawable follows the policy tick; a null state counts as unticked.
                if (policyChecked) {
                    drawableId = 2131165292;
                } else {
                    drawableId = 2131165291;
                }
                tickDrawable
                        = androidx.appcompat.content.res.AppCompatResources.getDrawable(tickContext, drawableId);
            }
            if ((dirtyFlags & 0x124L) != 0) {
                LiveData data2;
                if (ViewModel != null) {
                    data2 = ViewModel.getProgress();
                } else {
                    data2 = null;
                }
                updateLiveDataRegistration(2, data2);
                final Integer progressValue = (data2 != null) ? ((Integer) data2.getValue()) : null;
                progress = ViewDataBinding.safeUnbox(
                        progressValue
                );
            }
            if ((dirtyFlags & 0x128L) != 0) {
                LiveData data3;
                if (ViewModel != null) {
                    data3 = ViewModel.getLoading();
                } else {
                    data3 = null;
                }
                updateLiveDataRegistration(3, data3);
                final Boolean visibleValue = (data3 != null) ? ((Boolean) data3.getValue()) : null;
                final boolean visible = ViewDataBinding.safeUnbox(
                        visibleValue
                );
                if ((dirtyFlags & 0x128L) != 0) {
                    if (visible) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // A loading value of true shows the count text, the action container and the icon.
                // False, or a null LiveData, hides them with GONE.
                visibleVisibility
                        = (visible ? View.VISIBLE : View.GONE);
            }
        }
        int footerVisibility = 0;
        int actionVisibility = 0;
        int rootColor = 0;
        // 0x190 means the item was replaced (0x10), its property 2 changed (0x80), or a full
        // rebind; a null item counts as the policy not yet agreed.
        if ((dirtyFlags & 0x190L) != 0L) {
            boolean firstGoApp = false;
            if (DownloadItem != null) {
                // The item is read directly, not as LiveData. Its updates arrive through slot 4 as
                // fieldId 0 (0x10) or fieldId 2 (0x80).
                firstGoApp = DownloadItem.isFirstGoApp();
            }
            if ((dirtyFlags & 0x190L) != 0L) {
                if (firstGoApp) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                }
            }
            rootColor
                    = ViewDataBinding.getColorFromResource(this.mRoot, 2131034350);
            if (firstGoApp) {
                // INVISIBLE keeps the action's layout space once the policy was agreed, while the
                // footer below uses GONE and gives its space up.
                actionVisibility
                        = View.INVISIBLE;
            } else {
                actionVisibility
                        = View.VISIBLE;
            }
            footerVisibility
                    = (firstGoApp ? View.GONE : View.VISIBLE);
        }
        // Click listeners are attached only on a full rebind, because the callbacks are final and
        // never need refreshing.
        if ((dirtyFlags & 0x100L) != 0) {
            (this.mContainer).setOnClickListener(mCallback2);
            (this.mStatusText).setOnClickListener(mCallback3);
            (this.mActionText).setOnClickListener(mCallback1);
            (this.mSubtitleText).setOnClickListener(mCallback4);
        }
        // The root color is applied whenever the item state is recomputed, whether or not the
        // policy was agreed.
        if ((dirtyFlags & 0x190L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mRoot, androidx.databinding.adapters.Converters.convertColorToDrawable(rootColor));
            // The status icon shares the action text's visibility, so both hide or show together
            // with the item state.
            this.mStatusIcon.setVisibility(actionVisibility);
            (this.mActionText).setVisibility(actionVisibility);
            (this.mFooter).setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x128L) != 0) {
            this.mCountText.setVisibility(visibleVisibility);
            (this.mActionContainer).setVisibility(visibleVisibility);
            (this.mIcon).setVisibility(visibleVisibility);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mTickIcon, tickDrawable);
        }
        // Max is written before progress because ProgressBar clamps progress to the current max.
        // If max goes from 0 to 100 and progress is 50 in the same pass, the reverse order would
        // leave the bar at 0.
        if ((dirtyFlags & 0x121L) != 0) {
            (this.mProgressBar).setMax(max);
        }
        if ((dirtyFlags & 0x124L) != 0) {
            (this.mProgressBar).setProgress(progress);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        // These slot numbers must match the registration calls: 0 is max, 1 policy, 2 progress, 3
        // loading and 4 the item. Returning false for any other slot tells the library no rebind
        // is needed.
        switch (localFieldId) {
            case 0: {
                return this.onChangeMax((MutableLiveData) object, fieldId);
            }
            case 1: {
                return this.onChangePolicyChecked((MutableLiveData) object, fieldId);
            }
            case 2: {
                return this.onChangeProgress((MutableLiveData) object, fieldId);
            }
            case 3: {
                return this.onChangeVisible((MutableLiveData) object, fieldId);
            }
            case 4: {
                return this.onChangeDownloadItem((AppSettings) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    /**
     * LiveData changes are reported with fieldId 0. Any other fieldId returns false and schedules
     * nothing, and the three handlers below follow the same rule.
     */
    public final boolean onChangeMax(@Nullable final MutableLiveData<Integer> data, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangePolicyChecked(@Nullable final MutableLiveData<Boolean> data, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeProgress(@Nullable final MutableLiveData<Integer> data, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeVisible(@Nullable final MutableLiveData<Boolean> data, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 treats the whole item as changed (0x10), and fieldId 2 sets 0x80. Both reach only
     * the 0x190 block, so an item change rereads isFirstGoApp() without touching the
     * LiveData-driven views.
     */
    public final boolean onChangeDownloadItem(@Nullable final AppSettings DownloadItem, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    @SuppressLint(value = {"SyntheticAccessor"})
    @Override
    public final void handleClick(final int sourceId, @Nullable final View view) {
        // Every case reads mListener at click time and skips the call when it is null. A sourceId
        // outside 1 to 4 does nothing.
        switch (sourceId) {
            case 1: {
                final ActionClickListener Listener = this.mListener;
                final boolean mListenerJavaLangObjectNull
                        = Listener != null;
                if (mListenerJavaLangObjectNull) {
                    Listener.onClick(view);
                }
                break;
            }
            case 2: {
                final ActionClickListener Listener = this.mListener;
                final boolean mListenerJavaLangObjectNull
                        = Listener != null;
                if (mListenerJavaLangObjectNull) {
                    Listener.onClick(view);
                }
                break;
            }
            case 3: {
                final ActionClickListener Listener = this.mListener;
                final boolean mListenerJavaLangObjectNull
                        = Listener != null;
                if (mListenerJavaLangObjectNull) {
                    Listener.onClick(view);
                }
                break;
            }
            case 4: {
                final ActionClickListener Listener = this.mListener;
                final boolean mListenerJavaLangObjectNull
                        = Listener != null;
                if (mListenerJavaLangObjectNull) {
                    Listener.onClick(view);
                }
                break;
            }
        }
    }
}
