package com.bellatia.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page when the list scrolls near its end. The loading flag blocks further
 * requests until the item count grows past previousTotal.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessScrollListener.class.getSimpleName();
    private int visibleThreshold; // The minimum amount of items to have below your current scroll position before loading more.
    private int currentPage; // The current offset index of data you have loaded
    private int previousTotal; // The total number of items in the dataset after the last load
    private boolean loading; // True if we are still waiting for the last set of data to load.
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
        init();
    }

    public void init() {
        this.currentPage = 1;
        this.previousTotal = 0;
        this.loading = true;
        this.visibleThreshold = 1;
    }

    /**
     * Works like init but resumes from the given page, so the next request is for currentPage + 1.
     * With previousTotal at 0, any non-empty list clears loading.
     */
    public void rollback(int currentPage) {
        this.currentPage = currentPage;
        this.previousTotal = 0;
        this.loading = true;
        this.visibleThreshold = 1;
    }

    @Override
    public void onScrolled(RecyclerView view , int dx , int dy) {
        super.onScrolled(view , dx , dy);
        visibleItemCount = view.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager
                .findFirstVisibleItemPosition();

        // A load counts as finished only when the item count has grown. If onLoadMore adds
        // nothing, no further request fires until init or rollback.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 20 items, 5 child views, first visible at 14. Since 20 - 5 = 15 <= 14 + 1, page
        // 2 is requested.
        if (!loading
                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
