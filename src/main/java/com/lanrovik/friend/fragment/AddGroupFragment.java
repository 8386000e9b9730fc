/*
 * Lists groups near the current user's stored coordinates and lets the user open one, search by
 * keyword, create a group or ask for the next page. onViewCreated binds the views, picks the
 * coordinates and asks GroupApi for page 1, passing the fragment's handler. The handler parses the
 * JSON text from MSG_SEARCH_RESULT messages into groups and puts a new adapter on the recommend
 * list. The item click listener reads groups by row position. The "change" view compares
 * loadedCount with totalCount before asking for the next page.
 */
package com.lanrovik.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.friend.activity.ChangeGroupInfoActivity;
import com.lanrovik.friend.adapter.GroupListAdapter;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupFragment extends Fragment {
    View createGroupView;
    ListView listView, recommendListView;
    GroupListAdapter adapter;

    TextView changeTextView;
    /**
     * Replaced, not appended to, whenever a non-empty page arrives. The click listener indexes it
     * by position, so it only lines up with rows of the adapter built from it.
     */
    List<Map<String, Object>> groups = new ArrayList<>();

    /**
     * page is the last page asked for, and totalCount is the server's total. loadedCount adds up
     * rows across pages. For example, with a total of 25 and a first page of 10 rows, loadedCount
     * becomes 10, and later pages are requested until it equals 25.
     */
    int page = 1, totalCount = 0, loadedCount = 0;
    String latitude, longitude;


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The id was read with getString, so the cast holds for rows built by the handler.
            String id = (String) groups.get(i).get("id");
            Intent intent = new Intent(getActivity(), SocialLibraryMainActivity.class);
            intent.putExtra("id", id);
            startActivityForResult(intent, REQUEST_SOCIAL_LIBRARY);
        }
    };


    EditText searchEdit;
    Button searchButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addgroup, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listener line below, because searchButton is only assigned inside
        // initViews.
        initViews(view);


        searchButton.setOnClickListener(searchClickListener);
        // 坐标为科学计数法时按原点处理
        if (String.valueOf(MyApplication.instance.getCurrentUser().latitude).contains("E")) {
            // Only the latitude text is tested, but both coordinates are replaced.
            latitude = "0.0";
            longitude = "0.0";

        } else {
            latitude = String.valueOf(MyApplication.instance.getCurrentUser().latitude);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().longitude);

        }

        // Paging is reset before the first request, so a recreated view starts again from page 1.
        page = 1;
        loadedCount = 0;
        GroupApi.searchGroupsAtLocation("", latitude, longitude, 1, handler);

    }

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only an exactly empty text is refused. A keyword made only of spaces is still passed
            // on.
            if (searchEdit.getText().toString().equals("")) {
                Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), ApplyGroupSearchResultActivity.class);
                intent.putExtra("search", searchEdit.getText().toString());
                startActivityForResult(intent, REQUEST_SEARCH_RESULT);
            }
        }
    };
    /**
     * Replies arrive as msg.obj text. Only what == MSG_SEARCH_RESULT is handled, and any other
     * message is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = "";
            switch (msg.what) {


                case MSG_SEARCH_RESULT:

                    result = (String) msg.obj;
                    // This is a substring test: any reply without "domains" shows the error toast.
                    // A malformed reply containing it reaches the JSON parser, and its
                    // JSONException is only printed.
                    if (result.contains("domains")) {
                        AppLogger.verbose("FragmentAddGroup", "###" + result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            // optInt yields 0 when totalCount is absent.
                            totalCount = jo.optInt("totalCount");
                            JSONArray array = jo.getJSONArray("domains");
                            if (array.length() > 0) {
                                // Each page overwrites the previous rows while loadedCount keeps
                                // growing. For example, two pages of 10 leave 10 rows shown and
                                // loadedCount at 20.
                                groups = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject temp = array.getJSONObject(i);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // name, count and id are required. If one is missing,
                                    // getString throws, and the catch skips the rest of this page
                                    // before the adapter is replaced.
                                    map.put("name", temp.getString("name"));
                                    map.put("count", temp.getString("count"));
                                    map.put("description", temp.optString("description"));
                                    map.put("avatar", temp.optString("avatar"));
                                    // optDouble gives NaN when the field is absent.
                                    map.put("raidus", temp.optDouble("raidus"));
                                    map.put("tag", temp.optString("tag"));
                                    map.put("id", temp.getString("id"));
                                    groups.add(map);

                                }
                                AppLogger.verbose("FragmentAddGroup", "###here");

                                // Once the fragment is detached, getActivity is null. The list is
                                // then left as it was and loadedCount does not grow.
                                if (getActivity() != null) {
                                    adapter = new GroupListAdapter(getActivity(), groups);

                                    recommendListView.setAdapter(adapter);

                                    loadedCount = adapter.getCount() + loadedCount;
                                }

                            } else {
                                // An empty first page is silent. An empty later page shows "no
                                // more groups nearby", and page keeps its increased value.
                                if (page != 1) {
                                    Toast.makeText(getActivity(), "附近暂无更多群", Toast.LENGTH_SHORT).show();
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    private void initViews(View view) {
        searchEdit = (EditText) view.findViewById(R.id.fragment_addgroup_edit_search);
        searchButton = (Button) view.findViewById(R.id.fragment_addgroup_btn_search);
        listView = (ListView) view.findViewById(R.id.list);

        recommendListView = (ListView) view.findViewById(R.id.list_recommend);
        changeTextView = (TextView) view.findViewById(R.id.fragment_addgroup_tv_change);
        listView.setOnItemClickListener(itemClickListener);
        // Both lists share the listener, but groups only ever backs the recommend list's adapter.
        recommendListView.setOnItemClickListener(itemClickListener);


        createGroupView = view.findViewById(R.id.view_create_group);


        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangeGroupInfoActivity.class);
                intent.putExtra("form", "new");
                startActivityForResult(intent, 2);
            }
        });
        changeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is an exact comparison. Before the first reply, both values are 0, so a tap
                // only shows the toast.
                if (loadedCount == totalCount) {
                    Toast.makeText(getActivity(), "附近暂无更多群", Toast.LENGTH_SHORT).show();
                } else {


                    // page is increased before the request and is not stepped back if the reply is
                    // empty or fails.
                    page++;

                    GroupApi.searchGroupsAtLocation("", latitude, longitude, page, handler);
                }
            }
        });

    }

    public static final int REQUEST_SEARCH_RESULT = 0x00;
    public static final int REQUEST_SOCIAL_LIBRARY = 200;
    /**
     * The handler acts only on messages whose what equals this value.
     */
    public static final int MSG_SEARCH_RESULT = 7;


}
