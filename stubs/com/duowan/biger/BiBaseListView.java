// Stands in for com.duowan.biger.BiBaseListView (Duowan list library): a ListView with load-more.
// It asks for more data when its last row shows, and drives a load-more footer through the load states its owner reports.
package com.duowan.biger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class BiBaseListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The footer view that shows the load-more state. */
    public interface LoadMoreFooter {
        void showLoading();

        void showNoMore();

        void reset();

        void showError(String errorInfo);
    }

    private LoadMoreFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private BiOnScrollListener biOnScrollListener;
    private boolean loading;
    private boolean noMoreData;
    private boolean failed;

    public BiBaseListView(Context context) {
        super(context);
        init();
    }

    public BiBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BiBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After a failed load, only a new scroll by the user asks again.
                if (scrollState != SCROLL_STATE_IDLE) {
                    failed = false;
                }
                if (biOnScrollListener != null) {
                    biOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (biOnScrollListener != null) {
                    biOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Asks only when data rows exist (not just headers and footers), the last row is
                // visible, no load is running, the last one did not fail and the owner has not
                // reported the end.
                boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
                if (hasData && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && !failed && !noMoreData && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setDataLoadDisplayer(LoadMoreFooter footer) {
        this.footer = footer;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setBiOnScrollListener(BiOnScrollListener listener) {
        this.biOnScrollListener = listener;
    }

    // The owners report four load states, each under several names.

    /** A load-more request has started. */
    public void showLoadingMore() {
        loading = true;
        failed = false;
        if (footer != null) {
            footer.showLoading();
        }
    }

    public void onLoadMoreStart() {
        showLoadingMore();
    }

    public void startLoadMore() {
        showLoadingMore();
    }

    public void onLoadStart() {
        showLoadingMore();
    }

    /** Data arrived; more may follow, so the footer hides and the end is not reached. */
    public void onLoadMoreComplete() {
        loading = false;
        noMoreData = false;
        if (footer != null) {
            footer.reset();
        }
    }

    public void finishLoadMore() {
        onLoadMoreComplete();
    }

    public void onLoadComplete() {
        onLoadMoreComplete();
    }

    /** The end of the data: no further load-more requests until a load completes again. */
    public void onNoMoreData() {
        loading = false;
        noMoreData = true;
        if (footer != null) {
            footer.showNoMore();
        }
    }

    public void showNoMore() {
        onNoMoreData();
    }

    public void showNoMoreData() {
        onNoMoreData();
    }

    public void setNoMoreData() {
        onNoMoreData();
    }

    /** The request failed; the next scroll by the user to the end asks anew. */
    public void showLoadMoreError(String errorInfo) {
        loading = false;
        failed = true;
        if (footer != null) {
            footer.showError(errorInfo);
        }
    }

    public void onLoadMoreError(String errorInfo) {
        showLoadMoreError(errorInfo);
    }

    public void onLoadError(String errorInfo) {
        showLoadMoreError(errorInfo);
    }
}
