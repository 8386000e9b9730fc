/*
 * Lets the user search books by keyword, either across one user's shelves through BookApi or, in
 * add-reading-book mode, through the Douban book search to pick a book to add. onCreate picks the
 * mode from the launching Intent and wires the search box, the soft-keyboard search action and the
 * grid taps, and search() then sends the query. Both BookApi calls and the Douban worker thread
 * are handed the one Handler, whose cases parse the JSON replies and update the views on the
 * thread that created it. Normal results fill four collapsible sections (library, want, reading,
 * read), each with its own Book list and adapter, and tapping a book opens BookActivity. In add
 * mode the library grid shows Douban results; a tap posts that book through BookApi.addSingleBook,
 * and the returned bookId goes back to the caller with RESULT_OK before the activity finishes.
 */
package com.lanrovik.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.book.adapter.JsonBookAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.MyGridView;
import com.lanrovik.util.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookActivity extends BaseActivity {

    /**
     * Its text is read by search(). Its focus changes and the soft-keyboard search action drive
     * the label in TvSearch.
     */
    @BindView(R.id.activity_searchbook_et_search)
    EditText search_edit;
    /**
     * The label doubles as state: SearchBookOnclick runs search() only while it shows the text set
     * on focus, and finishes the activity otherwise.
     */
    @BindView(R.id.activity_searchbook_tv_search)
    TextView TvSearch;
    /**
     * Made visible by search() once a non-empty query is sent.
     */
    @BindView(R.id.searchbook_reala_result)
    RelativeLayout RelaResult;
    @BindView(R.id.fragment_homepage_liner_search)
    LinearLayout LinerSearch;//搜索框父layout
    @BindView(R.id.searchbooks_liner_library)
    LinearLayout LinerLibrary;//藏书布局
    @BindView(R.id.searchbooks_liner_readed)
    LinearLayout LinerReaded;
    @BindView(R.id.searchbooks_liner_reading)
    LinearLayout LinerReading;
    @BindView(R.id.searchbooks_liner_want)
    LinearLayout LinerWant;
    /**
     * Shows the server's total for the library section, or the add-search title when Douban
     * results fill this section.
     */
    @BindView(R.id.searchbook_tv_library)
    TextView TvLibrary;//搜索搜索到的藏书数
    @BindView(R.id.searchbook_tv_want)
    TextView TvWant;
    @BindView(R.id.searchbook_tv_reading)
    TextView TvReading;
    @BindView(R.id.searchbook_tv_readed)
    TextView TvReaded;
    //加载更多textview
    @BindView(R.id.searchbook_tvlibrary_loadmore)
    TextView tvlibrary_loadmore;
    @BindView(R.id.searchbook_tvwant_loadmore)
    TextView tvwant_loadmore;
    @BindView(R.id.searchbook_tvreaded_loadmore)
    TextView tvreaded_loadmore;

    /**
     * Holds libraryBooks in normal mode but doubanBooks in add mode, so onItemClickListener must
     * check the mode to know which list a position indexes.
     */
    @BindView(R.id.searchbooks_gv_library)
    MyGridView GvLibrary;//搜索搜索到的藏书显示
    @BindView(R.id.searchbooks_gv_want)
    MyGridView GvWant;
    @BindView(R.id.searchbooks_gv_reading)
    MyGridView GvReading;
    @BindView(R.id.searchbooks_gv_readed)
    MyGridView GvReaded;
    @BindView(R.id.searchbook_img_library_open)
    ImageView ImgLibraryOpen;//展开的箭头
    @BindView(R.id.searchbook_img_want_open)
    ImageView ImgWantOpen;
    @BindView(R.id.searchbook_img_reading_open)
    ImageView ImgReadingOpen;
    @BindView(R.id.searchbook_img_readed_open)
    ImageView ImgReadedOpen;
    //阅读状态下面的linerlayout
    @BindView(R.id.searchbook_liner_gvwant)//想读隐藏布局
    LinearLayout liner_gvwant;
    @BindView(R.id.searchbook_liner_gvlib)
    LinearLayout liner_gvlib;
    @BindView(R.id.searchbook_liner_gvreaded)
    LinearLayout liner_gvreaded;
    @BindView(R.id.searchbook_liner_gvreading)
    LinearLayout liner_gvreading;
    /**
     * The load-more frames are shown only when the server total for their section is above 9.
     */
    @BindView(R.id.searchbook_fralibrary_loadmore)//加载更多布局
    FrameLayout fralibrary;
    @BindView(R.id.searchbook_frawant_loadmore)
    FrameLayout frawant;
    @BindView(R.id.searchbooks_img_search)
    ImageView searchbooksImgSearch;
    @BindView(R.id.searchbook_frareaded_loadmore)
    FrameLayout fra_readen;


    /**
     * Holds the raw query from the edit box. searchDouban overwrites it with its URL-encoded form,
     * and openBookGrid passes on whatever it holds at that moment.
     */
    private String search_txt = "";
    /**
     * Taken from the current user when the activity is constructed. onCreate replaces it with the
     * Intent's "uid" extra unless the activity is in add mode. It selects whose shelves are
     * searched and is set as the owner of library results.
     */
    private String uid = MyApplication.instance.getCurrentUser().uid;
    /**
     * Rebuilt on every Douban reply. Each element is a flat object built in the MSG_DOUBAN_SEARCH
     * case.
     */
    JSONArray doubanBooks;//豆瓣搜索结果
    /**
     * Handler case for a shelf-search reply, whose msg.obj is parsed as a JSON string.
     */
    public static final int MSG_SEARCH_BOOKS = 1;//书库搜索
    /**
     * Sent by the worker thread started in searchDouban.
     */
    private static final int MSG_DOUBAN_SEARCH = 2;//豆瓣搜索
    /**
     * Scratch reference reused by every parse loop. Each Book added to a list is a fresh instance.
     */
    private Book book;
    private ArrayList<Book> libraryBooks;//藏书
    private ArrayList<Book> wantBooks;//想读
    private ArrayList<Book> readingBooks;//在读
    private ArrayList<Book> readedBooks;//读过
    private BookGridAdapter libraryAdapter;
    private BookGridAdapter wantAdapter;
    private BookGridAdapter readingAdapter;
    private BookGridAdapter readedAdapter;
    /**
     * The "result" object of an add-book reply. Its keys are read as bookIds.
     */
    JSONObject bookIdResult;
    //搜索藏书
    private int librarynum = 0;
    private int wantnum = 0;
    private int readednum = 0;

    /**
     * Set when onResume consumed the user's needRefresh flag, so that onStop can raise that flag
     * again for other screens.
     */
    private boolean needRefresh = false;

    /**
     * True when the Intent carries an "addReadingBook" extra, whatever its value. It switches
     * search() to Douban and turns library-grid taps into adding a book.
     */
    public boolean addReadingBookMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        // Only the presence of the extra is checked. In add mode uid stays the current user's.
        // Otherwise it comes from the Intent and may name another user, and onResume compares it
        // with the current user.
        if (getIntent().hasExtra("addReadingBook")) {//bookByIsbn判断
            addReadingBookMode = true;
        } else {
            uid = getIntent().getStringExtra("uid");
            AppLogger.verbose("uid", uid);
        }

        // Keeps the search label in step with focus: it shows the search text while the box is
        // focused and the cancel text after focus leaves.
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TvSearch.setText("搜索");
                } else {
                    TvSearch.setText("取消");
                }
            }
        });
        // A tap on a box that already has focus does not change focus, so the label is set here as
        // well as in the focus listener.
        search_edit.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View v) {
                KeyboardUtil.openKeyboard(search_edit);//弹出软键盘
                TvSearch.setText("搜索");
            }
        });
                /*进行监听软键盘中搜索 的 动作*/
        search_edit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Returning true consumes the search action. Any other IME action returns
                        // false and keeps its default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search();
                            return true;
                        }
                        return false;
                    }
                });
        // One shared listener serves all four grids and tells them apart by parent.getId().
        GvLibrary.setOnItemClickListener(onItemClickListener);
        GvReading.setOnItemClickListener(onItemClickListener);
        GvReaded.setOnItemClickListener(onItemClickListener);
        GvWant.setOnItemClickListener(onItemClickListener);

        ImageView backImg = (ImageView) findViewById(R.id.btn_back);
        backImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    //gridview 的点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // These default to empty strings, so a grid id matched by no case still launches
            // BookActivity with empty extras.
            String isbn = "", bookId = "", bookuid = "";
            switch (parent.getId()) {
                case R.id.searchbooks_gv_library:
                    // In addReadingBook mode the library grid holds Douban results, so position
                    // indexes doubanBooks rather than libraryBooks, and a tap adds that one book to
                    // the shelf instead of opening its details.
                    if (addReadingBookMode) {
                        AppLogger.d("isbn",doubanBooks.optJSONObject(position).optString("isbn"));
                        // The single book is wrapped in a new one-element array because
                        // addBooksToShelf sends an array under "bookJson". The server reply is
                        // handled by the Handler's add-book case.
                        SearchBookActivity.this.addBooksToShelf(new JSONArray().put(doubanBooks.optJSONObject(position)));
                        return;
                    } else {
                        // The position indexes the list in the same order it was given to the
                        // adapter. The ISBN was stored through Book.setId.
                        isbn = libraryBooks.get(position).getId();
                        bookId = libraryBooks.get(position).getBookId();
                        bookuid = libraryBooks.get(position).getOwnerId();
                    }
                    break;
                case R.id.searchbooks_gv_want:
                    isbn = wantBooks.get(position).getId();
                    bookId = wantBooks.get(position).getBookId();
                    bookuid = wantBooks.get(position).getOwnerId();
                    break;
                case R.id.searchbooks_gv_reading:
                    isbn = readingBooks.get(position).getId();
                    bookId = readingBooks.get(position).getBookId();
                    bookuid = readingBooks.get(position).getOwnerId();
                    break;
                case R.id.searchbooks_gv_readed:
                    isbn = readedBooks.get(position).getId();
                    bookId = readedBooks.get(position).getBookId();
                    bookuid = readedBooks.get(position).getOwnerId();
                    break;
            }
            AppLogger.verbose("OnItemClickListener", "isbn" + isbn + "bookid" + bookId + "bookuid" + bookuid);

            // BookActivity receives the origin marker "item", the owner uid, the ISBN and the
            // bookId.
            Intent intent = new Intent(SearchBookActivity.this, BookActivity.class);
            intent.putExtra("from", "item");
            intent.putExtra("bookUid", bookuid);
            intent.putExtra("ISBN", isbn);//书的isbn
            intent.putExtra("bookId", bookId);//书的bookId
            startActivity(intent);
        }
    };

    /**
     * Re-runs the search only when this screen shows the current user's own shelves and that
     * user's needRefresh flag is set. The global flag is then cleared and remembered locally.
     * search() reads the edit box, so with an empty box this only shows the prompt toast.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(uid.equals(MyApplication.instance.getCurrentUser().uid) && MyApplication.instance.getCurrentUser().needRefresh) {
            search();
            MyApplication.instance.getCurrentUser().needRefresh = false;
            needRefresh = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(needRefresh) {
            MyApplication.instance.getCurrentUser().needRefresh = true;
        }
    }

    /**
     * Created on the main thread when the activity is constructed, so messages posted from the
     * worker thread are handled there and may touch views. Every case falls through to return
     * false, after which Handler calls its own empty handleMessage.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_BOOKS:
                    // String.valueOf turns a null obj into the text "null", which the JSONObject
                    // constructor rejects. The JSONException is caught below and no view is
                    // updated.
                    String respose = String.valueOf(msg.obj);
                    try {
                        JSONObject json = new JSONObject(respose);
                        //bookPojoList 藏书
                        JSONObject bookLibrary =  json.getJSONObject("bookPojoList");
                        librarynum = bookLibrary.optInt("totalCount");
                        JSONArray bLib = bookLibrary.getJSONArray("domains");
                        libraryBooks = new ArrayList<Book>();
                        for (int j = 0; j < bLib.length(); j++) {
                            book = new Book();
                            JSONObject o = bLib.getJSONObject(j);
                            // Library results belong to the searched user, so their owner is uid.
                            // The other three lists take the owner from each entry's bookUid.
                            book.setOwnerId(uid);
                            book.setBookId(o.optString("bookId"));
                            book.setTitle(o.optString("title"));
                            book.setAuthor(o.optString("author"));
                            book.setCoverUrl(o.optString("image"));
                            book.setId(o.optString("isbn"));
                            libraryBooks.add(book);
                        }
                        //bookToThinkList 想读
                        JSONObject bookWant =  json.getJSONObject("bookToThinkList");
                        wantnum = bookWant.optInt("totalCount");
                        JSONArray bWant = bookWant.getJSONArray("domains");
                        wantBooks = new ArrayList<Book>();
                        for (int j = 0; j < bWant.length(); j++) {
                            book = new Book();
                            JSONObject o = bWant.getJSONObject(j);
                            book.setOwnerId(o.optString("bookUid"));
                            book.setBookId(o.optString("bookId"));
                            book.setTitle(o.optString("title"));
                            book.setAuthor(o.optString("author"));
                            book.setCoverUrl(o.optString("image"));
                            book.setId(o.optString("isbn"));
                            wantBooks.add(book);
                        }
                        //bookInReadList 在读
                        JSONArray bReading = json.getJSONArray("bookInReadList");
                        readingBooks = new ArrayList<Book>();
                        for (int ii = 0; ii < bReading.length(); ii++) {
                            book = new Book();
                            JSONObject o = bReading.getJSONObject(ii);
                            book.setOwnerId(o.optString("bookUid"));
                            book.setBookId(o.optString("bookId"));
                            book.setTitle(o.optString("title"));
                            book.setAuthor(o.optString("author"));
                            book.setCoverUrl(o.optString("image"));
                            book.setId(o.optString("isbn"));
                            readingBooks.add(book);
                        }
                        //bookToReadList 读过
                        JSONObject bookReaded =  json.getJSONObject("bookToReadList");
                        readednum = bookReaded.optInt("totalCount");
                        JSONArray bReaded = bookReaded.getJSONArray("domains");
                        readedBooks= new ArrayList<Book>();
                        for (int ii = 0; ii < bReaded.length(); ii++) {
                            book = new Book();
                            JSONObject o = bReaded.getJSONObject(ii);
                            book.setOwnerId(o.optString("bookUid"));
                            book.setBookId(o.optString("bookId"));
                            book.setTitle(o.optString("title"));
                            book.setAuthor(o.optString("author"));
                            book.setCoverUrl(o.optString("image"));
                            book.setId(o.optString("isbn"));
                            readedBooks.add(book);
                        }
                        // If every list is empty, all sections are hidden and the method returns
                        // after the toast.
                        if (libraryBooks.size() == 0&&wantBooks.size() == 0&&readingBooks.size() == 0&&readedBooks.size() == 0) {
                            LinerLibrary.setVisibility(View.GONE);
                            LinerWant.setVisibility(View.GONE);
                            LinerReading.setVisibility(View.GONE);
                            LinerReaded.setVisibility(View.GONE);
                            Toast.makeText(SearchBookActivity.this, "什么都没搜到,换个关键词吧", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        //标题的总数

                        if (libraryBooks.size() == 0) {
                            LinerLibrary.setVisibility(View.GONE);
                        } else {
                            LinerLibrary.setVisibility(View.VISIBLE);
                            liner_gvlib.setVisibility(View.VISIBLE);
                            TvLibrary.setText("藏书(" + librarynum + ")");
                            libraryAdapter = new BookGridAdapter(SearchBookActivity.this,libraryBooks);

                            GvLibrary.setAdapter(libraryAdapter);
                        }

                        if (wantBooks.size() == 0) {
                            LinerWant.setVisibility(View.GONE);
                        } else {
                            liner_gvwant.setVisibility(View.VISIBLE);
                            LinerWant.setVisibility(View.VISIBLE);
                            TvWant.setText("想读(" + wantnum + ")");
                            wantAdapter = new BookGridAdapter(SearchBookActivity.this,wantBooks);
                            GvWant.setAdapter(wantAdapter);
                        }
                        if (readingBooks.size() == 0) {
                            LinerReading.setVisibility(View.GONE);
                        } else {
                            liner_gvreading.setVisibility(View.VISIBLE);
                            LinerReading.setVisibility(View.VISIBLE);
                            TvReading.setText("在读(" + readingBooks.size() + ")");
                            readingAdapter = new BookGridAdapter(SearchBookActivity.this,readingBooks);
                            GvReading.setAdapter(readingAdapter);
                        }
                        if (readedBooks.size() == 0) {
                            LinerReaded.setVisibility(View.GONE);
                        } else {
                            liner_gvreaded.setVisibility(View.VISIBLE);
                            LinerReaded.setVisibility(View.VISIBLE);
                            TvReaded.setText("读过(" + readednum + ")");
                            readedAdapter = new BookGridAdapter(SearchBookActivity.this,readedBooks);
                            GvReaded.setAdapter(readedAdapter);
                        }
                        //底部多余9的话显示加载更多
                        if (librarynum >9) {
                            fralibrary.setVisibility(View.VISIBLE);
                        } else {
                            fralibrary.setVisibility(View.GONE);
                        }
                        if (wantnum >9) {
                            frawant.setVisibility(View.VISIBLE);
                        } else {
                            frawant.setVisibility(View.GONE);
                        }
                        if (readednum >9) {
                            fra_readen.setVisibility(View.VISIBLE);
                        } else {
                            fra_readen.setVisibility(View.GONE);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DOUBAN_SEARCH:
                    try {
                        // A failed request leaves obj null. That failure, and any other exception
                        // in the parse, is caught by one of the two catches and only logged.
                        respose = (String) msg.obj;
                        JSONObject jsons = new JSONObject(respose);
                        JSONArray data = jsons.optJSONArray("books");
                        doubanBooks=new JSONArray();
                        for(int i=0;i<data.length();i++){
                            JSONObject temp = data.optJSONObject(i);
                            // Each Douban book is flattened into the keys this screen later shows
                            // through JsonBookAdapter and sends to addSingleBook.
                            JSONObject one =new JSONObject();
                            //标题
                            one.put("title",temp.optString("title"));
                            if(!temp.isNull("subtitle")){
                            }
                            //作者
                            for(int ii=0;ii<temp.getJSONArray("author").length();ii++){
                                // Authors are joined with single spaces, so ["A","B"] becomes "A
                                // B". An empty array adds no "author" key, and a missing array
                                // throws and aborts the reply.
                                one.put("author",(ii>0?one.optString("author")+" ":"")+temp.getJSONArray("author").optString(ii));
                            }

                            //价格，出版时间，内容简介，书籍目录，页数
                            one.put("priceStr",temp.optString("price"));
                            one.put("pubTimeStr",temp.optString("pubdate"));
                            one.put("summary",temp.optString("summary"));
                            one.put("directory",temp.optString("catalog"));
                            one.put("pages",temp.optString("pages"));
                            //译者
                            for(int ii=0;ii<temp.getJSONArray("translator").length();ii++){
                                // Translators are joined the same way as authors, and the
                                // "translator" array must be present.
                                one.put("translator",(ii>0?one.optString("translator")+" ":"")+temp.getJSONArray("translator").getString(ii));
                            }
                            //标签
                            JSONArray tarr=temp.getJSONArray("tags");

                            // Each tag title is followed by a comma, so tags x and y give "x,y,".
                            // No tags give an empty string.
                            String ttag="";
                            for(int ii=0;ii<tarr.length();ii++){
                                JSONObject t= tarr.getJSONObject(ii);
                                ttag+=t.optString("title")+",";
                            }
                            one.put("doubanTag",ttag);

                            //出版社，isbn13，大图，装订方式，评分
                            one.put("publisher",temp.optString("publisher"));
                            // isbn13 is stored under "isbn", the key the library-grid tap logs.
                            one.put("isbn",temp.optString("isbn13"));
                            // The "images" and "rating" objects are required here, and a missing
                            // one throws and is caught below.
                            one.put("image",temp.getJSONObject("images").optString("large"));
                            one.put("binding",temp.optString("binding"));
                            one.put("doubanRating",temp.getJSONObject("rating").getString("average"));
                            doubanBooks.put(one);
                        }
                        // Douban results reuse the library section, whose title is replaced and
                        // whose grid gets a JsonBookAdapter over doubanBooks.
                        LinerLibrary.setVisibility(View.VISIBLE);
                        liner_gvlib.setVisibility(View.VISIBLE);
                        TvLibrary.setText("搜索添加");
                        JsonBookAdapter doubanAdapter = new JsonBookAdapter(SearchBookActivity.this,doubanBooks);
                        GvLibrary.setOnItemClickListener(onItemClickListener);
                        GvLibrary.setAdapter(doubanAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Add-book reply. The loop leaves bookId as the last key the iterator yields, or
                // "" when "result" has no keys. That id is returned to the caller with RESULT_OK,
                // and the activity closes.
                case 17: {//添加书籍返回的bookId
                    try {
                        bookIdResult = new JSONObject((String)msg.obj).optJSONObject("result");
                        Iterator<String> iterator = bookIdResult.keys();
                        AppLogger.d("jsonObjectBookIdISBN",bookIdResult.toString());
                        String bookId="";
                        while(iterator.hasNext()) {
                            bookId=iterator.next();
                        }
                        AppLogger.d("bookId",bookId);
                        Intent intent=new Intent();
                        intent.putExtra("bookId",bookId);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return false;
        }
    });

    /**
     * An empty query only shows a toast. Otherwise the label switches to cancel, the result area
     * is shown, the keyboard is closed and the query goes to Douban or BookApi depending on the
     * mode.
     */
    public void search() {
        //普通搜索
        search_txt = search_edit.getText().toString();
        if (TextUtils.isEmpty(search_txt)) {
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
        } else {
            TvSearch.setText("取消");
            RelaResult.setVisibility(View.VISIBLE);
            KeyboardUtil.closeKeyboard(this, search_edit);
            if(addReadingBookMode) {//isbn判断搜索
                searchDouban();
            } else {
                BookApi.searchBooks(uid,search_txt,handler);
            }
        }

    }
    //这是豆瓣搜索图书
    private void searchDouban() {
        // Encodes the query in place; for example, "java book" becomes "java+book". UTF-8 is a
        // charset every Java platform must support, so the catch does not run in practice. Double
        // encoding cannot happen, because search() re-reads the raw text before each call.
        try {
            search_txt = URLEncoder.encode(search_txt, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Android forbids network access on the main thread, so the request runs on a new thread
        // and its result goes back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String out = null;
                try {
                    // Asks for 10 results starting at offset 0.
                    out = NetUtil.get("https://api.douban.com/v2/book/search?q="+search_txt+"&start=0&count=10");//count=10限制10条
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even when the request failed, with a null obj that the
                // Douban case then catches.
                Message m = new Message();
                m.what = MSG_DOUBAN_SEARCH;
                AppLogger.d("douban",out);
                m.obj = out;
                handler.sendMessage(m);
            }
        }).start();
    }
    /**
     * Dispatches taps by view id. The search/cancel button acts on the label, section headers
     * toggle their grid with an animation and swap the arrow icon, and load-more frames open the
     * full grid with type 2 for library, 1 for want and 3 for read.
     */
    public void SearchBookOnclick(View v) {
        switch (v.getId()) {
            case R.id.searchbook_fra_search:
                if (TvSearch.getText().toString().equals("搜索")) {
                  search();
                } else {
                    finish();
                }
                break;
            case R.id.searchbooks_liner_library:
                // A visible grid is collapsed. A hidden one is set VISIBLE before expand runs, and
                // the arrow icon is swapped in both branches.
                if (liner_gvlib.getVisibility() == View.VISIBLE) {
                    ImgLibraryOpen.setImageResource(R.drawable.icon_close2);
                    AnimationUtil.collapse(liner_gvlib);
                } else {
                    ImgLibraryOpen.setImageResource(R.drawable.icon_close);
                    liner_gvlib.setVisibility(View.VISIBLE);
                    AnimationUtil.expand(liner_gvlib);
                }
                break;
            case R.id.searchbook_fralibrary_loadmore://藏书loadmore点击
                openBookGrid(2);
                break;
            case R.id.searchbooks_liner_want:
                if (liner_gvwant.getVisibility() == View.VISIBLE) {
                    ImgWantOpen.setImageResource(R.drawable.icon_close2);
                    AnimationUtil.collapse(liner_gvwant);
                } else {
                    ImgWantOpen.setImageResource(R.drawable.icon_close);
                    liner_gvwant.setVisibility(View.VISIBLE);
                    AnimationUtil.expand(liner_gvwant);
                }
                break;
            case R.id.searchbook_frawant_loadmore:
                openBookGrid(1);
                break;
            case R.id.searchbooks_liner_reading:
                if (liner_gvreading.getVisibility() == View.VISIBLE) {
                    ImgReadingOpen.setImageResource(R.drawable.icon_close2);
                    AnimationUtil.collapse(liner_gvreading);
                } else {
                    ImgReadingOpen.setImageResource(R.drawable.icon_close);
                    liner_gvreading.setVisibility(View.VISIBLE);
                    AnimationUtil.expand(liner_gvreading);
                }
                break;
            case R.id.searchbooks_liner_readed:
                if (liner_gvreaded.getVisibility() == View.VISIBLE) {
                    ImgReadedOpen.setImageResource(R.drawable.icon_close2);
                    AnimationUtil.collapse(liner_gvreaded);
                } else {
                    ImgReadedOpen.setImageResource(R.drawable.icon_close);
                    liner_gvreaded.setVisibility(View.VISIBLE);
                    AnimationUtil.expand(liner_gvreaded);
                }
                break;
            case R.id.searchbook_frareaded_loadmore:
                openBookGrid(3);
                break;
        }
    }
    //搜索结果跳转更多
    public void openBookGrid(int type) {
        // Passes the type as "readState", plus uid, the marker "search" and the query as
        // "condition". After a Douban search the query is still in its URL-encoded form.
        Intent intent = new Intent(SearchBookActivity.this, BookGridActivity.class);
        intent.putExtra("readState", type);
        intent.putExtra("uid", uid);
        intent.putExtra("search", "search");
        intent.putExtra("condition", search_txt);
        startActivity(intent);
    }
    /**
     * Sends the books array under "bookJson". Any exception thrown by the call is only logged, and
     * the server's reply arrives in the Handler's add-book case.
     */
    private void addBooksToShelf(JSONArray jsonArray)
    {
        Map<String ,Object> param=new HashMap<>();
        param.put("bookJson",jsonArray);
        try {
            BookApi.addSingleBook(param,handler);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
