/*
 * Drives the mine tab and the profile screens under Robolectric for a freshly signed-up user per
 * test, checking both the screens and the user detail read back from the server over HTTP. State
 * passes between helpers through three fields: mineTab() sets uid, myInfo() sets main (only when
 * given a nickname) and opened, and results are later replayed to main with opened, so
 * myInfo(null) only works after an earlier myInfo call with a nickname in the same test. One test
 * sets the lanrovik.* system properties to choose the place the location screen reports, and the
 * after-hook clears them. Started intents are taken from each activity's own queue through
 * nextIntent().
 */
package com.lanrovik.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.mine.activity.LanrovikNumberActivity;
import com.lanrovik.mine.activity.MyInfoActivity;
import com.lanrovik.mine.activity.PreferenceActivity;
import com.lanrovik.mine.activity.ReadActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.system.FeedbackActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.PhotoPopupHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab and the profile: a new user of the backend stand-in opens the profile from the
 * mine tab, edits it, changes the app number, the reading preferences and the location (also
 * picked for a community library), and opens About.
 */
public class ProfileJobsTest extends AppTestCase {

    /**
     * Id of the user signed up by mineTab() or by the test itself; numeric, since one test
     * subtracts one from it.
     */
    private String uid;
    /**
     * Main tabs used by myInfo(); a test that declares its own local main does not set this field.
     */
    private Activity main;
    /**
     * Intent that opened the profile screen, kept so a result can be replayed to main with it.
     */
    private Intent opened;

    /**
     * Granted before each test so that no permission request is started and mixed in with the
     * intents the tests wait for.
     */
    @Before
    public void permissionsGiven() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Clears the place properties one test sets, so later tests get the default place again.
     */
    @After
    public void defaultPlace() {
        for (String key : new String[]{"lat", "lng", "city", "district", "street"}) {
            System.clearProperty("lanrovik." + key);
        }
    }

    @Test
    public void mineTabOpensProfileSettingsFeedbackShelvesAndBorrowing() throws Exception {
        Activity main = mineTab("我的甲");
        // The nickname appears only after the profile loads asynchronously.
        waitUntil(() -> "我的甲".equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.layout_user).performClick();
        // The profile screen is opened for the signed-up user's uid.
        assertEquals(uid, nextIntent(main, MyInfoActivity.class).getStringExtra("uid"));
        main.findViewById(R.id.layout_more).performClick();
        nextIntent(main, MoreActivity.class);
        main.findViewById(R.id.layout_feedback).performClick();
        nextIntent(main, FeedbackActivity.class);
        main.findViewById(R.id.tv_edit_classify).performClick();
        assertEquals(uid, nextIntent(main, BookSortActivity.class).getStringExtra("bookUid"));
        main.findViewById(R.id.layout_borrow_all).performClick();
        // Borrowing opens with tab 0 selected.
        assertEquals(0, nextIntent(main, BorrowListActivity.class).getIntExtra("tab", -1));
        main.findViewById(R.id.layout_read).performClick();
        assertEquals(uid, nextIntent(main, ReadActivity.class).getStringExtra("uid"));
    }

    @Test
    public void editMyProfileUploadsTheAvatarAndSavesOnlyWhatChanged() throws Exception {
        MyInfoActivity unchanged = myInfo("资料甲");
        // Saving with nothing changed must close the screen without showing any new toast.
        int toasts = ShadowToast.shownToastCount();
        unchanged.findViewById(R.id.top_save).performClick();
        assertTrue(unchanged.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // No nickname: reuses the main tabs and user from the first call.
        MyInfoActivity info = myInfo(null);
        String avatar = MyApplication.instance.getCurrentUser().avatar;
        type(info, R.id.tv_myinfo_nickname, "资料乙");
        type(info, R.id.tv_myinfo_sign, "周末读历史");
        // Chooses the sex in the selector; confirm() accepts it, and the label changes to 男 once
        // that lands.
        info.findViewById(R.id.id_myinfo_sex).performClick();
        confirm();
        waitUntil(() -> "男".equals(text(info, R.id.tv_myinfo_sex)));
        info.findViewById(R.id.id_myinfo_avatar).performClick();
        // below target SDK 30 the framework hands the camera's file to the media store, which Robolectric lacks
        int target = info.getApplicationInfo().targetSdkVersion;
        // Raised only around the click and restored in finally, so later code sees the app's real
        // target again.
        info.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        try {
            PhotoPopupHelper.takePhotoButton.performClick();
        } finally {
            info.getApplicationInfo().targetSdkVersion = target;
        }
        Intent camera = nextIntent(info, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the EXTRA_OUTPUT file and returns no data, so the result carries
        // null.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // the crop screen opens the photo the camera took
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), nextIntent(info, "com.android.camera.action.CROP").getData());
        // Now the picker path replaces the avatar, and this is the image that is uploaded.
        info.findViewById(R.id.id_myinfo_avatar).performClick();
        PhotoPopupHelper.pickPhotoButton.performClick();
        Intent picked = new Intent().setData(Uri.fromFile(png(info.getFilesDir(), "me.png")));
        shadowOf(info).receiveResult(nextIntent(info, Intent.ACTION_PICK), Activity.RESULT_OK, picked);
        shadowOf(info).receiveResult(nextIntent(info, "com.android.camera.action.CROP"), Activity.RESULT_OK, picked);
        // The upload dialog closing means the new avatar is on the server.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.top_save).performClick();
        toast("保存成功");
        // The screen reports RESULT_CHANGED so its opener knows to reload.
        assertEquals(MyInfoActivity.RESULT_CHANGED, shadowOf(info).getResultCode());
        JSONObject me = new JSONObject(HttpUtil.get(null, BASE + "v3/user/" + uid + "/detail"));
        assertEquals("资料乙", me.getString("nickname"));
        assertEquals("周末读历史", me.getString("sign"));
        assertEquals("MALE", me.getString("gender"));
        // The stored avatar must differ from the one before and be served from the test server.
        assertTrue(!avatar.equals(me.getString("avatar")) && me.getString("avatar").startsWith(server.getBaseUrl()));
        assertEquals("资料乙", MyApplication.instance.getCurrentUser().nickname);
        // Replays the result to the main tabs, which then show the new nickname.
        shadowOf(main).receiveResult(opened, MyInfoActivity.RESULT_CHANGED, null);
        waitUntil(() -> "资料乙".equals(text(main, R.id.tv_nickname)));
    }

    @Test
    public void aProfileThatDoesNotComeOrComesTooLateCrashesNothing() throws Exception {
        uid = signUpAndLogin(phone(), "迟到甲").uid;
        // With no server, the profile screen toasts that it got no user info, and taps on the
        // avatar and the location then start nothing.
        offline(() -> {
            MyInfoActivity info = start(MyInfoActivity.class, new Intent().putExtra("uid", uid));
            toast("未获取到用户信息");
            info.findViewById(R.id.id_myinfo_avatar).performClick();
            info.findViewById(R.id.layout_location).performClick();
            assertNull(shadowOf(info).getNextStartedActivity());
            return null;
        });

        // left before its profile came: the screen that is gone loads no avatar
        leaveAtOnce(MyInfoActivity.class, new Intent().putExtra("uid", uid));
    }

    @Test
    public void changeMyAppNumberNotEmptyAtLeastSixAndNotTaken() throws Exception {
        MyInfoActivity info = myInfo("号码甲");
        info.findViewById(R.id.id_myinfo_phone).performClick();
        Intent open = nextIntent(info, LanrovikNumberActivity.class);
        Activity number = Robolectric.buildActivity(LanrovikNumberActivity.class, open).setup().get();
        // A new user's default number is "lrv" followed by uid.
        assertEquals("lrv" + uid, text(number, R.id.edittext));
        number.findViewById(R.id.btn_edit_delete).performClick();
        number.findViewById(R.id.btn_finish).performClick();
        assertEquals("书乡号不能为空", ShadowToast.getTextOfLatestToast());
        // Twenty characters bring up the length-limit toast while typing, before finish is
        // pressed.
        type(number, R.id.edittext, "abcdefghij0123456789");
        assertEquals("书乡号最多只能20位哦", ShadowToast.getTextOfLatestToast());
        // Five characters fail the six-character minimum.
        type(number, R.id.edittext, "ab123");
        number.findViewById(R.id.btn_finish).performClick();
        assertEquals("书乡号不能小于6位", ShadowToast.getTextOfLatestToast());
        // "lrv" with the previous uid is the default number of the user signed up just before, so
        // the server reports it taken; with uid 42 that is "lrv41".
        type(number, R.id.edittext, "lrv" + (Integer.parseInt(uid) - 1));
        number.findViewById(R.id.btn_finish).performClick();
        toast("此书乡号已被注册");
        type(number, R.id.edittext, "reader" + uid);
        number.findViewById(R.id.btn_finish).performClick();
        // an edit while the request is on its way does not replace the number the server took
        type(number, R.id.edittext, "reader" + uid + "x");
        toast("书乡号修改成功");
        // Replays the number screen's result, after which the profile shows the new number.
        shadowOf(info).receiveResult(open, shadowOf(number).getResultCode(), null);
        assertEquals("reader" + uid, text(info, R.id.tv_myinfo_phone));
        assertEquals("reader" + uid, new JSONObject(HttpUtil.get(null, BASE + "v3/user/" + uid + "/detail")).getString("usernameId"));
    }

    @Test
    public void preferenceTagsAtMostFiveOfEightCharactersWithoutDuplicates() throws Exception {
        MyInfoActivity info = myInfo("偏好甲");
        info.findViewById(R.id.layout_preference).performClick();
        Intent open = nextIntent(info, PreferenceActivity.class);
        Activity tags = Robolectric.buildActivity(PreferenceActivity.class, open).setup().get();
        // After the padding is trimmed nine characters remain, one too many, so the tag is
        // refused.
        addTag(tags, "  九个字的标签太长了  ");
        assertEquals("标签长度最多只能8个字", ShadowToast.getTextOfLatestToast());
        // The same padding around eight characters is trimmed and the tag is accepted.
        addTag(tags, "  八个字的标签正好  ");
        addTag(tags, "科幻");
        addTag(tags, "科幻");
        assertEquals("不能添加重复的标签", ShadowToast.getTextOfLatestToast());
        ViewGroup defaults = (ViewGroup) ((ViewGroup) tags.findViewById(R.id.flowlayout_default)).getChildAt(0);
        // Two tags are already in: three default tags bring the count to five, and the fourth
        // click is refused.
        for (int i = 0; i < 4; i++) {
            defaults.getChildAt(i).performClick();
        }
        assertEquals("最多只能添加5个标签", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(tags, R.id.activity_prefernece_tv_nums));
        tags.findViewById(R.id.btn_finish).performClick();
        toast("保存成功");
        shadowOf(info).receiveResult(open, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(5, ((ViewGroup) info.findViewById(R.id.aboutme_flow_prence)).getChildCount());
        // Tags are saved comma-joined in the order they were added.
        assertEquals("八个字的标签正好,科幻,文学,小说,历史",
                new JSONObject(HttpUtil.get(null, BASE + "v3/user/" + uid + "/detail")).getString("leaning"));
    }

    @Test
    public void setMyLocationFromTheProfileByTappingTheMap() throws Exception {
        MyInfoActivity info = myInfo("位置甲");
        info.findViewById(R.id.layout_location).performClick();
        Intent open = nextIntent(info, SetLocationActivity.class);
        SetLocationActivity location = Robolectric.buildActivity(SetLocationActivity.class, open).setup().get();
        // With no place properties set, the screen starts with the default address.
        assertEquals("上海市黄浦区", text(location, R.id.et_setlocation_address));
        LatLng tapped = tap(location);
        // Runs the work the tap posted to the main looper before the address is edited.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the description makes the screen refuse to save.
        type(location, R.id.et_setlocation_address, "");
        location.findViewById(R.id.btn_setlocation_next).performClick();
        assertEquals("位置描述不能为空", ShadowToast.getTextOfLatestToast());
        type(location, R.id.et_setlocation_address, "人民广场东侧");
        location.findViewById(R.id.btn_setlocation_next).performClick();
        toast("保存成功");
        shadowOf(info).receiveResult(open, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("人民广场东侧", text(info, R.id.tv_location));
        JSONObject me = new JSONObject(HttpUtil.get(null, BASE + "v3/user/" + uid + "/detail"));
        // The server stores the coordinates of the tapped point, compared to within 1e-6 degrees.
        assertEquals(tapped.latitude, me.getDouble("latitude"), 1e-6);
        assertEquals(tapped.longitude, me.getDouble("longitude"), 1e-6);
        assertEquals("人民广场东侧", MyApplication.instance.getCurrentUser().location);
    }

    @Test
    public void aLibraryLocationComesBackFromTheStandInFixAndATap() throws Exception {
        mineTab("社区甲");
        System.setProperty("lanrovik.lat", "31.19");
        System.setProperty("lanrovik.lng", "121.43");
        System.setProperty("lanrovik.city", "上海市");
        System.setProperty("lanrovik.district", "徐汇区");
        System.setProperty("lanrovik.street", "漕溪北路");
        Activity apply = Robolectric.buildActivity(ApplyGroupSearchResultActivity.class,
                new Intent().putExtra("search", "漕溪小区")).setup().get();
        apply.findViewById(R.id.tv_location).performClick();
        Intent open = nextIntent(apply, SetLocationActivity.class);
        SetLocationActivity location = Robolectric.buildActivity(SetLocationActivity.class, open).setup().get();
        assertEquals("设置位置", text(location, R.id.tv_top_title));
        // The address is built from city, district and street, as set in the properties.
        waitUntil(() -> "上海市徐汇区漕溪北路".equals(text(location, R.id.et_setlocation_address)));
        // A new street before the tap should show up in the address the tap looks up.
        System.setProperty("lanrovik.street", "宜山路");
        LatLng tapped = tap(location);
        waitUntil(() -> "上海市徐汇区宜山路".equals(text(location, R.id.et_setlocation_address)));
        location.findViewById(R.id.btn_setlocation_next).performClick();
        // Returned to a community-library search, the screen answers with result code 1 and the
        // place in "mapinfo".
        assertEquals(1, shadowOf(location).getResultCode());
        String mapinfo = shadowOf(location).getResultIntent().getStringExtra("mapinfo");
        // The format is longitude, latitude and address joined by '&'.
        assertEquals(tapped.longitude + "&" + tapped.latitude + "&上海市徐汇区宜山路", mapinfo);
        shadowOf(apply).receiveResult(open, 1, shadowOf(location).getResultIntent());
        assertEquals("上海市徐汇区宜山路", text(apply, R.id.tv_location));
    }

    @Test
    public void aboutOpensMailAndTheIssueForm() throws Exception {
        mineTab("关于甲");
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_about).performClick();
        Activity about = next(more, AboutActivity.class);
        about.findViewById(R.id.avtivity_about_tv_email).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@bookapp.example", mail.getDataString());
        about.findViewById(R.id.tv_issue).performClick();
        nextIntent(about, FeedbackActivity.class);
    }

    /** The profile screen as the mine tab opens it, details loaded; for a new user when nickname is given. */
    private MyInfoActivity myInfo(String nickname) throws Exception {
        // A null nickname keeps the user and main tabs from the earlier call.
        if (nickname != null) {
            main = mineTab(nickname);
        }
        main.findViewById(R.id.layout_user).performClick();
        opened = nextIntent(main, MyInfoActivity.class);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, opened).setup().get();
        // An empty sex label means the details have not loaded yet.
        waitUntil(() -> !text(info, R.id.tv_myinfo_sex).isEmpty());
        return info;
    }

    /** Taps the map a little right of its centre; returns the point tapped. */
    private static LatLng tap(SetLocationActivity location) {
        MapView map = location.findViewById(R.id.bmapview_setlocation);
        // 60 px right of and 30 px below the centre; on a 1080×1920 map that is (600, 990).
        Point p = new Point(map.getWidth() / 2 + 60, map.getHeight() / 2 + 30);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // The same screen point is projected to a position, so it matches what the map's tap
        // handler received.
        return map.getMap().getProjection().fromScreenLocation(p);
    }

    private static void addTag(Activity tags, String tag) {
        EditText input = tags.findViewById(R.id.et_main_tag);
        input.setText(tag);
        ViewGroup row = (ViewGroup) input.getParent();
        // The add button is the view right after the input in its row.
        row.getChildAt(row.indexOfChild(input) + 1).performClick();
    }

    private Activity mineTab(String nickname) throws Exception {
        // Sets the uid field; the built main tabs are returned and not stored.
        uid = signUpAndLogin(phone(), nickname).uid;
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    private static Intent nextIntent(Activity from, String action) throws Exception {
        // Waits for any start from this activity, then consumes it and checks its action.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }
}
