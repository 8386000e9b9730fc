/*
 * Drives the app's main tabs and home-area screens under Robolectric against the test server: each
 * test seeds people, books and community libraries over HttpUtil, signs a viewer in, builds an
 * activity, then clicks views and checks toasts, list rows and the next started Intent. The reader
 * and newLibrary steps put users and libraries at chosen coordinates. Each reader call signs its
 * new user in, so whoever signs up last is the viewer when the activity is built, and order
 * matters. A @Before/@After pair sets and clears the lanrovik.lat/lng system properties around
 * every test. tapUntilOpened polls the map until a marker tap starts a screen.
 */
package com.lanrovik.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.homepage.activity.FriendRankActivity;
import com.lanrovik.homepage.activity.MyLibraryActivity;
import com.lanrovik.homepage.activity.NewLBSSearchActivity;
import com.lanrovik.homepage.activity.SocialLibraryArticleActivity;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.homepage.fragment.GroupBookListFragment;
import com.lanrovik.homepage.fragment.groupuser.GroupUserFragment;
import com.lanrovik.message.MessageActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The main tabs and the home jobs for new users of the backend stand-in: the "分类" tab and the
 * top bar, the nearby map and list, the nearby book search, community libraries, and one's
 * library with invitations and ranking.
 */
public class HomeJobsTest extends AppTestCase {

    /**
     * ISBNs shelved by the readers. The type-tab test relies on the second category tab keeping
     * the SANTI book and dropping the JAVA one.
     */
    private static final String SANTI = "9787536692930";
    private static final String JAVA = "9787111213826";
    /** Where B lives: off the spot where the other tests' users are, so that the map shows B alone. */
    private static final double LAT = 31.300, LNG = 121.550;
    /** The map's spot, more than its 50 km from where the other tests put anyone. */
    private static final double MLAT = 32.050, MLNG = 122.350;

    /** The device is at the map's spot, so the home tab's map holds this test's people only. */
    @Before
    public void atTheMapsSpot() {
        // Both properties are set before any activity is built in a test, giving a fix of 32.052,
        // 122.353, just beside the map's spot.
        System.setProperty("lanrovik.lat", String.valueOf(MLAT + 0.002));
        System.setProperty("lanrovik.lng", String.valueOf(MLNG + 0.003));
    }

    @After
    public void backToTheDefaultFix() {
        // System properties live for the whole JVM, so clearing them stops this class's fix from
        // carrying into later test classes.
        System.clearProperty("lanrovik.lat");
        System.clearProperty("lanrovik.lng");
    }

    @Test
    public void typeTabListsNearbyBooksByCategoryAndTheTopBarLeadsOn() throws Exception {
        // The reader at LAT/LNG shelves both books; its uid b is later expected as the bookUid
        // extra of the opened book screen.
        String b = reader("分类乙", LAT, LNG, JAVA, SANTI);
        signUpAndLogin(phone(), "分类甲");
        // setup() runs create, start and resume, so the tabs are live before the first click.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_type).performClick();
        ListView books = main.findViewById(R.id.lv_books);
        // Both titles must be listed on the first category tab before switching, or the filter
        // check below could pass on an empty list.
        waitUntil(() -> rowOf(books, R.id.tv_book_name, "Java编程思想（第4版）") >= 0 && rowOf(books, R.id.tv_book_name, "三体") >= 0);
        ((TabLayout) main.findViewById(R.id.tab_category)).getTabAt(1).select();
        // The Java title must vanish while 三体 stays; waiting on both conditions avoids passing on
        // a list that has not refreshed yet.
        waitUntil(() -> rowOf(books, R.id.tv_book_name, "Java编程思想（第4版）") < 0 && rowOf(books, R.id.tv_book_name, "三体") >= 0);
        // The row's index comes from rowOf; no view is passed, and the list's click handler starts
        // the book screen.
        books.performItemClick(null, rowOf(books, R.id.tv_book_name, "三体"), 0);
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the following click started.
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(b, book.getStringExtra("bookUid"));

        // Tabs and expected titles are paired by index; idling the main looper after each click
        // runs posted fragment work before the title is read.
        int[] tabs = {R.id.main_tab_note, R.id.main_tab_find, R.id.main_tab_mine};
        String[] titles = {"读书笔记", "发现", "我的书架"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], text(main, R.id.tv_page_title));
        }
        // The home tab's top bar holds the search, message and more buttons checked next.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.tv_search).performClick();
        assertEquals(NewLBSSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_more).performClick();
        // The more button opens a PopupMenu; triggering action_write on Robolectric's latest popup
        // starts the note editor.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_write, 0);
        assertEquals(AddPageContentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the exit toast; a second press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再点一次返回退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void nearbyReadersAndLibrariesOnTheMapAndInTheList() throws Exception {
        // The reader and the library sit at the map's spot, inside the area around the device fix
        // set in atTheMapsSpot.
        String b = reader("地图乙", MLAT, MLNG, SANTI);
        String library = newLibrary("地图小区图书馆", MLAT - 0.004, MLNG - 0.008);
        signUpAndLogin(phone(), "地图甲");
        // The fine-location permission is granted before setup(), so the screen starts with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MapView map = main.findViewById(R.id.mapview);
        // The reader's marker opens the profile with a uid extra; the library's marker,
        // 0.004/0.008 degrees off, opens its home with an id extra.
        Intent reader = tapUntilOpened(main, map, MLAT, MLNG);
        assertEquals(FriendUserActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(b, reader.getStringExtra("uid"));
        Intent lib = tapUntilOpened(main, map, MLAT - 0.004, MLNG - 0.008);
        assertEquals(SocialLibraryMainActivity.class.getName(), lib.getComponent().getClassName());
        assertEquals(library, lib.getStringExtra("id"));

        // The list view of the same neighbourhood shows the readers as rows.
        main.findViewById(R.id.btn_switch_to_list).performClick();
        ListView people = main.findViewById(R.id.lv_people_or_book);
        waitUntil(() -> rowOf(people, R.id.tv_name, "地图乙") >= 0);
        main.findViewById(R.id.layout_sort).performClick();
        // Sorting is confirmed only when the reader reaches row 0, not merely when it is present.
        waitUntil(() -> rowOf(people, R.id.tv_name, "地图乙") == 0);
        people.performItemClick(null, 0, 0);
        assertEquals(b, shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
        // the footer row below the readers opens nothing
        people.performItemClick(null, count(people), 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchNearbyBooksByKeywordKeepsTheHistory() throws Exception {
        // The second reader is the one left signed in and does the search. Its shelf is empty, so
        // the only hit for 三体 is the first reader's book.
        String b = reader("搜索乙", LAT, LNG, SANTI);
        reader("搜索甲", LAT, LNG);
        NewLBSSearchActivity search = Robolectric.buildActivity(NewLBSSearchActivity.class).setup().get();
        type(search, R.id.et_search, "三体");
        search.findViewById(R.id.btn_search).performClick();
        ListView books = search.findViewById(R.id.lv_book);
        waitUntil(() -> rowOf(books, R.id.tv_nickname, "搜索乙") >= 0);
        // The search is saved first in a comma-separated history under historyStr in the search
        // preferences.
        assertTrue(search.getSharedPreferences("search", 0).getString("historyStr", "").startsWith("三体,"));
        // getView builds the row directly so that its layout_book child can be clicked; that click
        // starts the book screen with the owner's uid.
        View row = books.getAdapter().getView(rowOf(books, R.id.tv_nickname, "搜索乙"), null, books);
        row.findViewById(R.id.layout_book).performClick();
        Intent book = shadowOf(search).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(b, book.getStringExtra("uid"));
    }

    @Test
    public void communityLibraryHomeJoinBooksFeedAndMembers() throws Exception {
        // The reader's one book is what makes the book tab read 成员藏书(1) once the library is
        // created by this same reader.
        reader("图书馆乙", LAT, LNG, SANTI);
        String library = newLibrary("梧桐小区图书馆", LAT, LNG);
        // The founder posts the topic before the visitor signs up, and it becomes the feed tab's
        // first row.
        HttpUtil.post(map("content", "今天读完了三体"), BASE + "topic");
        signUpAndLogin(phone(), "图书馆甲");
        // The library id travels as the id extra, the same extra the map marker puts on its
        // intent.
        SocialLibraryMainActivity home = Robolectric.buildActivity(SocialLibraryMainActivity.class,
                new Intent().putExtra("id", library)).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        waitUntil(() -> "梧桐小区图书馆".equals(text(home, R.id.tv_name)) && "成员藏书(1)".equals(tabs.getTabAt(0).getText()));
        // A visitor sees 加入; after joining, the button turns into 聊天 and a 加入成功 toast shows.
        assertEquals("加入", text(home, R.id.btn_action));
        home.findViewById(R.id.btn_action).performClick();
        waitUntil(() -> "聊天".equals(text(home, R.id.btn_action)));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());

        // The book tab's fragment view is itself the ListView.
        ListView books = (ListView) fragment(home, GroupBookListFragment.class).getView();
        waitUntil(() -> rowOf(books, R.id.tv_title, "三体") >= 0);
        tabs.getTabAt(1).select();
        // lv_feed exists only after the second tab's fragment is created, hence the null check
        // inside the wait.
        waitUntil(() -> home.findViewById(R.id.lv_feed) != null
                && rowOf(home.findViewById(R.id.lv_feed), android.R.id.text2, "今天读完了三体") == 0);
        tabs.getTabAt(2).select();
        // The members tab lists the visitor who just joined.
        waitUntil(() -> fragment(home, GroupUserFragment.class) != null
                && rowOf((ListView) fragment(home, GroupUserFragment.class).getView(), R.id.id, "图书馆甲") >= 0);
    }

    @Test
    public void aLibraryOneIsInAlreadyOpensItsGroupChat() throws Exception {
        signUpAndLogin(phone(), "馆主甲");
        // The founder is the signed-in user, so pressing the action button answers 已加入 instead of
        // joining again.
        String library = newLibrary("香樟小区图书馆", LAT, LNG);
        SocialLibraryMainActivity home = Robolectric.buildActivity(SocialLibraryMainActivity.class,
                new Intent().putExtra("id", library)).setup().get();
        waitUntil(() -> "香樟小区图书馆".equals(text(home, R.id.tv_name)));
        home.findViewById(R.id.btn_action).performClick();
        waitUntil(() -> "聊天".equals(text(home, R.id.btn_action)));
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        // On the second press, now 聊天, ChatActivity opens with the group id and a non-empty IM
        // group id.
        home.findViewById(R.id.btn_action).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(library, chat.getStringExtra("groupId"));
        assertTrue(!chat.getStringExtra("groupImId").isEmpty());
    }

    @Test
    public void aLibraryThatIsGoneSaysSo() throws Exception {
        signUpAndLogin(phone(), "馆客甲");
        // An id no library has is enough: setup() alone brings the 该群不存在或已解散 toast.
        Robolectric.buildActivity(SocialLibraryMainActivity.class, new Intent().putExtra("id", "999999")).setup();
        toast("该群不存在或已解散");
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception {
        signUpAndLogin(phone(), "搜索丙");
        NewLBSSearchActivity search = Robolectric.buildActivity(NewLBSSearchActivity.class).setup().get();
        type(search, R.id.et_search, "没有这样的书");
        search.findViewById(R.id.btn_search).performClick();
        toast("没有搜索结果");
    }

    @Test
    public void startACommunityLibraryFromTheHomeTab() throws Exception {
        signUpAndLogin(phone(), "建馆甲");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The create-library link starts SocialLibraryArticleActivity, which the test then builds
        // from that exact intent.
        main.findViewById(R.id.tv_create_lib).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        SocialLibraryArticleActivity article = Robolectric.buildActivity(SocialLibraryArticleActivity.class, start).setup().get();
        // With an empty name the create button only toasts; once a name is typed, the group search
        // screen opens with it as the search extra.
        article.findViewById(R.id.btn_create).performClick();
        assertEquals("请输入你生活小区的名字", ShadowToast.getTextOfLatestToast());
        type(article, R.id.et_name, "银杏小区");
        article.findViewById(R.id.btn_create).performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(ApplyGroupSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("银杏小区", next.getStringExtra("search"));
    }

    @Test
    public void myLibraryShowsWhoJoinedByMyInviteAndTheRanking() throws Exception {
        signUpAndLogin(phone(), "邀请甲");
        // The invite code saved at sign-up is given to a second registration, making that user the
        // first user's invitee.
        String code = SharedPreferencesUtil.getPrefs().getString("inviteCode", "");
        final String phone = phone();
        // call runs an AccountApi request and returns its result. register's obj is the JSON
        // string holding user and token.
        call(h -> AccountApi.sendRegisterCode(phone, h));
        JSONObject c = new JSONObject((String) call(h -> AccountApi.register(phone, "secret12", server.smsCode(phone), code, "", h)).obj);
        // The invitee shelves a book by passing its own uid and token, while the inviter stays
        // signed in.
        HttpUtil.post(map("ISBN", SANTI, "uid", c.getJSONObject("user").getString("id"), "token", c.getString("token")),
                BASE + "bookUser");

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_invite).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        MyLibraryActivity library = Robolectric.buildActivity(MyLibraryActivity.class, open).setup().get();
        // The wait covers all three values at once: 1 invitee, 1 book and a non-empty rank, since
        // they arrive separately.
        waitUntil(() -> "1".equals(text(library, R.id.activity_library_tv_invite))
                && "1".equals(text(library, R.id.activity_library_tv_bookcount))
                && !text(library, R.id.activity_library_rank).isEmpty());
        ListView supporters = library.findViewById(R.id.lv_users);
        // There is one supporter row, and its count reads 1.
        assertEquals(1, supporters.getAdapter().getCount());
        assertEquals("1", text(supporters.getAdapter().getView(0, null, supporters), R.id.supporter_tv_count));
        library.findViewById(R.id.activity_library_rela_cup).performClick();
        Intent rank = shadowOf(library).getNextStartedActivity();
        FriendRankActivity ranking = Robolectric.buildActivity(FriendRankActivity.class, rank).setup().get();
        // The ranking screen's first rank label must repeat the rank shown on the library screen.
        assertEquals(text(library, R.id.activity_library_rank), text(ranking, R.id.activity_friendrank_tv_rank1));
        ListView rows = ranking.findViewById(R.id.activity_friendrank_listview);
        waitUntil(() -> rowOf(rows, R.id.friend_rank_item_tv_nickname, "邀请甲") >= 0);
    }

    // ---- steps ----

    /** A new user living at lat/lng with the books of the ISBNs on the shelf; signed in. Returns the uid. */
    private static String reader(String nickname, double lat, double lng, String... isbns) throws Exception {
        // signUpAndLogin leaves this reader signed in, so the profile update and shelf posts below
        // act as this reader.
        String uid = signUpAndLogin(phone(), nickname).uid;
        // an avatar of its own that the stand-in doesn't hold: the map shows the placeholder
        updateProfile(map("latitude", lat, "longitude", lng,
                "avatarPath", server.getBaseUrl() + "/book-api/v1/file/avatar-" + uid + ".png"));
        // Each ISBN is shelved by the signed-in reader; with no ISBNs the shelf stays empty.
        for (String isbn : isbns) {
            HttpUtil.post(map("ISBN", isbn), BASE + "bookUser");
        }
        return uid;
    }

    /** A community library the signed-in user starts at lat/lng, as ApplyGroupSearchResultActivity sends it. Returns its id. */
    private static String newLibrary(String name, double lat, double lng) throws Exception {
        // groupTypeEnum AREA is the type sent for these libraries; the name also fills location
        // and description.
        Map<String, Object> p = map("name", name, "location", name, "description", name,
                "latitude", lat, "longitude", lng, "groupTypeEnum", "AREA");
        // The response's groupId is the value the library screens take as their id extra.
        return new JSONObject(HttpUtil.post(p, "http://203.0.113.10/book-app-api/v1/group")).getString("groupId");
    }

    /**
     * Taps the map just above the point (a marker's image) until a screen starts. The map shows the
     * later of its first two answers (its first centre, Beijing, and the device's spot): after a
     * second of misses it locates (定位) again.
     */
    private static Intent tapUntilOpened(Activity main, MapView map, double lat, double lng) throws Exception {
        // The one-element array lets the lambda move the next re-locate time. The first re-locate
        // comes a second after the start.
        long[] locateAt = {System.currentTimeMillis() + 1000};
        waitUntil(() -> {
            // The projection is read on every try because the map may still be recentring, which
            // moves the point on screen.
            Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
            long t = SystemClock.uptimeMillis();
            // DOWN and UP at the same moment and 4 px above the point make one tap on the marker's
            // image rather than its anchor.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
            // Re-locate only while nothing has started and the second has passed, then push the
            // next re-locate a second further.
            if (shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() > locateAt[0]) {
                main.findViewById(R.id.btn_locate).performClick();
                locateAt[0] = System.currentTimeMillis() + 1000;
            }
            // peek leaves the intent queued, so the getNextStartedActivity below returns and
            // removes it.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Returns the first fragment of that class the support manager holds. It returns null while
     * none has been added, which the callers' waits allow for.
     */
    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
