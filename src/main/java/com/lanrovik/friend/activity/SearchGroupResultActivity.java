/*
 * Shows group search results in a list that pages on demand: either nearby groups, or groups
 * matching a keyword passed in the launching intent. onCreate builds the list and a progress
 * dialog, then requests page 1 through GroupApi with the device location. Replies arrive in
 * searchHandler, which parses each page's JSON into maps, appends them to groups and hands the
 * list to the adapter. The handler also compares the row count with the server's totalCount to
 * turn load-more on or off, and onLoadMore requests the next page while rows remain. Tapping a row
 * opens the group's detail screen for a result.
 */
package com.lanrovik.friend.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.GroupListAdapter;
import com.lanrovik.util.AppLogger;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupResultActivity extends BaseActivity implements PullMyListView.LoadMoreListener {

    @BindView(R.id.list_recommend)
    PullMyListView listRecommend;
    /**
     * Accumulates every parsed row across all pages, in list order; the item click handler indexes
     * into it.
     */
    List<Map<String, Object>> groups;
    private TextView titleView;
    private ProgressDialog progressDialog;
    GroupListAdapter adapter;
    /**
     * Page numbers start at 1; onLoadMore increments this before each further request.
     */
    private int pageIndex = 1;
    /**
     * Total rows the server reports; zero until the first reply is parsed.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_result);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        titleView = (TextView) findViewById(R.id.tv_top_title);
        groups = new ArrayList<>();
        adapter = new GroupListAdapter(this);
        listRecommend.setAdapter(adapter);
        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from groups, so tapped row 1 reads groups.get(0).
                String groupId = (String) groups.get(position - 1).get("id");
                Intent intent = new Intent(SearchGroupResultActivity.this, GroupDetailActivity.class);
                intent.putExtra("groupId", groupId);
                // The detail screen's result comes back through onActivityResult.
                startActivityForResult(intent, detailRequestCode);
            }
        });
        // Both pull gestures start off; the handler enables load-more only after a reply shows
        // that more rows remain.
        listRecommend.setPullRefreshEnable(false);
        listRecommend.setPullLoadEnable(false);
        listRecommend.setXListViewListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("搜索中，请稍后");
        progressDialog.show();
        // An intent with a homepage extra lists nearby groups with an empty keyword; otherwise the
        // search extra is the keyword. The title is set only in the nearby case.
        if (getIntent().hasExtra("homepage")) {
            titleView.setText("附近群组");
            // Double.toString uses scientific notation for magnitudes below 10^-3, e.g. 1.0E-5, so
            // a near-zero latitude sends 0, 0 instead of the stored coordinates.
            if (String.valueOf(MyApplication.instance.getLocation().latitude).contains("E")) {
                GroupApi.searchNearbyGroups("", 0, 0, pageIndex, searchHandler);
            } else {
                GroupApi.searchNearbyGroups("", MyApplication.instance.getLocation().latitude, MyApplication.instance.getLocation().longitude, pageIndex, searchHandler);
            }
        } else {
            if (String.valueOf(MyApplication.instance.getLocation().latitude).contains("E")) {
                GroupApi.searchNearbyGroups(getIntent().getStringExtra("search"), 0, 0, pageIndex, searchHandler);
            } else {
                GroupApi.searchNearbyGroups(getIntent().getStringExtra("search"), MyApplication.instance.getLocation().latitude, MyApplication.instance.getLocation().longitude, pageIndex, searchHandler);
            }
        }
    }

    /**
     * Only messages whose what equals detailRequestCode (7) are parsed; every message, handled or
     * not, dismisses the progress dialog.
     */
    Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case detailRequestCode:
                    String result = (String) msg.obj;
                    // A reply without the substring domains is treated as an error and shows a
                    // toast without touching the list.
                    if (result.contains("domains")) {
                        AppLogger.e("FragmentAddGroup", "###" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            // optInt leaves totalCount at 0 when the field is absent.
                            totalCount = obj.optInt("totalCount");
                            JSONArray domains = obj.getJSONArray("domains");
                            if (domains.length() > 0) {
                                for (int i = 0; i < domains.length(); i++) {
                                    JSONObject object = domains.getJSONObject(i);
                                    Map<String, Object> group = new HashMap<>();
                                    // name, count and id use getString, so a row missing any of
                                    // them throws and abandons the rest of the page; the other
                                    // fields fall back to org.json defaults, such as an empty
                                    // string, or NaN for raidus.
                                    group.put("name", object.getString("name"));
                                    group.put("count", object.getString("count"));
                                    group.put("description", object.optString("description"));
                                    group.put("avatar", object.optString("avatar"));
                                    group.put("raidus", object.optDouble("raidus"));
                                    group.put("tag", object.optString("tag"));
                                    group.put("id", object.getString("id"));
                                    groups.add(group);
                                }
                                AppLogger.e("FragmentAddGroup", "###here");
                                // The whole accumulated list is passed again after each page, not
                                // just the new rows.
                                adapter.setData(groups);
                            } else {
                                Toast.makeText(SearchGroupResultActivity.this, "什么都没搜到", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SearchGroupResultActivity.this, "出错啦，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    listRecommend.stopLoadMore();
                    // Example: with totalCount 25, 20 rows shown re-enables load-more while 25
                    // rows disables it; in the homepage listing a toast also reports that every
                    // nearby group is loaded.
                    if (totalCount == adapter.getCount()) {
                        if (getIntent().hasExtra("homepage")) {
                            Toast.makeText(SearchGroupResultActivity.this, "已加载附近所有群组", Toast.LENGTH_SHORT).show();
                        }
                        listRecommend.setPullLoadEnable(false);
                    } else {
                        listRecommend.setPullLoadEnable(true);
                    }
                    break;
            }
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen finishing with result 205 makes this screen return 205 to its own caller
        // and close as well.
        if (resultCode == 205) {
            setResult(205);
            finish();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests nothing once the adapter holds totalCount rows, so extra load-more callbacks
        // are ignored.
        if (adapter.getCount() < totalCount) {
            pageIndex++;
            // Nearby listing has no keyword; a search keeps paging its own keyword
            String keyword = getIntent().hasExtra("homepage") ? "" : getIntent().getStringExtra("search");
            if (String.valueOf(MyApplication.instance.getLocation().latitude).contains("E")) {
                GroupApi.searchNearbyGroups(keyword, 0, 0, pageIndex, searchHandler);
            } else {
                GroupApi.searchNearbyGroups(keyword, MyApplication.instance.getLocation().latitude, MyApplication.instance.getLocation().longitude, pageIndex, searchHandler);
            }
        }
    }

    /**
     * Serves both as the request code for the detail screen and as the message what that the
     * handler parses.
     */
    public static final int detailRequestCode = 7;
}
