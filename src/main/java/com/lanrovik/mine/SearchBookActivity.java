/*
 * Searches the user's books by keyword and shows the results split into four shelves (library,
 * want, reading, read), each with a collapsible grid. onCreate binds views with ButterKnife and
 * wires the search box and grid listeners. doSearch sends the query to BookApi.searchBooks along
 * with searchHandler, whose messages go to SearchResultCallback. onResume and onStop share
 * MyApplication.appReady, so a search reruns when the user comes back after results were shown.
 * SearchBookOnclick toggles sections, handles the search/cancel button and hands the query to
 * BookGridActivity for full lists.
 */
package com.lanrovik.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.BookInfo;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.adapter.BookAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.MyGridView;
import com.lanrovik.util.SoftInputUtil;
import com.lanrovik.util.ViewAnimUtil;

import java.util.ArrayList;

public class SearchBookActivity extends BaseActivity {
    /**
     * Starts with the app-wide uid but is replaced in onCreate by the "uid" extra, which onResume
     * later compares against MyApplication.uid.
     */
    String uid = MyApplication.uid;
    @Bind(R.id.searchbooks_img_search)
    ImageView searchbooksImgSearch;
    @Bind(R.id.activity_searchbook_et_search)
    EditText search_edit;
    @Bind(R.id.activity_searchbook_tv_search)
    TextView TvSearch;
    @Bind(R.id.fragment_homepage_liner_search)
    LinearLayout LinerSearch;
    @Bind(R.id.searchbook_tv_library)
    TextView TvLibrary;
    @Bind(R.id.searchbook_img_library_open)
    ImageView ImgLibraryOpen;
    @Bind(R.id.searchbooks_gv_library)
    MyGridView GvLibrary;
    @Bind(R.id.searchbooks_liner_library)
    LinearLayout LinerLibrary;
    @Bind(R.id.searchbook_tv_want)
    TextView TvWant;
    @Bind(R.id.searchbook_img_want_open)
    ImageView ImgWantOpen;
    @Bind(R.id.searchbooks_gv_want)
    MyGridView GvWant;
    @Bind(R.id.searchbooks_liner_want)
    LinearLayout LinerWant;
    @Bind(R.id.searchbook_tv_reading)
    TextView TvReading;
    @Bind(R.id.searchbook_img_reading_open)
    ImageView ImgReadingOpen;
    @Bind(R.id.searchbooks_gv_reading)
    MyGridView GvReading;
    @Bind(R.id.searchbooks_liner_reading)
    LinearLayout LinerReading;
    @Bind(R.id.searchbook_tv_readed)
    TextView TvReaded;
    @Bind(R.id.searchbook_img_readed_open)
    ImageView ImgReadedOpen;
    @Bind(R.id.searchbooks_gv_readed)
    MyGridView GvReaded;
    @Bind(R.id.searchbooks_liner_readed)
    LinearLayout LinerReaded;
    @Bind(R.id.searchbook_fralibrary_loadmore)
    FrameLayout fralibrary;
    @Bind(R.id.searchbook_tvlibrary_loadmore)
    TextView tvlibrary_loadmore;
    @Bind(R.id.searchbook_frawant_loadmore)
    FrameLayout frawant;
    @Bind(R.id.searchbook_tvwant_loadmore)
    TextView tvwant_loadmore;
    @Bind(R.id.searchbook_frareaded_loadmore)
    FrameLayout fra_readen;
    @Bind(R.id.searchbook_tvreaded_loadmore)
    TextView tvreaded_loadmore;
    /**
     * Per-shelf book lists and their adapters, one pair for each of the four grids.
     */
    BookInfo selectedBook;
    ArrayList<BookInfo> libraryBooks;
    ArrayList<BookInfo> wantBooks;
    ArrayList<BookInfo> readingBooks;
    ArrayList<BookInfo> readedBooks;
    BookAdapter libraryAdapter;
    BookAdapter wantAdapter;
    BookAdapter readingAdapter;
    BookAdapter readedAdapter;
    /**
     * Last query sent by doSearch; openBookList forwards it as the "condition" extra, and it stays
     * empty until a search runs.
     */
    private String searchText = "";
    int libraryPageIndex = 0;
    int wantPageIndex = 0;
    int readingPageIndex = 0;
    int readedPageIndex = 0;
    int libraryTotal = 0;
    int wantTotal = 0;
    int readingTotal = 0;
    int readedTotal = 0;
    int libraryCount = 0;
    int wantCount = 0;
    int readingCount = 0;
    int readedCount = 0;
    /**
     * Set once onResume has run a search; onStop uses it to re-arm MyApplication.appReady.
     */
    private boolean resultShown = false;
    @Bind(R.id.searchbook_reala_result)
    RelativeLayout RelaResult;
    @Bind(R.id.searchbook_liner_gvlib)
    LinearLayout liner_gvlib;
    @Bind(R.id.searchbook_liner_gvwant)
    LinearLayout liner_gvwant;
    @Bind(R.id.searchbook_liner_gvreading)
    LinearLayout liner_gvreading;
    @Bind(R.id.searchbook_liner_gvreaded)
    LinearLayout liner_gvreaded;

    public final static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        // Must follow setContentView, because binding looks up every annotated view in the layout
        // just set.
        ButterKnife.bind(this);
        // The extra replaces the default uid; onResume calls equals on it, so the extra has to be
        // present.
        uid = getIntent().getStringExtra("uid");
        Log.v("uid", uid);
        //edit-text焦点问题
        search_edit.setOnFocusChangeListener(new SearchEditFocusListener(this));

        search_edit.setOnClickListener(new SearchEditClickListener(this));

        //软键盘搜索点击事件
        search_edit.setOnEditorActionListener(new SearchEditActionListener(this));
        // Plays the edit_in animation on the search bar when the screen opens.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.edit_in);
        LinerSearch.startAnimation(animation);

        //每一类书籍GridView点击事件
        GvLibrary.setOnItemClickListener(itemClickListener);
        // One shared listener instance serves all four grids.
        GvReading.setOnItemClickListener(itemClickListener);
        GvReaded.setOnItemClickListener(itemClickListener);
        GvWant.setOnItemClickListener(itemClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searches only when this activity's uid matches the app's and appReady is set. Clearing
        // appReady stops later resumes from searching until onStop sets it back. With an empty
        // box, doSearch only shows the prompt toast, yet resultShown is still set.
        if (uid.equals(MyApplication.uid) && MyApplication.appReady) {//每一次回到页面才会刷新
            doSearch();
            MyApplication.appReady = false;
            resultShown = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-arms the flag only after this screen has searched, so leaving and returning triggers
        // a fresh doSearch with the text still in the box.
        if (resultShown) {
            MyApplication.appReady = true;
        }
    }

    /**
     * 搜索书籍
     */
    public void doSearch() {
        // Reads the box into searchText; an empty box only shows a toast and leaves the label,
        // panel and keyboard unchanged.
        searchText = search_edit.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
        } else {
            // Changing the label away from 搜索 makes the next tap on searchbook_fra_search finish
            // the activity instead of searching again.
            TvSearch.setText("取消");
            RelaResult.setVisibility(View.VISIBLE);
            SoftInputUtil.hide(this, search_edit);
            // Hands over searchHandler, built around a SearchResultCallback, as the route for the
            // result.
            BookApi.searchBooks(uid, searchText, searchHandler);
        }
    }

    private android.widget.AdapterView.OnItemClickListener itemClickListener = new SearchBookItemClickListener(this);

    /**
     * Created while the activity is constructed, so this Handler is tied to that thread's looper,
     * and every message sent to it reaches the callback.
     */
    private Handler searchHandler = new Handler(
            new SearchResultCallback(this));

    /**
     * Dispatches taps by view id; ids with no case are ignored.
     */
    public void SearchBookOnclick(View v) {
        switch (v.getId()) {
            case R.id.searchbook_fra_search:
                // While the label still reads 搜索, the button searches; after doSearch has changed
                // the label, the same button closes the screen.
                if (TvSearch.getText().toString().equals("搜索")) {
                    doSearch();
                } else {
                    finish();
                }
                break;
            case R.id.searchbooks_liner_library:
                // Toggles the library grid: a visible grid collapses and shows icon_close2, while
                // a hidden one is made visible first and then expanded with icon_close. The want,
                // reading and read cases below repeat this pattern.
                if (liner_gvlib.getVisibility() == View.VISIBLE) {
                    ImgLibraryOpen.setImageResource(R.drawable.icon_close2);
                    ViewAnimUtil.collapse(liner_gvlib);
                } else {
                    ImgLibraryOpen.setImageResource(R.drawable.icon_close);
                    liner_gvlib.setVisibility(View.VISIBLE);
                    ViewAnimUtil.expand(liner_gvlib);
                }
                break;
            case R.id.searchbook_fralibrary_loadmore:
                // The library frame opens the full list with readState "2"; want uses "1" and read
                // uses "3".
                openBookList("2");
                break;
            case R.id.searchbooks_liner_want:
                if (liner_gvwant.getVisibility() == View.VISIBLE) {
                    ImgWantOpen.setImageResource(R.drawable.icon_close2);
                    ViewAnimUtil.collapse(liner_gvwant);
                } else {
                    ImgWantOpen.setImageResource(R.drawable.icon_close);
                    liner_gvwant.setVisibility(View.VISIBLE);
                    ViewAnimUtil.expand(liner_gvwant);
                }
                break;
            case R.id.searchbook_frawant_loadmore:
                openBookList("1");
                break;
            case R.id.searchbooks_liner_reading:
                if (liner_gvreading.getVisibility() == View.VISIBLE) {
                    ImgReadingOpen.setImageResource(R.drawable.icon_close2);
                    ViewAnimUtil.collapse(liner_gvreading);
                } else {
                    ImgReadingOpen.setImageResource(R.drawable.icon_close);
                    liner_gvreading.setVisibility(View.VISIBLE);
                    ViewAnimUtil.expand(liner_gvreading);
                }
                break;
            case R.id.searchbooks_liner_readed:
                if (liner_gvreaded.getVisibility() == View.VISIBLE) {
                    ImgReadedOpen.setImageResource(R.drawable.icon_close2);
                    ViewAnimUtil.collapse(liner_gvreaded);
                } else {
                    ImgReadedOpen.setImageResource(R.drawable.icon_close);
                    liner_gvreaded.setVisibility(View.VISIBLE);
                    ViewAnimUtil.expand(liner_gvreaded);
                }
                break;
            case R.id.searchbook_frareaded_loadmore:
                openBookList("3");
                break;
        }
    }

    /**
     * Opens BookGridActivity for one shelf, passing the shelf code, the uid, a "search" marker and
     * the last query. For example, after searching "java", the read frame sends readState "3" and
     * condition "java".
     */
    public void openBookList(String readState) {
        Intent intent = new Intent(SearchBookActivity.this, BookGridActivity.class);
        intent.putExtra("readState", readState);
        intent.putExtra("uid", uid);
        intent.putExtra("search", "search");
        intent.putExtra("condition", searchText);
        startActivity(intent);
    }


}
