/*
 * Runs a friend-finding screen with three sources: a search box that passes the typed text to a
 * result screen, a row of up to five contact avatars, and one page at a time of nearby users.
 * Contact and nearby results both arrive as messages on messageHandler. Message 101 fills the
 * avatar row, and MSG_NEARBY_LOADED rebuilds the nearby list. The paging state loadedCount,
 * totalCount and pageIndex is shared between that handler and the change-batch click.
 * onViewCreated resets it before the first nearby request. Each later click asks for the next page
 * only while loadedCount differs from the server's total.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.AddContactActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.SearchFriendResultActivity;
import com.lanrovik.friend.adapter.ContactAdapter;
import com.lanrovik.friend.bean.FriendExtra;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ContactsLoader;
import com.lanrovik.util.PermissionUtils;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendFragment extends Fragment implements PullMyListView.PullLoadListener {
    EditText searchEdit;
    Button searchButton;
    PullMyListView nearbyList;
    private ContactAdapter nearbyAdapter;
    /**
     * Holds only the page from the latest response, and the nearby item click indexes into it.
     */
    private ArrayList<FriendExtra> nearbyFriends;
    TextView changeBatchView;
    /**
     * Replaced wholesale from contactHelper each time message 101 is handled.
     */
    List<Map<String,Object>> contacts=new ArrayList<>();
    /**
     * Set only by loadContacts, and the 101 case reads it.
     */
    private ContactsLoader contactHelper;
    private ImageView contactAvatarView1;
    private ImageView contactAvatarView2;
    private ImageView contactAvatarView3;
    private ImageView contactAvatarView4;
    private ImageView contactAvatarView5;
    /**
     * Grows by each page's row count: a first page of 10 and a second of 10 give 20. The
     * change-batch click compares it to totalCount by exact equality.
     */
    private int loadedCount = 0;    // 当前已加载数量
    private int totalCount = 0;    // 服务器端总数量
    /**
     * Starts at 1 for the first request and is incremented before each change-batch request, so
     * the first click asks for page 2.
     */
    private int pageIndex = 1;
    public static final int MSG_NEARBY_LOADED = 0;
    public static final int FLAG_ONE = 1;
    public static final int REQUEST_CODE_SEARCH = 7;
    public static final int REQUEST_CODE_FRIEND_USER = 3;
    /**
     * Sent with every nearby request and filled in onViewCreated before the first one.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Bound to the looper of the thread that creates the fragment. Returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Stops once the fragment is detached, because Glide.with and CircleTransform
                    // below need the activity.
                    if (getActivity() == null) {
                        break;
                    }
                    contacts = contactHelper.getFriends();
                    AppLogger.verbose("FragmentAddFriend", "" + contacts.size());
                    String url = null;
                    //最多只显示5条数据
                    ImageView contactAvatarView = null;
                    // Contact i goes to avatar view i+1, and the break at i == 4 caps the row at
                    // five. With fewer than five contacts, the remaining views keep whatever they
                    // already showed.
                    for (int i = 0; i < contacts.size(); i++) {
                        url = (String) contacts.get(i).get("avatar");
                        if (i == 0) {
                            contactAvatarView = contactAvatarView1;
                        } else if (i == 1) {
                            contactAvatarView = contactAvatarView2;
                        } else if (i == 2) {
                            contactAvatarView = contactAvatarView3;
                        } else if (i == 3) {
                            contactAvatarView = contactAvatarView4;
                        } else if (i == 4) {
                            contactAvatarView = contactAvatarView5;
                        }
                        // Shows the placeholder while loading and crops each avatar to a circle.
                        Glide.with(getActivity()).load(url)
                                .placeholder(R.drawable.ic_photo)
                                .bitmapTransform(new Transformation[]{new CircleTransform(getActivity())})
                                .into(contactAvatarView);
                        if(i == 4) {
                            break;
                        }
                    }
                    break;
                // Reads totalCount and the domains array from the response text. Fields are read
                // with opt* calls, so a missing field gets a default instead of throwing. Only bad
                // JSON or a missing domains array reaches the catch.
                case MSG_NEARBY_LOADED: {
                    JSONObject respJson;
                    JSONArray domains;
                    try {
                        respJson = new JSONObject(String.valueOf(msg.obj));
                        // Becomes 0 when the response has no totalCount.
                        totalCount = respJson.optInt("totalCount");
                        domains = respJson.getJSONArray("domains");
                        // A fresh list per response, so each page replaces the shown users rather
                        // than adding to them.
                        nearbyFriends = new ArrayList<FriendExtra>();
                        for (int i = 0; i < domains.length(); i++) {
                            JSONObject obj = domains.getJSONObject(i);
                            FriendExtra friendExtra = new FriendExtra();
                            friendExtra.uid = obj.optString("uid");
                            friendExtra.nickname = obj.optString("nickname");
                            friendExtra.usernameId = obj.optString("usernameId");
                            friendExtra.latitude = obj.optDouble("latitude");
                            friendExtra.longitude = obj.optDouble("longitude");
                            friendExtra.bookCount = obj.optInt("bookCount");
                            friendExtra.leaning = obj.optString("leaning");
                            friendExtra.avatar = obj.optString("avatar");
                            friendExtra.sign = obj.optString("sign");
                            friendExtra.imUsername = obj.optString("imusername");
                            nearbyFriends.add(friendExtra);
                        }
                        // Skipped after detachment, in which case loadedCount does not advance for
                        // this page.
                        if (getActivity() != null) {
                            nearbyAdapter = new ContactAdapter(getActivity(), R.layout.add_friend_item,nearbyFriends);
                            nearbyList.setAdapter(nearbyAdapter);
                            // For example, loadedCount 10 plus a page of 10 rows gives 20.
                            loadedCount = nearbyAdapter.getCount() + loadedCount;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addfriend, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        searchEdit = (EditText) view.findViewById(R.id.fragment_addfriend_edit_search);
        searchButton = (Button) view.findViewById(R.id.fragment_addfriend_btn_search);
        nearbyList = (PullMyListView) view.findViewById(R.id.fragment_addfriend_list);
        // Pull refresh and pull load are both off, which is why onRefresh and onLoadMore can stay
        // empty. More nearby users come only through changeBatchView.
        nearbyList.setPullRefreshEnable(false);
        nearbyList.setPullLoadEnable(false);   // 自动加载功能
        nearbyList.setXListViewListener(this);

        contactAvatarView1 =(ImageView) view.findViewById(R.id.fragment_addfriend_img_contact1);
        contactAvatarView2 =(ImageView) view.findViewById(R.id.fragment_addfriend_img_contact2);
        contactAvatarView3 =(ImageView) view.findViewById(R.id.fragment_addfriend_img_contact3);
        contactAvatarView4 =(ImageView) view.findViewById(R.id.fragment_addfriend_img_contact4);
        contactAvatarView5 =(ImageView) view.findViewById(R.id.fragment_addfriend_img_contact5);
        changeBatchView = (TextView) view.findViewById(R.id.fragment_addfriend_tv_change);
        // Contacts load here only when READ_CONTACTS is already granted. Otherwise the permission
        // is requested with code 1002 and loadContacts is not called on this path.
        if (PermissionUtils.checkPermission(getActivity(), "android.permission.READ_CONTACTS")) {
            loadContacts();
        }else {
            PermissionUtils.requestPermission(getActivity(), "android.permission.READ_CONTACTS", 1002);
        }

        nearbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FriendUserActivity.class);
                // The list position is reduced by one before indexing nearbyFriends, so the row at
                // position 1 opens the first user.
                intent.putExtra("uid", nearbyFriends.get(position - 1).getUid());
                startActivityForResult(intent, REQUEST_CODE_FRIEND_USER);
            }
        });

        view.findViewById(R.id.fragment_addfriend_liner_addcontact).setOnClickListener(new View.OnClickListener() {//通讯录
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddContactActivity.class));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the raw text, so input made only of spaces is still sent to the search
                // screen.
                if (searchEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "你还什么都没输入呢~", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SearchFriendResultActivity.class);
                    intent.putExtra("search", searchEdit.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE_SEARCH);
                }
            }
        });


        changeBatchView.setOnClickListener(new View.OnClickListener() {//附近书友逻辑
            @Override
            public void onClick(View view) {
                // Example: with totalCount 25 and loadedCount 10, pageIndex goes from 1 to 2 and
                // page 2 is requested. Once the two counts are equal, a toast is shown and nothing
                // is sent.
                if (loadedCount == totalCount) {
                    Toast.makeText(getActivity(), "附近暂无更多书友", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex ++;
                    ServerApi.searchNearbyFriends(latitude, longitude, pageIndex, messageHandler);
                }
            }
        });

        // Very small or very large numbers print in exponent form, such as 1.0E-4. In that case
        // both coordinates are sent as "0.0"; otherwise the user's stored values are sent as
        // printed.
        if (String.valueOf(MyApplication.instance.getCurrentUser().latitude).contains("E")) {
            latitude = "0.0";
            longitude = "0.0";
        } else {
            latitude = String.valueOf(MyApplication.instance.getCurrentUser().latitude);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().longitude);
        }

        // Resets paging so that a recreated view starts again at page 1, with no count carried
        // over from an earlier view of this fragment.
        loadedCount = 0;
        pageIndex = 1;
        ServerApi.searchNearbyFriends(latitude, longitude, pageIndex, messageHandler);

    }

    /**
     * 加载通讯录联系人
     */
    public void loadContacts() {
        // Hands messageHandler to the loader, whose getFriends() the 101 case reads.
        contactHelper = ContactsLoader.getInstance(messageHandler);
    }


    /**
     * Left empty because pull refresh and pull load are disabled in onViewCreated.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

}
