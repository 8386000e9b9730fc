/*
 * Shows a system message about a group request that was refused, or about the user's removal from
 * a group, and lets the user retry. onCreate parses the "message" JSON extra into fields. Its
 * result code then picks what the avatar, title, hint and button show: "0015" is a refused join
 * application, "0013" a refused invitation, "0021" a removal. The retry button sends a new
 * application or invitation and passes the handler, so the reply comes back as a Message. The
 * handler shows a toast, and on non-failure codes it marks the system message as dealt.
 */
package com.lanrovik.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;
import com.lanrovik.view.dialog.AddGroupDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseAddGroupActivity extends BaseActivity {
    private ImageView avatarView;// 头像
    private TextView nicknameView; // 姓名
    private TextView signView;// 标签
    private TextView timeView; // 日期
    private TextView refuseHintView; // 拒绝信息
    private Button inviteAgainButton; // 再次邀请
    /**
     * These string fields are filled once from the message JSON in onCreate and later read by the
     * click handler to choose the target and the request to send.
     */
    private String uid;//用户id
    private String avatar;//用户头像
    private String groupAvatar;//群组头像
    private String nickname;//用户名
    private String sign;//签名
    private String reserved;
    private String pushTime;//接受消息的时间
    private String groupName;//群名
    private String description;//群描述
    private String groupId;//群Id
    private String result;//code码
    private String messageJson;//系统消息
    /**
     * True when the launching intent says the message was already handled; the retry button is
     * then hidden so the action cannot be repeated.
     */
    private boolean isDeal = false;
    private ProgressDialog progressDialog;
    private TextView titleView;
    /**
     * The handler below switches on these what values, which arrive from GroupApi and ServerApi
     * calls.
     */
    public static final int MSG_INVITE_SUCCESS = 0x0001;
    public static final int MSG_INVITE_FAILED = 0x0002;
    public static final int MSG_APPLY_SUBMITTED = 0x00C9;//申请提交
    public static final int MSG_APPLY_FAILED = 0x00CA;//申请失败
    public static final int MSG_ALREADY_IN_GROUP = 0x00CB;//已经在群中
    /**
     * Built with only a callback, so it binds to the looper of the constructing thread, the main
     * thread for an activity field; replies are therefore handled where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Any what value not listed here also falls through to updateSystemMsgAndFinish.
            switch (msg.what) {

                case MSG_INVITE_SUCCESS:
                    Toast.makeText(RefuseAddGroupActivity.this, "你已发出加群邀请", Toast.LENGTH_SHORT).show();
                    // The message is dealt, so the button stays off; finish() closes the screen
                    // before the message is marked dealt below.
                    inviteAgainButton.setEnabled(false);
                    finish();
                    break;
                case MSG_INVITE_FAILED:
                    Toast.makeText(RefuseAddGroupActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
                    inviteAgainButton.setEnabled(true);
                    return false;

                case MSG_APPLY_SUBMITTED:
                    // The progress dialog exists only on the apply path, which is the only path
                    // that sends these three codes.
                    progressDialog.dismiss();
                    Toast.makeText(RefuseAddGroupActivity.this, "你已提交加群申请，请等候管理员同意", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ALREADY_IN_GROUP:
                    progressDialog.dismiss();
                    Toast.makeText(RefuseAddGroupActivity.this, "该群已添加", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_APPLY_FAILED:
                    progressDialog.dismiss();
                    // Expects msg.obj to hold the failure text as a String; any other type would
                    // throw ClassCastException here.
                    Toast.makeText(RefuseAddGroupActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    inviteAgainButton.setEnabled(true);
                    return false;
            }
            // Failures return above, so the system message stays undealt and can be retried.
            updateSystemMsgAndFinish();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_add_group);
        setLayoutParams(findViewById(R.id.view_top_my));
        avatarView = (ImageView) findViewById(R.id.activity_refuse_avatar);
        nicknameView = (TextView) findViewById(R.id.activity_refuse_nickname);
        signView = (TextView) findViewById(R.id.activity_refuse_sign);
        timeView = (TextView) findViewById(R.id.activity_groupmsgdeal_time);
        refuseHintView = (TextView) findViewById(R.id.activity_refuse_refusehint);
        inviteAgainButton = (Button) findViewById(R.id.activity_refuse_btn_invite_agian);
        titleView = (TextView) findViewById(R.id.activity_refuse_title);
        messageJson = getIntent().getStringExtra("message");
        isDeal = getIntent().getBooleanExtra("isdeal", false);
        if (isDeal) {
            inviteAgainButton.setVisibility(View.GONE);
        }
        AppLogger.debug("RefuseAddGroupActivity", messageJson);
        {
            try {
                JSONObject jobject = new JSONObject(messageJson);
                result = jobject.optString("result");
                uid = jobject.optString("uid");
                avatar = jobject.optString("avatar");
                groupAvatar = jobject.optString("groupAvatar");
                nickname = jobject.optString("nickname");
                sign = jobject.optString("sign");
                groupName = jobject.optString("groupName");
                description = jobject.optString("description");
                pushTime = jobject.optString("pushTime");
                groupId = jobject.optString("groupId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //根据code码显示不同信息
        if (result.equals("0015")) {//申请加群
            Glide.with(this).load(groupAvatar).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(avatarView);
            nicknameView.setText(groupName);
            // optString turns a JSON null into the text "null", so both an empty value and that
            // text mean no description.
            if (!TextUtils.isEmpty(description) && !description.equals("null")) {
                signView.setText(description);
            } else {
                signView.setText("");
            }
            refuseHintView.setText("入群申请被拒绝");
            inviteAgainButton.setText("再次申请");
        } else if (result.equals("0013")) {//邀请添加
            Glide.with(this).load(avatar).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(avatarView);
            nicknameView.setText(nickname);
            signView.setText(sign);
            refuseHintView.setText("拒绝加入“" + groupName + "”");
        } else if (result.equals("0021")) {//被移出群
            Glide.with(this).load(groupAvatar).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(avatarView);
            nicknameView.setText(groupName);
            signView.setText(description);
            refuseHintView.setText("你已被管理员移除“" + groupName + "”");
            // A removal cannot be retried, so the button is hidden whatever isDeal says.
            inviteAgainButton.setVisibility(View.GONE);
            titleView.setText("被移除群");
        }
        // pushTime is parsed to epoch milliseconds and then reformatted for display; it is skipped
        // when absent.
        if (!TextUtils.isEmpty(pushTime)) {
            timeView.setText(DateFormatter.format(new Date(DateUtil.parseToMillis(pushTime))));
        }
    }

    public void RefuseAddGroupOnclick(View view) {
        switch (view.getId()) {
            case R.id.id_top_back:
                finish();
                break;
            case R.id.activity_refuse_user://查看用户信息
                // For a removal the header opens the group's detail page instead of a user
                // profile; otherwise the user profile opens only when a uid is present.
                if (result.equals("0021") && !TextUtils.isEmpty(groupId)) {
                    Intent deIntent = new Intent(this, GroupDetailActivity.class);
                    deIntent.putExtra("groupId", groupId);
                    startActivity(deIntent);
                } else if (!TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(this, FriendUserActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
                break;
            case R.id.activity_refuse_btn_invite_agian:
                if (result.equals("0015")) {//再次申请加群
                    // The dialog collects the text of the application; nothing is sent until the
                    // user confirms it.
                    new AddGroupDialog(this, "你将申请加入此群", "", new AddGroupDialog.InputConfirmListener() {
                        @Override
                        public void onInputConfirmed(String desc) {
                            progressDialog = new ProgressDialog(RefuseAddGroupActivity.this);
                            progressDialog.setMessage("提交申请中,请稍后...");
                            progressDialog.show();
                            // Disabled before the request so a second tap cannot send a duplicate.
                            // Only the failure replies enable it again.
                            inviteAgainButton.setEnabled(false);
                            GroupApi.addGroup(groupId, desc, handler);
                        }
                    }).show();

                } else if (result.equals("0013")) {//再次邀请
                    // The invitation path shows no progress dialog; the button stays disabled
                    // until MSG_INVITE_FAILED enables it again.
                    inviteAgainButton.setEnabled(false);
                    ServerApi.inviteToGroup(groupId, uid, handler);
                }
                break;
            default:

                break;
        }
    }

    /**
     * 处理后的操作
     */
    public void updateSystemMsgAndFinish() {

        // Relies on a msgId extra that must come with the message extra; the true flag records the
        // message as handled.
        SystemMsgActivity.markMessageDealt(getIntent().getStringExtra("msgId"), messageJson, true);
        // Result code 2 tells the launching screen that a message was handled. This method does
        // not finish the activity, so after an apply reply the screen stays open.
        setResult(2);
    }
}
