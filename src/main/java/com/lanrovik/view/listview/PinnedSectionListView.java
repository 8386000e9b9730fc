package com.lanrovik.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.uploadandrefresh.PullMyListView;

/**
 * Pull-to-refresh list of the old "mine" page. It shows a head view whose pull area (setBgID)
 * stretches while the list is pulled down at its top; a pull asks the RefreshListener for
 * onPullRefresh, reaching the end with loading enabled for loadMore. Rows of a pinned view type
 * (PinnedSectionAdapter) stay at the top while their section scrolls, with an optional shadow.
 */
public class PinnedSectionListView extends PullMyListView {

    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public interface RefreshListener {
        void onPullRefresh();

        void onRefresh();

        void loadMore();
    }

    private RefreshListener refreshListener;
    private PullLoadListener pullLoadListener;
    private View headView;
    private int bgId;
    private View bgView;
    private int bgHeight;
    private float pullStartY = -1;
    private boolean shadowVisible;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private View pinnedView;
    private int pinnedViewType = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setXListViewListener(new PullLoadListener() {
            @Override
            public void onRefresh() {
                // The page shows its own progress, so the list is ready for the next pull at once.
                stopRefresh();
                if (refreshListener != null) {
                    refreshListener.onPullRefresh();
                }
                if (pullLoadListener != null) {
                    pullLoadListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (refreshListener != null) {
                    refreshListener.loadMore();
                } else if (pullLoadListener != null) {
                    pullLoadListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setXListViewListener(PullLoadListener listener) {
        pullLoadListener = listener;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setHeadView(View view) {
        headView = view;
        addHeaderView(view);
    }

    /** Id of the part of the head view that stretches while the list is pulled down. */
    public void setBgID(int id) {
        bgId = id;
        bgView = null;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bgView == null && headView != null && bgId != 0) {
            bgView = headView.findViewById(bgId);
        }
        if (bgView != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    bgHeight = bgView.getHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY >= 0 && event.getY() > pullStartY) {
                        setBgHeight(bgHeight + (int) (event.getY() - pullStartY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pullStartY >= 0) {
                        setBgHeight(bgHeight);
                    }
                    pullStartY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setBgHeight(int height) {
        ViewGroup.LayoutParams params = bgView.getLayoutParams();
        params.height = height;
        bgView.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        ListAdapter sections = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(sections instanceof PinnedSectionAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionAdapter pinned = (PinnedSectionAdapter) sections;
        int first = getFirstVisiblePosition();
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, pinned, i)) {
                section = i;
                break;
            }
        }
        // A section row that is fully in view draws itself.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        int type = adapter.getItemViewType(section);
        pinnedView = adapter.getView(section, type == pinnedViewType ? pinnedView : null, this);
        pinnedViewType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);
        // The next section's row pushes the pinned one up.
        int offset = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, pinned, first + i)) {
                offset = Math.min(offset, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, height, width, height + height / 8);
            shadow.draw(canvas);
        }
        canvas.restore();
    }

    private static boolean isPinned(ListAdapter adapter, PinnedSectionAdapter pinned, int position) {
        if (position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }
}
