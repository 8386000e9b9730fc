/*
 * Robolectric tests that drive the group screens end to end as newly signed-up users, the last one
 * signed up being the current user. Groups are created through the real create form by
 * createGroup, and their server ids are read back from the friends tab's group list by groupId.
 * detail opens a group's detail screen and waits for it to load, and groupMenu and joinMode work
 * its 更多 popup. Notices about requests and invitations are read after logIn switches the chat
 * session to the receiving user.
 */
package com.lanrovik.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.api.ServerApi;
import com.lanrovik.friend.activity.AddfriendOrGroupActivity;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.friend.activity.ChangeGroupInfoActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.friend.fragment.NewFragmentFriend;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.message.GroupMsgDealActivity;
import com.lanrovik.message.MessageActivity;
import com.lanrovik.message.RefuseAddGroupActivity;
import com.lanrovik.message.SystemMsgActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group jobs between new users: creating a group and changing it, finding and joining one by
 * its join mode, join requests, invitations and their notices, and the members' and owner's
 * administration.
 */
public class GroupJobsTest extends SocialTestCase {

    @Test
    public void createAGroupWithTagsAndChangeItsInfo() throws Exception {
        signUp("群主一");
        // The group extra opens the screen on its group page, where the create button lives.
        AddfriendOrGroupActivity add = start(AddfriendOrGroupActivity.class, new Intent().putExtra("from", "group"));
        add.findViewById(R.id.view_create_group).performClick();
        ChangeGroupInfoActivity form = next(add, ChangeGroupInfoActivity.class);
        fill(form, "科幻读书会", "一起读科幻");
        tag(form, "科幻");
        tag(form, "刘慈欣");
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        toast("创建群成功");
        // A successful create sets result code 205 for the screen that started the form.
        assertEquals(205, shadowOf(form).getResultCode());

        // The id comes from the server's group list, since the form does not return it.
        GroupDetailActivity detail = detail(groupId("科幻读书会"));
        ViewGroup tags = detail.findViewById(R.id.group_detail_flow);
        // Both tags were kept, in the order they were added, so the second child shows 刘慈欣.
        assertEquals(2, tags.getChildCount());
        assertEquals("刘慈欣", text(tags.getChildAt(1), 0));
        groupMenu(detail, "修改群资料");
        ChangeGroupInfoActivity edit = next(detail, ChangeGroupInfoActivity.class);
        // The edit form opens filled in with the group's current name.
        assertEquals("科幻读书会", text(edit, R.id.change_group_et_name));
        type(edit, R.id.change_group_et_introduce, "每周读一本科幻");
        edit.findViewById(R.id.groupinfo_tv_submit).performClick();
        toast("修改群信息成功");
        // The detail is opened again so the changed introduction is loaded from the server.
        GroupDetailActivity again = detail(groupId("科幻读书会"));
        assertEquals("每周读一本科幻", text(again, R.id.tv_description));
    }

    @Test
    public void groupFormChecksAndTheFiveGroupLimit() throws Exception {
        signUp("群主二");
        // The new extra opens the form in create mode.
        ChangeGroupInfoActivity form = start(ChangeGroupInfoActivity.class, new Intent().putExtra("form", "new"));
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        // A one-character name passes, so the next check, an empty introduction, is the one that
        // fails.
        fill(form, "群", "");
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        assertEquals("群介绍不能为空", ShadowToast.getTextOfLatestToast());
        // Seventeen characters is one more than the sixteen-character name limit.
        fill(form, "一二三四五六七八九十一二三四五六七", "介绍");
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        assertEquals("群名称最多只能16个字哦", ShadowToast.getTextOfLatestToast());
        tag(form, "");
        assertEquals("不能添加空标签", ShadowToast.getTextOfLatestToast());
        // Nine characters is one more than the eight-character tag limit.
        tag(form, "一二三四五六七八九");
        assertEquals("群标签最多只能8个字", ShadowToast.getTextOfLatestToast());
        // Of six tags, the first five are added and the sixth is refused with a toast.
        for (String t : new String[]{"甲", "乙", "丙", "丁", "戊", "己"}) {
            tag(form, t);
        }
        assertEquals("最多只能添加5个标签哦", ShadowToast.getTextOfLatestToast());
        ViewGroup tags = form.findViewById(R.id.group_info_flow);
        tags.getChildAt(0).performClick();
        assertEquals(5, tags.getChildCount());

        // Five groups reach the per-user limit; the create form itself accepts a sixth, and the
        // refusal comes from the server.
        for (int i = 1; i <= 5; i++) {
            createGroup("限额群" + i);
        }
        form = start(ChangeGroupInfoActivity.class, new Intent().putExtra("form", "new"));
        fill(form, "第六个群", "介绍");
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        toast("每人最多只能创建5个群哦");
    }

    @Test
    public void findAGroupAndJoinItByItsJoinMode() throws Exception {
        String[] a = signUp("群主三");
        // The group is created with the default join mode, which lets anyone join directly.
        createGroup("推理小组三");
        String id = groupId("推理小组三");
        signUp("群友三");
        AddfriendOrGroupActivity add = start(AddfriendOrGroupActivity.class, new Intent().putExtra("from", "group"));
        ListView nearby = add.findViewById(R.id.list_recommend);
        // Any recommended group will do here; the test only checks that tapping one opens a group
        // home screen.
        waitUntil(() -> nearby.getAdapter() != null && nearby.getCount() > 0);
        nearby.performItemClick(null, 0, 0);
        next(add, SocialLibraryMainActivity.class);
        add.findViewById(R.id.fragment_addgroup_btn_search).performClick();
        // An empty group search is refused locally.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.fragment_addgroup_edit_search, "推理小组三");
        add.findViewById(R.id.fragment_addgroup_btn_search).performClick();
        ApplyGroupSearchResultActivity found = next(add, ApplyGroupSearchResultActivity.class);
        ListView rows = found.findViewById(R.id.list_recommend);
        // Polling waits for the asynchronous search to fill the list with the one matching group.
        waitUntil(() -> rows.getAdapter() != null && count(rows) == 1);
        rows.performItemClick(null, 1, 1);
        SocialLibraryMainActivity home = next(found, SocialLibraryMainActivity.class);
        waitUntil(() -> "推理小组三".equals(text(home, R.id.tv_name)));
        // On the group home screen the 更多 button leads on to the group's detail screen.
        home.findViewById(R.id.btn_top_more).performClick();
        GroupDetailActivity detail = next(home, GroupDetailActivity.class);
        waitUntil(() -> "推理小组三".equals(text(detail, R.id.tv_name)));
        detail.findViewById(R.id.group_deila_btn_add).performClick();
        toast("你已成功加入该群");
        // After joining, the chat button is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_deila_btn_chat).getVisibility());

        logIn(a);
        // The owner switches the group to admit nobody, and a fresh user's join attempt is then
        // refused.
        joinMode(detail(id), R.id.rela_not_everyone);
        signUp("群友三乙");
        detail(id).findViewById(R.id.group_deila_btn_add).performClick();
        assertEquals("该群暂不允许任何人加入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinRequestsAreApprovedOrRefusedByTheOwner() throws Exception {
        String[] a = signUp("群主四");
        createGroup("审核群四");
        String id = groupId("审核群四");
        // The group is switched to need approval, so the joins below become requests carrying a
        // remark.
        joinMode(detail(id), R.id.rela_need_id);
        signUp("申请者四");
        apply(id, "我也爱读书");
        String[] b = signUp("申请者四乙");
        apply(id, "让我进去");

        logIn(a);
        // The owner waits for both join requests to arrive as notices.
        notices("group_inform", 2);
        SystemMsgActivity list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ListView rows = list.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        // Child 1 holds the later request, 申请者四乙's, which is refused; child 2 holds 申请者四's, which
        // is opened.
        rows.getChildAt(1).findViewById(R.id.card_borrrow_out_tv_refuse).performClick();
        toast("你拒绝了该申请");
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        GroupMsgDealActivity deal = next(list, GroupMsgDealActivity.class);
        assertEquals("申请者四", text(deal, R.id.activity_groupmsgdeal_name));
        assertEquals("我也爱读书", text(deal, R.id.activity_groupmsgdeal_mark));
        deal.findViewById(R.id.activity_groupmsgdeal_btn_agree).performClick();
        toast("你已同意该申请");
        assertTrue(deal.isFinishing());
        GroupDetailActivity detail = detail(id);
        // The count of two is the owner plus the approved applicant.
        assertEquals("2人", text(detail, R.id.tv_membercount));
        detail.findViewById(R.id.view_group_member).performClick();
        GroupMemberActivity members = next(detail, GroupMemberActivity.class);
        ListView memberRows = members.findViewById(R.id.lv_group_member);
        waitUntil(() -> count(memberRows) == 2);
        // The listener is called directly with position 2, the approved member's row.
        memberRows.getOnItemLongClickListener().onItemLongClick(memberRows, null, 2, 2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        toast("已移出该群");

        logIn(b);
        // The refused applicant gets a single notice about the refusal.
        notices("group_inform", 1);
        list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 1);
        RefuseAddGroupActivity refused = next(list, RefuseAddGroupActivity.class);
        assertEquals("入群申请被拒绝", text(refused, R.id.activity_refuse_refusehint));
        // Applying again from the refusal screen asks for a new remark through the same dialog.
        refused.findViewById(R.id.activity_refuse_btn_invite_agian).performClick();
        okDialog("还是想加入");
        toast("你已提交加群申请，请等候管理员同意");
    }

    @Test
    public void inviteFriendsAndAnswerTheInvitations() throws Exception {
        String[] c = signUp("受邀丙");
        String[] d = signUp("受邀丁");
        String[] a = signUp("群主五");
        // The owner adds both users as friends, resetting toasts between them so the second wait
        // cannot match the first 添加成功.
        for (String uid : new String[]{c[0], d[0]}) {
            start(FriendUserActivity.class, new Intent().putExtra("uid", uid)).findViewById(R.id.btn_add).performClick();
            toast("添加成功");
            ShadowToast.reset();
        }
        createGroup("邀请群五");
        MessageActivity msg = start(MessageActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) msg.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Both headers are awaited, because the group and friend lists load separately.
        waitUntil(() -> "我的群组(1)".equals(text(msg, R.id.tv_group)) && "我的好友(2)".equals(text(msg, R.id.tv_friends)));
        ((ListView) msg.findViewById(R.id.lv_group)).performItemClick(null, 0, 0);
        next(msg, SocialLibraryMainActivity.class);
        GroupDetailActivity detail = detail(groupId("邀请群五"));
        // This image on the detail screen opens the screen for inviting friends.
        detail.findViewById(R.id.group_detail_img6).performClick();
        InviteAddGroupActivity invite = next(detail, InviteAddGroupActivity.class);
        ListView rows = invite.findViewById(R.id.invite_add_group_listview);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        // Tapping a row and tapping its checkbox both select a friend, so the button counts two.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).findViewById(R.id.invite_add_group_checkbox).performClick();
        assertEquals("确定(2)", text(invite, R.id.invite_add_group_tv_ok));
        invite.findViewById(R.id.invite_add_group_tv_ok).performClick();
        toast("邀请已发送");

        logIn(c);
        notices("group_inform", 1);
        SystemMsgActivity list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ListView notices = list.findViewById(R.id.list);
        shadowOf(notices).populateItems();
        assertEquals("群主五邀请你加入此群", text(notices.getChildAt(1), R.id.tv_book_title));
        // Accepting straight from the notice row joins the group.
        notices.getChildAt(1).findViewById(R.id.card_borrrow_out_tv_agree).performClick();
        toast("你已成功加入该群");

        logIn(d);
        notices("group_inform", 1);
        list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Opening d's invitation row leads to the deal screen, which shows the group's name.
        GroupMsgDealActivity deal = next(list, GroupMsgDealActivity.class);
        assertEquals("邀请群五", text(deal, R.id.activity_groupmsgdeal_name));
        deal.findViewById(R.id.activity_groupmsgdeal_btn_rfeuse).performClick();
        toast("你拒绝了加入该群");

        logIn(a);
        // The owner's single notice is d's refusal, from which the invitation can be sent again.
        notices("group_inform", 1);
        list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 1);
        RefuseAddGroupActivity refused = next(list, RefuseAddGroupActivity.class);
        assertEquals("拒绝加入“邀请群五”", text(refused, R.id.activity_refuse_refusehint));
        refused.findViewById(R.id.activity_refuse_btn_invite_agian).performClick();
        toast("你已发出加群邀请");
    }

    @Test
    public void aFailedAnswerLeavesTheInvitationOpen() throws Exception {
        String[] c = signUp("受邀七");
        signUp("群主七");
        createGroup("解散群七");
        String id = groupId("解散群七");
        // The invitation is sent and the group deleted through the server calls directly, so the
        // notice points at a group that no longer exists.
        call(h -> ServerApi.inviteToGroup(id, c[0], h));
        call(h -> GroupApi.deleteGroup(id, h));

        logIn(c);
        notices("group_inform", 1);
        SystemMsgActivity list = start(SystemMsgActivity.class, new Intent().putExtra("type", "groupMsg"));
        ListView notices = list.findViewById(R.id.list);
        shadowOf(notices).populateItems();
        notices.getChildAt(1).findViewById(R.id.card_borrrow_out_tv_agree).performClick();
        // Accepting fails because the group is gone.
        toast("加群失败");
        shadowOf(notices).populateItems();
        // After the failure the row still shows its buttons, so the invitation can still be
        // answered.
        assertEquals(View.VISIBLE, notices.getChildAt(1).findViewById(R.id.card_borrow_out_liner_deal).getVisibility());
    }

    @Test
    public void membersSetACardMuteAndQuitAndTheOwnerDissolves() throws Exception {
        // An unknown message type is refused with a toast, and the screen finishes.
        SystemMsgActivity unknown = start(SystemMsgActivity.class, new Intent().putExtra("type", "otherMsg"));
        assertEquals("请更新客户端版本", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        String[] a = signUp("群主六");
        createGroup("管理群六");
        String id = groupId("管理群六");
        signUp("群员六");
        GroupDetailActivity detail = detail(id);
        detail.findViewById(R.id.group_deila_btn_add).performClick();
        toast("你已成功加入该群");
        // The detail is opened again so its menu reflects the new membership.
        detail = detail(id);
        groupMenu(detail, "修改群名片");
        okDialog("六号读者");
        toast("设置成功");
        groupMenu(detail, "屏蔽群消息");
        // The lambda below needs an effectively final variable, and detail is reassigned later.
        GroupDetailActivity muted = detail;
        // Muting is confirmed when menu item 1 changes to the option for receiving messages again.
        waitUntil(() -> "接收群消息".equals(menuList(muted).getItemAtPosition(1)));
        groupMenu(detail, "退出该群");
        confirm();
        toast("你已退出该群");
        // Quitting closes the detail screen.
        assertTrue(detail.isFinishing());

        logIn(a);
        detail = detail(id);
        groupMenu(detail, "解散该群");
        confirm();
        toast("你已解散该群");
        // Once dissolved, the owner's group list from fetchGroups is empty.
        assertEquals(0, new JSONObject((String) call(NewFragmentFriend::fetchGroups).obj).getJSONArray("domains").length());

        // Opening a dissolved group's detail and tapping chat reports that the group is gone and
        // closes the screen.
        GroupDetailActivity gone = start(GroupDetailActivity.class, new Intent().putExtra("groupId", id));
        gone.findViewById(R.id.group_deila_btn_chat).performClick();
        toast("该群不存在或已解散");
        assertTrue(gone.isFinishing());
    }

    /**
     * Types the group name and introduction into the form's two fields.
     */
    private static void fill(ChangeGroupInfoActivity form, String name, String intro) {
        type(form, R.id.change_group_et_name, name);
        type(form, R.id.change_group_et_introduce, intro);
    }

    /**
     * Types a tag into the tag field and taps the add-tag button, so any validation toast appears
     * at once.
     */
    private static void tag(ChangeGroupInfoActivity form, String tag) {
        type(form, R.id.change_group_et_tag, tag);
        form.findViewById(R.id.change_group_btn_addtag).performClick();
    }

    /** The current user creates a group through the create screen. */
    private static void createGroup(String name) throws Exception {
        ChangeGroupInfoActivity form = start(ChangeGroupInfoActivity.class, new Intent().putExtra("form", "new"));
        fill(form, name, "一起读书");
        // Resetting first makes the wait below match this create's toast, not one from an earlier
        // create.
        ShadowToast.reset();
        form.findViewById(R.id.groupinfo_tv_submit).performClick();
        toast("创建群成功");
    }

    /** The id of one of the current user's groups, from the list the friends tab loads. */
    private static String groupId(String name) throws Exception {
        // call passes a handler to fetchGroups, whose message obj is a JSON string with the groups
        // in its domains array. The id of the first group whose name matches is returned; no match
        // throws.
        JSONArray groups = new JSONObject((String) call(NewFragmentFriend::fetchGroups).obj).getJSONArray("domains");
        for (int i = 0; i < groups.length(); i++) {
            if (name.equals(groups.getJSONObject(i).getString("name"))) {
                return groups.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * Opens the group's detail screen and waits until its member count, which ends in 人, has
     * loaded.
     */
    private static GroupDetailActivity detail(String id) throws Exception {
        GroupDetailActivity detail = start(GroupDetailActivity.class, new Intent().putExtra("groupId", id));
        waitUntil(() -> text(detail, R.id.tv_membercount).endsWith("人"));
        return detail;
    }

    /**
     * The popup list is read from the latest popup window the application has shown.
     */
    private static ListView menuList(GroupDetailActivity detail) {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_group_listview);
    }

    /** Opens the detail's 更多 menu once it is built and taps the item. */
    private static void groupMenu(GroupDetailActivity detail, String item) throws Exception {
        detail.findViewById(R.id.btn_top_more).performClick();
        ListView items = menuList(detail);
        // The popup's items are filled asynchronously, so clicking before they arrive would find
        // nothing; a missing item then fails the test.
        waitUntil(() -> items.getCount() > 0);
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The owner picks a join mode in 验证方式. */
    private static void joinMode(GroupDetailActivity detail, int option) throws Exception {
        groupMenu(detail, "验证方式");
        // option is the view id of the join-mode row to tap inside the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(option).performClick();
        toast("设置群验证方式成功");
    }

    /** The current user asks to join a NEEDS group from its detail screen. */
    private static void apply(String id, String remark) throws Exception {
        // Tapping join on a group that needs approval opens the remark dialog rather than joining
        // directly.
        detail(id).findViewById(R.id.group_deila_btn_add).performClick();
        okDialog(remark);
        toast("你已提交加群申请，请等候管理员同意");
    }

    /**
     * Fills the text field of the latest dialog and taps its OK button; the remark, card-name and
     * reapply dialogs all share these view ids.
     */
    private static void okDialog(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.invite_addgroup_dialog_et)).setText(input);
        dialog.findViewById(R.id.invite_addgroup_dialog_btn_ok).performClick();
    }
}
