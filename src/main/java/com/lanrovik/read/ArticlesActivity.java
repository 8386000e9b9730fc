/*
 * Shows a paged, tab-filtered list of articles. requestArticles sends the page number and page
 * size, plus the tab title as a tag for every tab but the first, and the JSON reply arrives as a
 * MSG_LOAD_ARTICLES message on handler. The callback stores the reply and its totals, and
 * appendArticles adds the reply's "domains" entries to loadedArticles, which backs the list
 * adapter. Scrolling to the bottom requests the next page while pages remain, and tapping a tab
 * resets paging, swaps in a new Handler and starts again at page 1. Tapping an article opens
 * EssayActivity.
 */
package com.lanrovik.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.adapter.EssayAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesActivity extends BaseActivity {
    @BindView(R.id.lv_essay)
    ListView             lvEssay;
    @BindView(R.id.tv_tab_0)
    TextView             tvTab1;
    @BindView(R.id.tv_tab_1)
    TextView             tvTab2;
    @BindView(R.id.tv_tab_2)
    TextView             tvTab3;
    @BindView(R.id.tv_tab_3)
    TextView             tvTab4;
    @BindView(R.id.tv_tab_4)
    TextView             tvTab5;

    /**
     * tabTitles, tabViews and TabIndex share one order, so index i is both the tag sent and the
     * i-th tab view. currentTab must stay in 0..4: an intent extra outside that range makes
     * tabViews.get throw in updateTabColors.
     */
    String[]             tabTitles       = {"全部", "精选书单", "读书方法", "读书笔记", "经典好书"};
    ArrayList            tabViews;

    EssayAdapter         articleAdapter;

    int                  currentTab      = TabIndex.TAB_ALL;

    Context              context;

    private static final String TAG            = "ArticlesActivity";

    private static final int MSG_LOAD_ARTICLES = 101;
    /**
     * pageResponse holds only the latest reply, which covers one page, while loadedArticles
     * accumulates the entries of every page appended for the current tab.
     */
    JSONObject           pageResponse;
    JSONArray            loadedArticles;

    private final Handler.Callback articlesCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // onClick replaces handler, so a late reply to the previous tab's request still
            // targets the old Handler. It is ignored here instead of being mixed into the new
            // tab's list.
            if (msg.getTarget() != handler) {
                return false;
            }
            switch (msg.what) {
                case MSG_LOAD_ARTICLES:
                    try {
                        // msg.obj is the reply body as a String. If it is not valid JSON,
                        // pageResponse keeps its previous value and nothing is appended.
                        pageResponse = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // optInt yields 0 for a missing key, and a 0 here makes both loadNextPage and
                    // the scroll check treat the list as complete.
                    totalCount = pageResponse.optInt("totalCount");
                    pageCount = pageResponse.optInt("pageCount");
                    appendArticles();

                    break;
            }
            // Returning false lets Handler go on to its own handleMessage.
            return false;
        }
    };
    private Handler      handler            = new Handler(articlesCallback);
    /**
     * pageIndex is the page to request; appendArticles overwrites it with the page number the
     * server reports. lastLoadedPage is the highest page already appended, with 0 meaning none.
     */
    int                  pageIndex       = 1;
    int                  pageSize        = 5;
    int                  lastLoadedPage  = 0;
    int                  pageCount       = 0;
    int                  totalCount      = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        ButterKnife.bind(this);
        new TitleBar(this, "精选内容", true);

        context = this;

        if (!getIntent().hasExtra("currentTab")) {
            currentTab = TabIndex.TAB_ALL;
        } else {
            currentTab = getIntent().getIntExtra("currentTab", TabIndex.TAB_ALL);
        }
        // Views and the adapter are set up before the first request so that appendArticles has a
        // list to fill.
        initViews();

        requestArticles();
    }

    private void initViews() {
        tabViews = new ArrayList();
        tabViews.add(tvTab1);
        tabViews.add(tvTab2);
        tabViews.add(tvTab3);
        tabViews.add(tvTab4);
        tabViews.add(tvTab5);
        updateTabColors();
        setLayoutParams(findViewById(R.id.view_top_my));
        lvEssay = (ListView) findViewById(R.id.lv_essay);

        articleAdapter = new EssayAdapter(context);
        lvEssay.setAdapter(articleAdapter);
        lvEssay.setOnScrollListener(scrollListener);
        lvEssay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are JSONObjects. If a field is missing, articleId stays 0 and title stays
                // empty, and EssayActivity is still started with those values.
                JSONObject article = (JSONObject) articleAdapter.getItem(position);
                int articleId = 0;
                String title = "";
                try {
                    articleId = article.getInt("articleId");
                    title = article.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AppLogger.debug("startActivity", "EssayActivity");
                Intent intent = new Intent(context, EssayActivity.class);
                intent.putExtra("articleId", articleId).putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    private void updateTabColors() {
        tvTab1.setTextColor(getResources().getColor(R.color.text_third));
        tvTab2.setTextColor(getResources().getColor(R.color.text_third));
        tvTab3.setTextColor(getResources().getColor(R.color.text_third));
        tvTab4.setTextColor(getResources().getColor(R.color.text_third));
        tvTab5.setTextColor(getResources().getColor(R.color.text_third));

        TextView tvCurrent = (TextView) tabViews.get(currentTab);
        tvCurrent.setTextColor(getResources().getColor(R.color.main_color));
    }

    private void appendArticles() {
        try {
            // With no "domains" array, the JSONException skips every update below, including the
            // pageIndex change.
            JSONArray domains = pageResponse.getJSONArray("domains");

            pageIndex = pageResponse.optInt("pageIndex");

            if (loadedArticles == null) {
                loadedArticles = new JSONArray();
            }

            // A reply whose page is not newer than the last one appended only refreshes the
            // adapter. For example, page 2 arriving again when lastLoadedPage is 2 adds nothing,
            // so entries are not added twice.
            if (lastLoadedPage < pageIndex) {
                for (int i = 0; i < domains.length(); i++) {
                    loadedArticles.put(domains.optJSONObject(i));
                }
            }
            articleAdapter.setEssays(loadedArticles);
            lastLoadedPage = pageResponse.optInt("pageIndex");
            articleAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestArticles() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageIndex", pageIndex);
        param.put("pageSize", pageSize);
        // The first tab lists everything, so its title is not sent as a tag.
        if (!tabTitles[currentTab].equals("全部")) {
            param.put("tag", tabTitles[currentTab]);
        }
        HttpUtil.sendRequest(param, "http://203.0.113.10/book-lanrovik-api/v1/v3/article/search", MSG_LOAD_ARTICLES, handler);
    }

    private void loadNextPage() {
        // pageCount comes from the latest reply; with pageCount 3 and pageIndex 3, no further
        // request is made.
        if (pageIndex >= pageCount) {
            return;
        }
        pageIndex++;
        requestArticles();
    }

    @OnClick({R.id.tv_tab_0, R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4})
    public void onClick(View view) {
        tvTab1.setTextColor(getResources().getColor(R.color.text_third));
        tvTab2.setTextColor(getResources().getColor(R.color.text_third));
        tvTab3.setTextColor(getResources().getColor(R.color.text_third));
        tvTab4.setTextColor(getResources().getColor(R.color.text_third));
        tvTab5.setTextColor(getResources().getColor(R.color.text_third));
        // Colors change before the switch, so tapping the tab that is already selected only
        // re-applies them and returns without reloading.
        TextView tvCurrent = (TextView) view;
        tvCurrent.setTextColor(getResources().getColor(R.color.main_color));
        switch (view.getId()) {
            case R.id.tv_tab_0:
                if (currentTab == TabIndex.TAB_ALL) {
                    return;
                }
                // Switching tabs restarts paging at page 1 with an empty accumulated list.
                // pageResponse becomes an object without "domains", so the scroll check cannot
                // page until the first reply arrives. The adapter keeps showing the old list until
                // appendArticles hands it the new one.
                pageIndex = 1;
                totalCount = 0;
                lastLoadedPage = 0;
                pageResponse = new JSONObject();
                loadedArticles = new JSONArray();

                currentTab = TabIndex.TAB_ALL;
                break;
            case R.id.tv_tab_1:
                if (currentTab == TabIndex.TAB_SELECTED) {
                    return;
                }
                pageIndex = 1;
                totalCount = 0;
                lastLoadedPage = 0;
                pageResponse = new JSONObject();
                loadedArticles = new JSONArray();
                currentTab = TabIndex.TAB_SELECTED;
                break;
            case R.id.tv_tab_2:
                if (currentTab == TabIndex.TAB_METHODS) {
                    return;
                }
                pageIndex = 1;
                totalCount = 0;
                lastLoadedPage = 0;
                pageResponse = new JSONObject();
                loadedArticles = new JSONArray();
                currentTab = TabIndex.TAB_METHODS;
                break;
            case R.id.tv_tab_3:
                if (currentTab == TabIndex.TAB_NOTES) {
                    return;
                }
                pageIndex = 1;
                totalCount = 0;
                lastLoadedPage = 0;
                pageResponse = new JSONObject();
                loadedArticles = new JSONArray();
                currentTab = TabIndex.TAB_NOTES;
                break;
            case R.id.tv_tab_4:
                if (currentTab == TabIndex.TAB_CLASSICS) {
                    return;
                }
                pageIndex = 1;
                totalCount = 0;
                lastLoadedPage = 0;
                pageResponse = new JSONObject();
                loadedArticles = new JSONArray();
                currentTab = TabIndex.TAB_CLASSICS;
                break;
        }

        // The new Handler makes replies sent to the old one fail the target check in the callback.
        // It is assigned before requestArticles so the new request is given this handler.
        handler = new Handler(articlesCallback);
        requestArticles();
    }

    /**
     * Pages in more articles when scrolling stops at the bottom of the list.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int newState) {
            // 滚动停止且已滑到列表底部时，若还有未加载的数据则加载下一页
            if (newState == SCROLL_STATE_IDLE && lastVisibleIndex == articleAdapter.getCount() - 2) {
                // lastVisibleIndex equals getCount() - 2 only when the last item is on screen. For
                // example, with 10 items, first visible 6 and 4 visible, onScroll stores 6 + 4 - 2
                // = 8, which is 10 - 2.
                AppLogger.info(TAG, "onScrollStateChanged");
                try {
                    // pageResponse holds only the latest reply, so this compares that page's entry
                    // count with totalCount. With a page size of 5 and a totalCount of 3, the
                    // first page's 3 entries end paging.
                    JSONArray loadedDomains = pageResponse.getJSONArray("domains");

                    if (loadedDomains.length() >= totalCount) {
                        return;
                    }
                    loadNextPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 记录最后一个可见item的前一项下标
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            AppLogger.debug(TAG, "firstVisible:" + firstVisibleItem + "  visibleCount:" + visibleItemCount + "  totalLoadedCount:" + totalItemCount + "  totalCount:"
                    + totalCount);
        }

    };

    /**
     * Tab positions, in the same order as tabTitles and tabViews.
     */
    public class TabIndex {
        public static final int TAB_ALL       = 0;
        public static final int TAB_SELECTED  = 1;
        public static final int TAB_METHODS   = 2;
        public static final int TAB_NOTES     = 3;
        public static final int TAB_CLASSICS  = 4;
    }
}
