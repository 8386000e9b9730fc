/*
 * Shows one user's topic feed in a pull-to-refresh list. onCreate reads the "uid" extra, picks the
 * title by comparing it with the logged-in user's uid, and starts loadTopics. loadTopics posts the
 * request with this activity's handler as the reply target. The handler parses the reply, turns it
 * into list items through buildTopicItems, installs them in a new NewsFeedAdapter and stops the
 * refresh indicator. A pull on the list calls onRefresh, which repeats the same load.
 */
package com.lanrovik.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    Context context;
    @BindView(R.id.lv_newsfeed)
    ListView lvNewsfeed;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    NewsFeedAdapter adapter;
    JSONObject topicData;
    String uid;

    private static final int LOAD_TOPICS_WHAT = 101;
    /**
     * The handler is created as a field while the activity is built, so it is bound to that
     * thread's looper and can touch views. For LOAD_TOPICS_WHAT, msg.obj must be the reply body as
     * a String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_TOPICS_WHAT:
                    try {
                        topicData = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the text cannot be parsed, only the spinner is stopped, and the list
                        // keeps whatever adapter it already had.
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                    // Each reply builds a whole new adapter, so a refresh replaces the list with
                    // page 1 rather than appending to it.
                    adapter = new NewsFeedAdapter(context,true);
                    adapter.setData(buildTopicItems(topicData));
                    lvNewsfeed.setAdapter(adapter);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsfeed_list);
        ButterKnife.bind(this);
        context = this;
        if(getIntent().hasExtra("uid")){
            uid = getIntent().getStringExtra("uid");
            loadTopics();
        }else{
            Toast.makeText(context, "没有获取到用户Id", Toast.LENGTH_SHORT).show();
        }
        // uid stays null when the extra is missing, so the null check keeps equals from throwing;
        // that case falls through to the second title.
        if(uid != null && uid.equals(MyApplication.instance.getCurrentUser().uid)){
            new TitleBar(context,"我的动态",true);
        }else {
            new TitleBar(context,"ta的动态",true);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // The indicator is switched on only when loadTopics actually ran above, because only the
        // handler's reply switches it off again.
        swipeRefreshLayout.setRefreshing(uid != null);
    }
    private void loadTopics() {

        Map<String,Object> params = new HashMap<String, Object>();
        // The same uid is sent as both "uid" and "topicUid", and pageIndex 1 with pageSize 15
        // always asks for the first fifteen topics.
        params.put("uid",uid);
        params.put("topicUid",uid);
        params.put("pageIndex",1);
        params.put("pageSize",15);
        String url = "http://203.0.113.10/book-api/v1/topicUser/search";
        HttpUtil.post(params, url, LOAD_TOPICS_WHAT,handler);
    }

    /**
     * Wraps each entry of "domains" in an item of type "topic". For example, {"id":7} becomes
     * {"type":"topic","typeId":"7","topicPojo":{"id":"7"}}, with the id rewritten as a string. A
     * missing "domains" array yields an empty array. An entry whose put fails is skipped and the
     * loop goes on.
     */
    public static JSONArray buildTopicItems(JSONObject topicData) {
        JSONArray newsFeedArray = topicData.optJSONArray("domains");
        JSONArray items = new JSONArray();
        for (int i = 0; newsFeedArray != null && i < newsFeedArray.length(); i++) {
            JSONObject result = new JSONObject();
            JSONObject topic = newsFeedArray.optJSONObject(i);
            try {
                result.put("type", "topic");
                result.put("typeId", topic.optString("id"));
                topic.put("id", topic.optString("id"));
                result.put("topicPojo", topic);
                items.put(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
    @Override
    public void onRefresh() {
        // Without a uid there is nothing to load, so the indicator the user just started is
        // stopped at once.
        if (uid == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loadTopics();
    }
}
