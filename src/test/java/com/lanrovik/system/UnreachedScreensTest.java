/*
 * Opens each of fifteen activities that no route of the app starts, and checks that each one puts
 * a layout under the content view. A user is signed in once before the loop, so every screen is
 * built for a signed-in user.
 */
package com.lanrovik.system;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lanrovik.AppTestCase;
import com.lanrovik.book.activity.BookCornerActivity;
import com.lanrovik.book.activity.GroupBooksActivity;
import com.lanrovik.book.activity.SettingBookActivity;
import com.lanrovik.book.activity.ShareChoiceActivity;
import com.lanrovik.book.activity.WalkBookActivity;
import com.lanrovik.book.activity.WriteNoteActivity;
import com.lanrovik.borrow.BorrowRecordActivity;
import com.lanrovik.friend.activity.FriendMarkListActivity;
import com.lanrovik.friend.activity.SearchGroupResultActivity;
import com.lanrovik.help.HelpNothiingActivity;
import com.lanrovik.homepage.activity.BiggestLibraryActivity;
import com.lanrovik.homepage.activity.HtmlActivity;
import com.lanrovik.mine.ShowImagePage;
import com.lanrovik.mine.activity.BookBeanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Built screens that no route of the app opens: each is declared and opens with its layout. */
public class UnreachedScreensTest extends AppTestCase {

    @Test
    public void unreachedScreensOpen() throws Exception {
        signUpAndLogin("13920200003", "无路");
        // TestActivity is not imported, so it is the class of that name in this package.
        Class<?>[] screens = {WalkBookActivity.class, SettingBookActivity.class, ShareChoiceActivity.class,
                BookCornerActivity.class, GroupBooksActivity.class, WriteNoteActivity.class, TestActivity.class,
                HelpNothiingActivity.class, ShowImagePage.class, BiggestLibraryActivity.class, HtmlActivity.class,
                BorrowRecordActivity.class, FriendMarkListActivity.class, SearchGroupResultActivity.class,
                BookBeanActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen;
            // Every screen gets an empty byte array as its bitmap extra, so a screen that reads
            // that extra finds it set.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bitmap", new byte[0]);
            ViewGroup content = Robolectric.buildActivity(type, open).setup().get().findViewById(android.R.id.content);
            // A screen that set no layout has no child under android.R.id.content; the class name
            // labels the failure.
            assertTrue(screen.getName(), content.getChildCount() > 0);
        }
    }
}
