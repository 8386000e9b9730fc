/*
 * Shows a paged feed of reading notes under three tabs, each tied to its own search endpoint, with
 * swipe-to-refresh and more loading when the list is scrolled to its end. loadNotes sends a search
 * with the tab's parameters. dataHandler parses the JSON reply: it keeps page 1 as pageData or
 * merges later pages into it, then wraps each entry as a "topic" item for NewsFeedAdapter. The
 * request side and the reply side share pageIndex, currentTab and pageData. pageIndex holds the
 * last page requested, and pageData's own pageIndex holds the last page received. ButterKnife
 * binds the views in onCreateView and unbinds them in onDestroyView.
 */
package com.lanrovik.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadNoteFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_2)
    TextView tab2;
    @BindView(R.id.tab_3)
    TextView tab3;
    @BindView(R.id.layout_classify)
    LinearLayout layoutClassify;
    @BindView(R.id.lv_note)
    ListView listview;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.btn_add_note)
    Button btnAddNote;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Footer row at the bottom of the list; its text shows loading or no-more state.
     */
    View footerView;
    TextView footerText;
    NewsFeedAdapter adapter;

    String extraValue;

    // 首次加载的是第一页
    int pageIndex = 1;
    /**
     * The reply built up so far, holding "domains", "pageIndex" and "pageCount".
     */
    JSONObject pageData;
    int loadedPage;
    private static final int PAGE_SIZE = 15;
    /**
     * Passed as the request code to searchRequest and matched in handleMessage.
     */
    private static final int MSG_NOTES_LOADED = 15;
    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTES_LOADED:
                    try {
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        // Page 1 replaces everything, as after a refresh or a tab switch.
                        if (resultObj.optInt("pageIndex") == 1) {
                            pageData = resultObj;
                        } else if (pageData != null && resultObj.optJSONArray("domains") != null) {
                            pageData = mergePages(pageData, resultObj);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // onDestroyView's unbind sets listview to null, so a reply that arrives after
                    // the view is gone stops here.
                    if (listview == null) {
                        break;
                    }
                    // The adapter is created on the first reply, using the context captured in
                    // onCreate.
                    if (adapter == null) {
                        adapter = new NewsFeedAdapter(context, true);
                        listview.setAdapter(adapter);
                    }
                    if (pageData != null) {
                        // The whole merged data is rebuilt and passed to the adapter on every
                        // reply.
                        adapter.setData(buildFeedItems(pageData), true);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;

            }
        }
    };

    Context context;

    public ReadNoteFragment() {
    }

    public static ReadNoteFragment newInstance(String param1, String param2) {
        ReadNoteFragment fragment = new ReadNoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as context for the adapter and the footer inflater.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is always tab 1, page 1, which matches currentTab's starting value.
        loadNotes(1, 1);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载
                pageIndex = 1;
                // Reloads the active tab from its first page.
                loadNotes(currentTab, pageIndex);
            }
        });


        // 列表滑动底部刷新
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.footer_loading, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_loading);
        // The footer is added before any setAdapter call, an order that older ListView versions
        // require. When the view is created again, the existing adapter is set again.
        listview.addFooterView(footerView);
        if (adapter != null) {
            listview.setAdapter(adapter);
        }
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 显示最后一个页面
                    if (pageData != null && (view.getLastVisiblePosition() == view.getCount() - 1 || view.getLastVisiblePosition() == view.getCount() - 2)) {
                        // The server reports this as the last page, so nothing more is requested.
                        if (pageData.optInt("pageIndex") == pageData.optInt("pageCount")) {
                            footerText.setText("没有更多数据");
                        } else if (pageData.optInt("pageIndex") == pageIndex) {
                            pageIndex++;
                            loadNotes(currentTab, pageIndex);
                            footerText.setText("加载中......");
                        }
                    }
                }
            }
        });
    }

    /**
     * Each tab uses a different URL and its own extra parameters; paging parameters are added for
     * every tab.
     */
    private void loadNotes(int tabId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        String url = "";
        switch (tabId) {
            case 1:
                url = "http://203.0.113.10/book-api/v1/v2/topicNext/search";
                // Java's number-to-string gives an E for scientific notation, such as 1.0E-4; in
                // that case zeros are sent instead of the coordinates.
                if(String.valueOf(MyApplication.instance.getCurrentUser().latitude).contains("E")){
                    params.put("latitude",0.0);
                    params.put("longitude", 0.0);
                }else {
                    params.put("latitude", MyApplication.instance.getCurrentUser().latitude);
                    params.put("longitude", MyApplication.instance.getCurrentUser().longitude);
                }
                params.put("topicSearchTypeEnum", "PROGRESS");
                break;
            case 2:
                // Tab 2 sends only the paging parameters.
                url = "http://203.0.113.10/book-api/v1/v2/topicCobber/search";
                break;
            case 3:
                params.put("topicSearchTypeEnum", "PROGRESS");
                url = "http://203.0.113.10/book-api/v1/topic/search";
                break;
        }
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        HttpUtil.searchRequest(params, url, MSG_NOTES_LOADED, dataHandler);
    }

    /**
     * Modifies firstPage in place: it appends nextPage's items and takes its pageIndex. Example:
     * 15 items plus 15 gives 30 items with pageIndex 2.
     */
    private JSONObject mergePages(JSONObject firstPage, JSONObject nextPage) {
        JSONArray feedItemsAll = firstPage.optJSONArray("domains");
        JSONArray feedItems;
        feedItems = nextPage.optJSONArray("domains");
        for (int i = 0; i < feedItems.length(); i++) {
            JSONObject item = feedItems.optJSONObject(i);
            feedItemsAll.put(item);
        }
        try {
            firstPage.put("domains", feedItemsAll);
            firstPage.put("pageIndex", nextPage.optInt("pageIndex"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstPage;
    }

    /**
     * Wraps each entry as {type:"topic", typeId:id, topicPojo:entry} for NewsFeedAdapter. Entries
     * whose put throws are skipped.
     */
    public static JSONArray buildFeedItems(JSONObject obj) {
        JSONArray newsList = obj.optJSONArray("domains");
        JSONArray items = new JSONArray();
        for (int i = 0; i < newsList.length(); i++) {
            JSONObject item = new JSONObject();
            JSONObject news = newsList.optJSONObject(i);
            try {
                item.put("type", "topic");
                item.put("typeId", news.optString("id"));
                // Writes the id back into the entry in its string form, so the entry and typeId
                // agree.
                news.put("id", news.optString("id"));
                item.put("topicPojo", news);
                items.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields to null; dataHandler's null check on listview depends on this.
        unbinder.unbind();
    }

    int currentTab = 1;

    /**
     * Tapping the active tab does nothing. Any other tab scrolls to the top, resets to page 1,
     * loads that tab, records it and highlights its label.
     */
    @OnClick({R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.btn_add_note})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_1:
                if (currentTab != 1) {
                    listview.smoothScrollToPosition(0);
                    pageIndex = 1;
                    loadNotes(1, pageIndex);
                    currentTab = 1;
                    tab1.setTextColor(getResources().getColor(R.color.main_color));
                    tab2.setTextColor(getResources().getColor(R.color.text_first));
                    tab3.setTextColor(getResources().getColor(R.color.text_first));
                }
                break;
            case R.id.tab_2:
                if (currentTab != 2) {
                    listview.smoothScrollToPosition(0);
                    pageIndex = 1;
                    loadNotes(2, pageIndex);
                    currentTab = 2;
                    tab1.setTextColor(getResources().getColor(R.color.text_first));
                    tab2.setTextColor(getResources().getColor(R.color.main_color));
                    tab3.setTextColor(getResources().getColor(R.color.text_first));
                }
                break;
            case R.id.tab_3:
                if (currentTab != 3) {
                    listview.smoothScrollToPosition(0);
                    pageIndex = 1;
                    loadNotes(3, pageIndex);
                    currentTab = 3;
                    tab1.setTextColor(getResources().getColor(R.color.text_first));
                    tab2.setTextColor(getResources().getColor(R.color.text_first));
                    tab3.setTextColor(getResources().getColor(R.color.main_color));
                }
                break;
            case R.id.btn_add_note:
                // Opens the screen for adding a note.
                Intent intent = new Intent(getActivity(), AddPageContentActivity.class);
                startActivity(intent);
                break;
        }
    }
}
