/*
 * Shows one incoming friend request: onCreate parses the JSON string passed as the "message"
 * extra, fills the profile views from it, and sets the two accept buttons from the "isAgree" extra
 * and from the local friends table. The click handler sends a DOUBLE or ONEWAY request through
 * FriendRequestSender with the shared handler, whose callback is built with this activity, and the
 * same handler is given to PhoneContactHelper when contacts load. The handler field is set by its
 * initializer, which runs before onCreate, so it is already in place when onCreate and the clicks
 * use it.
 */
package com.lanrovik.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.FriendRequestSender;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.util.PhoneContactHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestActivity extends BaseActivity {

    /**
     * Parsed form of message; stays null if parsing fails.
     */
    JSONObject requestJson;
    @Bind(R.id.activity_friend_request_img_back)
    ImageButton tImgBack;
    @Bind(R.id.activity_friend_request_img_avatar)
    ImageView ImgAvatar;
    @Bind(R.id.activity_friend_request_tv_nickname)
    TextView TvNickname;
    @Bind(R.id.activity_friend_request_tv_location)
    TextView TvLocation;
    @Bind(R.id.activity_friend_request_tv_form)
    TextView TvForm;//来源
    @Bind(R.id.activity_friend_request_tv_phonenumber)
    TextView TvPhonenumber;//手机号
    @Bind(R.id.activity_friend_request_tv_phonename)
    TextView TvPhonename;//手机上本地别名
    @Bind(R.id.activity_friend_request_btn_agreeboth)
    Button BtnAgreeboth;
    @Bind(R.id.activity_friend_request_btn_agree)
    Button BtnAgree;
    @Bind(R.id.activity_friend_request_tv_sign)
    TextView TvSign;//签名
    @Bind(R.id.activity_frined_request_tv_hint)
    TextView activityFrinedRequestTvHint;
    @Bind(R.id.activity_friend_request_rela_deal)
    RelativeLayout activityFrinedRequestreladeal;
    ProgressDialog progressDialog;
    private String friendUid;

    /**
     * Raw JSON text of the request from the intent; markMessageRead passes it on unchanged.
     */
    private String message;
    /**
     * Only assigned when the intent carries "isAgree"; otherwise it stays false.
     */
    private boolean agreed;
    PhoneContactHelper loader;
    List<Map<String, Object>> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        ButterKnife.bind(this);
        progressDialog=new ProgressDialog(FriendRequestActivity.this);
        message = getIntent().getStringExtra("message");
        // The presence of the extra marks the request as already handled: both buttons are locked,
        // and its value only chooses between the agreed and refused label.
        if (getIntent().hasExtra("isAgree")) {
            agreed = getIntent().getBooleanExtra("isAgree", false);
            BtnAgreeboth.setEnabled(false);
            BtnAgree.setVisibility(View.GONE);
            if (agreed)
                BtnAgreeboth.setText("已同意");
            else
                BtnAgreeboth.setText("已拒绝");
        }
        Log.d("FriendRequestActivity", message);
        try {
            this.requestJson = new JSONObject(message);
            // getString throws JSONException when uid or nickname is missing, which jumps to the
            // catch and skips every later view update, leaving friendUid null; the optString reads
            // instead fall back to an empty string.
            friendUid = requestJson.getString("uid");
            com.d.a.b.d.a().a(this.requestJson.optString("avatar"), this.ImgAvatar, MyApplication.photoOptions);
            TvNickname.setText(this.requestJson.getString("nickname"));
            // optString returns an empty string for a missing key, so this branch covers both an
            // absent and an empty signature.
            if (this.requestJson.optString("sign") == null || this.requestJson.optString("sign").equals("")) {
                TvSign.setText(this.requestJson.optString(""));
            }
            else
                TvSign.setText(this.requestJson.optString("sign"));
            TvLocation.setText(this.requestJson.optString("description"));
            // The source label changes only when result equals "0008"; any other value leaves it
            // as the layout sets it.
            if(this.requestJson.optString("result").equals("0008"))
                TvForm.setText("通过手机联系人添加");
            TvPhonenumber.setText(this.requestJson.optString("username"));
            // Runs after the isAgree branch, so an existing friendship replaces that label while
            // the button stays disabled.
            if(isFriend(friendUid)){
                BtnAgreeboth.setText("已添加对方");
                BtnAgreeboth.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Contact loading reports back through the same handler used for the request replies.
        loader = new PhoneContactHelper(handler, this);
        loader.load();
    }

    /**
     * Dispatches clicks by view id; any id not listed is ignored.
     */
    public void ActivityFriendRequestOnclick(View v) {
        switch (v.getId()) {
            case R.id.activity_friend_request_img_back: {
                finish();
                break;
            }
            case R.id.activity_friend_request_rela_user: {
                Intent intent = new Intent(FriendRequestActivity.this, FriendUserActivity.class);
                intent.putExtra("uid", friendUid);
                intent.putExtra("form", "link");
                startActivity(intent);
                break;
            }
            // The dialog is shown before sending with mode DOUBLE; the reply comes back through
            // handler.
            case R.id.activity_friend_request_btn_agreeboth: {
                progressDialog.setMessage("处理中，请稍后...");
                progressDialog.show();
                FriendRequestSender.send("DOUBLE", friendUid, handler);
                break;
            }
            // Same flow as above, with mode ONEWAY.
            case R.id.activity_friend_request_btn_agree: {
                progressDialog.setMessage("处理中，请稍后...");
                progressDialog.show();
                FriendRequestSender.send("ONEWAY", friendUid, handler);
                break;
            }
        }
    }
    public Handler handler = new Handler(new FriendRequestCallback(this));
    /**
     * Returns true when the local user table holds at least one row with this uid and is_myfriend
     * set to 1; the selected columns are never read, only whether a first row exists.
     */
    public boolean isFriend(String uid) {
        Cursor cursor = MyApplication.bookDatabase.query("user",
                new String[]{"_id",
                        "nickname",
                        "username_id",
                        "avatar_link",
                        "avatar_path"},
                "uid=? and is_myfriend=?", new String[]{uid, "1"},
                null, null, null);
        try {
            if (cursor.moveToFirst())
                return true;
            else
                return false;
        } finally {
            // Closing in finally releases the cursor on both return paths and also if moveToFirst
            // throws.
            cursor.close();
        }
    }
    /**
     * Passes the msgId extra, the raw message and true to SystemMsgActivity.a, then sets result
     * code 2, which reaches the starting activity only when this one finishes.
     */
    public void markMessageRead() {
        SystemMsgActivity.a(getIntent().getStringExtra("msgId"), message, true);
        setResult(2);
    }
}
