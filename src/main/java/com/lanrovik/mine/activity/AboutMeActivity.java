/*
 * Shows a user's profile for the uid passed in the launching intent, and lets the signed-in user
 * open editors for their own info, preferences and location. onCreate starts loadUserDetail, which
 * fetches the detail JSON on a background thread and posts the raw body to handler. The handler
 * runs on the main thread, builds the User and calls bindUserInfo, which fills the views and
 * decides isSelf. Clicks go through AboutmeOnclick, which is blocked until isLoaded is true and
 * needs user for everything except back. Child screens report back through onActivityResult, which
 * updates the views and user and sets RESULT_CHANGED so the caller can refresh.
 */
package com.lanrovik.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapRecycler;
import com.lanrovik.util.BitmapScaler;
import com.lanrovik.util.TagViews;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.view.layout.FlowLayout;
import com.zxing.decode.QrCodeEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get & show user's info.
 */

public class AboutMeActivity extends BaseActivity {


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * code must stay distinct from the others.
     */
    public static final int REQUEST_LOCATION = 104;
    /**
     * Set as this activity's result whenever location, preference or profile data changed, and
     * also expected from MyInfoActivity before a refresh is done.
     */
    public static final int RESULT_CHANGED = 103;
    public static final int REQUEST_PREFERENCE = 105;
    public static final int REQUEST_MY_INFO = 106;
    public static final int REQUEST_REFRESH = 107;//刷新标记

    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    @BindView(R.id.aboutme_tv_title)
    TextView aboutmeTvTitle;
    @BindView(R.id.id_top_bar)
    RelativeLayout idTopBar;
    @BindView(R.id.aboutme_avatar)
    ImageView aboutmeAvatar;
    @BindView(R.id.aboutme_tv_niciname)
    TextView aboutmeTvNiciname;
    @BindView(R.id.aboutme_tv_booknumber)
    TextView aboutmeTvBooknumber;
    @BindView(R.id.aboutme_twocode)
    ImageView aboutmeTwocode;
    @BindView(R.id.aboutme_rela_myinfo)
    RelativeLayout aboutmeRelaMyinfo;
    @BindView(R.id.aboutme_flow_prence)
    FlowLayout aboutmeFlowPrence;
    @BindView(R.id.aboutme_tv_prence)
    TextView aboutmeTvPrence;
    @BindView(R.id.aboutme_img_arrow2)
    ImageView aboutmeImgArrow2;
    @BindView(R.id.aboutme_liner_prence)
    LinearLayout aboutmeLinerPrence;
    @BindView(R.id.aboutme_tv_location)
    TextView aboutmeTvLocation;
    @BindView(R.id.aboutme_img_location)
    ImageView aboutmeImgLocation;
    @BindView(R.id.aboutme_liner_location)
    LinearLayout aboutmeLinerLocation;
    @BindView(R.id.aboutme_tv_bean)
    TextView aboutmeTvBean;
    @BindView(R.id.aboutme_img_arrow4)
    ImageView aboutmeImgArrow4;
    @BindView(R.id.aboutme_img_arrow5)
    ImageView aboutmeImgArrow5;
    @BindView(R.id.aboutme_liner_bean)
    LinearLayout aboutmeLinerBean;


    @BindView(R.id.aboutme_tv_mark)
    TextView TV_remark;
    /**
     * Raw avatar bitmap kept from the Glide callback; the avatar click opens the detail view only
     * once this is non-null.
     */
    private Bitmap avatarBitmap;
    /**
     * QR bitmap built lazily on the first QR click, reused on later clicks, and recycled in
     * onDestroy.
     */
    private Bitmap qrBitmap;

    private static final String TAG = "AboutMeActivity";
    private User user;
    Context context;

    /**
     * true: 当前是自己的页面;
     */
    private boolean isSelf = false;

    /**
     * Id of the profile being shown, read from the "uid" intent extra; when it is empty, no load
     * is started and user stays null.
     */
    private String uid;

    /**
     * False from the start of a load until a response parses, so AboutmeOnclick ignores clicks
     * while data is in flight; it stays true when no uid was given.
     */
    boolean isLoaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        context = this;
        uid = getIntent().getStringExtra("uid");
        AppLogger.debug(TAG, "uid= " + uid);
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(context, "未获取到用户id", Toast.LENGTH_LONG).show();
        } else {
            isLoaded = false;
            loadUserDetail();
        }
    }


    public static final int MSG_USER_DETAIL = 102;
    /**
     * The Handler is created during activity construction on the main thread, so its callbacks run
     * there and may touch views, even though loadUserDetail posts from a worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // The count in arg1 is shown and cached on the current user, so later bindUserInfo
                // calls reuse it instead of asking ServerApi again.
                case 17:
                    TV_remark.setText("" + msg.arg1);
                    MyApplication.instance.getCurrentUser().remarkCount = msg.arg1;
                    break;
                case MSG_USER_DETAIL:
                    JSONObject response = null;
                    // Catching Exception covers both malformed JSON and a null body from a failed
                    // request; either way response stays null and the toast below is shown,
                    // leaving isLoaded false.
                    try {
                        response = new JSONObject((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response == null) {
                        Toast.makeText(context, "未获取到用户信息", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The opt* getters give 0, "" or NaN for missing keys, so no field here
                    // throws. The JSON keys are stored into the setters exactly as paired here,
                    // and the rest of the class reads them back through the same getters, for
                    // example "description" via getCity and "leaning" via getProvince.
                    user = new User();
                    user.setId(response.optInt("id"));
                    user.setNickname(response.optString("nickname"));
                    user.setAvatar(response.optString("avatar"));
                    user.setCity(response.optString("description"));
                    user.setSign(response.optString("sign"));
                    user.setJob(response.optString("usernameId"));
                    user.setPhone(response.optString("gender"));
                    user.setBirthday(response.optString("nickbook"));
                    user.setUserStatus(response.optInt("amountBean"));
                    user.setLatitude(response.optDouble("latitude"));
                    user.setLongitude(response.optDouble("longitude"));
                    user.setProvince(response.optString("leaning"));

                    bindUserInfo();

                    isLoaded = true;
                    break;
            }
            return false;
        }
    });

    private void bindUserInfo() {
        // The numeric id is turned into a string so it can be compared with the current user's
        // string uid; a match enables the edit paths, otherwise the edit affordances are switched
        // off.
        if (("" + user.getId()).equals(MyApplication.instance.getCurrentUser().uid)) {
            isSelf = true;
        } else {
            disableEditing();
        }

        try {
            // Loads as a bitmap into a SimpleTarget rather than straight into the view, so the raw
            // bitmap can be kept in avatarBitmap; on failure Glide shows the ic_photo drawable.
            Glide.with(this)
                    .load(user.getAvatar())
                    .asBitmap()
                    .error(R.drawable.ic_photo)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            avatarBitmap = bitmap;

                            aboutmeAvatar.setImageBitmap(BitmapScaler.scale(bitmap, 1000));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        aboutmeTvNiciname.setText(user.getNickname());
        aboutmeTvBooknumber.setText("书乡号：" + user.getJob());
        aboutmeTvLocation.setText(user.getCity());
        aboutmeTvBean.setText("" + user.getUserStatus());
        // A cached remark count other than -1 is shown directly; otherwise a fetch is started with
        // this handler as the receiver.
        if (MyApplication.instance.getCurrentUser().remarkCount != -1)
            TV_remark.setText(MyApplication.instance.getCurrentUser().remarkCount + "");
        else
            ServerApi.searchRemarks(0, 0, handler);
        // The tag string from getProvince is laid out as tags in the flow layout.
        TagViews.fillTags(this, aboutmeFlowPrence, user.getProvince());
    }

    /**
     * If current activity is showing other people's info,
     * some views needs to be disabled.
     */
    private void disableEditing() {
        aboutmeImgArrow4.setVisibility(View.GONE);
        aboutmeImgArrow2.setVisibility(View.GONE);
        aboutmeImgArrow5.setVisibility(View.GONE);
        aboutmeLinerBean.setEnabled(false);
        aboutmeLinerPrence.setEnabled(false);
        aboutmeFlowPrence.setEnabled(false);
        aboutmeTvTitle.setText(user.getNickname());
    }

    /**
     * Single click handler that dispatches on the clicked view's id.
     */
    public void AboutmeOnclick(View view) {
        if (!isLoaded) {
            Toast.makeText(context, "正在获取个人信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The back button must still work when the profile never loaded; every other action reads
        // user and would fail on null.
        if (user == null && view.getId() != R.id.id_top_back) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_top_back:
                finish();
                break;
            case R.id.aboutme_rela_myinfo:
                Intent intent = new Intent(AboutMeActivity.this, MyInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", user);
                intent.putExtras(bundle);
                // Only the owner's screen waits for a result, so REQUEST_MY_INFO can trigger
                // refreshUserInfo; others just view the info.
                if (isSelf) {
                    startActivityForResult(intent, REQUEST_MY_INFO);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.aboutme_avatar:
                // For the user's own profile, or before the avatar has loaded, the tap does
                // nothing.
                if (!isSelf && avatarBitmap != null)
                    ImageDetailLauncher.showImageUrl(this, user.getAvatar(), aboutmeAvatar);
                break;
            case R.id.aboutme_twocode:
                // The QR payload holds only the uid, so the bitmap is computed once and reused.
                if (qrBitmap == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uid", "" + user.getId());
                    qrBitmap = QrCodeEncoder.createQrBitmap(params, 3);
                }
                ImageDetailLauncher.showBitmap(this, qrBitmap, aboutmeTwocode);
                break;
            case R.id.aboutme_liner_prence://偏好
            case R.id.aboutme_flow_prence:
                Intent tointent = new Intent();
                tointent.setClass(AboutMeActivity.this, PreferenceActivity.class);
                tointent.putExtra("currentValue", user.getProvince());
                startActivityForResult(tointent, REQUEST_PREFERENCE);
                break;
            case R.id.aboutme_liner_location://位置
                Intent mintent = new Intent(AboutMeActivity.this, SetLocationActivity.class);
                mintent.putExtra("changeType", "userInfo");
                mintent.putExtra("uid", "" + user.getId());
                // A latitude of exactly 0.0 is treated as no stored position, so the location
                // screen opens without preset coordinates.
                if (user.getLatitude() != 0.0) {
                    mintent.putExtra("latitude", user.getLatitude());
                    mintent.putExtra("longitude", user.getLongitude());
                    mintent.putExtra("address", user.getCity());
                }
                startActivityForResult(mintent, REQUEST_LOCATION);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String address;
        switch (requestCode) {
            // 选择位置
            case REQUEST_LOCATION:
                // The location screen signals a chosen place with result code 1; an empty address
                // is ignored, so neither the view nor user changes.
                if (resultCode == 1) {
                    try {
                        address = data.getStringExtra("address");
                        if (!TextUtils.isEmpty(address)) {
                            AppLogger.v("address", address);
                            aboutmeTvLocation.setText(address);
                            setResult(RESULT_CHANGED);
                            user.setCity(address);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                break;
            // 选择偏好
            case REQUEST_PREFERENCE:
                // Any result other than cancel is handled; a null "changedPreference" means no
                // tags, so the placeholder text is shown again.
                if (resultCode != RESULT_CANCELED) {
                    String preference = data.getStringExtra("changedPreference");
                    if (preference != null) {
                        AppLogger.debug("result", preference);
                        aboutmeTvPrence.setVisibility(View.GONE);
                        TagViews.fillTags(this, aboutmeFlowPrence, preference);
                        user.setProvince(preference);
                        setResult(RESULT_CHANGED);
                    } else {
                        aboutmeTvPrence.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case REQUEST_MY_INFO:
                // The change is passed up to this activity's caller before the views are reloaded
                // from local storage.
                if (resultCode == RESULT_CHANGED) {

                    setResult(RESULT_CHANGED);

                    refreshUserInfo();
                }
                break;

            case REQUEST_REFRESH:
                ServerApi.searchRemarks(0, 0, handler);

                break;
        }
    }

    /**
     * Runs the blocking HttpUtil.request on a new thread, then hands the raw string, possibly
     * null, to handler as MSG_USER_DETAIL; the current user's uid and token are sent as request
     * parameters.
     */
    public void loadUserDetail() {
        final String url = "http://203.0.113.10/book-api/v1/v3/user/" + uid + "/detail";
        final Map<String, String> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtil.request(params, url);
                Message message = new Message();
                message.what = MSG_USER_DETAIL;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void refreshUserInfo() {
        // MyInfoActivity's changes are read back from the "userInfo" preferences rather than
        // fetched again; missing keys fall back to "" and a default nickname.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        user.setJob(sp.getString("usernameId", ""));
        user.setNickname(sp.getString("nickname", "昵称"));
        user.setAvatar(sp.getString("avatar", ""));

        // Unlike bindUserInfo, this load draws straight into the view with a circle transform, and
        // avatarBitmap is not updated.
        Glide.with(this)
                .load(user.getAvatar())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(this)})
                .into(aboutmeAvatar);


        aboutmeTvNiciname.setText(user.getNickname());
        // Sets the job value alone, without the label prefix that bindUserInfo adds.
        aboutmeTvBooknumber.setText(user.getJob());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the QR bitmap is recycled here; the avatar bitmaps came from Glide.
        BitmapRecycler.recycle(qrBitmap);
    }
}
