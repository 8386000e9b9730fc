/*
 * Shows the results of a group search whose term arrives in the "search" intent extra, and lets
 * the user join a pending group, open an existing one, or create a new area group from a form in
 * the list footer. onCreate shows a progress dialog and calls searchGroups; createGroup and
 * addGroup are triggered by taps. All three post through HttpUtil with message codes 8, 9 and
 * MSG_JOIN_GROUP, so every reply ends up in the shared handler, which updates the list or shows a
 * toast and then dismisses the dialog. Creating needs a location first, which onActivityResult
 * fills in from SetLocationActivity.
 */
package com.lanrovik.friend.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.SearchGroupAdapter;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGroupSearchResultActivity extends BaseActivity implements PullMyListView.PullLoadListener {

    /**
     * Holds this activity, used as the Context for toasts, intents, the adapter and inflating the
     * footer.
     */
    Context context;
    @BindView(R.id.list_recommend)
    PullMyListView listRecommend;
    SearchGroupAdapter adapter;
    private ProgressDialog progressDialog;
    private TextView titleText;

    private static final int MSG_JOIN_GROUP = 10;

    List<Map<String, Object>> resultList;
    private View footerView;
    /**
     * Last parsed search reply, written by the handler's search case.
     */
    private JSONObject response;
    TextView locationText;
    Button createButton;
    EditText nameEdit;
    /**
     * Forwarded to ApplyLibSucceedActivity as the "count" extra; the create button sets it to 1.
     */
    private int applyCount;
    /**
     * Address text chosen in SetLocationActivity; while it is null or empty, the create button
     * refuses to send.
     */
    String location;
    public static final int REQUEST_SEARCH = 7;
    public static final int REQUEST_CREATE = 8;
    public static final int REQUEST_ADD = 9;
    /**
     * Coordinates parsed in onActivityResult and sent by createGroup; they stay 0.0 until a
     * location is picked.
     */
    double latitude;
    double longitude;
    /**
     * Request code for SetLocationActivity; only this code is parsed as a location in
     * onActivityResult.
     */
    public static final int REQUEST_LOCATION = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_result);
        ButterKnife.bind(this);
        context = this;
        setLayoutParams(findViewById(R.id.view_top_my));
        titleText = (TextView) findViewById(R.id.tv_top_title);
        resultList = new ArrayList<>();
        // The footer holds the create form (name, location, button), so it always sits below the
        // search results.
        footerView = LayoutInflater.from(context).inflate(R.layout.footview_group_search, null);
        locationText = (TextView) footerView.findViewById(R.id.tv_location);
        createButton = (Button) footerView.findViewById(R.id.btn_create);
        nameEdit = (EditText) footerView.findViewById(R.id.et_name);
        listRecommend.addFooterView(footerView);
        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked row positions are shifted down by one, so position 1 maps to adapter
                // item 0.
                JSONObject object = adapter.getJsonObject(position - 1);
                // Pending-group entries carry applyGroupId and trigger a join request; any other
                // entry opens that group's page using its "id".
                if (object.has("applyGroupId")) {
                    addGroup(object.optLong("applyGroupId"));
                } else {
                    String id2 = object.optString("id");
                    Intent intent = new Intent(ApplyGroupSearchResultActivity.this, SocialLibraryMainActivity.class);
                    intent.putExtra("id", id2);
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh and load-more are both turned off, although this activity is still
        // registered as the listener.
        listRecommend.setPullRefreshEnable(false);
        listRecommend.setPullLoadEnable(false);
        listRecommend.setXListViewListener(this);

        // The dialog must exist before searchGroups runs, because the handler dismisses it after
        // every reply.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("搜索中，请稍后");
        progressDialog.show();
        searchGroups(getIntent().getStringExtra("search"));

        // Prefills the create form with the search term, so a search that finds nothing can be
        // turned into a new group.
        nameEdit.setText(getIntent().getStringExtra("search"));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the name first, then the location, and sends nothing until both are
                // present.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(context, "请输入社区名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(location)) {
                    Toast.makeText(context, "请选择社区位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                createGroup(nameEdit.getText().toString());
                applyCount = 1;
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location picker with type 1; its result comes back under
                // REQUEST_LOCATION.
                startActivityForResult(new Intent(context, SetLocationActivity.class).putExtra("type", 1), REQUEST_LOCATION);
            }
        });
    }

    /**
     * Requests page 1 with a page size of 2 for the given name; the reply arrives as message 8.
     */
    public void searchGroups(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", name);
        params.put("pageIndex", 1);
        params.put("pageSize", 2);
        HttpUtil.get(params, "http://203.0.113.10/book-app-api/v1/v4/im/applyGroup/search", 8, handler);
    }

    /**
     * Creates an AREA group from the picked location, sending the address as both location and
     * description; the reply arrives as message 9.
     */
    public void createGroup(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("location", location);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("groupTypeEnum", "AREA");
        params.put("description", location);
        HttpUtil.post(params, "http://203.0.113.10/book-app-api/v1/group", 9, handler);
    }

    /**
     * MSG_JOIN_GROUP (10) is used here as the handler message code for the join reply.
     */
    public void addGroup(long id) {
        // Sends the pending group's id; the handler's MSG_JOIN_GROUP case shows a toast based on
        // the reply's "result" flag.
        Map<String, Object> params = new HashMap<>();
        params.put("applyGroupId", id);
        HttpUtil.post(params, "http://203.0.113.10/book-app-api/v1/v4/im/applyGroup/addGroup", MSG_JOIN_GROUP, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the picker is treated as a chosen location.
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == 1) {
                // mapinfo has the form "longitude&latitude&address"
                String mapinfo = data.getStringExtra("mapinfo");
                // For example, "116.4&39.9&Main St" gives location "Main St" (after the last '&'),
                // latitude 39.9 (between the first and last '&') and longitude 116.4 (before the
                // first '&').
                location = mapinfo.substring(mapinfo.lastIndexOf("&") + 1);
                latitude = Double.parseDouble(mapinfo.substring(mapinfo.indexOf("&") + 1, mapinfo.lastIndexOf("&")));
                longitude = Double.parseDouble(mapinfo.substring(0, mapinfo.indexOf("&")));
                locationText.setText(location);
                AppLogger.debug("location", mapinfo);
                AppLogger.debug("location", longitude + "&" + latitude + "&" + location);
            }
        } else if (resultCode == 205) {
            setResult(205);
            finish();
        }
    }

    /**
     * Message codes: 8 is search, 9 is create, and MSG_JOIN_GROUP is join. Any code not listed
     * still dismisses the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    try {
                        response = new JSONObject((String) msg.obj);
                        // If the reply has no groupDomainPage, getJSONObject throws, the outer
                        // catch runs, and no adapter is set.
                        JSONArray domains = response.getJSONObject("groupDomainPage").optJSONArray("domains");
                        JSONArray appllyGroups = new JSONArray();
                        // If applyGroupDomainPage is missing, optJSONObject returns null and the
                        // call on it throws; the inner catch keeps the empty array, so only
                        // regular groups are shown.
                        try {
                            appllyGroups = response.optJSONObject("applyGroupDomainPage").optJSONArray("domains");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Appends the pending groups after the regular groups, so one adapter
                        // serves both kinds and the click handler tells them apart by
                        // applyGroupId.
                        for (int i = 0; i < appllyGroups.length(); i++) {
                            domains.put(appllyGroups.optJSONObject(i));
                        }
                        adapter = new SearchGroupAdapter(context, domains);
                        listRecommend.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        JSONObject response = new JSONObject((String) msg.obj);
                        // A reply without a "result" key shows no toast at all.
                        if (response.has("result")) {
                            if (response.optBoolean("result")) {
                                Toast.makeText(context, "创建成功", Toast.LENGTH_LONG).show();
                                // Marks the app-wide group list as changed before moving on to the
                                // success screen.
                                MyApplication.instance.markGroupsChanged(true);
                                startActivity(new Intent(context, ApplyLibSucceedActivity.class).putExtra("name", nameEdit.getText().toString()).putExtra("count", applyCount).putExtra("groupId", response.optString("groupId")));
                            } else {
                                Toast.makeText(context, "创建失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, "创建失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case MSG_JOIN_GROUP:
                    try {
                        // getBoolean throws when "result" is missing; that case is only printed,
                        // with no toast.
                        if (new JSONObject((String) msg.obj).getBoolean("result")) {
                            Toast.makeText(context, "加入成功", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, "加入失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Runs after every case, including unknown codes, so each request closes the dialog
            // once its reply arrives.
            progressDialog.dismiss();
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page of groups near the current user, with an empty name, while the
        // adapter holds fewer items than totalCount; the reply goes to the same handler.
        if (adapter.getCount() < totalCount) {
            pageIndex++;
            GroupApi.searchGroupsAtLocation("", String.valueOf(MyApplication.instance.getCurrentUser().latitude),
                    String.valueOf(MyApplication.instance.getCurrentUser().longitude), pageIndex, handler);
        }
    }

    /**
     * Paging state used only by onLoadMore.
     */
    private int pageIndex = 1;
    private int totalCount = 0;
}
