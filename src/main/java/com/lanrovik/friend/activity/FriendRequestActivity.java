/*
 * Shows an incoming friend request, parsed from a JSON string in the intent extra message, and
 * lets the user accept it through ServerApi.addFriend with type DOUBLE or ONEWAY. onCreate fills
 * the views from that JSON and starts a ContactsLoader. Its result and the server replies both
 * come back through the same handler. A reply with what 7 or 8 marks the system message as handled
 * via finishWithResult, and 101 searches the loaded contacts for the requester's username to show
 * a contact name. When the intent carries isAgree, both buttons are locked and the first one shows
 * the recorded choice.
 */
package com.lanrovik.friend.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ContactsLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求添加对方为系统好友
 */
public class FriendRequestActivity extends BaseActivity{
    @BindView(R.id.activity_friend_request_img_back)
    ImageButton tImgBack;
    @BindView(R.id.activity_friend_request_img_avatar)
    ImageView ImgAvatar;
    @BindView(R.id.activity_friend_request_tv_nickname)
    TextView TvNickname;
    @BindView(R.id.activity_friend_request_tv_location)
    TextView TvLocation;
    @BindView(R.id.activity_friend_request_tv_form)
    TextView TvForm;
    @BindView(R.id.activity_friend_request_tv_phonenumber)
    TextView TvPhonenumber;
    @BindView(R.id.activity_friend_request_tv_phonename)
    TextView TvPhonename;
    @BindView(R.id.activity_friend_request_btn_agreeboth)
    Button BtnAgreeboth;
    @BindView(R.id.activity_friend_request_btn_agree)
    Button BtnAgree;
    @BindView(R.id.activity_friend_request_tv_sign)
    TextView TvSign;

    @BindView(R.id.activity_frined_request_tv_hint)
    TextView activityFrinedRequestTvHint;
    @BindView(R.id.activity_friend_request_rela_deal)
    RelativeLayout activityFrinedRequestreladeal;

    private String message;
    /**
     * Parsed request data; the contact lookup in the handler reads username from it again.
     */
    private JSONObject userInfo;
    /**
     * Requester's uid, sent to addFriend and to FriendUserActivity.
     */
    private String friendUid;
    private boolean isAgree;
    private ProgressDialog progressDialog;
    ContactsLoader contactLoader;
    List<Map<String, Object>> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        progressDialog = new ProgressDialog(this);

        message = getIntent().getStringExtra("message");
        // hasExtra is checked because getBooleanExtra alone cannot tell a missing extra from
        // false.
        if (getIntent().hasExtra("isAgree")) {
            isAgree = getIntent().getBooleanExtra("isAgree", false);
            BtnAgreeboth.setEnabled(false);
            BtnAgree.setVisibility(View.GONE);
            if (isAgree) {
                BtnAgreeboth.setText("已同意");
            } else {
                BtnAgreeboth.setText("已拒绝");
            }
        }
        AppLogger.debug("FriendRequestActivity", message);
        try {
            // If message is not valid JSON, or uid or nickname is absent, the exception skips the
            // rest of this block and leaves the remaining views unset.
            userInfo = new JSONObject(message);
            friendUid = userInfo.getString("uid");
            Glide.with(this)
                    .load(userInfo.optString("avatar"))
                    .placeholder(R.drawable.ic_photo)
                    .bitmapTransform(new Transformation[]{new CircleTransform(this)})
                    .into(ImgAvatar);
            TvNickname.setText(userInfo.getString("nickname"));
            // The sign is shown only when it is neither the text "null" nor empty, and optString
            // gives "" for a missing key.
            if (!userInfo.optString("sign").equals("null") && !userInfo.optString("sign").equals("")) {
                TvSign.setText(userInfo.optString("sign"));
            }else{
                TvSign.setText(userInfo.optString(""));
            }
            TvLocation.setText(userInfo.optString("description"));
            // The source label is set only when result is 0008; other values keep the layout's
            // text.
            if (userInfo.optString("result").equals("0008")) {
                TvForm.setText("通过手机联系人添加");
            }
            TvPhonenumber.setText(userInfo.optString("username"));

            //如果已经是好友，显示已添加并禁用按钮
            if (BookInfoDatabase.isMyFriend(friendUid))
            {
                // Being a friend already in BookInfoDatabase overrides the label set from isAgree
                // and disables the button.
                BtnAgreeboth.setText("已添加对方");
                BtnAgreeboth.setEnabled(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Contacts load with this activity's handler, and the result is read in case 101 below.
        contactLoader = new ContactsLoader(handler);
        contactLoader.loadContacts();
    }

    /**
     * 点击事件
     */
    public void ActivityFriendRequestOnclick(View view) {
        // Dispatches by view id; any id not listed here does nothing.
        switch (view.getId())
        {
            case R.id.activity_friend_request_img_back:
                finish();
                break;
            // Opens FriendUserActivity for the requester, passing friendUid as uid and "link" as
            // form.
            case R.id.activity_friend_request_rela_user:
                Intent intent = new Intent(this, FriendUserActivity.class);
                intent.putExtra("uid", friendUid);
                intent.putExtra("form", "link");
                startActivity(intent);
                break;
            case R.id.activity_friend_request_btn_agreeboth:
                // The dialog stays up until a handler message arrives, and every message dismisses
                // it.
                progressDialog.setMessage("处理中，请稍后...");
                progressDialog.show();
                ServerApi.addFriend("DOUBLE", friendUid, handler, false);
                break;
            case R.id.activity_friend_request_btn_agree:
                progressDialog.setMessage("处理中，请稍后...");
                progressDialog.show();
                ServerApi.addFriend("ONEWAY", friendUid, handler, false);
                break;
        }
    }


    /**
     * 标记该消息已处理，并设置返回结果
     */
    public void finishWithResult() {
        // Marks the message named by intent extra msgId as handled, passing the raw JSON, and sets
        // result 2 for the caller. It does not close the activity, so each caller decides whether
        // to finish.
        SystemMsgActivity.markMessageDealt(getIntent().getStringExtra("msgId"), message, true);
        setResult(2);
    }



    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    // Records the result, shows a toast and closes the screen.
                    finishWithResult();
                    Toast.makeText(FriendRequestActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 8:
                    // Records the result and shows the text carried in msg.obj, but keeps the
                    // screen open.
                    finishWithResult();
                    Toast.makeText(FriendRequestActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    // Replaces the field with the loader's list; an empty list shows the hint view
                    // and skips the search.
                    contacts = contactLoader.getFriends();
                    if (contacts.size() == 0) {
                        activityFrinedRequestTvHint.setVisibility(View.VISIBLE);
                        break;
                    }
                    for (int i = 0; i < contacts.size(); i++) {
                        try {
                            // A contact matches when any value in its map equals the requester's
                            // username, and the break below stops at the first match.
                            if (contacts.get(i).containsValue(userInfo.getString("username"))) {
                                // The name is wrapped in brackets, so a contact named A shows as
                                // (A).
                                TvPhonename.setText("(" + contacts.get(i).get("name") + ")");
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Runs for every message code, including 101, which never showed the dialog.
            progressDialog.dismiss();
            return false;
        }
    });
}
