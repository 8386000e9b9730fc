/*
 * Shows one reader's progress notes for a book as a paged list, and lets the book's owner record
 * the current page, write a note for it or change the book's total page count. Every network call
 * goes through BookApi with the shared handler, and each result comes back as a Message whose what
 * code picks the branch in handleMessage. Paging state (page, totalCount, currentPage, totalPages)
 * lives in activity fields that the list, both dialogs and the handler all read and write. A
 * refresh always resets page to 1 before requesting, which makes the handler rebuild the list
 * instead of appending to it.
 */
package com.lanrovik.book.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.activity.CommuItemEntenInActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapRecycler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读进度
 */
public class BookProgressActivity extends BaseActivity {

    private Context context;
    private LinearLayout rootLayout;
    private ImageButton backButton;
    private ImageView moreImage, addImage, popImage;
    private View popView;
    private TextView popPageText, pageText, titleView;
    private ListView listView;
    /**
     * After the first page arrives, the adapter holds this same list object, so later pages are
     * added here and then handed back through setBooks.
     */
    private ArrayList<Book> books;
    private BookProgressAdapter adapter;
    private int topicId;
    private Book currentBook;
    /**
     * A new PopupWindow is built on each showMorePopup call; the popPageText click listener
     * dismisses whichever one is current.
     */
    PopupWindow morePopup;
    /**
     * 用户id
     */
    private String uid = MyApplication.instance.getCurrentUser().userId;
    /**
     * 跳转到写短评的类
     */
    private static int REQUEST_COMMENT = 100;
    private static int REQUEST_PAGE_EDIT = 101;
    /**
     * 书籍的id
     */
    private String bookId;
    /**
     * 当前从第几页开始
     */
    private int page = 1;
    /**
     * 每页显示项数
     */
    private String pageSize = "10";
    /**
     * 分页数
     */
    private int pageCount;
    /**
     * 总数
     */
    private int totalCount = 0;
    /**
     * 本书总页数
     */
    private int totalPages = 0;
    /**
     * 当前页数
     */
    private String currentPage ="0";
    /**
     * 是否是自己的书
     */
    private boolean self = false;
    /**
     * 每一页是否有内容
     */
    private boolean hasContent[] = null;
    /**
     * 是否还有更多版笔记
     */
    private boolean hasMore = true;
    /**
     * 书的标题
     */
    private String title;
    /**
     * get的拼接
     */
    private static final String URL_TOTAL_PAGES = "http://203.0.113.10/book-api/v1/bookTotalPages";
    /**
     * get的拼接
     */
    private static final String URL_PROGRESS = "http://203.0.113.10/book-api/v1/bookProgress";
    /**
     * 给Dialog的code
     */
    public static final int REQUEST_ADD_PAGE = 1;
    /**
     * 异步请求代码
     */
    public static final int MSG_UPDATE_PROGRESS = 3;
    public static final int MSG_CHANGE_TOTAL = 10005;

    /**
     * addPageDialog is recreated on every add click, while changePageDialog is built once in
     * initViews and reused.
     */
    AddPageDialog addPageDialog;
    ProgressDialog loadingDialog;
    ChangePageDialog changePageDialog;

    /**
     * 处理请求结果的Handler
     */
    Handler handler = new Handler() {
        // Branch 1 expects the response string in msg.obj, MSG_UPDATE_PROGRESS expects a status in
        // msg.arg1, and MSG_CHANGE_TOTAL expects a response string that is searched for "true".
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 更新读书笔记
                 */
                case 1:
                    JSONObject json = null;
                    JSONObject domain = null;
                    JSONArray jsonArray = null;
                    try {
                        // Page 1 starts a fresh list; for any later page, new items are appended
                        // to the existing list.
                        if (page == 1) {
                            books = new ArrayList<Book>();
                        }
                        String result = (String) msg.obj;
                        if (result != null)//请求到数据
                        {
                            json = new JSONObject(result);
                            // totalPages comes from the top level of the response, and the paging
                            // numbers and items come from its nested domainPage object.
                            totalPages = json.getInt("totalPages");
                            json = json.getJSONObject("domainPage");
                            pageCount = json.getInt("pageCount");
                            totalCount = json.getInt("totalCount");
                            jsonArray = json.getJSONArray("domains");

                            // The first item's "pages" becomes currentPage, which is the page
                            // shown in the header and used as the picker's starting value.
                            if (jsonArray.length() > 0) {
                                currentPage = jsonArray.optJSONObject(0).optString("pages");
                            }

                            // Each note is stored in a Book: bookId holds the note id, totalPages
                            // holds the note's page, summary holds its push time and tagNames
                            // holds its text.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentBook = new Book();
                                domain = jsonArray.getJSONObject(i);

                                currentBook.setBookId(domain.optString("id"));
                                currentBook.setTotalPages(domain.optString("pages"));
                                currentBook.setSummary(domain.optString("pushTime"));
                                currentBook.setTagNames(domain.optString("content"));
                                books.add(currentBook);
                            }
                        } else {//网络异常，请求不到数据
                            Toast.makeText(BookProgressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BookProgressActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    // This block also runs after a network or JSON error, so page 1 still gets a
                    // fresh adapter, possibly over an empty list.
                    if (page == 1) {
                        adapter = new BookProgressAdapter(context, books);
                        listView.setAdapter(adapter);
                        popPageText.setText("共：" + totalPages + "页");
                        pageText.setText(currentPage);
                        // hasContent gets one slot per note in the whole result set (totalCount),
                        // not per loaded page; getView fills it and the item click listener reads
                        // it.
                        hasContent = new boolean[totalCount];

                    } else {
                        // Later pages arrive while loadingDialog is showing, so it is dismissed
                        // from a background thread after about 500 ms.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                loadingDialog.dismiss();
                            }
                        }).start();
                        adapter.setBooks(books);
                    }
                    break;

                /**
                 *更新Page
                 */
                case MSG_UPDATE_PROGRESS:
                    // A result of 1 closes the dialog; -1 keeps it open and sets canUpdate back to
                    // true so the user can try again. In both cases the list is then reloaded from
                    // page 1.
                    if (msg.arg1 == 1) {
                        addPageDialog.dismiss();
                        Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();

                    } else if (msg.arg1 == -1) {
                        addPageDialog.canUpdate = true;
                        Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                    }
                    pageText.setText(currentPage);
                    page = 1;
                    BookApi.getBookReadingItems(uid, bookId, page, pageSize, URL_PROGRESS, handler);
                    break;

                /**
                 * 短评
                 */
                case 4:
                    // Opens the note screen with topicId and currentPage; the item click listener
                    // passes the same "from" value.
                    Intent intent = new Intent(BookProgressActivity.this, CommuItemEntenInActivity.class);
                    intent.putExtra("topicid", "" + topicId);
                    intent.putExtra("from", "progress");
                    intent.putExtra("pages", currentPage);
                    startActivity(intent);
                    break;

                /**
                 * 更改Page
                 */
                case MSG_CHANGE_TOTAL:
                    // By the time this runs, the dialog has already written totalPages, so a
                    // successful reply only has to refresh the label.
                    if (((String) msg.obj).contains("true")) {
                        Toast.makeText(context, "修改总页数成功", Toast.LENGTH_LONG).show();
                        popPageText.setText("共：" + totalPages + "页");
                        changePageDialog.dismiss();
                    } else {
                        Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingbook);
        context = this;
        bookId = getIntent().getStringExtra("book_id");
        // The "uid" and "title" extras are optional; without "uid", the field keeps the logged-in
        // user's id it was given when the activity was constructed.
        if (getIntent().getStringExtra("uid") != null) {
            uid = getIntent().getStringExtra("uid");
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        initViews();


        BookApi.getBookReadingItems(uid, bookId, page, pageSize, URL_PROGRESS, handler);

    }

    /**
     * 初始化
     */
    public void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        // The launching intent must carry a "form" extra, because equals is called on it; only the
        // value "self" enables the editing controls.
        self = (getIntent().getStringExtra("form").equals("self"));
        popView = LayoutInflater.from(this).inflate(R.layout.pop_bookprogress, null);
        popPageText = (TextView) popView.findViewById(R.id.pop_bookprogress_tv1);
        popImage = (ImageView) popView.findViewById(R.id.pop_bookprogress_img);
        rootLayout = (LinearLayout) findViewById(R.id.activity_readingbook_liner_root);

        rootLayout.setBackground(BitmapRecycler.loadDrawable(this, R.drawable.ic_bg));

        backButton = (ImageButton) findViewById(R.id.activity_reading_back);

        moreImage = (ImageView) findViewById(R.id.activity_reading_img_more);

        listView = (ListView) findViewById(R.id.activity_reading_listview);
        listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        pageText = (TextView) findViewById(R.id.activity_readingbook_tv_page);
        titleView = (TextView) findViewById(R.id.activity_reading_tv_title);
        titleView.setText(title);

        // Dialog.onCreate runs on the first show, so the edit box is filled with the totalPages
        // value current at that moment.
        changePageDialog = new ChangePageDialog(context, R.style.Dialog);


        addImage = (ImageView) findViewById(R.id.activity_readingbook_img_add);
        // An empty adapter is attached first, so the list is valid before the first response
        // replaces it.
        adapter = new BookProgressAdapter(context);
        listView.setAdapter(adapter);
        loadingDialog = new ProgressDialog(this);

        books = new ArrayList<Book>();

        // Other readers get no add button and no edit icon, and the total-pages label has no click
        // listener for them.
        if (!self) {
            addImage.setVisibility(View.GONE);
            popImage.setVisibility(View.GONE);
        } else {
            popPageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePageDialog.show();
                    morePopup.dismiss();
                }
            });

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only notes that getView has seen to have text open the detail screen; the result
                // is handled in onActivityResult.
                if (hasContent != null) {
                    if (hasContent[position] == true) {
                        Intent intent = new Intent(BookProgressActivity.this, CommuItemEntenInActivity.class);
                        intent.putExtra("topicid", "" + books.get(position).getBookId());
                        intent.putExtra("from", "progress");
                        intent.putExtra("uid", uid);
                        intent.putExtra("pages", "" + books.get(position).getTotalPages());
                        BookProgressActivity.this.startActivityForResult(intent, REQUEST_COMMENT);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is triggered only when scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // The divisor 10 must match pageSize. For example, with totalCount 25: page 1
                    // gives 25/10 = 2 ≥ 1 and loads page 2, page 2 gives 2 ≥ 2 and loads page 3,
                    // and page 3 gives 2 < 3, so no more pages are loaded.
                    if (totalCount != 0 && totalCount / 10 >= page) {
                        loadingDialog.setMessage("正在加载更多笔记，请稍后...");
                        loadingDialog.show();
                        page++;
                        BookApi.getBookReadingItems(uid, bookId, page, pageSize, URL_PROGRESS, handler);
                    } else {
                        // hasMore is never set back to true, so the "no more notes" toast appears
                        // at most once per activity instance.
                        if (hasMore) {
                            hasMore = false;
                            Toast.makeText(BookProgressActivity.this, "没有更多笔记了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 处理返回的活动结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PAGE && resultCode == RESULT_OK) {
            page = 1;
            BookApi.getBookReadingItems(uid, bookId, page, pageSize, URL_PROGRESS, handler);
        }
        // Result code 205 from any child screen, including the note screen opened with
        // REQUEST_COMMENT, reloads the list from page 1.
        if (resultCode == 205) {
            page = 1;
            BookApi.getBookReadingItems(uid, bookId, page, pageSize, URL_PROGRESS, handler);
        }

    }

    /**
     * OnClick
     *
     * @param view
     */
    public void activityreadingbookOnclick(View view) {
        switch (view.getId()) {
            case R.id.activity_reading_back:
                finish();
                break;
            case R.id.activity_readingbook_img_add:
                // Creating a new dialog each time resets canUpdate to true and sets the picker
                // from the latest currentPage.
                addPageDialog = new AddPageDialog(context, R.style.Dialog);
                addPageDialog.show();
                break;
            case R.id.activity_reading_img_more:
                showMorePopup(view);
                break;
            default:
                break;

        }
    }

    /**
     * 于下拉菜单的功能操作
     *
     * @param view
     */
    private void showMorePopup(View view) {
        // Reuses the single inflated popView each time; the last argument makes the popup
        // focusable.
        morePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        // Returning false lets every touch reach the popup's normal handling.
        morePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg_write));
        morePopup.showAsDropDown(view);
    }

    /**
     * Dialog点击添加page按钮
     * 打开addPageDialog 提供检测阅读进度选择
     * 并可以选择发表或更新
     */
    public class AddPageDialog extends Dialog implements NumberPicker.Formatter, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
        private Context context;
        private NumberPicker pagePicker;
        private Button updateButton;
        private Button publishButton;

        /**
         * Blocks repeated update requests until the handler reports failure or a new dialog is
         * created.
         */
        private boolean canUpdate = true;

        public AddPageDialog(Context context, int themeId) {
            super(context, themeId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_addpage);

            // The dialog is sized from the screen: for example, 1080×1920 pixels gives 864 wide by
            // 576 high.
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            lp.height = (int) (d.heightPixels * 0.3);
            lp.width = (int) (d.widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);

            initViews();
            setCanceledOnTouchOutside(true);
        }

        private void initViews() {
            pagePicker = (NumberPicker) findViewById(R.id.dialog_addpage_numpicker);
            updateButton = (Button) findViewById(R.id.dialog_addpage_btn_updata);
            publishButton = (Button) findViewById(R.id.dialog_addpage_btn_publish);
            pagePicker.setFormatter(this);
            pagePicker.setOnValueChangedListener(this);
            pagePicker.setOnScrollListener(this);
            // With totalPages at 0, the picker range is just 0..0, so the user is told to set the
            // total first.
            if (totalPages == 0) {
                Toast.makeText(BookProgressActivity.this, "请修改总页数", Toast.LENGTH_SHORT).show();
            }
            pagePicker.setMaxValue(totalPages);
            pagePicker.setMinValue(0);

            // Integer.valueOf requires currentPage to hold only digits, as it does when it comes
            // from the response or from onValueChange.
            if (currentPage != null) {
                pagePicker.setValue((Integer.valueOf(currentPage)));
            } else {
                pagePicker.setValue(0);
            }


            // Leaves the dialog and opens the note editor with the total and current page; a
            // RESULT_OK return triggers a reload in onActivityResult.
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPageDialog.dismiss();
                    Intent intent = new Intent(context, AddPageContentActivity.class);
                    intent.putExtra("totalpage", totalPages);
                    if (currentPage == null) {
                        currentPage = "0";
                    }
                    intent.putExtra("page", currentPage);
                    intent.putExtra("title", title);

                    BookProgressActivity.this.startActivityForResult(intent, REQUEST_ADD_PAGE);
                }
            });

            // Sends the page picked in the dialog, which onValueChange has already stored in
            // currentPage, and then waits for MSG_UPDATE_PROGRESS.
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canUpdate) {
                        if (TextUtils.isEmpty(currentPage)) {
                            currentPage = "0";
                        }
                        BookApi.addPageRecord(currentPage, uid, bookId, URL_PROGRESS, handler);
                        canUpdate = false;
                    }
                }
            });
        }

        /**
         * Pads single-digit values to two characters, so 7 shows as "07" and 12 stays "12".
         */
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }

        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
            switch (scrollState) {
                case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:

                    break;
                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:

                    break;
                case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                    break;
            }
        }

        /**
         * 当前页数
         *
         * @param picker
         * @param oldVal
         * @param newVal
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Writes straight into the activity's currentPage, so the header, the update request
            // and the publish intent all see the picked value.
            currentPage = String.valueOf(newVal);
        }
    }

    /**
     * Adapter
     */
    public class BookProgressAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so that getCount works before any data is set.
         */
        private ArrayList<Book> books = new ArrayList<Book>();
        private Context context;
        private LayoutInflater inflater;

        public BookProgressAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public BookProgressAdapter(Context context, ArrayList<Book> books) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.books = books;
        }

        /**
         * Replaces the list reference instead of copying it, then redraws the visible rows.
         */
        public void setBooks(ArrayList<Book> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        public void addBook(Book book) {
            this.books.add(book);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses row views through the ViewHolder stored in the view's tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.bookprogress_item, parent, false);
                holder = new ViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.bookprogress_item_tv_content);
                holder.pageText = (TextView) convertView.findViewById(R.id.bookprogress_item_tv_page);
                holder.dateText = (TextView) convertView.findViewById(R.id.bookprogress_item_tv_data);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row drawn records whether its note has text, which decides whether tapping the
            // row opens it.
            Book book = books.get(position);
            if (book.getTagNames().equals("")) {
                hasContent[position] = false;
            } else {
                hasContent[position] = true;
            }

            holder.contentText.setText(book.getTagNames());
            holder.pageText.setText("" + book.getTotalPages());
            // Expects a push time like "yyyy-MM-dd HH:mm:ss": the part before the first space is
            // split on '-' and shown as year 年, month 月, day 日.
            String time = book.getSummary().split(" ")[0];
            String[] times = time.split("-");
            holder.dateText.setText(times[0] + "年" + times[1] + "月" + times[2] + "日");

            return convertView;
        }

        public class ViewHolder {
            private TextView pageText, contentText, dateText;
        }
    }

    /**
     * 修改总页数的弹窗
     */
    public class ChangePageDialog extends Dialog {
        EditText pageEdit;
        private Context context;

        public ChangePageDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_changepage);

            // Uses the same 80% width and 30% height sizing as AddPageDialog.
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            lp.height = (int) (d.heightPixels * 0.3);
            lp.width = (int) (d.widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);

            initViews();
            setCanceledOnTouchOutside(true);
        }

        public void initViews() {
            pageEdit = (EditText) findViewById(R.id.dialog_page_edit_page);
            pageEdit.setText("" + totalPages);
            findViewById(R.id.dialog_page_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Non-numeric input shows a toast and returns without changing totalPages
                        // or sending a request.
                        totalPages = Integer.valueOf(pageEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的页数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppLogger.verbose("PageChange", "" + totalPages);
                    // totalPages is already updated at this point; the reply comes back as
                    // MSG_CHANGE_TOTAL, which closes the dialog on success.
                    BookApi.setPage(uid, bookId, totalPages, URL_TOTAL_PAGES, handler);
                }
            });
        }
    }
}
