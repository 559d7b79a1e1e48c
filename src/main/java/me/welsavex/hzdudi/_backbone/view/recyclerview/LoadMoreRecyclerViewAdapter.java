/*
 * Adapts a list for RecyclerView with an optional header row, an optional footer row and, once a
 * load-more listener is set, a trailing load-status row. Scrolling to the last row calls the
 * load-more listener, and no further load starts until setLoadMoreFinished is called. A pull on
 * the SwipeRefreshLayout calls the refresh listener, which must be answered with
 * setRefreshFinished. The flags mIsLoadingMore and mIsRefreshing keep the two actions from
 * overlapping. Subclasses supply the item, header and footer holders and must call super in the
 * binding and creation methods.
 */
package me.welsavex.hzdudi._backbone.view.recyclerview;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.welsavex.hzdudi.R;

/**
 * Customized adapter to provide loading more feature
 */
public abstract class LoadMoreRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types are consecutive: header 1000, item 1001, footer 1002 and load status 1003;
     * subclasses see only the item type.
     */
    protected static final int TYPE_ITEM = 1001;
    private static final int TYPE_HEADER = TYPE_ITEM - 1;
    private static final int TYPE_FOOTER = TYPE_ITEM + 1;
    private static final int TYPE_LOAD_STATUS = TYPE_FOOTER + 1;

    private boolean mIsLoadingMore = false;
    private boolean mIsRefreshing = false;
    private boolean mHasMoreData = true;
    private boolean mWithHeader, mWithFooter;
    /**
     * Views are held weakly, so the getters below can return null and each caller checks for that
     * before use.
     */
    private WeakReference<LoadMoreRecyclerView> mRecyclerView;
    private WeakReference<SwipeRefreshLayout> mSwipeRefreshLayout;
    private OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    /**
     * The same list is returned by getDataList and changed in place by appendData; adapter
     * positions map to it with a shift of one when a header is shown.
     */
    private List<T> data;

    public LoadMoreRecyclerViewAdapter(List<T> data, LoadMoreRecyclerView rv, boolean withHeader, boolean withFooter) {
        this.data = data;
        mRecyclerView = new WeakReference<>(rv);
        mWithHeader = withHeader;
        mWithFooter = withFooter;
    }

    /**
     * Disables the swipe-to-refresh gesture while a load-more is running; the widget change is
     * posted to the view's thread.
     */
    private void setIsLoadingMore(boolean isLoadingMore) {
        this.mIsLoadingMore = isLoadingMore;
        final SwipeRefreshLayout srl = getSwipeRefreshLayout();
        if (srl != null) {
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setEnabled(!isLoadingMore);
                }
            });
        }
    }

    private void setIsRefreshing(final boolean isRefreshing) {
        this.mIsRefreshing = isRefreshing;
        final SwipeRefreshLayout srl = getSwipeRefreshLayout();
        if (srl != null) {
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(isRefreshing);
                }
            });
        }
    }

    /**
     * Rebinds the last row, which is the load-status row when load-more is enabled, so that row
     * switches between the loading view and the no-more-items view.
     */
    private void setHasMoreData(boolean hasMoreData) {
        this.mHasMoreData = hasMoreData;
        final RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.post(new Runnable() {
                @Override
                public void run() {
                    LoadMoreRecyclerViewAdapter.this.notifyItemChanged(getItemCount() - 1);
                }
            });
        }
    }

    private LoadMoreRecyclerView getRecyclerView() {
        return mRecyclerView != null ? mRecyclerView.get() : null;
    }

    private SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout != null ? mSwipeRefreshLayout.get() : null;
    }

    public List<T> getDataList() {
        return data;
    }

    public void enableLoadMore(LoadMoreRecyclerView recycler, OnLoadMoreListener listener) {
        mRecyclerView = new WeakReference<>(recycler);
        mLoadMoreListener = listener;

        // Removes every scroll listener on the recycler, not only one set earlier by this adapter.
        recycler.clearOnScrollListeners();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView rv = getRecyclerView();
                // Skips while a load or a refresh is running, when no more data is expected, or
                // when the view is gone, so one reach of the end triggers one load.
                if (!isLoadMoreEnabled() || !mHasMoreData || mIsLoadingMore || mIsRefreshing || (rv == null)) {
                    return;
                }
                // Requires a LinearLayoutManager; any other layout manager type fails the cast.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // True when the last row is visible: for example, 6 rows with last visible
                // position 5 gives 6 <= 6.
                if (totalItemCount <= (lastVisibleItem + 1)) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreListener.onLoadMore();
                        }
                    });
                    // The flag is set now, while the listener runs later from the posted runnable,
                    // so further scroll events in between return early.
                    setIsLoadingMore(true);
                }
            }
        });

        // initialize
        setLoadMoreFinished(true);
    }

    public void enableRefresh(SwipeRefreshLayout srl, OnRefreshListener listener) {
        mSwipeRefreshLayout = new WeakReference<>(srl);
        mRefreshListener = listener;

        srl.setRefreshing(false);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load-more or during an ongoing refresh does nothing.
                if (!isRefreshEnabled() || mIsLoadingMore || mIsRefreshing || getRecyclerView() == null) {
                    return;
                }
                // Expects more data again, so the load-status row goes back to the loading view.
                setHasMoreData(true);
                // Set before the listener runs, so a listener that finishes at once leaves the
                // refresh finished.
                setIsRefreshing(true);
                mRefreshListener.onRefresh();
            }
        });
    }

    /**
     * Ends a load-more; passing false makes the last row show no more items and stops further
     * load-more triggers.
     */
    public void setLoadMoreFinished(boolean hasMoreData) {
        setHasMoreData(hasMoreData);
        setIsLoadingMore(false);
    }

    public void setRefreshFinished() {
        // Only when load-more is enabled is its state reset, so paging can start again after the
        // refresh.
        if (this.mLoadMoreListener != null) {
            setHasMoreData(true);
            setIsLoadingMore(false);
        }
        setIsRefreshing(false);
    }

    public void appendData(final List<T> dataList, final boolean isClear) {
        Log.i("LMRecyclerViewAdapter", "appendData: size=" + dataList.size() + ", clear=" + isClear);
        // If the recycler view is gone, nothing is appended and the list stays unchanged.
        final RecyclerView recycler = getRecyclerView();
        if (recycler != null) {
            final CountDownLatch done = new CountDownLatch(1);
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    // Computed before the list changes: with a header and 3 items, appending 2
                    // gives positionStart 4 and itemCount 2.
                    final int positionStart = mWithHeader ? data.size() + 1 : data.size();
                    final int itemCount = dataList.size();
                    if (isClear) data.clear();
                    data.addAll(dataList);
                    // A clearing append replaces the rows, so the change is not a plain insertion
                    // and the whole set is redrawn.
                    if (isClear) {
                        LoadMoreRecyclerViewAdapter.this.notifyDataSetChanged();
                    } else {
                        LoadMoreRecyclerViewAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
                    }
                    done.countDown();
                }
            };
            // The rows change and are announced together on the main thread, so no layout sees
            // them unannounced; another thread hands the change over and waits until it is done.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notify.run();
            } else {
                new Handler(Looper.getMainLooper()).post(notify);
                try {
                    done.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @CallSuper
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the load-status row is handled here, and it keeps its current view while a
        // load-more is running.
        if (isLoadMoreEnabled() && !mIsLoadingMore) {
            if (holder instanceof LoadStatusViewHolder) {
                LoadStatusViewHolder loadStatusViewHolder = (LoadStatusViewHolder) holder;
                if (mHasMoreData) {
                    loadStatusViewHolder.toggleLoading();
                } else {
                    loadStatusViewHolder.toggleNoMoreItems();
                }
            }
        }
    }

    @Override
    @CallSuper
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == TYPE_ITEM
                ? getItemView(inflater, parent)
                : viewType == TYPE_HEADER
                ? getHeaderView(inflater, parent)
                : viewType == TYPE_FOOTER
                ? getFooterView(inflater, parent)
                : viewType == TYPE_LOAD_STATUS
                ? new LoadStatusViewHolder(inflater.inflate(R.layout.item_backbone_recycler_load_status, parent, false))
                : null;
    }

    protected abstract RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent);

    @Override
    public int getItemCount() {
        // Example: 3 items with header, footer and load-more give 6 rows: header at 0, items 1 to
        // 3, footer at 4 and load status at 5.
        int itemCount = data.size();
        if (mWithHeader) itemCount += 1;
        if (mWithFooter) itemCount += 1;
        if (isLoadMoreEnabled()) itemCount += 1;
        return itemCount;
    }

    @Override
    @CallSuper
    public int getItemViewType(int position) {
        // Checks run in the order header, footer, load status, so a position that matches two of
        // them takes the first; every other position is an item row.
        return mWithHeader && isPositionHeader(position) ? TYPE_HEADER
                : mWithFooter && isPositionFooter(position) ? TYPE_FOOTER
                : isLoadMoreEnabled() && isPositionLoading(position) ? TYPE_LOAD_STATUS
                : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits just before the load-status row when that row exists, and last
        // otherwise.
        int footerPosition = getItemCount() - 1;
        if (isLoadMoreEnabled()) footerPosition--;
        return position == footerPosition;
    }

    private boolean isPositionLoading(int position) {
        return position == getItemCount() - 1;
    }

    @SuppressWarnings("WeakerAccess")
    protected T getItem(int position) {
        // Converts an adapter position to a list index by skipping the header row, so it is meant
        // only for item positions.
        return mWithHeader ? data.get(position - 1) : data.get(position);
    }

    private boolean isLoadMoreEnabled() {
        return this.mLoadMoreListener != null;
    }

    private boolean isRefreshEnabled() {
        return this.mRefreshListener != null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
