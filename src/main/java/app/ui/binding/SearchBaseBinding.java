/*
 * Holds typed references to the eight views of a search screen, among them the input field, clear
 * icon, list and toolbar, plus the SearchViewModel and ActionClickListener bound to it. The views
 * are fixed by the constructor. The two variables start null and change only through the abstract
 * setters, which a subclass implements to mark them dirty and schedule a rebind. The getters
 * return the last value set, null included.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.ui.ActionClickListener;
import app.viewmodel.SearchViewModel;

public abstract class SearchBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView mClearIcon;

    @NonNull
    public final EditText mSearchInput;

    @NonNull
    public final View mSeparator;

    @NonNull
    public final View mEmptyView;

    @NonNull
    public final ImageView mSearchIcon;

    @NonNull
    public final RecyclerView mRecyclerView;

    @NonNull
    public final Toolbar mToolbar;

    @NonNull
    public final FrameLayout mContainer;

    @Nullable
    public SearchViewModel mViewModel;

    @Nullable
    public ActionClickListener mListener;

    /**
     * Every view argument is stored unchanged. localFieldCount goes to ViewDataBinding to size the
     * observed slots.
     */
    public SearchBaseBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final ImageView clearIcon, @NonNull final EditText searchInput, @NonNull final View separator, @NonNull final View emptyView, @NonNull final ImageView searchIcon, @NonNull final RecyclerView recyclerView, @NonNull final Toolbar toolbar, @NonNull final FrameLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.mClearIcon = clearIcon;
        this.mSearchInput = searchInput;
        this.mSeparator = separator;
        this.mEmptyView = emptyView;
        this.mSearchIcon = searchIcon;
        this.mRecyclerView = recyclerView;
        this.mToolbar = toolbar;
        this.mContainer = container;
    }

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public ActionClickListener getListener() {
        return mListener;
    }

    /**
     * Implementations store the model and request a rebind, so that its LiveData gets observed
     * again.
     */
    public abstract void setViewModel(@Nullable final SearchViewModel ViewModel);

    public abstract void setListener(@Nullable final ActionClickListener Listener);
}
