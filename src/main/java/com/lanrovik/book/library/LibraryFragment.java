/*
 * Shows one category tab's books in a grid, loaded page by page through BookApi, and reports the
 * grid's height to the host activity so an outer layout can size around it. setUserVisibleHint
 * requests the first page, and taps on the load-more label request further pages. Every response
 * comes back through the handler, which appends to books and calls updateView. The books list,
 * page, total and the two loading flags are shared by these paths and decide what is requested
 * next. The host activity must implement HeightListener, or attaching fails.
 */
package com.lanrovik.book.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.MyGridView;
import com.lanrovik.util.ViewUtil;
import com.lanrovik.view.layout.FlowLayout;

import java.util.ArrayList;

public class LibraryFragment extends Fragment {

    private MyGridView gridView;
    private BookGridAdapter adapter;
    private TextView loadMoreView;
    public HeightListener listener;

    private ArrayList<Book> books = new ArrayList<>();
    /**
     * Number of the last page merged into books, starting at 1; it only advances when a load-more
     * response arrives.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Total book count the server sends in arg1 of the list response; the load-more label stays
     * shown while fewer books than this are held.
     */
    private int total = 0;
    private String tag = "全部";
    private String groupId = "";
    /**
     * Set when the first-page request is sent, so later visibility changes do not send it again;
     * only a failed response while books is still empty clears it.
     */
    private boolean dataLoaded = false;
    private boolean loadingMore = false;
    /**
     * Last height sent for a non-empty grid; setUserVisibleHint reuses it while it is non-zero,
     * and updateView always recomputes it.
     */
    private int contentHeight = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any activity that does not implement HeightListener makes this cast fail, and
            // attaching throws.
            listener = (LibraryFragment.HeightListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }
    }

    /**
     * Keeps groupId and tag in the arguments bundle, which setUserVisibleHint reads back on every
     * call.
     */
    public static final LibraryFragment newInstance(String groupId, String tag) {
        LibraryFragment f = new LibraryFragment();
        Bundle bdl = new Bundle();
        bdl.putString("tag", tag);
        bdl.putString("groupId", groupId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_fragment, container, false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //通知外部高度变化
        if (isVisibleToUser && isVisible() && dataLoaded
                && getActivity() instanceof MainTabActivity) {
            // This runs only when data was already requested and the view is showing, so the
            // adapter from onViewCreated exists; an empty grid reports a fixed 200 dp height.
            if (adapter.getCount() == 0) {
                listener.onHeightChanged(FlowLayout.dpToPx(getContext(), 200));
            } else {
                // A height measured on an earlier call is reused here unchanged until updateView
                // recomputes it.
                if (contentHeight == 0) {
                    contentHeight = ViewUtil.getViewHeight(gridView)
                            + ViewUtil.getViewHeight(loadMoreView)
                            + FlowLayout.dpToPx(getContext(), 10);
                }
                listener.onHeightChanged(contentHeight);
            }
        }

        //获取分类参数
        groupId = getArguments().getString("groupId");
        // Both values are read back from the arguments on every call, which also restores tag to
        // "全部" after a branch below blanked it.
        tag = getArguments().getString("tag");
        AppLogger.e("setUserVisibleHint", "tag" + tag + "isVisibleToUser:" + isVisibleToUser + "isVisible:" + isVisible() + "isInitData:" + dataLoaded);
        //加载数据
        if (isVisibleToUser && isVisible() && !dataLoaded) {//当选中并可见，并且数据没加载则请求
            BookApi.getGroupBooks(groupId, tag, page + "", pageSize + "", handler);
            // This is set as soon as the request is sent, not on the response. Further visibility
            // changes therefore never send a second first-page request while this one is pending;
            // a failure with no books loaded clears it again.
            dataLoaded = true;
            AppLogger.e("setUserVisibleHint", "加载数据(" + tag + ")");
        } else if ((tag.equals("全部") && !dataLoaded)) {//全部标签
            tag = "";
            BookApi.getGroupBooks(groupId, tag, page + "", pageSize + "", handler);
            dataLoaded = true;
            AppLogger.e("setUserVisibleHint", "加载数据（全部）");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * 界面初始化完毕执行
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (MyGridView) view.findViewById(R.id.gridview_book);
        loadMoreView = (TextView) view.findViewById(R.id.tv_loading_more);
        //适配器
        adapter = new BookGridAdapter(getActivity());
        gridView.setAdapter(adapter);
        // books outlives a recreated view, so the new adapter and the load-more label are refilled
        // from it instead of fetching again.
        if (!books.isEmpty()) {
            adapter.setBooks(books);
            loadMoreView.setVisibility(books.size() < total ? View.VISIBLE : View.GONE);
            loadMoreView.setText("已加载" + books.size() + "本,加载更多");
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The grid position indexes books directly, so the adapter must show books in the
                // same order.
                String isbn = books.get(position).getId();
                String bookid = books.get(position).getBookId();
                String userId = books.get(position).getOwnerId();

                Intent i = new Intent(getActivity(), BookActivity.class);
                // uid and bookUid both carry the owner's id.
                i.putExtra("uid", userId);
                i.putExtra("ISBN", isbn);
                i.putExtra("bookId", bookid);
                i.putExtra("bookUid", userId);
                LibraryFragment.this.startActivity(i);
            }

        });
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a page request is pending; the handler clears the flag on
                // success, on a null response or on a toast message.
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadMoreView.setText("加载中...");
                // Each tap requests the next page; the page advances when the response arrives,
                // and the new page is appended to books.
                // The tag is normalised the same way as on the first load, in case this tab never
                // went through that branch.
                if (tag.equals("全部")) {
                    tag = "";
                }
                BookApi.getGroupBooks(groupId, tag, (page + 1) + "", pageSize + "", handler);
            }
        });
    }

    /**
     * Receives every BookApi response for this fragment. Returning true ends handling for a null
     * obj; the other branches return false, so the Handler's own handleMessage also runs after
     * them.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null obj is treated as a network failure for every message type. The toast is
            // shown and the pending load state is cleared so it can be requested again.
            if (msg.obj == null) {
                Toast.makeText(getActivity(), "网络异常，请稍后再试。",
                        Toast.LENGTH_SHORT).show();
                // After a failed load-more some books are already present, so dataLoaded stays set
                // and the first page is not requested again.
                if (books.isEmpty()) {
                    dataLoaded = false;
                }
                if (loadingMore) {
                    loadingMore = false;
                    loadMoreView.setText("已加载" + books.size() + "本,加载更多");
                }
                return true;
            }
            // what 0 carries a page of books in obj and the server total in arg1, and what 26
            // carries a message string to show; other values are ignored.
            switch (msg.what) {
                case 0:// 图书列表
                    // Only a load-more reply advances page, so the first-page reply leaves it at
                    // 1; e.g. with 30 per page and total 75, the next two replies raise books to
                    // 60 and then 75.
                    if (loadingMore) {
                        page++;
                        loadingMore = false;
                    }
                    books.addAll((ArrayList<Book>) msg.obj);//图书列表

                    total = msg.arg1;
                    updateView();
                    break;
                case 26://toast
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    if (loadingMore) {
                        loadingMore = false;
                        loadMoreView.setText("已加载" + books.size() + "本,加载更多");
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * 更新UI
     */
    private void updateView() {
        adapter.setBooks(books);

        // With total 75 and 60 books held, the label reads 60 and stays visible; at 75 books it is
        // hidden.
        if (adapter.getCount() < total) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.setText("已加载" + adapter.getCount() + "本,加载更多");
        } else {
            loadMoreView.setVisibility(View.GONE);
        }

        //通知外部高度变化
        if (getActivity() instanceof MainTabActivity) {
            if (adapter.getCount() == 0) {
                listener.onHeightChanged(FlowLayout.dpToPx(getContext(), 200));
            } else {
                // Recomputed on each update because appended rows change the grid height, plus a
                // 10 dp margin.
                contentHeight = ViewUtil.getViewHeight(gridView)
                        + ViewUtil.getViewHeight(loadMoreView)
                        + FlowLayout.dpToPx(getContext(), 10);
                listener.onHeightChanged(contentHeight);
            }
        }
    }


    /**
     * activity实现
     */
    public interface HeightListener {
        /**
         * Receives the pixel height the fragment's content needs; it is called only when the host
         * is a MainTabActivity.
         */
        public void onHeightChanged(int height);
    }
}
