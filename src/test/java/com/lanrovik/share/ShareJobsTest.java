/*
 * Checks what three screens pass to ShareAction when a platform is tapped. lastShared returns the
 * map of the last share, with keys such as platform, title, text, url and image. Each test signs
 * up its own user, drives the screen and its dialog, waits for the asynchronous steps, and
 * compares the map with the user's name or with ids read from the server.
 */
package com.lanrovik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.friend.activity.ApplyLibSucceedActivity;
import com.lanrovik.homepage.activity.MyLibraryActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.view.dialog.NoteShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sharing through the share SDK stand-in: a library invitation, a community library, a note card. */
public class ShareJobsTest extends AppTestCase {

    @Test
    public void libraryInvitationIsSharedToWeChatWithTheServersLink() throws Exception {
        String uid = signUpAndLogin("13920200001", "分享甲").uid;
        Activity library = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        library.findViewById(R.id.fra_invite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View weixin = dialog.findViewById(R.id.share_liner_weixinfriend);
        // until the invitation is fetched a click only asks to wait; then it shares and closes
        waitUntil(() -> {
            weixin.performClick();
            return !dialog.isShowing();
        });
        // This toast text begins with a space.
        toast(" 邀请成功");
        Map<String, Object> shared = ShareAction.lastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get("platform"));
        assertEquals("分享甲的书房", shared.get("title"));
        // The link joins the test server's base url, the library api path and the user's uid.
        assertEquals(server.getBaseUrl() + "/book-library-api/v1/partakeBook?uid=" + uid, shared.get("url"));
    }

    @Test
    public void newCommunityLibraryIsSharedWithItsLink() throws Exception {
        signUpAndLogin("13920200003", "分享丙");
        Activity apply = Robolectric.buildActivity(ApplyGroupSearchResultActivity.class,
                new Intent().putExtra("search", "梧桐小区")).setup().get();
        apply.findViewById(R.id.tv_location).performClick();
        // Picking a location goes through SetLocationActivity. Its result is supplied here as a
        // mapinfo value of longitude, latitude and address joined by &.
        shadowOf(apply).receiveResult(nextIntent(apply, SetLocationActivity.class), 1,
                new Intent().putExtra("mapinfo", "121.43&31.19&上海市徐汇区"));
        apply.findViewById(R.id.btn_create).performClick();
        Activity done = next(apply, ApplyLibSucceedActivity.class);
        done.findViewById(R.id.iv_weibo).performClick();
        toast("result");
        Map<String, Object> shared = ShareAction.lastShared();
        assertEquals(SHARE_MEDIA.SINA, shared.get("platform"));
        // Looks up the new group's id by name, since the shared text must end with a link carrying
        // that id.
        String groupId = new JSONObject(HttpUtil.get(map("groupName", "梧桐小区"), BASE + "group/search"))
                .getJSONArray("domains").getJSONObject(0).getString("groupId");
        assertTrue(String.valueOf(shared.get("text")).endsWith("\nhttp://203.0.113.10/book-library-api/v1/applyGroup/" + groupId));
    }

    @Test
    public void sentNoteIsSharedToWeChatAsACard() throws Exception {
        signUpAndLogin("13920200002", "分享乙");
        Activity write = Robolectric.buildActivity(AddPageContentActivity.class).setup().get();
        type(write, R.id.activity_addpage_edit, "读到第三章");
        // Sharing is switched on before sending, and sending then brings up NoteShareDialog, which
        // the test waits for.
        write.findViewById(R.id.addpage_liner_share).performClick();
        write.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoteShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_note_img_weixin).performClick();
        // The editor closes once the card is shared, and the string form of the shared image
        // starts with "picture ".
        waitUntil(write::isFinishing);
        Map<String, Object> shared = ShareAction.lastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get("platform"));
        assertTrue(String.valueOf(shared.get("image")).startsWith("picture "));
    }
}
