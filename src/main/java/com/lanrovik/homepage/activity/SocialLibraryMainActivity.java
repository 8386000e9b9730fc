/*
 * Shows one library group, picked by the "id" extra, as a header of avatar, name, radius and
 * description. Below the header are three swipeable tabs for books, reading feed and members, each
 * fragment built for the same group id. onCreate sets the action button's mode from the local
 * group cache, asks GroupApi for the group detail, and attaches the pager to the tabs. The handler
 * fills the header and tab counts from the detail reply, keeps the JSON in groupInfo and updates
 * the joined flag on join replies. The action button then either opens the group chat from
 * groupInfo fields or sends a join request.
 */
package com.lanrovik.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.homepage.fragment.GroupBookListFragment;
import com.lanrovik.homepage.fragment.GroupFeedFragment;
import com.lanrovik.homepage.fragment.groupuser.GroupUserFragment;
import com.lanrovik.homepage.fragment.TopicGroupData;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.GroupCache;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLibraryMainActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, GroupBookListFragment.OnBookListInteractionListener, GroupFeedFragment.OnFeedItemListener {


    @Override
    public void onFeedItemClick(TopicGroupData.GroupUserCatalog.Item item) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false reports every popup item as unhandled. showPopup registers this method
        // as the popup's listener.
        return false;
    }

    /**
     * Supplies the three tab fragments and their titles. It reads the enclosing activity's groupId
     * when a page is built, so groupId must be set before the pager first asks for a page, which
     * onCreate does before setAdapter.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 are ever requested, because getCount returns 3. Any other
            // position would yield null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = GroupBookListFragment.newInstance(groupId);
                    break;
                case 1:
                    fragment = GroupFeedFragment.newInstance(groupId);
                    break;
                case 2:
                    fragment = GroupUserFragment.newInstance(groupId);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These are the starting labels. A detail reply later replaces tabs 0 and 2 with
            // versions that carry the book and member counts.
            String title = null;
            switch (position) {
                case 0:
                    title = "藏书";
                    break;
                case 1:
                    title = "读书动态";
                    break;
                case 2:
                    title = "成员";
                    break;

            }
            return title;
        }
    }

    private TabPagerAdapter pagerAdapter;
    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.btn_back_titlebar)
    ImageButton btnBackTitlebar;
    @BindView(R.id.layout_left_button)
    LinearLayout layoutLeftButton;
    @BindView(R.id.btn_top_more)
    ImageButton btnTopMore;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.tv_title_titlebar)
    TextView tvTitleTitlebar;
    @BindView(R.id.layout_center)
    LinearLayout layoutCenter;
    @BindView(R.id.my_title_bar)
    RelativeLayout myTitleBar;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.container)
    ViewPager mViewPager;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_description)
    TextView tvDiscription;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.btn_action)
    Button btnAction;

    /**
     * Detail JSON from the last reply that parsed, and null until then. The action click checks it
     * before opening chat.
     */
    JSONObject groupInfo;

    /**
     * True once the user is known to be a member, either from the cache at start or from a join
     * reply. It decides whether the action button chats or joins.
     */
    boolean joined;

    String groupId,subtitle;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage can touch
     * views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199:// GroupApi.loadGroupDetail's reply
                case 9:// group detail response
                    AppLogger.debug("group detail", (String) msg.obj);
                    try {
                        // Every field read below comes from the "groupPojo" object inside this
                        // reply.
                        groupInfo = new JSONObject((String) msg.obj);
                        Glide.with(SocialLibraryMainActivity.this)
                                .load(groupInfo.optJSONObject("groupPojo").optString("avatar"))
                                .bitmapTransform(new CircleTransform(SocialLibraryMainActivity.this))
                                .placeholder(R.drawable.ic_group_avatar)
                                .into(ivAvatar);
                        tvName.setText(groupInfo.optJSONObject("groupPojo").optString("name"));
                        // The radius string is taken as metres and shown in km to one decimal. For
                        // example "2500" becomes 2.5, and the description line reads "[2.5km]"
                        // followed by the text.
                        double km = Double.parseDouble(groupInfo.optJSONObject("groupPojo").optString("raidus")) / 1000;
                        DecimalFormat df1 = new DecimalFormat("0.0");
                        tvDiscription.setText("[" + df1.format(km) + "km]" + groupInfo.optJSONObject("groupPojo").optString("description"));
                        // Tabs exist only after setupWithViewPager at the end of onCreate. These
                        // calls rewrite the first and third tab titles with counts from the reply.
                        tabLayout.getTabAt(0).setText("成员藏书(" + groupInfo.optJSONObject("groupPojo").optString("bookCount") + ")");
                        tabLayout.getTabAt(2).setText("成员(" + groupInfo.optJSONObject("groupPojo").optString("count") + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 198:// the detail refused, e.g. the group is gone: the server's text
                    Toast.makeText(SocialLibraryMainActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // A successful join switches the button to chat mode and flags the app's group
                // list as changed.
                case 201:
                    Toast.makeText(SocialLibraryMainActivity.this, "加入成功", Toast.LENGTH_LONG).show();
                    joined = true;
                    btnAction.setText("聊天");
                    MyApplication.instance.markGroupsChanged(true);
                    MyApplication.instance.markGroupsChanged(true);
                    break;
                case 202:
                    Toast.makeText(SocialLibraryMainActivity.this, "加入失败" + ((String) msg.obj), Toast.LENGTH_LONG).show();
                    break;
                // The user is already a member. This is treated like a join: the flag and button
                // switch to chat mode, but the app's group list is not flagged.
                case 203:
                    joined = true;
                    Toast.makeText(SocialLibraryMainActivity.this, "已加入", Toast.LENGTH_LONG).show();
                    btnAction.setText("聊天");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_library_main);

        ButterKnife.bind(this);
        setLayoutParams(viewTopMy);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("id");
        // The cache sets the starting mode before any server reply, so the button works at once.
        // joined may later become true, but nothing here sets it back to false.
        if(GroupCache.isInGroup(this,groupId)){
            AppLogger.debug("CheckeIsGroupMember","true");
            btnAction.setText("群聊");
            joined=true;
        }else{
            joined=false;
            btnAction.setText("加入");
        }

        // The reply to this request writes to the tab titles, which are created by the
        // setupWithViewPager call below.
        GroupApi.loadGroupDetail(groupId, handler, 1);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Looks up the same view that ButterKnife already bound to mViewPager.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Shows main_menu anchored to the given view, and item clicks go to onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_social_library_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action, so the superclass never
            // sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @OnClick({R.id.btn_top_more, R.id.btn_back_titlebar, R.id.btn_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_top_more:
                // The detail screen receives the group under "groupId", not under the "id" key
                // this screen was opened with.
                startActivity(new Intent(this, GroupDetailActivity.class)
                        .putExtra("groupId", groupId)
                );
                break;
            case R.id.btn_back_titlebar:
                finish();
                break;
            case R.id.btn_action:
                if (joined) {
                    // If the user is joined but the detail has not arrived, or it has no
                    // groupPojo, the click is ignored, because every chat extra except groupId
                    // comes from groupInfo.
                    if (groupInfo == null || groupInfo.optJSONObject("groupPojo") == null) {
                        break;
                    }
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("groupImId",groupInfo.optJSONObject("groupPojo").optString("groupIM"));
                    intent.putExtra("groupName",groupInfo.optJSONObject("groupPojo").optString("name"));
                    intent.putExtra("groupId",groupId);
                    intent.putExtra("groupAvatar",groupInfo.optJSONObject("groupPojo").optString("avatar"));
                    startActivityForResult(intent,216);
                } else {
                    // Sends a join request with an empty second argument. The button stays in join
                    // mode until the handler's 201 or 203 case sets joined; case 202 only shows
                    // the failure text.
                    GroupApi.addGroup(groupId, "", handler);
                }
                break;
        }
    }
}
