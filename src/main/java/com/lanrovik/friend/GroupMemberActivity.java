package com.lanrovik.friend;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.adapter.MemberAdapter;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.common.BaseActivity;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

/**
 * Lists the members of one group, requested page by page through GroupApi.
 */
public class GroupMemberActivity extends BaseActivity implements PullMyListView.XListViewListener {

    protected static final int REQUEST_GROUP_DETAIL = 199;
    protected static final int REQUEST_MEMBER_PAGE = 102;
    protected static final int REQUEST_MEMBER_COUNT = 103;

    /**
     * This value equals GroupDetailActivity.RESULT_REFRESH_CLEAR, which makes the detail screen
     * clear its avatars and reload.
     */
    protected static final int RESULT_MEMBER_EXIT = 215;
    PullMyListView memberList;
    MemberAdapter memberAdapter;
    int fetchedCount;
    ProgressDialog loadingDialog;
    ArrayList<FriendInfo> members = new ArrayList<>();
    int createUserId = 0;
    int groupId = 0;
    private int page=1;
    int totalCount = 0;
    Handler handler = new Handler(new MemberHandlerCallback(this));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        memberList = (PullMyListView) findViewById(R.id.lv_group_member);
        //返回按钮
        findViewById(R.id.id_top_back).setOnClickListener(new BackClickListener(this));

        // -1 marks a missing extra. Either id missing stops setup after a toast.
        createUserId = getIntent().getIntExtra("createUserId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);

        Log.v("GroupMemberActivity", createUserId+"#"+groupId);
        if (createUserId == -1 || groupId == -1) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(GroupMemberActivity.this, "数据异常", 0).show();
            return;
        }

        memberAdapter = new MemberAdapter(GroupMemberActivity.this, createUserId);
        // Both pull gestures are disabled, so onLoadMore and onRefresh run only when called
        // directly.
        memberList.setPullLoadEnable(false);
        memberList.setPullRefreshEnable(false);
        memberList.setXListViewListener(GroupMemberActivity.this);
        memberList.setAdapter(memberAdapter);

        memberList.setOnItemClickListener(new MemberItemClickListener(this));
        // Only the creator, compared by string with MyApplication.uid, gets long-press member
        // actions.
        if (String.valueOf(createUserId).equals(MyApplication.uid)) {
            //群主才有长按事件
            memberList.setOnItemLongClickListener(new MemberLongClickListener(this));
        }
        //请求群成员
        GroupApi.requestGroupInfo( groupId + "", handler,page);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
     //加载更多
        if (memberAdapter.getCount() >= totalCount) return;
            // The page is advanced before the request, so the first call asks for page 2.
            page++;
        GroupApi.requestGroupInfo(groupId + "", handler,page);


    }

}
