package com.lanrovik.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.util.HttpUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Books, shelves, categories, reading progress and notes: a new user of the backend stand-in puts
 * a book on the shelf by its ISBN, then uses these screens on it.
 */
public class BookJobsTest extends AppTestCase {

    private static final String BASE = "http://203.0.113.10/book-api/v1/";
    private static final String ISBN = "9787536692930";
    private static int users;

    private String uid, bookId;

    @Before
    public void readerWithABook() throws Exception {
        uid = signUpAndLogin(String.format("1381313%04d", ++users), "读者" + users).uid;
        Map<String, Object> isbn = Collections.<String, Object>singletonMap("ISBN", ISBN);
        HttpUtil.post(isbn, BASE + "bookUser");
        bookId = new JSONObject(HttpUtil.get(isbn, BASE + "bookEnter/search")).getJSONArray("domains")
                .getJSONObject(0).getString("bookId");
    }

    @Test
    public void myShelfSummaryOnTheMineTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        final GridView grid = main.findViewById(R.id.gv_classify);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("所有藏书(1)", text(grid.getAdapter().getView(0, null, grid), R.id.tv_classify_and_count));
        assertEquals(2, BookInfoDatabase.getBookTypes().size());
    }

    private static String text(android.view.View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }
}
