/*
 * Shows the users of one group in a pull-to-refresh list, fetched page by page from a server
 * endpoint. loadUsers posts the group id, paging values and the current user's coordinates through
 * HttpUtil, and the reply reaches handler as MSG_LOAD_USERS. The handler merges each reply into
 * the held response, rebuilds users from it with parseUsers, and refreshes GroupUserAdapter. The
 * pull listener set in onCreateView drives paging: refresh resets pageIndex to 1, and load-more
 * increments it. The first request is sent from onCreate, before onCreateView creates the list
 * view and the users list.
 */
package com.lanrovik.homepage.fragment.groupuser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ViewUtils;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing the list of users of a group.
 */
public class GroupUserFragment extends Fragment {

    private static final int MSG_LOAD_USERS = 101;

    /**
     * This arguments key holds the group id, which onCreate reads back, so the id survives the
     * framework recreating the fragment.
     */
    private static final String ARG_GROUP_ID = "group-id";

    String groupId;

    ArrayList<User> users;
    JSONObject response;
    GroupUserAdapter adapter;

    private int initialPage = 1;
    /**
     * The page number starts at 1 and is sent with each request; a value of 1 also tells the
     * handler to drop pages merged earlier.
     */
    int pageIndex = 1;
    int pageSize = 15;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GroupUserFragment() {
    }

    public static GroupUserFragment newInstance(String groupId) {
        GroupUserFragment fragment = new GroupUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            groupId = getArguments().getString(ARG_GROUP_ID);
        }

        loadUsers();
    }

    PullMyListView listView;

    private void loadUsers() {
        String url = "http://203.0.113.10/book-api/v1/group/" + groupId + "/users";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);

        String latitude, longitude;
        // A longitude printed in scientific notation is sent as 0.0 for both coordinates
        if (String.valueOf(MyApplication.instance.getCurrentUser().longitude).contains("E")) {
            latitude = "0.0";
            longitude = "0.0";
        } else {
            latitude = String.valueOf(MyApplication.instance.getCurrentUser().latitude);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().longitude);
        }
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        // The reply arrives later and asynchronously on handler, with MSG_LOAD_USERS as its what
        // code.
        HttpUtil.post(map, url, MSG_LOAD_USERS, handler);
    }

    /**
     * Rebuilds users from scratch out of the whole merged response, so pages loaded earlier are
     * listed again in response order each time.
     */
    private void parseUsers(JSONObject response){
        JSONArray ja = response.optJSONArray("domains");
        users.clear();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            User user = new User();
            user.setId(jo.optInt("id"));
            user.setNickname(jo.optString("nickname"));
            user.setAvatar(jo.optString("avatar"));
            user.setSign(jo.optString("sign"));
            // Several User setters carry other response fields: province holds leaning, gender
            // holds bookCount (which the adapter shows as a count), and distance holds raidus.
            user.setProvince(jo.optString("leaning"));
            user.setGender(jo.optInt("bookCount"));
            user.setDistance(jo.optDouble("raidus"));
            user.setRemark(jo.optString("remarks"));
            addUser(users, user);
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject responseJson = null;
            switch (msg.what) {
                case MSG_LOAD_USERS:
                    try {
                        // If msg.obj is not valid JSON, responseJson stays null, the page-one
                        // reset below is skipped, and null is passed to the merge.
                        responseJson = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // a page-one answer replaces the old list
                    if (pageIndex == 1 && responseJson != null && responseJson.optJSONArray("domains") != null) {
                        // A failed page-one reply, or one without a domains array, leaves the
                        // previously merged pages in place.
                        response = null;
                    }
                    response = ViewUtils.mergeDomains(response, responseJson);
                    //parse the data into users
                    parseUsers(response);
                    //if adapter equals null, content the adapter first
                    if (adapter == null) {
                        adapter = new GroupUserAdapter(users, getContext());
                        listView.setAdapter(adapter);
                    }
                    adapter.setUsers(users);
                    adapter.notifyDataSetChanged();
                    //set pull allow
                    listView.setPullLoadEnable(users.size() < response.optInt("totalCount"));
                    //pull list view stop pull
                    listView.stopPull();
                    break;
                default:
                    break;
            }
        }
    };


    private int currentUserId = 0;

    /**
     * A user whose id equals currentUserId goes to index 0, and all others are appended. Because
     * optInt yields 0 for a missing id, entries without an id also match while currentUserId is 0.
     */
    private void addUser(ArrayList<User> users, User user) {
        if (user.getId() == currentUserId) {
            users.add(0, user);
        } else {
            users.add(user);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupuser_list, container, false);

        // Set up the list and its pull listener
        if (view instanceof PullMyListView) {
            // The list view and listener exist only when the layout's root is a PullMyListView.
            // The users list is created once and kept when the view is recreated.
            listView = (PullMyListView) view;
            if (users == null)
                users = new ArrayList<User>();
            listView.setXListViewListener(new PullMyListView.PullLoadListener() {

                @Override
                public void onRefresh() {
                    // Resetting to page 1 makes the handler discard the merged response when this
                    // reply comes back.
                    pageIndex = 1;
                    loadUsers();
                }

                @Override
                public void onLoadMore() {
                    // The next page is requested, and its reply is merged onto the pages already
                    // held.
                    pageIndex++;
                    loadUsers();
                }
            });
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
