// Stand-in for the pull-to-refresh list view library com.uploadandrefresh (not served by a
// registry): a ListView with one header row (so item clicks arrive at position - 1). Pulled down
// at the top with refresh enabled it calls onRefresh(); scrolled to its last row with load enabled
// it calls onLoadMore(). stopRefresh/stopLoadMore end the running call.
package com.uploadandrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullMyListView extends ListView implements AbsListView.OnScrollListener {

    /** The callbacks of the list; the other listener names are the same interface under older names. */
    public interface PullLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface XListViewListener extends PullLoadListener {
    }

    public interface IXListViewListener extends PullLoadListener {
    }

    public interface LoadMoreListener extends PullLoadListener {
    }

    private final TextView header;
    private final float pullDistance;
    private PullLoadListener listener;
    private OnScrollListener scrollListener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;

    public PullMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(12);
        int padding = (int) (pullDistance / 6);
        header.setPadding(0, padding, 0, padding);
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(headerRow, null, false);
        showHeader();
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(PullLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        showHeader();
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader();
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void stopPull() {
        stopRefresh();
        stopLoadMore();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && event.getY() - downY > pullDistance && atTop()
                        && refreshEnabled && !refreshing && listener != null) {
                    refreshing = true;
                    showHeader();
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadEnabled && !loading && listener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            listener.onLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    /** The header row shows the pull state; with refresh off it stays as an empty row of no height. */
    private void showHeader() {
        header.setText(refreshing ? "正在刷新..." : "下拉刷新");
        header.setVisibility(refreshEnabled ? VISIBLE : GONE);
    }
}
