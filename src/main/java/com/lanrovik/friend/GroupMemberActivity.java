/*
 * Lists a group's members and lets the group creator act on them. onCreate reads createUserId and
 * groupId from the intent and requests page 1. Each reply reaches MemberHandlerCallback, which
 * appends the page to the adapter and calls onLoadMore until the adapter holds totalCount members,
 * so the whole list loads without scrolling. A long press, enabled only for the creator, sends one
 * of three GroupApi calls. Their replies come back on the same handler, which then updates the
 * adapter, sets a result for the caller, or reloads from page 1.
 */
package com.lanrovik.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.friend.adapter.GroupMemberAdapter;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.bean.User;
import com.uploadandrefresh.PullMyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity implements PullMyListView.XListViewListener {

    /**
     * The what value of a group-detail page reply, matched in MemberHandlerCallback.
     */
    protected static final int MSG_GROUP_DETAIL = 199;
    protected static final int REQUEST_MEMBER_PAGE = 102;
    protected static final int REQUEST_MEMBER_COUNT = 103;

    /**
     * Set as the result after a removal. It has the same value as
     * GroupDetailActivity.RESULT_REFRESH_CLEAR, which makes that screen hide its avatars and
     * reload.
     */
    protected static final int RESULT_MEMBER_EXIT = 215;
    PullMyListView memberList;
    GroupMemberAdapter memberAdapter;
    /**
     * The adapter count after the latest page, compared with totalCount.
     */
    int fetchedCount;
    ProgressDialog loadingDialog;
    ArrayList<FriendInfo> members = new ArrayList<>();
    int createUserId = 0;
    int groupId = 0;
    /**
     * Page number of the next request. It starts at 1, onLoadMore increments it and a removal
     * resets it to 1.
     */
    private int page=1;
    int totalCount = 0;
    /**
     * A Handler built with only a Callback uses the looper of the thread constructing the
     * activity, so replies are handled on the main thread.
     */
    Handler handler = new Handler(new MemberHandlerCallback(this));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        memberList = (PullMyListView) findViewById(R.id.lv_group_member);
        //返回按钮
        findViewById(R.id.id_top_back).setOnClickListener(new BackClickListener(this));

        // -1 is the default for a missing extra. If either extra is missing, a toast is shown and
        // onCreate returns before the adapter, listeners and request are set up, leaving the list
        // empty.
        createUserId = getIntent().getIntExtra("createUserId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);

        Log.v("GroupMemberActivity", createUserId+"#"+groupId);
        if (createUserId == -1 || groupId == -1) {
            Toast.makeText(GroupMemberActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // The adapter gets the creator id and the masterId extra (-1 when absent). A 102 reply
        // later replaces masterId.
        memberAdapter = new GroupMemberAdapter(GroupMemberActivity.this, createUserId, getIntent().getIntExtra("masterId", -1));
        // Pull gestures are off, so onLoadMore runs only when the handler calls it after a page
        // arrives.
        memberList.setPullLoadEnable(false);
        memberList.setPullRefreshEnable(false);
        memberList.setXListViewListener(GroupMemberActivity.this);
        memberList.setAdapter(memberAdapter);

        memberList.setOnItemClickListener(new MemberItemClickListener(this));
        // The creator id is turned into a string and compared with the current user's uid, so only
        // the creator gets long-press actions.
        if (String.valueOf(createUserId).equals(MyApplication.instance.getCurrentUser().uid)) {
            //群主才有长按事件
            memberList.setOnItemLongClickListener(new MemberLongClickListener(this));
        }
        //请求群成员
        GroupApi.loadGroupDetail( groupId + "", handler,page);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
     //加载更多
        if (memberAdapter.getCount() >= totalCount) return;
            page++;
        GroupApi.loadGroupDetail(groupId + "", handler,page);


    }

    /** 返回 */
    static class BackClickListener implements View.OnClickListener {
        private final GroupMemberActivity activity;

        BackClickListener(GroupMemberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Replies of GroupApi: 199 a page of the group detail (members in domainPage.domains; the
     * next page is asked for until totalCount members are listed), 198 its error text; 102 the
     * new manager (arg1, 0 when refused), 103 the new owner's uid, 104 the refusal text; 219 a
     * member removed, 220 removal refused.
     */
    static class MemberHandlerCallback implements Handler.Callback {
        private final GroupMemberActivity activity;

        MemberHandlerCallback(GroupMemberActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GROUP_DETAIL:
                    try {
                        // obj must be the JSON text of the reply. A parse failure is only printed,
                        // so the list keeps what it had and no further page is requested.
                        JSONObject page = new JSONObject((String) msg.obj).getJSONObject("domainPage");
                        activity.totalCount = page.optInt("totalCount");
                        JSONArray domains = page.getJSONArray("domains");
                        ArrayList<User> users = new ArrayList<User>();
                        for (int i = 0; i < domains.length(); i++) {
                            JSONObject member = domains.getJSONObject(i);
                            User user = new User();
                            user.setId(member.optInt("id"));
                            user.setNickname(member.optString("nickname"));
                            user.setAvatar(member.optString("avatar"));
                            user.setSign(member.optString("sign"));
                            user.setLeaning(member.optString("leaning"));
                            user.setBookCount(member.optInt("bookCount"));
                            // Distance is read from the key raidus, with 0 when it is absent.
                            user.setDistance(member.optDouble("raidus", 0));
                            users.add(user);
                        }
                        activity.memberAdapter.addUsers(users);
                        activity.fetchedCount = activity.memberAdapter.getCount();
                        // The non-empty check ends the chain when a page comes back empty while
                        // the count is still short of totalCount. Without it, the same request
                        // would repeat with ever-higher page numbers.
                        if (domains.length() > 0 && activity.fetchedCount < activity.totalCount) {
                            activity.onLoadMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 198:
                case 104:
                case 220:
                    // 220 shows fixed text, while 198 and 104 show the reply text carried in obj.
                    Toast.makeText(activity, msg.what == 220 ? "移出失败" : String.valueOf(msg.obj),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    // Only a non-zero arg1 updates the adapter and hands result 102 with
                    // newMasterId to the caller.
                    if (msg.arg1 != 0) {
                        activity.memberAdapter.setMasterId(msg.arg1);
                        activity.setResult(102, new Intent().putExtra("newMasterId", msg.arg1));
                    }
                    break;
                case 103:
                    Toast.makeText(activity, "群主已转让", Toast.LENGTH_SHORT).show();
                    // obj carries the new owner's uid as a numeric string. The screen then reports
                    // result 103 with newCreaterId and closes.
                    activity.createUserId = Integer.parseInt((String) msg.obj);
                    activity.setResult(103, new Intent().putExtra("newCreaterId", activity.createUserId));
                    activity.finish();
                    break;
                case 219:
                    Toast.makeText(activity, "已移出该群", Toast.LENGTH_SHORT).show();
                    // The adapter is emptied and page reset to 1 before reloading, so the new
                    // pages go into an empty list rather than after the old rows. The reload then
                    // chains through every page again.
                    activity.setResult(RESULT_MEMBER_EXIT);
                    activity.memberAdapter.setUsers(new ArrayList<User>());
                    activity.page = 1;
                    GroupApi.loadGroupDetail(activity.groupId + "", activity.handler, activity.page);
                    break;
            }
            return true;
        }
    }

    /**
     * A member row opens the member's page; when the screen picks a book for the group (extra
     * addBook) it opens the member's shelf in pick mode instead, whose result (2, bookUserId)
     * goes straight back to the screen that asked.
     */
    static class MemberItemClickListener implements AdapterView.OnItemClickListener {
        private final GroupMemberActivity activity;

        MemberItemClickListener(GroupMemberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's header row takes position 0.
            if (position < 1 || position > activity.memberAdapter.getCount()) {
                return;
            }
            // The adapter index is position - 1 because of the header row; for example, position 3
            // maps to the member at index 2.
            String uid = String.valueOf(activity.memberAdapter.getUser(position - 1).getUserId());
            if (activity.getIntent().hasExtra("addBook")) {
                Intent intent = new Intent(activity, SortBookEditActivity.class);
                intent.putExtra("bookUid", uid);
                intent.putExtra("typeId", "-1");
                intent.putExtra("typeName", "全部");
                intent.putExtra("addBook", "");
                // With FLAG_ACTIVITY_FORWARD_RESULT, the shelf's result goes to the activity that
                // started this list, which requires startActivity rather than
                // startActivityForResult here. finish then takes the list off the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.startActivity(new Intent(activity, FriendUserActivity.class).putExtra("uid", uid));
            }
        }
    }

    /** 群主长按成员：设为管理员、转让群主或移出该群 */
    static class MemberLongClickListener implements AdapterView.OnItemLongClickListener {
        private final GroupMemberActivity activity;

        MemberLongClickListener(GroupMemberActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Out-of-range positions, the header included, return false and leave the press
            // unhandled.
            if (position < 1 || position > activity.memberAdapter.getCount()) {
                return false;
            }
            final String memberUid = String.valueOf(activity.memberAdapter.getUser(position - 1).getUserId());
            // The creator's own row offers no actions.
            if (memberUid.equals(String.valueOf(activity.createUserId))) {
                return false;
            }
            final String groupId = String.valueOf(activity.groupId);
            new AlertDialog.Builder(activity).setItems(new String[]{"设为管理员", "转让群主", "移出该群"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into the three labels above: 0 sets a manager, 1
                            // transfers ownership, and 2 removes the member, with the current
                            // user's uid sent as the one removing.
                            if (which == 0) {
                                GroupApi.setVolunteer(groupId, memberUid, activity.handler);
                            } else if (which == 1) {
                                GroupApi.moveCreator(groupId, memberUid, activity.handler);
                            } else {
                                GroupApi.removeGroupMember(groupId, memberUid,
                                        "" + MyApplication.instance.getCurrentUser().uid, activity.handler);
                            }
                        }
                    }).show();
            // Returning true consumes the press, so the ordinary item click does not also fire.
            return true;
        }
    }

}
