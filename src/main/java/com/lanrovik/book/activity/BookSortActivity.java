/*
 * Lets the user view a person's book categories and, when that person is the current user, add or
 * delete them. onCreate reads bookUid from the intent and starts asynchronous BookApi requests.
 * Every reply comes back through the single handler, which fills the types list and the
 * SortBookAdapter and sets edit mode. In edit mode, adapter delete callbacks collect server-side
 * categories in savedTypes, while categories created in this session are kept in newTypes. Tapping
 * the edit button again sends the collected ids to the server as one comma-joined string.
 * setEditMode(false) clears both lists, so pending deletions last only until edit mode ends.
 */
package com.lanrovik.book.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.BookType;
import com.lanrovik.book.adapter.SortBookAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.StringUtil;
import com.lanrovik.view.dialog.NewTypeBookDialog;
import com.lanrovik.view.listview.MyListView;
import com.lanrovik.view.view.MyScrollView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 编辑图书分类
 */
public class BookSortActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled by ButterKnife.bind in onCreate and null before it, so initViews and every listener
     * must run after binding.
     */
    @BindView(R.id.sortbook_imgbtn_back) ImageButton sortbookImgbtnBack;
    @BindView(R.id.sortbook_tv_edit) TextView sortbookTvEdit;
    @BindView(R.id.sortbook_img_search) ImageView sortbookImgSearch;
    @BindView(R.id.top_bar) RelativeLayout topBar;
    @BindView(R.id.sortbook_tv_samebook) TextView sortbookTvSamebook;
    @BindView(R.id.sortbook_tv_allbook) TextView sortbookTvAllbook;
    @BindView(R.id.sortbook_listview) MyListView sortbookListview;
    @BindView(R.id.sortbook_tv_edit_cancle) TextView sortbookTvCancle;
    @BindView(R.id.booksort_tv_newtype) TextView sortbooktvAdd;
    @BindView(R.id.sortbook_liner_newadd) LinearLayout liner_new;
    @BindView(R.id.sortbook_scroll) MyScrollView scroll;
    @BindView(R.id.sortbook_scroll_liner) LinearLayout liner_srcoll;
    /**
     * Built once in initViews; each time it is opened it is handed the names currently in the
     * adapter.
     */
    private NewTypeBookDialog addTypeDialog;
    /**
     * Owner uid from the intent extra, compared with the current user's uid to decide whether
     * editing is allowed; when it is empty the screen finishes without sending any request.
     */
    private String bookUid;
    private SortBookAdapter bookAdapter;
    /**
     * Filled by appending each loaded list; item clicks look up the tapped category here by list
     * position.
     */
    private ArrayList<BookType> types = new ArrayList<>();

    private boolean editMode = false;// true 为编辑模式，false为非编辑模式
    /**
     * Categories created on the server during the current edit session; their names are removed
     * from the delete list on commit, so a category added and then deleted in the same session is
     * not sent for deletion.
     */
    private ArrayList<BookType> newTypes = new ArrayList<>();
    /**
     * Categories with a server id that the user removed in edit mode; their ids become the delete
     * string, and parseTypes filters this list.
     */
    private ArrayList<BookType> savedTypes = new ArrayList<>();
    /**
     * Request code for the edit screen; onActivityResult tests the result code against this same
     * value 1 to decide on a reload.
     */
    public static final int EDIT_REQUEST_CODE = 1;
    private ProgressDialog progressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_sort);
        ButterKnife.bind(this);
        // Read before initViews because the adapter and the visibility of the edit button both
        // depend on it.
        bookUid = getIntent().getStringExtra("bookUid");
        initViews();
        // finish() does not return from onCreate, so the else branch is what keeps requests from
        // going out with an empty uid.
        if (TextUtils.isEmpty(bookUid))finish();
        else {
            // 获取网络列表
            BookApi.getBookTypes(bookUid, handler);
            // 如果是本人，就去获取用户自定义的全部图书列表
            if (MyApplication.instance.getCurrentUser().uid.equals(bookUid)) {
                // The full book list is requested only until the handler receives what 20 and
                // stores the isAddTypeBookList flag; after that, later visits skip this request.
                if (!SharedPreferencesUtil.getPrefs().getBoolean("isAddTypeBookList", false)) {
                    BookApi.getBookTypeList(handler);
                }
            }
        }
    }

    /**
     * 初始化各个对象
     */
    private void initViews() {
        // 自适应顶部高度
        setLayoutParams(findViewById(R.id.view_top_my));

        sortbookImgbtnBack.setOnClickListener(this);
        sortbookTvEdit.setOnClickListener(this);
        sortbookImgSearch.setOnClickListener(this);
        sortbookTvSamebook.setOnClickListener(this);
        sortbookTvAllbook.setOnClickListener(this);
        sortbookImgbtnBack.setOnClickListener(this);
        sortbookTvCancle.setOnClickListener(this);
        sortbooktvAdd.setOnClickListener(this);

        bookAdapter = new SortBookAdapter(this, bookUid);
        sortbookListview.setAdapter(bookAdapter);

        // 非本人不能编辑
        if (!MyApplication.instance.getCurrentUser().uid.equals(bookUid)) {
            sortbookTvEdit.setVisibility(View.GONE);
        }

        // 新建分类对话框
        addTypeDialog = new NewTypeBookDialog(this,getTypeNames(BookInfoDatabase.getBookTypes()),new NewTypeBookDialog.CategoryCreatedListener() {
            @Override
            public void onCategoryCreated(String category) {
                // The dialog hands back the entered name; saveNewType applies the category limit
                // before any request is sent.
                saveNewType(category);
            }
        });

        // One progress dialog serves every request, and the handler dismisses it on each incoming
        // message, whichever request that message answers.
        progressDialog = new ProgressDialog(this);

        bookAdapter.setOnBookEditListener(new SortBookAdapter.OnBookEditListener() {
            // Fired by the adapter when a row is deleted in edit mode. Only categories with a
            // non-empty type id are queued for server deletion; ones without an id are simply
            // dropped from the adapter.
            @Override public void onBookEdit(BookType type) {
                // 如果是已存在的，需要记录下这个分类
                if(!TextUtils.isEmpty(type.getTypeId()))savedTypes.add(type);
                bookAdapter.removeBook(type);// 无论什么情况, 都需要移除
            }
        });
        sortbookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Outside edit mode a tap opens the editor for that category, and in edit mode
                // taps do nothing; the position is looked up in types, not in the adapter.
                if (!editMode) startActivityForResult(new Intent(BookSortActivity.this, SortBookEditActivity.class)
                    .putExtra("bookUid", bookUid).putExtra("typeId", types.get(position).getTypeId())
                    .putExtra("typeName", types.get(position).getTypeName()), EDIT_REQUEST_CODE);
            }
        });
    }

    /**
     * Maps categories to their names in the same order; an empty list gives an empty list.
     */
    private ArrayList<String> getTypeNames(ArrayList<BookType> typeList) {
        ArrayList<String> names = new ArrayList<>();
        for (BookType type : typeList) {
            names.add(type.getTypeName());
        }
        return names;
    }

    /**
     * 保存新的分类
     *
     * @param typeName 新的分类名字
     */
    private void saveNewType(String typeName) {
        // The adapter count minus two must be below 5. For example, a count of 6 gives 4 and the
        // save goes ahead, while a count of 7 gives 5 and only the limit toast is shown.
        if (bookAdapter.getCount() - 2 < 5) {
            progressDialog.setMessage("保存中，请稍后...");
            progressDialog.show();
            // The first argument carries the name to add and the second the ids to delete, empty
            // here; the reply comes back through handler.
            BookApi.addOrDeleteBookType(typeName, "", handler);
        } else {
            Toast.makeText(BookSortActivity.this, "最多只能添加5个分类",
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the savedTypes entries whose id appears in the comma-separated string, in savedTypes
     * order; a null or empty string gives an empty list. For "3,7" with savedTypes ids 7, 5, 3,
     * the result holds ids 7 and 3.
     */
    private ArrayList<BookType> parseTypes(String types) {
        ArrayList<BookType> t = new ArrayList<>();
        if (!TextUtils.isEmpty(types)) {
            ArrayList<String> ids = StringUtil.splitString(types, ",");
            for (BookType type : savedTypes) {
                if(ids.contains(type.getTypeId()))t.add(type);
            }
        }
        return t;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sortbook_tv_edit_cancle:// 取消
                // Cancel discards pending changes: setEditMode(false) clears savedTypes and
                // newTypes without contacting the server.
                editMode = false;
                setEditMode(editMode);
                break;
            case R.id.sortbook_imgbtn_back:
                finish();
                break;
            case R.id.sortbook_tv_edit:
                // Tapping the button while editing commits the session: pending deletions are
                // sent, or when there are none the screen just leaves edit mode.
                if (editMode) {// 编辑过程中编辑布局设置为不可用
                    editMode = false;
                    String saveDelete = "";
                    // 1. 保存到服务器
                    if (savedTypes.size() > 0) {
                        // 移除新添加的
                        if (newTypes.size() > 0) {
                            // Entries whose name matches a category created this session are taken
                            // out of the delete list.
                            for (BookType newType : newTypes) {
                                for (int i = 0; i < savedTypes.size(); i++) {
                                    if (newType.getTypeName().equals(savedTypes.get(i).getTypeName()))
                                        savedTypes.remove(i);
                                }
                            }
                        }
                        ArrayList<String> ids = new ArrayList<>();
                        for (BookType type : savedTypes) {
                            ids.add(type.getTypeId());
                        }
                        // For example, savedTypes holding ids 4 and 9 gives saveDelete "4,9".
                        saveDelete = StringUtils.join(ids, ",");
                    }
                    // A request goes out only when there is something to delete; editMode is
                    // already false, and setEditMode(false) runs later from the handler when the
                    // save reply arrives.
                    if (!TextUtils.isEmpty("") || !TextUtils.isEmpty(saveDelete)) {
                        progressDialog.setMessage("保存中，请稍后...");
                        progressDialog.show();
                        // 保存
                        BookApi.addOrDeleteBookType("", saveDelete, handler);
                    } else setEditMode(editMode);// 结束
                } else {
                    editMode = true;
                    setEditMode(editMode);
                }
                break;
            // 搜索匹配分类
            case R.id.sortbook_img_search:// 跳转——搜索匹配分类目录
                // Opens the category search for this owner, passing the uid under the key uid
                // rather than bookUid.
                Intent intent = new Intent(this, SearchBookActivity.class);
                intent.putExtra("uid", bookUid);
                startActivity(intent);
                break;
            // 新增分类
            case R.id.booksort_tv_newtype:
                // The names are refreshed from the adapter's current rows just before showing, so
                // the dialog sees categories added or removed in this session.
                addTypeDialog.setExistingNames(getTypeNames(bookAdapter.getBooks()));
                addTypeDialog.show();
                break;
        }
    }


    // 刷新数据，更新界面
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread, whose looper the Handler took when the activity was
        // constructed, for every BookApi reply; returning false lets the Handler's own
        // handleMessage run afterwards.
        @Override public boolean handleMessage(Message msg) {
            // Any reply ends the wait, including replies to requests that never showed the dialog.
            if (progressDialog.isShowing())progressDialog.dismiss();
            switch (msg.what) {
                case 23:// 保存编辑成功
                    if (msg.obj != null) {
                        ArrayList<BookType> types = (ArrayList<BookType>)msg.obj;
                        // The reply list is compared with the number of ids sent, and a different
                        // size is treated as a partial save, so the list is cleared and loaded
                        // again.
                        if (types.size() != savedTypes.size()) {
                            Toast.makeText(BookSortActivity.this, "部分更改保存成功", Toast.LENGTH_SHORT).show();
                            // 重新从网络获取
                            bookAdapter.clearBooks();
                            BookApi.getBookTypes(bookUid, handler);
                        } else {
                            Toast.makeText(BookSortActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                        // Leaving edit mode clears savedTypes, so the size comparison above has to
                        // run before this.
                        editMode = false;
                        setEditMode(editMode);
                        // 重新从网络获取
                        BookApi.getBookTypeList(handler);
                    } else {
                        Toast.makeText(BookSortActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                    }
                    break;
                case 24:// 服务端返回的提示
                    if (msg.obj != null) Toast.makeText(BookSortActivity.this, (String)msg.obj,
                        Toast.LENGTH_SHORT).show();
                    break;
                case 18:// 获取成功
                    if (msg.obj != null) {
                        // Appends to types rather than replacing it, then gives the adapter the
                        // whole list.
                        types.addAll((ArrayList<BookType>)msg.obj);
                        bookAdapter.setBooks(types);
                    } else Toast.makeText(BookSortActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
                    // Every load, even a failed one, ends in edit mode only when the owner opened
                    // the screen to edit (action EDIT); otherwise it ends outside edit mode.
                    editMode = "EDIT".equals(getIntent().getStringExtra("action"))
                        && MyApplication.instance.getCurrentUser().uid.equals(bookUid);
                    setEditMode(editMode);
                    break;
                case 25:// 操作成功
                    // The new category goes into the adapter, the local database and newTypes, and
                    // newTypes keeps it out of the delete list built on commit.
                    BookType type = (BookType)msg.obj;
                    bookAdapter.addBook(type);
                    scroll.scrollTo(0, 0);
                    BookInfoDatabase.addBookType(type);
                    newTypes.add(type);
                    // A non-zero match count means books were already matched to the new category,
                    // and the toast says so.
                    if(type.getMatchCount() != 0) Toast.makeText(BookSortActivity.this, "保存成功,已自动匹配藏书到该分类",
                        Toast.LENGTH_SHORT).show();
                    else Toast.makeText(BookSortActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case 20:// 插入全部图书到列表数据库中成功
                    // Records in preferences that the full book list was stored, so onCreate stops
                    // requesting it; commit() writes synchronously.
                    SharedPreferences.Editor editor = SharedPreferencesUtil.getPrefs().edit();
                    editor.putBoolean("isAddTypeBookList", true);
                    editor.commit();
                    String success = "插入用户图书列表到数据库成功";
                    AppLogger.verbose(success, msg.obj + "");
                    break;
            }
            return false;
        }
    });

    /**
     * Applies the mode to the adapter and the toolbar. Leaving edit mode also clears newTypes and
     * savedTypes, which discards unsent deletions, and animates the new-category bar out; entering
     * shows the bar and the add button.
     */
    private void setEditMode(boolean editMode) {
        if (!editMode) {// 取消编辑
            bookAdapter.setEditMode(false);
            newTypes.clear();
            savedTypes.clear();
            sortbookTvEdit.setText("编辑");
            sortbookTvCancle.setVisibility(View.GONE);
            sortbookImgbtnBack.setVisibility(View.VISIBLE);
            AnimationUtil.animateOut(liner_new, this, false);
        } else {// 进入编辑状态
            bookAdapter.setEditMode(true);
            sortbookTvEdit.setText("完成");
            sortbookTvCancle.setVisibility(View.VISIBLE);
            sortbookImgbtnBack.setVisibility(View.GONE);
            sortbooktvAdd.setVisibility(View.VISIBLE);
            liner_new.setVisibility(View.VISIBLE);
            AnimationUtil.animateIn(liner_new);
        }
    }

    /**
     * Switches on the result code, not the request code, so any child result equal to 1 clears the
     * adapter and reloads the categories.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 如果有编辑，就从网络重新获取
            case EDIT_REQUEST_CODE:
                bookAdapter.clearBooks();
                BookApi.getBookTypes(bookUid, handler);
                break;
        }
    }

    /**
     * Back first leaves edit mode and discards pending deletions; only a press outside edit mode
     * closes the screen.
     */
    @Override public void onBackPressed() {
        if (editMode) {
            editMode = false;
            setEditMode(editMode);
        } else super.onBackPressed();
    }
}
