/*
 * Shows the books of one category of a user's shelf as a paged grid, and lets the shelf's owner
 * select books and act on them through a popup menu: add to a category, remove from this category,
 * delete, or set a lend status. onCreate reads the intent extras, setupViews builds the adapter,
 * popup lists and category dialog, and loadBooks requests the first page. Every BookApi call is
 * given the same handler, whose switch on msg.what updates the grid and the edit bar.
 * pendingAction carries the chosen action into that handler so it knows whether to drop books from
 * the grid.
 */
package com.lanrovik.book.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.BookType;
import com.lanrovik.book.adapter.BookEditAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.util.MyGridView;
import com.lanrovik.util.StringUtil;
import com.lanrovik.view.dialog.TypeBookDialog;
import com.lanrovik.view.view.MyScrollView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

//分类图书编辑界面
public class SortBookEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.sortbookedit_imgbtn_back)
    ImageButton sortbookeditImgbtnBack;
    @BindView(R.id.sortbookedit_tv_title)
    TextView sortbookeditTvTitle;
    @BindView(R.id.sortbookedit_tv_edit)
    TextView sortbookeditTvEdit;
    @BindView(R.id.sortbookedit_gridview_book)
    MyGridView sortbookeditGridviewBook;
    @BindView(R.id.sortbookedit_tv_loading_more)
    TextView sortbookeditTvLoadingMore;
    @BindView(R.id.sortbookedit_tv_edit_cancle)
    TextView sortbookeditTvEditCancle;
    @BindView(R.id.sortbook_edit_top)
    RelativeLayout rela_top;
    @BindView(R.id.scrollview)
    MyScrollView scrollview;
    private String bookUid;
    private String typeId;
    private String typeName = "";
    /**
     * Page index, starting at 1. It is raised before each load-more request and lowered again by
     * code 26 when that request fails.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Total taken from the latest page reply (msg.arg1). It is compared with the adapter count to
     * decide whether the load-more text shows.
     */
    private int totalCount = 0;
    private ArrayList<Book> books = new ArrayList<>();
    private BookEditAdapter bookAdapter;
    private PopupWindow popupWindow;
    private PopupListAdapter popupAdapter;
    /**
     * popupItems and popupDescriptions are filled in step, so a list position means the same row
     * in both. The descriptions list is the one shown when the selection contains a TO_BORROW
     * book.
     */
    private ArrayList<String> popupItems = new ArrayList<>();
    private ArrayList<String> popupDescriptions = new ArrayList<>();
    private ArrayList<String> borrowStatusItems = new ArrayList<>();
    /**
     * One of LIBRARY, UNCLASSIFIED or ISCLASSIFIED. setupViews picks it from typeId before the
     * first loadBooks sends it.
     */
    private String classifyState;
    /**
     * The delete and remove-from-category actions both set this to DELETE; the status actions set
     * a status code. The handler reads it when code 4 or 22 arrives.
     */
    private String pendingAction = "";  // 记录用户操作
    private TypeBookDialog categoryDialog;
    /**
     * Handles the messages from BookApi calls. A null obj on any code counts as a network error:
     * it only shows a toast and skips the switch.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj == null) {
                Toast.makeText(SortBookEditActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                return true;
            }
            switch (msg.what) {
                // Page reply, where obj is the book list and arg1 the total. For example, after
                // two pages of 30 with a total of 75 the adapter holds 60, so load-more stays
                // visible until a third page brings it to 75.
                case 19:
                    if (page == 1) {
                        books.clear();
                    }
                    books = (ArrayList<Book>) msg.obj;
                    bookAdapter.appendBooks(books);
                    totalCount = msg.arg1;
                    if (bookAdapter.getCount() < totalCount) {
                        sortbookeditTvLoadingMore.setVisibility(View.VISIBLE);
                    } else {
                        sortbookeditTvLoadingMore.setVisibility(View.GONE);
                    }
                    break;
                case 21:  //添加图书
                    Toast.makeText(SortBookEditActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // In the uncategorised list, the ids returned in obj are removed from the
                    // grid. In the other states the added books stay shown.
                    if (classifyState.equals("UNCLASSIFIED")) {  //若是未分类的图书，则删除这些书
                        ArrayList<Book> bks = filterBooksByUids((String) msg.obj);
                        bookAdapter.removeBooks(bks);
                    }
                    // Clicking cancel programmatically leaves select mode and resets the edit
                    // text, the same path as the user's own cancel tap.
                    sortbookeditTvEditCancle.performClick();
                    // Result code 1 tells the caller the list changed.
                    setResult(1);
                    break;
                case 4:
                case 22:  //调整
                    // Codes 4 and 22 take the same path. The changed flag is set before branching,
                    // so it is set for status settings as well as for deletes.
                    MyApplication.instance.getCurrentUser().bookListChanged = true;
                    // DELETE covers both deleting books and removing them from the category, so in
                    // either case the returned ids leave the grid.
                    if (pendingAction.equals("DELETE")) { //删除藏书
                        Toast.makeText(SortBookEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        ArrayList<Book> removes = filterBooksByUids((String) msg.obj);
                        bookAdapter.removeBooks(removes);
                        sortbookeditTvEditCancle.performClick();
                        setResult(1);
                    } else {  //设置
                        sortbookeditTvEditCancle.performClick();
                        Toast.makeText(SortBookEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 26:  // 获取图书失败，页码退回
                    // Undoes the page++ from the load-more click, so the next tap asks for the
                    // same page again. For example, a failure on page 3 leaves page at 2. Page 1
                    // is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(SortBookEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 24:
                    Toast.makeText(SortBookEditActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
    /**
     * setupViews passes this flag to the adapter when it builds it, so the flag must be set before
     * setupViews runs.
     */
    boolean addReadingBookMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_book_edit);
        ButterKnife.bind(this);
        bookUid = getIntent().getStringExtra("bookUid");
        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");
        
        // Any addReadingBook extra turns this mode on, whatever its value, and hides the edit
        // control.
        if (getIntent().hasExtra("addReadingBook")) {
            addReadingBookMode = true;
            sortbookeditTvEdit.setVisibility(View.GONE);
        }
        
        // setupViews must come before loadBooks because it sets classifyState, which the request
        // sends.
        setupViews();
        loadBooks();
    }

    /**
     * Returns the selected books whose bookUserId appears in the comma-separated list. Null or empty
     * input gives an empty list. Unselected books are never returned.
     */
    private ArrayList<Book> filterBooksByUids(String uids) {
        ArrayList<Book> filteredBooks = new ArrayList<>();
        if (!TextUtils.isEmpty(uids)) {
            ArrayList<String> uidList = StringUtil.splitString(uids, ",");
            ArrayList<Book> selectedBooks = bookAdapter.getSelectedBooks();
            for (Book book : selectedBooks) {
                if (uidList.contains(book.getBookUserId())) {
                    filteredBooks.add(book);
                }
            }
        }
        return filteredBooks;
    }

    private void loadBooks() {
        // Requests the current page for this shelf, state and category. The handler treats code 19
        // as a page of books and 26 as a failed fetch.
        BookApi.getBookTypeBooks(bookUid, classifyState, typeId, page, pageSize, handler);
    }

    private void setupViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        sortbookeditImgbtnBack.setOnClickListener(this);
        sortbookeditTvEdit.setOnClickListener(this);
        sortbookeditTvLoadingMore.setOnClickListener(this);
        sortbookeditTvEditCancle.setOnClickListener(this);
        
        // 初始化适配器和基本显示
        bookAdapter = new BookEditAdapter(this, addReadingBookMode);
        sortbookeditGridviewBook.setAdapter(bookAdapter);
        sortbookeditTvTitle.setText(typeName);
        
        // 设置初始popup选项
        popupItems.add("添加到");
        popupDescriptions.add("添加到");
        
        // 根据分类状态设置不同模式
        switch (Integer.parseInt(typeId)) {
            case -1:
                classifyState = "LIBRARY";
                break;
            case 0:
                classifyState = "UNCLASSIFIED";
                break;
            default:
                classifyState = "ISCLASSIFIED";
                popupItems.add("移出分类");
                popupDescriptions.add("移出分类");
                break;
        }
        
        // 添加通用选项
        popupItems.add("删除藏书");
        popupDescriptions.add("漂流书或外借中的书不可删除");
        popupItems.add("设置为");
        popupDescriptions.add("漂流书或外借中的书不可设置");
        
        // 如果不是添加书籍模式
        if (!getIntent().hasExtra("addBook")) {
            initPopupMenu();
            
            // 添加借阅状态选项
            borrowStatusItems.add("可借");
            borrowStatusItems.add("不可借");
            borrowStatusItems.add("私人");
            borrowStatusItems.add("读过");
            
            // 设置选择变化监听器
            bookAdapter.setOnSelectionChangedListener(new BookEditAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionCountChanged(int count) {
                    sortbookeditTvEdit.setText("操作(" + count + ")");
                }
            });
            
            // 设置分类选择对话框
            ArrayList<BookType> types = BookInfoDatabase.getBookTypes();
            for (BookType type : types) {
                if (type.getTypeId().equals(typeId)) {
                    types.remove(type); // 移除当前分类
                    break;
                }
            }
            
            // Picking a category sends the selected ids, joined by commas, with POST. The outcome
            // comes back through the handler.
            categoryDialog = new TypeBookDialog(this, types, typeName, new TypeBookDialog.TypeSelectListener() {
                @Override
                public void onTypeSelected(String typeName) {
                    BookApi.editBookType(typeName, StringUtils.join(bookAdapter.getSelectedBookIds(),
                            ","), "POST", handler);
                }
            });
            
            // 如果不是自己的书架，隐藏编辑按钮
            if (!MyApplication.instance.getCurrentUser().uid.equals(bookUid)) {
                sortbookeditTvEdit.setVisibility(View.GONE);
            }
        } else {
            // 选择图书模式
            sortbookeditTvTitle.setText("选择图书");
            bookAdapter.setPickMode(true);
            sortbookeditTvEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as one book has status TO_BORROW. An empty list gives false.
     */
    private boolean containsToBorrow(ArrayList<Book> toBorrowBooks) {
        for (Book book : toBorrowBooks) {
            if (book.getStatus().equals("TO_BORROW")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sortbookedit_imgbtn_back:
                finish();
                break;
            case R.id.sortbookedit_tv_edit:
                // An empty grid has nothing to select, so the tap is ignored.
                if (bookAdapter.getCount() == 0) {
                    return;
                }

                // The text doubles as state: 编辑 enters select mode, and any other text opens the
                // action menu for the current selection.
                if (sortbookeditTvEdit.getText().toString().equals("编辑")) {
                    bookAdapter.setSelectMode(true);
                    sortbookeditTvEditCancle.setVisibility(View.VISIBLE);
                    sortbookeditImgbtnBack.setVisibility(View.GONE);
                    sortbookeditTvEdit.setText("操作");
                } else {
                    ArrayList<Book> toBorrowBooks = bookAdapter.getSelectedBooks();
                    // With nothing selected the tap does nothing. A TO_BORROW book in the
                    // selection switches the menu to the description rows, where only add and
                    // remove-from-category act.
                    if (toBorrowBooks.size() != 0) {
                        if (containsToBorrow(toBorrowBooks)) {
                            showPopupMenu("-1", popupDescriptions);
                        } else {
                            showPopupMenu("1", popupItems);
                        }
                    }
                }
                break;
            case R.id.sortbookedit_tv_edit_cancle:
                bookAdapter.setSelectMode(false);
                sortbookeditTvEdit.setText("编辑");
                sortbookeditTvEditCancle.setVisibility(View.GONE);
                sortbookeditImgbtnBack.setVisibility(View.VISIBLE);
                break;
            case R.id.sortbookedit_tv_loading_more:
                // Advances before requesting; a failed reply lowers page again.
                page++;
                loadBooks();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the popup once. showPopupMenu later swaps its rows and mode, so the item listener
     * decides by the adapter's current mode.
     */
    private void initPopupMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.sortbook_edit_popwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_lv);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        
        popupAdapter = new PopupListAdapter(this);
        listView.setAdapter(popupAdapter);
        popupAdapter.addItemList(popupItems);
        popupAdapter.setMode("1");
        
        // The final true makes the full-screen popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touch handling to the popup itself.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long checkedId) {
                // Dismisses first, so a following menu or dialog opens on its own.
                popupWindow.dismiss();
                String mode = popupAdapter.getMode();
                
                // Mode 1 indexes popupItems, mode 2 borrowStatusItems and mode -1
                // popupDescriptions. A position means something only for the list shown in that
                // mode.
                switch (mode) {
                    case "1":  // 主菜单
                        String selectedItem = popupItems.get(position);
                        switch (selectedItem) {
                            case "添加到":
                                categoryDialog.show();
                                break;
                            case "删除藏书":  //删除藏书
                                pendingAction = "DELETE";
                                String bookIds = StringUtils.join(bookAdapter.getSelectedBookIds(),
                                        ",");
                                BookApi.settingBooks(handler, bookIds, pendingAction);
                                break;
                            case "移出分类":   //移出分类
                                pendingAction = "DELETE";
                                // Removal from the category goes through editBookType with the
                                // current typeId, while deletion above uses settingBooks. Both set
                                // DELETE, so the handler drops the books either way.
                                bookIds = StringUtils.join(bookAdapter.getSelectedBookIds(), ",");
                                BookApi.editBookType(typeId, bookIds, pendingAction, handler);
                                break;
                            case "设置为":
                                // Opens the second level, whose clicks arrive with mode 2.
                                showPopupMenu("2", borrowStatusItems);
                                break;
                        }
                        break;
                    case "2":  //设置为
                        String selectedIds = StringUtils.join(bookAdapter.getSelectedBookIds(), ",");
                        String status = borrowStatusItems.get(position);
                        switch (status) {
                            case "可借":
                                pendingAction = "CAN_BORROW";
                                break;
                            case "不可借":
                                pendingAction = "NO_CAN_BORROW";
                                break;
                            case "私人":
                                pendingAction = "PRIVATE";
                                break;
                            // 读过 calls collectBooks with TOREAD and returns before settingBooks,
                            // leaving pendingAction unchanged.
                            case "读过":
                                BookApi.collectBooks(handler, selectedIds, "TOREAD");
                                return;
                        }
                        // Sends the chosen status code for every selected id; for example, 私人
                        // sends PRIVATE.
                        BookApi.settingBooks(handler, selectedIds, pendingAction);
                        break;
                    case "-1": // 外借中或漂流中
                        // Rows other than add and remove only explain why delete and set are
                        // unavailable, so clicking them does nothing.
                        if (popupDescriptions.get(position).equals("添加到")) {
                            categoryDialog.show();
                        } else if (popupDescriptions.get(position).equals("移出分类")) {
                            pendingAction = "DELETE";
                            String bookIds = StringUtils.join(bookAdapter.getSelectedBookIds(),
                                    ",");
                            BookApi.editBookType(typeId, bookIds, pendingAction, handler);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The mode must be set together with the items, since the item click reads the mode to choose
     * which list to index. The popup drops down below the top bar.
     */
    private void showPopupMenu(String mode, ArrayList<String> items) {
        popupAdapter.setItems(items);
        popupAdapter.setMode(mode);
        popupWindow.showAsDropDown(rela_top);
    }
}
