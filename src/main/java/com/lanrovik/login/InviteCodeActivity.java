/*
 * Collects an invite code before sign-up, then opens SignupActivity with an integer "type" extra
 * that records which path was taken. onCreate reads the launching intent's "deviceId", "noNeed"
 * and "bindPhone" extras. These decide whether a code is mandatory and whether the
 * already-registered row is shown. A non-empty code goes to LanrovikApi.checkInviteCode along with
 * this activity's handler, and the handler's reply picks the type and forwards the code. The
 * inviteRequired, type and inviteCode fields are shared by the click listeners and the handler,
 * and each is read only when a click or reply arrives.
 */
package com.lanrovik.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.LanrovikApi;

public class InviteCodeActivity extends BaseActivity {
    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;   
    @BindView(R.id.invitecode_rela_top)
    RelativeLayout invitecodeRelaTop;
    @BindView(R.id.invitecode_logo)
    ImageView invitecodeLogo;
    @BindView(R.id.invitecode_tv_hint)
    TextView invitecodeTvHint;
    @BindView(R.id.invitecode_tv)
    TextView invitecodeTv;
    @BindView(R.id.invitecode_ed)
    EditText invitecodeEd;
    @BindView(R.id.activity_login_view1)
    View activityLoginView1;
    @BindView(R.id.invitecode_liner_input)
    RelativeLayout invitecodeLinerInput;
    @BindView(R.id.invitecode_btn_check)
    Button invitecodeBtnCheck;
    @BindView(R.id.invitecode_liner_hasregist)
    LinearLayout liner_hasregist;
    /**
     * Starts true and is cleared in onCreate only when the intent carries "noNeed"; the button
     * click, the registered-row click and the handler all read it to choose a type.
     */
    private boolean inviteRequired = true;


    /**
     * Overwritten before every SignupActivity launch: 1 or 4 for an accepted code without
     * bindPhone, 2 or 6 with bindPhone, 5 or 7 for a skipped optional code, 3 or 8 from the
     * registered row; the first number of each pair applies when the code is required.
     */
    private int type = 1;
    String deviceId;
    private ProgressDialog progressDialog;
    public static final int requestCode=1;
    /**
     * Captured on each button press so that the handler forwards exactly the text that was
     * checked.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));

        progressDialog = new ProgressDialog(this);
        idTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Without the extra, only a toast appears, deviceId stays null, and that null is still put
        // on every SignupActivity intent.
        if (getIntent().hasExtra("deviceId")){
        deviceId=getIntent().getStringExtra("deviceId");
        }else {
            Toast.makeText(this, "没有获取到deviceId", Toast.LENGTH_LONG).show();
        }
        // Recolours the underline view beneath the field while it holds focus.
        invitecodeEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InviteCodeActivity.this.activityLoginView1.setBackgroundColor(getResources().getColor(R.color.edit_put));
                } else {
                    InviteCodeActivity.this.activityLoginView1.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });

        invitecodeBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Read at click time, so edits made after an earlier rejection are picked up.
            inviteCode = invitecodeEd.getText().toString();
                // Required path: empty text only shows a toast; any other text is checked with the
                // server, and the progress dialog stays up until the handler gets a reply.
                if (inviteRequired) {
                    if (TextUtils.isEmpty(inviteCode)){
                    Toast.makeText(InviteCodeActivity.this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                    }else {
                        progressDialog.setMessage("请稍后...");
                        progressDialog.show();
                        LanrovikApi.checkInviteCode(inviteCode, handler);
                    }
                } else {
                    // Optional path: an empty field skips the server check and opens
                    // SignupActivity directly.
                    if (TextUtils.isEmpty(inviteCode)){

                        // With bindPhone, the userInfo parcelable from the launching intent is
                        // copied into a Bundle and sent with the bindPhone marker as type 7;
                        // without it, only type 5 and deviceId are sent.
                        if (getIntent().hasExtra("bindPhone")){
                            type = 7;
                            Intent intent = new Intent(InviteCodeActivity.this, SignupActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("userInfo",getIntent().getParcelableExtra("userInfo"));
                            intent.putExtras(bundle);
                            intent.putExtra("type", type);
                            intent.putExtra("bindPhone","bindPhone");
                            intent.putExtra("deviceId", deviceId);
                            startActivity(intent);
                        }else {
                            type = 5;
                            Intent intent = new Intent(InviteCodeActivity.this, SignupActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("deviceId", deviceId);
                            startActivity(intent);
                        }
                     
                    }else {
                        // A non-empty optional code is still validated; on acceptance the handler
                        // sends 6 or 4 instead of 2 or 1.
                        progressDialog.setMessage("请稍后...");
                        progressDialog.show();
                        LanrovikApi.checkInviteCode(inviteCode, handler);
                    }
                }

            }
        });

        // Runs after the listeners are registered, which is fine because they read inviteRequired
        // only when clicked; it also rewrites the hint text and hides the registered row.
        if (getIntent().hasExtra("noNeed")){
            invitecodeTvHint.setText("        输入好友的邀请码，你们会自动成为书友，而且都会获得书豆奖励哦");
            invitecodeEd.setHint("邀请人书乡号或手机号(选填)");
            liner_hasregist.setVisibility(View.GONE);
            inviteRequired = false;
        }
        // Checked after "noNeed", so bindPhone makes the row visible again even when "noNeed" hid
        // it.
        if (getIntent().hasExtra("bindPhone")){
            liner_hasregist.setVisibility(View.VISIBLE);
            liner_hasregist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, an intent carrying both "noNeed" and "bindPhone" leaves
                    // inviteRequired false, so a tap here sends type 8.
                    if (inviteRequired) {
                        type = 3;
                    } else {
                        type = 8;
                    }
                        Intent intent = new Intent(InviteCodeActivity.this, SignupActivity.class);
                        Bundle bundle = new Bundle();
                        // userInfo is forwarded here as a Serializable extra, with no invite code
                        // attached.
                        bundle.putSerializable("userInfo",getIntent().getSerializableExtra("userInfo"));
                        intent.putExtras(bundle);
                        intent.putExtra("type", type);
                        intent.putExtra("bindPhone","bindPhone");
                        intent.putExtra("deviceId", deviceId);
                    startActivity(intent);
                }
            });
        }

    }
    /**
     * Every reply first dismisses the progress dialog, so the dialog also closes for message codes
     * other than 23 and 24, which change nothing else.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent;
            switch (msg.what) {
                case 23: // invite code accepted

                    // Example: bindPhone present and code required gives type 2, and the intent
                    // carries userInfo, inviteCode, the bindPhone marker and deviceId.
                    if (getIntent().hasExtra("bindPhone")){
                        if (inviteRequired) {
                            type = 2;
                        } else {
                            type = 6;
                        }
                        Intent intent3 = new Intent(InviteCodeActivity.this, SignupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo",getIntent().getParcelableExtra("userInfo"));
                        intent3.putExtras(bundle);
                        intent3.putExtra("type", type);
                        intent3.putExtra("inviteCode", inviteCode);
                        intent3.putExtra("bindPhone", "bindPhone");
                        intent3.putExtra("deviceId", deviceId);
                        startActivity(intent3);
                    }else {
                        // Without bindPhone, the type is 1 when the code was required and 4 when
                        // it was optional.
                        if (inviteRequired) {
                            type = 1;
                        } else {
                            type = 4;
                        }
                        intent = new Intent(InviteCodeActivity.this, SignupActivity.class);
                        intent.putExtra("inviteCode", inviteCode);
                        intent.putExtra("type", type);
                        intent.putExtra("deviceId", deviceId);
                        startActivity(intent);
                    }

                    break;
                case 24: // invite code rejected
                    // The activity stays open so the user can correct the code and press the
                    // button again.
                    Toast.makeText(InviteCodeActivity.this, "邀请码错误", Toast.LENGTH_SHORT).show();

                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

}
