package com.lanrovik.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.friend.activity.ChangeGroupInfoActivity;
import com.lanrovik.mine.activity.LanrovikNumberActivity;
import com.lanrovik.mine.activity.MyInfoActivity;
import com.lanrovik.mine.activity.PreferenceActivity;
import com.lanrovik.mine.activity.ReadActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.system.FeedbackActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.PhotoPopupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab and the profile: a new user of the backend stand-in opens the profile from the
 * mine tab, edits it, changes the app number, the reading preferences and the location.
 */
public class ProfileJobsTest extends AppTestCase {

    private static final String BASE = "http://203.0.113.10/book-api/v1/";
    private static int users;
    private String uid;

    @After
    public void defaultPlace() {
        for (String key : new String[]{"lat", "lng", "city", "district", "street"}) {
            System.clearProperty("lanrovik." + key);
        }
    }

    @Test
    public void mineTabOpensProfileSettingsFeedbackShelvesAndBorrowing() throws Exception {
        Activity main = mineTab("我的甲");
        waitUntil(() -> "我的甲".equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.layout_user).performClick();
        assertEquals(uid, next(main, MyInfoActivity.class).getStringExtra("uid"));
        main.findViewById(R.id.layout_more).performClick();
        next(main, MoreActivity.class);
        main.findViewById(R.id.layout_feedback).performClick();
        next(main, FeedbackActivity.class);
        main.findViewById(R.id.tv_edit_classify).performClick();
        assertEquals(uid, next(main, BookSortActivity.class).getStringExtra("bookUid"));
        main.findViewById(R.id.layout_borrow_all).performClick();
        assertEquals(0, next(main, BorrowListActivity.class).getIntExtra("tab", -1));
        main.findViewById(R.id.layout_read).performClick();
        assertEquals(uid, next(main, ReadActivity.class).getStringExtra("uid"));
    }

    private Activity mineTab(String nickname) throws Exception {
        uid = signUpAndLogin(String.format("1361616%04d", ++users), nickname).uid;
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    private static Intent next(Activity from, Class<? extends Activity> cls) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
