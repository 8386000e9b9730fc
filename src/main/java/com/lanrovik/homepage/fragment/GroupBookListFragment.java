/*
 * Shows a group's books in a pull-to-refresh list that is filled 15 books at a time over HTTP.
 * onCreate requests the first page. dataHandler parses each JSON reply: on page 1 it replaces the
 * list, and on later pages it appends to it. It then turns load-more on or off by comparing the
 * adapter's count with totalCount. The pull listener resets or advances the shared pageIndex and
 * sends the request again, so requests and replies share pageIndex, pageData and bookItems. The
 * host context must implement OnBookListInteractionListener, or attaching throws.
 */
package com.lanrovik.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.util.HttpUtil;
import com.uploadandrefresh.PullMyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBookListFragment extends Fragment {
    private static final String ARG_GROUP_ID = "group-id";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;
    private OnBookListInteractionListener mListener;
    String groupId;
    PullMyListView listView;
    BookListAdapter adapter;

    JSONObject pageData;
    JSONArray bookItems;


    public static GroupBookListFragment newInstance(String groupId) {
        GroupBookListFragment fragment = new GroupBookListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            groupId = getArguments().getString(ARG_GROUP_ID);
        }
        // An empty tag means loadBooks adds no bookTag filter.
        loadBooks(groupId, "", pageIndex, 15, dataHandler);
    }

    /**
     * Receives the server reply as a JSON string in msg.obj.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                pageData = new JSONObject((String) msg.obj);
                // The pageIndex in the reply, not the local field, decides whether the list is
                // replaced or appended to.
                if (pageData.optInt("pageIndex") == 1) {
                    bookItems = pageData.optJSONArray("domains");
                    adapter = new BookListAdapter(bookItems, getContext());
                    listView.setAdapter(adapter);
                    listView.stopRefresh();
                } else {
                    JSONArray books = pageData.optJSONArray("domains");
                    // Appends in place to the same array the adapter already holds, then hands it
                    // back and notifies the adapter.
                    for (int i = 0; i < books.length(); i++) {
                        bookItems.put(books.get(i));
                    }
                    adapter.setBooks(bookItems);
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                }
                // Example: totalCount 40 with pages of 15 gives 15 and then 30 rows, so load-more
                // stays on. The third page brings 40 rows and turns it off.
                if (adapter.getCount() == pageData.optInt("totalCount")) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listView != null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }
        }

    };

    /**
     * The groupId goes into both the URL path and the parameters, and the current user's token is
     * always sent. The reply is delivered to the given handler.
     */
    public static void loadBooks(String groupId, String tag, int pageIndex, int PAGE_SIZE, Handler dataHandler) {
        String url;
        Map<String, Object> params = new HashMap<>();
        url = "http://203.0.113.10/book-api/v1/v2/groupBook/" + groupId + "/books";
        params.put("groupId", groupId);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        if (!TextUtils.isEmpty(tag)) {
            params.put("bookTag", tag);
        }
        HttpUtil.request(params, url, 1, dataHandler);
    }

    private static final int FIRST_PAGE = 1;
    PullMyListView.PullLoadListener refreshListener = new PullMyListView.PullLoadListener() {
        @Override
        public void onRefresh() {
            // Going back to the first page makes the reply replace the list instead of appending
            // to it.
            pageIndex = FIRST_PAGE;
            loadBooks(groupId, "", pageIndex, 15, dataHandler);
        }

        @Override
        public void onLoadMore() {
            // Before the first reply has arrived there is nothing to count against, so the
            // indicator is just stopped.
            if (bookItems == null || pageData == null) {
                listView.stopLoadMore();
                return;
            }
            // The next page is requested only while fewer items than totalCount are held.
            if (bookItems.length() < pageData.optInt("totalCount")) {
                pageIndex++;
                loadBooks(groupId, "", pageIndex, 15, dataHandler);
            }
        }
    };
    int pageIndex = FIRST_PAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booklist_list, container, false);

        // Set the adapter
        if (view instanceof PullMyListView) {
            listView = (PullMyListView) view;
            // The existing adapter is kept when the view is created again, so books already loaded
            // survive.
            if (adapter == null) {
                adapter = new BookListAdapter(new JSONArray(), getContext());
            }
            listView.setAdapter(adapter);
        }
        listView.setXListViewListener(refreshListener);
        listView.setPullLoadEnable(true);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface; any other context makes attaching fail.
        if (context instanceof OnBookListInteractionListener) {
            mListener = (OnBookListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnBookListInteractionListener {
    }
}
