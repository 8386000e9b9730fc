/*
 * Lists articles posted by the uid passed in the intent, loading them page by page as the list is
 * scrolled. loadArticles sends an asynchronous request whose reply arrives in handler, which
 * stores the response and its paging totals and then calls onArticlesLoaded to append the page and
 * refresh the adapter. The scroll listener calls loadNextPage when scrolling stops with the last
 * row visible. pageIndex, lastPageIndex and pageCount together let only one page request be in
 * flight at a time. Tapping a row opens EssayActivity with that article's id and title.
 */
package com.lanrovik.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.adapter.EssayAdapter;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity {

    private static final int MSG_ARTICLE_LIST = 101;

    @BindView(R.id.layout_top_tab)
    LinearLayout layoutTopTab;
    @BindView(R.id.lv_essay)
    ListView lvEssay;

    Context context;
    EssayAdapter adapter;
    String uid;

    JSONArray articles;
    JSONObject response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        ButterKnife.bind(this);

        context = this;
        uid = getIntent().getStringExtra("uid");

        // The intent must carry a non-null "uid"; it is compared with the signed-in user to pick
        // the title text.
        if (uid.equals(MyApplication.instance.getCurrentUser().uid)) {
            new TitleBar(context, "我的书单", true);
        } else {
            new TitleBar(context, "ta的书单", true);
        }

        initView();
        loadArticles();

    }


    private void initView() {
        layoutTopTab.setVisibility(View.GONE);
        lvEssay = (ListView) findViewById(R.id.lv_essay);
        adapter = new EssayAdapter(context);
        lvEssay.setAdapter(adapter);
        lvEssay.setOnScrollListener(scrollListener);
        lvEssay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Missing "articleId" or "title" keys leave the defaults 0 and "" in the extras.
                JSONObject essay = ((JSONObject) adapter.getItem(position));
                int essayId = 0;
                String essayTitle = "";
                try {
                    essayId = essay.getInt("articleId");
                    essayTitle = essay.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent tointent = new Intent(context, EssayActivity.class);
                tointent.putExtra("articleId", essayId).putExtra("title", essayTitle);
                startActivity(tointent);
            }
        });
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Index of the second-to-last visible row, as computed in onScroll.
        private int lastVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With 8 items and rows 3 to 7 visible, lastVisible is 6, which equals 8 - 2, so the
            // end is reached. The size of the latest page's "domains" array is then compared with
            // "totalCount" before another page is asked for.
            if (scrollState == SCROLL_STATE_IDLE && lastVisible == adapter.getCount() - 2) {
                try {
                    if (response.getJSONArray("domains").length() < response.optInt("totalCount")) {
                        loadNextPage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisible = firstVisibleItem + visibleItemCount - 1 - 1;
        }
    };

    /**
     * pageIndex is the page requested most recently, starting at 1; lastPageIndex is the page last
     * appended, where 0 means none yet.
     */
    int pageIndex = 1;
    int pageSize = 5;
    int lastPageIndex = 0;
    int pageCount = 0;
    int totalCount = 0;

    private void loadNextPage() {
        // Proceeds only when the last request has finished. For example, with pageIndex 2,
        // lastPageIndex 2 and pageCount 4, page 3 is requested, and further scrolls do nothing
        // until its reply sets lastPageIndex to 3.
        if (pageIndex < pageCount && lastPageIndex == pageIndex) {
            pageIndex++;
            loadArticles();

            Toast.makeText(context, "加载更多 pageIndex =" + pageIndex, Toast.LENGTH_SHORT).show();
        }
    }


    public void loadArticles() {

        String url = "http://203.0.113.10/book-api/v1/v3/article/" + uid + "/get";

        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("bookUid", uid);

        // The reply is delivered later to handler as MSG_ARTICLE_LIST with the body in msg.obj.
        HttpUtil.requestAsync(params, url, MSG_ARTICLE_LIST, handler);

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ARTICLE_LIST:
                    try {
                        response = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On an unparseable reply the request counter is rolled back, so the next
                        // scroll to the end can ask for the same page again.
                        pageIndex = lastPageIndex;
                        break;
                    }
                    totalCount = response.optInt("totalCount");
                    pageCount = response.optInt("pageCount");

                    onArticlesLoaded();
                    break;
            }

            return false;
        }
    });

    private void onArticlesLoaded() {
        try {
            JSONArray domains = response.getJSONArray("domains");
            // Takes the page number from the server rather than trusting the local counter.
            pageIndex = response.optInt("pageIndex");
            if (articles == null) {
                articles = new JSONArray();
            }
            // A page already appended, where the reply's pageIndex is not above lastPageIndex, is
            // skipped, so a repeated reply does not duplicate rows; the adapter still receives the
            // full accumulated array.
            if (lastPageIndex < pageIndex) {
                for (int i = 0; i < domains.length(); i++) {
                    articles.put(domains.optJSONObject(i));
                }
            }
            adapter.setEssays(articles);
            lastPageIndex = response.optInt("pageIndex");

            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
