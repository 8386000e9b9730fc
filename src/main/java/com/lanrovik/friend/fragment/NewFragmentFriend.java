/*
 * Shows the current user's friends and groups, caches both, and reloads them when the app-wide
 * changed flags are set. Friends come from fetchAllFriends, which on a worker thread fetches every
 * page and merges them. It stores the result in SharedPreferences and in the SQLite user table,
 * then posts to messageHandler. Groups come from a single request through HttpUtil.requestAsync.
 * messageHandler fills the two adapters, resizes the lists, updates the header counts and stops
 * the swipe spinner. Loads start from onViewCreated, swipe refresh, onResume and onActivityResult,
 * and the last two clear the changed flags after starting a reload.
 */
package com.lanrovik.friend.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.AddfriendOrGroupActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.adapter.FriendAdapter;
import com.lanrovik.friend.adapter.GroupAdapter;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通讯录
 */
public class NewFragmentFriend extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    Context context;
    /**
     * Both adapters are built once in onViewCreated and then receive each new array through
     * setData.
     */
    FriendAdapter friendAdapter;
    GroupAdapter groupAdapter;
    //好友列表
    JSONArray friendList;
    //群组列表
    JSONArray groupList;
    /**
     * Both friend types carry the merged response. NETWORK parses message.obj and still stops the
     * spinner on failure; CACHE rereads the friends from SharedPreferences.
     */
    public static final int MSG_FRIENDS_FROM_NETWORK = 10;
    public static final int MSG_FRIENDS_FROM_CACHE = 11;
    public static final int MSG_GROUPS_LOADED = 12;

    /**
     * A no-argument Handler, so it runs on the looper of the thread that creates the fragment.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            switch(message.what) {
                case MSG_FRIENDS_FROM_NETWORK:
                    // fetchAllFriends sends an empty NETWORK message when it fails. Parsing the
                    // null obj then throws, and the catch stops the spinner.
                    try
                    {
                        JSONObject respJson = new JSONObject((String) message.obj);
                        friendList = respJson.optJSONArray("domains");

                        // Saved only when the response has a domains array, so a response without
                        // one does not overwrite the cached friends.
                        if(friendList != null) {
                            SharedPreferencesUtil.saveFriends((String) message.obj);
                        }

                        friendAdapter.setData(friendList);
                        ViewUtils.setListViewHeightBasedOnChildren(NewFragmentFriend.this.lvFriend);
                        friendAdapter.notifyDataSetChanged();
                        if(NewFragmentFriend.this.scrollview != null) {
                            NewFragmentFriend.this.scrollview.scrollTo(0, 0);
                        }

                        tvFriends.setText("我的好友(" + friendList.length() + ")");

                        layoutSwipeRefresh.setRefreshing(false);
                        MyApplication.instance.markFriendsChanged(false);
                    }catch (Exception e) {
                        e.printStackTrace();
                        layoutSwipeRefresh.setRefreshing(false);
                    }
                    break;
                // Ignores message.obj and reads the friends that fetchAllFriends wrote to
                // SharedPreferences just before posting.
                case MSG_FRIENDS_FROM_CACHE:
                    friendList = SharedPreferencesUtil.getFriendDomains();
                    friendAdapter.setData(friendList);
                    ViewUtils.setListViewHeightBasedOnChildren(lvFriend);
                    friendAdapter.notifyDataSetChanged();
                    if(NewFragmentFriend.this.scrollview != null) {
                        NewFragmentFriend.this.scrollview.scrollTo(0, 0);
                    }

                    tvFriends.setText("我的好友(" + friendList.length() + ")");

                    layoutSwipeRefresh.setRefreshing(false);
                    MyApplication.instance.markFriendsChanged(false);
                    break;
                case MSG_GROUPS_LOADED:
                    JSONObject respJson = null;
                    try {
                        // The raw response is cached through GroupCache before it is shown. Bad
                        // JSON breaks out with no change to the screen.
                        respJson = new JSONObject((String) message.obj);
                        GroupCache.saveGroups(getActivity(), (String) message.obj); //缓存群组
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // optJSONArray returns null when the response has no domains array.
                    groupList = respJson.optJSONArray("domains");
                    groupAdapter.setData(groupList);
                    ViewUtils.setListViewHeightBasedOnChildren(lvGroup);
                    groupAdapter.notifyDataSetChanged();

                    scrollview.scrollTo(0, 0);

                    tvGroup.setText("我的群组(" + groupList.length() + ")");
                    break;
            }
            super.handleMessage(message);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_friend, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        context = getActivity();
        //我的好友
        friendList = new JSONArray();
        friendAdapter = new FriendAdapter(friendList, context);
        lvFriend.setAdapter(friendAdapter);
        lvFriend.setOnItemClickListener(onFriendClickListener);

        //我的群组
        groupList = new JSONArray();
        groupAdapter = new GroupAdapter(context, groupList);
        lvGroup.setAdapter(groupAdapter);
        lvGroup.setOnItemClickListener(onGroupClickListener);
        //获取最新的我的群组
        fetchGroups(messageHandler);

        //获取所有的好友
        fetchAllFriends(messageHandler, MSG_FRIENDS_FROM_CACHE);
        // Clears both flags right after the first loads start, so the onResume that follows does
        // not load them a second time.
        MyApplication.instance.markFriendsChanged(false);


        MyApplication.instance.markGroupsChanged(false);

        layoutSwipeRefresh.setOnRefreshListener(this);
        layoutSwipeRefresh.setColorSchemeResources(R.color.main_color);

    }

    /**
     * Uses the cache message type, so a failed fetch posts nothing and the list keeps its current
     * rows.
     */
    public void reloadFriends() {
        fetchAllFriends(messageHandler, MSG_FRIENDS_FROM_CACHE);
    }

    public void reloadGroups() {
        fetchGroups(messageHandler);
    }




    @Override
    public void onResume() {
        super.onResume();
        // The flags live on the current user. A reload is started, and then the flag is cleared.
        if(MyApplication.instance.getCurrentUser().friendsChanged) {
            reloadFriends();
            MyApplication.instance.markFriendsChanged(false);
        }

        if(MyApplication.instance.getCurrentUser().groupsChanged) {
            reloadGroups();
            MyApplication.instance.markGroupsChanged(false);
        }

    }


    AdapterView.OnItemClickListener onFriendClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FriendUserActivity.class);
            // The row position indexes friendList directly. The friend screen is told the user is
            // already a friend.
            intent.putExtra("uid", friendList.optJSONObject(position).optString("uid"));
            intent.putExtra("isMyFriend", true);
            startActivityForResult(intent, 0);
        }
    };


    AdapterView.OnItemClickListener onGroupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), SocialLibraryMainActivity.class);
            // Opens the group's screen by its id from groupList at the same row position.
            intent.putExtra("id", groupList.optJSONObject(position).optString("id"));
            startActivity(intent);
        }
    };


    /**
     * Asks for page 1 only, with up to 30 groups. The response comes back to handler as
     * MSG_GROUPS_LOADED.
     */
    public static void fetchGroups(final Handler handler) {
        String httpUrl = "http://203.0.113.10/book-api/v1/v3/group/" + MyApplication.instance.getCurrentUser().uid;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("pageIndex", 1);
        params.put("pageSize", 30);

        HttpUtil.requestAsync(params, httpUrl, MSG_GROUPS_LOADED, handler);
    }

    /**
     * Works on a new thread. msgType only decides how the handler shows the result and whether a
     * failure is reported: only MSG_FRIENDS_FROM_NETWORK gets an empty message on error.
     */
    public static void fetchAllFriends(final Handler handler, final int msgType) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/cobber/search";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                // The first request is page 1 with 15 friends per page.
                int pageIndex = 1;
                params.put("pageIndex", pageIndex);
                int pageSize = 15;
                params.put("pageSize", pageSize);

                try {
                    String snetStrResp = httpGet(url, params);
                    AppLogger.debug("httpGetAllFriendsAndSave", snetStrResp);
                    JSONObject respJson = new JSONObject(snetStrResp);
                    int pageCount = respJson.optInt("pageCount");
                    // Example: if pageCount is 3, i takes the values 1 and 2, so pages 2 and 3 are
                    // fetched and their domains merged into respJson. A pageCount of 0 or 1 makes
                    // no further requests.
                    for(int i = 1;i < pageCount;i++) {
                        // The same params map is reused with only pageIndex changed, and httpGet
                        // signs it again for each request.
                        params.put("pageIndex", ++ pageIndex);
                        snetStrResp = httpGet(url, params);
                        JSONObject tmpRespJson = new JSONObject(snetStrResp);
                        respJson = ViewUtils.mergeDomains(respJson, tmpRespJson);
                    }

                    // Written before the message is posted, so the CACHE path of the handler reads
                    // the merged list.
                    SharedPreferencesUtil.saveFriends(respJson.toString());
                    storeFriends(respJson.optJSONArray("domains"));

                    Message message = new Message();
                    message.what = msgType;
                    message.obj = respJson.toString();
                    handler.sendMessage(message);
                }catch (Exception e) {
                    e.printStackTrace();
                    if(msgType == MSG_FRIENDS_FROM_NETWORK) {
                        handler.sendEmptyMessage(msgType);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Keeps the friends in the local user table too, where BookInfoDatabase.isMyFriend and
     * InviteAddGroupActivity read them.
     */
    private static void storeFriends(JSONArray domains) {
        SQLiteDatabase db = BookInfoDatabase.getDatabase();
        // Removes every row marked as a friend first, so users no longer returned do not stay
        // marked. If domains is null, the rows are only removed and none are inserted.
        db.delete("user", "is_myfriend=?", new String[]{"1"});
        for (int i = 0; domains != null && i < domains.length(); i++) {
            JSONObject friend = domains.optJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("uid", friend.optString("uid"));
            values.put("nickname", friend.optString("nickname"));
            values.put("sign", friend.optString("sign"));
            values.put("avatar_link", friend.optString("avatar"));
            values.put("imusername", friend.optString("imusername"));
            // The server's remarks field is stored in the markname column.
            values.put("markname", friend.optString("remarks"));
            values.put("is_myfriend", "1");
            db.insert("user", null, values);
        }
    }

    /**
     * Signs params, adds them to the URL and passes it through HttpUtil.serverUrl. Each call uses
     * a new client, whose connections are shut down in finally. Returns null on IOException, and
     * other runtime errors reach the caller.
     */
    private static String httpGet(String url, Map<String, Object> params) {
        String result = null;
        url = HttpUtil.buildUrl(url, CryptoUtil.signParams(params));
        HttpGet getMethod = new HttpGet(HttpUtil.serverUrl(url));
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            response = httpClient.execute(getMethod); // 执行GET方法
            result = EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A screen opened for a result may have set these flags, so they are checked on return.
        if(MyApplication.instance.getCurrentUser().friendsChanged) {
            reloadFriends();
            MyApplication.instance.markFriendsChanged(false);
            MyApplication.instance.markFriendsChanged(false);
        }

        if(MyApplication.instance.getCurrentUser().groupsChanged) {
            reloadGroups();
            MyApplication.instance.markGroupsChanged(false);
        }
    }

    @Override
    public void onRefresh() {
        // Uses the NETWORK type so that a failed friend fetch still stops the spinner.
        fetchAllFriends(messageHandler, MSG_FRIENDS_FROM_NETWORK);
        fetchGroups(messageHandler);
    }

    /**
     * Both add buttons open the same screen with the same extra.
     */
    @OnClick({R.id.btn_add, R.id.btn_add1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(getActivity(), AddfriendOrGroupActivity.class);
                intent.putExtra("from","addfriend");
                startActivityForResult(intent, 0);;
                break;
            case R.id.btn_add1:
                Intent intent2 = new Intent(getActivity(), AddfriendOrGroupActivity.class);
                intent2.putExtra("from","addfriend");
                startActivityForResult(intent2, 0);;
                break;
        }
    }

    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.btn_add)
    ImageButton btnAdd;
    @BindView(R.id.lv_group)
    ListView lvGroup;
    @BindView(R.id.layout_group)
    LinearLayout layoutGroup;
    @BindView(R.id.tv_friends)
    TextView tvFriends;
    @BindView(R.id.btn_add1)
    ImageButton btnAdd1;
    @BindView(R.id.lv_friend)
    ListView lvFriend;
    @BindView(R.id.layout_friend)
    LinearLayout layoutFriend;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layoutSwipeRefresh;
}
