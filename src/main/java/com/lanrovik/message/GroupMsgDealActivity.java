/*
 * Shows one group-related system message, passed as a JSON string in the "message" extra, and lets
 * the user agree to it or refuse it. onCreate parses the JSON into string fields and a Group, then
 * fills the views in one of two layouts chosen by the "result" code. GroupMsgDealOnclick
 * dispatches clicks by view id and sends a decision through GroupApi, with resultHandler receiving
 * the reply. The canAct flag blocks a second request until that reply arrives. When the reply is
 * final, reportResultAndFinish records the decision for the "msgId" extra through
 * SystemMsgActivity and closes the screen with result code 2.
 */
package com.lanrovik.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.friend.bean.Group;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsgDealActivity extends BaseActivity {

    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    private String pending = null;
    @BindView(R.id.activity_groupmsgdeal_title)
    TextView activityGroupmsgdealTitle;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.activity_groupmsgdeal_avatar)
    ImageView activityGroupmsgdealAvatar;
    @BindView(R.id.activity_groupmsgdeal_name)
    TextView activityGroupmsgdealName;
    @BindView(R.id.activity_groupmsgdeal_sign)
    TextView activityGroupmsgdealSign;
    @BindView(R.id.activity_groupmsgdeal_group)
    RelativeLayout activityGroupmsgdealGroup;
    @BindView(R.id.activity_groupmsgdeal_invitename)
    TextView activityGroupmsgdealInvitename;
    @BindView(R.id.activity_groupmsgdeal_time)
    TextView activityGroupmsgdealTime;
    @BindView(R.id.activity_groupmsgdeal_mark)
    TextView activityGroupmsgdealMark;
    @BindView(R.id.activity_groupmsgdeal_btn_rfeuse)
    Button activityGroupmsgdealBtnRfeuse;
    @BindView(R.id.activity_groupmsgdeal_btn_agree)
    Button activityGroupmsgdealBtnAgree;
    /**
     * Built from the group fields of the JSON; it is written to BookInfoDatabase only when an
     * invitation is accepted.
     */
    private Group group;
    private String pushTime;
    private String remarks;
    private String sign;
    private String nickname;
    private String description;
    private String groupName;
    private String groupId;
    private String groupAvatar;
    private String avatar;

    /**
     * Either "agree" or "refuse". It is set in the click handler before the request is sent,
     * because resultHandler and reportResultAndFinish read it when the reply arrives.
     */
    private String action;
    private String result;

    /**
     * Read from the "isAgree" extra and used only to choose the status label.
     */
    private boolean agreed = false;
    private String uid;
    private String message;
    /**
     * Guards against a second request while one is in flight. It is cleared on click and set again
     * by every reply that resultHandler handles.
     */
    private boolean canAct = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_msg_deal);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        group = new Group();
        message = getIntent().getStringExtra("message");
        // The presence of this extra means the message was already decided. The refuse button
        // becomes a disabled label showing the earlier decision and the agree button is hidden, so
        // neither can start a new request.
        if (getIntent().hasExtra("isAgree")) {
            activityGroupmsgdealBtnRfeuse.setEnabled(false);
            activityGroupmsgdealBtnAgree.setVisibility(View.GONE);
            agreed = getIntent().getBooleanExtra("isAgree", false);
            if (agreed) {
                activityGroupmsgdealBtnRfeuse.setText("已同意");
            } else {
                activityGroupmsgdealBtnRfeuse.setText("已拒绝");
            }
        }
        AppLogger.debug("GroupMsgDealActivity", message);
        // After a successful parse the fields are never null, because optString returns "" for a
        // missing key. A JSON null value comes back as the text "null", which is why the checks
        // below compare against that string.
        try {
            JSONObject jsonObject = new JSONObject(message);
            result = jsonObject.optString("result");
            avatar = jsonObject.optString("avatar");
            groupAvatar = jsonObject.optString("groupAvatar");
            uid = jsonObject.optString("uid");
            nickname = jsonObject.optString("nickname");
            groupId = jsonObject.optString("groupId");
            groupName = jsonObject.optString("groupName");
            description = jsonObject.optString("description");
            sign = jsonObject.optString("sign");
            pushTime = jsonObject.optString("pushTime");
            remarks = jsonObject.optString("remarks");
            // The group is filled here so that the accept path in resultHandler can store it
            // without parsing the JSON again.
            group.setAvatarUrl(groupAvatar);
            group.setGroupId(groupId);
            group.setGroupName(groupName);
            group.setIntro(description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the "0014" layout the sender is shown (avatar, nickname and sign). The remark falls
        // back to a fixed text, and the hint line names the group.
        if (result.equals("0014")) {
            activityGroupmsgdealTitle.setText("申请入群");
            Glide.with(this).load(avatar).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(activityGroupmsgdealAvatar);
            activityGroupmsgdealName.setText(nickname);
            if (!TextUtils.isEmpty(sign) && !sign.equals("null")) {
                activityGroupmsgdealSign.setText(sign);
            } else {
                activityGroupmsgdealSign.setText("");

            }
            if (!TextUtils.isEmpty(remarks) && !remarks.equals("null")) {
                activityGroupmsgdealMark.setText(remarks);
            } else {
                activityGroupmsgdealMark.setText("没有备注");
            }
            activityGroupmsgdealTvinvitehint.setText("申请加入“" + groupName + "”");
        } else if (result.equals("0012")) {
            Glide.with(this).load(groupAvatar).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(activityGroupmsgdealAvatar);
            activityGroupmsgdealName.setText(groupName);
            if (!TextUtils.isEmpty(description) && !description.equals("null")) {
                activityGroupmsgdealSign.setText(description);
            } else {
                activityGroupmsgdealSign.setText("");
            }
            activityGroupmsgdealInvitename.setText(nickname);
            if (!TextUtils.isEmpty(remarks) && !remarks.equals("null")) {
                activityGroupmsgdealMark.setText(remarks);
            } else {
                activityGroupmsgdealMark.setText("欢迎你加入" + groupName + "，希望你的加入能够丰富彼此思想，收获更多。");
            }
        }
        // pushTime is converted to milliseconds by DateUtil and then rendered by DateFormatter.
        activityGroupmsgdealTime.setText(DateFormatter.formatDate(new Date(DateUtil.parseToMillis(pushTime))));
        // Tapping the sender's name opens their profile by uid. GroupMsgDealOnclick has a matching
        // case for the same view id.
        activityGroupmsgdealInvitename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMsgDealActivity.this, FriendUserActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
    }

    public void GroupMsgDealOnclick(View v) {
        switch (v.getId()) {
            case R.id.id_top_back:
                finish();
                break;
            // The group row opens the group's detail page for "0012", or the sender's profile for
            // "0014".
            case R.id.activity_groupmsgdeal_group:
                if (result.equals("0012")) {
                    Intent intent = new Intent(GroupMsgDealActivity.this, GroupDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } else if (result.equals("0014")) {
                    Intent intent = new Intent(GroupMsgDealActivity.this, FriendUserActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
                break;
            case R.id.activity_groupmsgdeal_invitename:
                Intent intent = new Intent(GroupMsgDealActivity.this, FriendUserActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            // The button is disabled and canAct cleared at the moment of the click, so repeated
            // taps send no duplicate request. Reply code 2 in resultHandler re-enables both
            // buttons.
            case R.id.activity_groupmsgdeal_btn_rfeuse:
                if (canAct) {
                    action = "refuse";
                    activityGroupmsgdealBtnRfeuse.setEnabled(false);
                    if (result.equals("0012")) {
                        // The "0012" path calls dealInvite and the "0014" path calls dealApply.
                        // Both pass the same groupId and uid and report back through
                        // resultHandler.
                        GroupApi.dealInvite(action, groupId, uid, resultHandler);
                    } else if (result.equals("0014")) {
                        GroupApi.dealApply(action, groupId, uid, resultHandler);
                    }
                    canAct = false;
                }
                break;
            // This mirrors the refuse case with action "agree". The agree button is disabled
            // instead of the refuse button.
            case R.id.activity_groupmsgdeal_btn_agree:
                if (canAct) {
                    activityGroupmsgdealBtnAgree.setEnabled(false);
                    action = "agree";
                    if (result.equals("0012")) {
                        GroupApi.dealInvite(action, groupId, uid, resultHandler);
                    } else if (result.equals("0014")) {
                        GroupApi.dealApply(action, groupId, uid, resultHandler);
                    }
                    canAct = false;
                }
                break;
        }
    }

    /**
     * The handler is created with the activity, so callbacks run on that thread and may touch
     * views directly. msg.what 1 means success, 2 failure and 3 already joined or already a
     * member. Success and already-joined replies fall through to reportResultAndFinish, so the
     * screen closes; a failure keeps the screen open.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When an agree reply succeeds for "0012", the group is stored locally and the
                    // groups are marked as changed. For "0014", agreeing only marks the groups as
                    // changed, and refusing only shows a toast.
                    if (result.equals("0012")) {
                        if (action.equals("agree")) {
                            Toast.makeText(GroupMsgDealActivity.this, "你已成功加入该群", Toast.LENGTH_SHORT).show();
                            // Only accepting an invitation stores the group locally. Approving
                            // someone else's request just marks the groups changed.
                            BookInfoDatabase.insertGroup(group);
                            MyApplication.instance.markGroupsChanged(true);
                        } else {
                            Toast.makeText(GroupMsgDealActivity.this, "你拒绝了加入该群", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.equals("0014")) {
                        if (action.equals("agree")) {
                            Toast.makeText(GroupMsgDealActivity.this, "你已同意该申请", Toast.LENGTH_SHORT).show();
                            MyApplication.instance.markGroupsChanged(true);
                        } else {
                            Toast.makeText(GroupMsgDealActivity.this, "你拒绝了该申请", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    if (action.equals("agree")) {
                        Toast.makeText(GroupMsgDealActivity.this, "加群失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GroupMsgDealActivity.this, "拒绝失败", Toast.LENGTH_SHORT).show();
                    }
                    // Both buttons are re-enabled and the screen stays open so the user can retry.
                    activityGroupmsgdealBtnAgree.setEnabled(true);
                    activityGroupmsgdealBtnRfeuse.setEnabled(true);
                    canAct = true;
                    // This early return skips the canAct reset and reportResultAndFinish below, so
                    // a failed request leaves the screen and the message undecided.
                    return false;
                case 3:
                    // Refusing a "0012" message that gets this reply shows no toast but still
                    // finishes below.
                    if (result.equals("0012")) {
                        if (action.equals("agree")) {
                            Toast.makeText(GroupMsgDealActivity.this, "该群已添加", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.equals("0014")) {
                        Toast.makeText(GroupMsgDealActivity.this, "当前用户已是该群成员", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // This point is reached from cases 1 and 3, and from any other reply code, which also
            // finishes the screen.
            canAct = true;
            reportResultAndFinish();
            return false;
        }
    });

    /**
     * Records the message as dealt with, passing its "msgId" extra, the raw JSON and whether the
     * action was "agree". It then returns result code 2 to the caller and closes. It needs action
     * to be set, so it is only reached after a click has sent a request.
     */
    public void reportResultAndFinish() {
        if (action.equals("agree")) {
            SystemMsgActivity.markMessageDealt(getIntent().getStringExtra("msgId"), message, true);
        } else {
            SystemMsgActivity.markMessageDealt(getIntent().getStringExtra("msgId"), message, false);
        }
        setResult(2);
        finish();
    }

    /**
     * This field is bound by ButterKnife.bind in onCreate like the fields above; its position in
     * the class does not matter. It is written only in the "0014" branch.
     */
    @BindView(R.id.activity_groupmsgdeal_invitehint)
    TextView activityGroupmsgdealTvinvitehint;
    @BindView(R.id.activity_groupmsgdeal_liner_deal)
    LinearLayout activityGroupmsgdeallinerdeal;
}
