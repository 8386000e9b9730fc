/*
 * Lets the user compose a reading note made of text and an optional image, optionally tied to a
 * book and page from their in-reading list, and post it. onCreate reads the page, total-page and
 * title extras, restores the saved draft text and requests the in-reading books; the reply fills
 * the book spinner. Camera or gallery results are cropped, shown as a preview and uploaded on a
 * worker thread, and the returned server path is stored. Sending validates the input, filters
 * sensitive words and posts the note from a worker thread. Every background result comes back as a
 * Message to `handler`, which updates views and the shared fields on the main thread.
 */
package com.lanrovik.book.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookInfoSpinnerAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ImagePicker;
import com.lanrovik.util.SensitiveWordFilter;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.CryptoUtil;
import com.lanrovik.view.dialog.NoteShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPageContentActivity extends BaseActivity {

    /**
     * Message code that `uploadImage` posts when the request throws or the reply status is not
     * 200. The handler then resets the image state, as the delete button does.
     */
    public static final int UPLOAD_FAILED = 15;

    @BindView(R.id.activity_add_page_content_back)
    ImageButton activityAddPageContentBack;
    @BindView(R.id.activity_addpage_tv_hint)
    TextView tv_hint;
    @BindView(R.id.btn_send)
    Button activityAddpageBtnSend;
    @BindView(R.id.activity_addpage_edit)
    EditText activityAddpageEdit;
    @BindView(R.id.activty_addpage_img_delete)
    ImageView activtyAddpageImgDelete;
    @BindView(R.id.activty_addpage_img_add)
    ImageView activtyAddpageImgAdd;
    @BindView(R.id.activity_addpage_liner_show)
    LinearLayout activityAddpageLinerShow;
    @BindView(R.id.activity_addpage_img_more)
    ImageView activityAddpageImgMore;
    @BindView(R.id.activity_addpage_btn_page)
    Button btnSelectPage;
    @BindView(R.id.activity_addpage_tv_bookname)
    TextView activityAddpageTvBookname; // bookname
    @BindView(R.id.activity_addpage_img_update)
    ImageView activityAddpageImgUpdate; // update icon
    @BindView(R.id.avtivity_addpage_view_line)
    View avtivityAddpageViewLine;
    @BindView(R.id.addpage_checkbox_share)
    CheckBox checkBox_share;
    @BindView(R.id.addpage_liner_share)
    LinearLayout liner_share;
    @BindView(R.id.addpage_liner_bottom)
    View layoutBottom;
    @BindView(R.id.id_top_bar)
    RelativeLayout idTopBar;
    @BindView(R.id.addpage_share_tv_way)
    TextView tv_share;
    /**
     * Uses the same view id as `activityAddpageEdit`, so both fields refer to one editor. Draft
     * saving reads this field, while sending reads the other.
     */
    private EditText noteEditText;
    /**
     * When true, the note carries bookId and page. It starts true, onCreate clears it when no
     * title extra arrives, and the update row toggles it only once books are loaded.
     */
    private boolean updateMode = true;
    /**
     * Set when a preview is showing. `hasPicture` means sending must wait for `remoteImagePath`.
     * The delete, re-tap and upload-failure paths clear both flags together.
     */
    private boolean hasImage = false;

    @BindView(R.id.activity_addpage_liner_update)
    LinearLayout liner_updata;

    JSONArray domains;

    /**
     * Filled in the same loop as `titles`, so a spinner position indexes the matching Book.
     * Entries are appended and never cleared.
     */
    private ArrayList<Book> books = new ArrayList<Book>();
    /**
     * -1 means the user has not picked a book, and submitNote then looks the book up by the title
     * extra.
     */
    private int selectedBookIndex = -1;
    /**
     * Page number kept as text. It is shared by the intent extra, the spinner listener and the
     * page dialog, and it is sent as "pages".
     */
    private String selectedPage;
    /**
     * Set only when Send is pressed, after sensitive-word filtering, and read by the worker thread
     * in submitNote and by the share dialog.
     */
    private String content = null;
    /**
     * Server path of the uploaded image, taken from the upload reply. Null or empty means either
     * no image or an upload still in progress.
     */
    private String remoteImagePath = null;
    /**
     * Field initializers run before onCreate, so a current user must already exist when the
     * activity is constructed.
     */
    private String uid = MyApplication.instance.getCurrentUser().uid;
    private String searchUrl = "http://203.0.113.10/book-api/v1/bookRead/" + uid + "/search";
    private String topicUrl = "http://203.0.113.10/book-api/v1/topic";
    private static final String BOOK_PROGRESS_URL = "http://203.0.113.10/book-api/v1/bookProgress";
    /**
     * Index 0 records whether a title extra arrived, and index 1 is set in onCreate.
     */
    private boolean[] initFlags = new boolean[2];
    /**
     * Blocks a second post while one is in flight. It is set just before submitNote and reset by
     * the handler's case 2 on success or failure.
     */
    private boolean sending = false;
    private boolean hasPicture = false;
    /**
     * Setting the spinner adapter fires one selection for position 0. When a title came with the
     * intent, that first callback is swallowed so the intent's book name is kept. Without a title
     * it is cleared, and the first book fills the header.
     */
    private boolean skipFirstSelection = true;
    private boolean initialized = true;
    private BookInfoSpinnerAdapter titleAdapter;
    private ArrayList<String> titles;
    /**
     * Message codes for the search and in-reading replies, alongside the literal codes 2, 3 and 16
     * handled in `handler`.
     */
    private static final int SEARCH_DONE = 106, INREAD_LOADED = 107;
    /**
     * Upper bound for the page picker. It comes from the "totalpage" extra, defaulting to 999, or
     * from the selected book. It stays 0 when no page extra was given and no book has been picked,
     * and the page button then does nothing.
     */
    private int totalPages;
    private ProgressDialog progressDialog;
    private PageNumberDialog pageDialog;
    private Spinner bookSpinner;
    /**
     * Draft store "newnote" with keys note, bookname, bookpage and isnew. It is written on back,
     * on a failed post, and cleared on a successful post.
     */
    private SharedPreferences draftPrefs;
    private SharedPreferences.Editor draftEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_page_content);
        ButterKnife.bind(this);

        //获得当前页数，最大页数
        Intent intent = getIntent();
        // An empty page extra becomes "0" but leaves the button text alone, while a real value is
        // shown with the page suffix.
        if (this.getIntent().hasExtra("page")) {
            AppLogger.debug("newNote", "hasPage");
            selectedPage = this.getIntent().getStringExtra("page");
            if (TextUtils.isEmpty(selectedPage)) {
                selectedPage = "0";
            } else {
                btnSelectPage.setText(selectedPage + "页");
            }
            // Read only inside the page branch, so without a page extra `totalPages` keeps its
            // default of 0.
            totalPages = intent.getIntExtra("totalpage", 999);
        } else {
            AppLogger.debug("newNote", "noPage");
        }
        // A title extra means the note starts tied to that book. Without one, the book row and
        // divider are hidden and the same unchecked icon used by the update toggle is shown.
        if (this.getIntent().hasExtra("title")) {
            activityAddpageTvBookname.setText(getIntent().getStringExtra("title"));
            initFlags[0] = true;
            activityAddpageLinerShow.setVisibility(View.VISIBLE);
        } else {
            activityAddpageImgUpdate.setImageResource(R.drawable.ic_check_1);
            activityAddpageLinerShow.setVisibility(View.INVISIBLE);
            avtivityAddpageViewLine.setVisibility(View.INVISIBLE);
            updateMode = false;
            initFlags[0] = false;
            skipFirstSelection = false;
        }
        initFlags[1] = true;
        // The reply arrives through `handler` on the main thread, which cannot run before onCreate
        // returns. So `bookSpinner` and its listener are in place when INREAD_LOADED sets the
        // adapter.
        loadInreadBooks();
        setLayoutParams(findViewById(R.id.view_top_my));
        noteEditText = (EditText) findViewById(R.id.activity_addpage_edit);
        bookSpinner = (Spinner) findViewById(R.id.addpagescontent_spinner);
        bookSpinner.setOnItemSelectedListener(bookSelectedListener);

        // Both the editor and the reader come from the same "newnote" file in private mode (0).
        // The saved note text, or an empty string, is restored into the editor.
        draftEditor = getSharedPreferences("newnote", 0).edit();
        draftPrefs = getSharedPreferences("newnote", 0);
        noteEditText.setText(draftPrefs.getString("note", ""));
    }

    /**
     * 获取正在阅读的书籍
     */
    private void loadInreadBooks() {
        // Asks for the first page of nine in-reading entries. The handler's INREAD_LOADED case
        // parses the reply into `books` and the spinner.
        String url = "http://203.0.113.10/book-api/v1//bookRead/" + uid + "/inread";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "INREAD");
        params.put("pageIndex", 1);
        params.put("pageSize", 9);
        HttpUtil.queryAsync(params, url, INREAD_LOADED, handler);
    }

    /**
     * 发送讨论
     */
    public void submitNote() {
        // The post runs on a worker thread because HttpUtil.submit returns the reply directly. The
        // reply, possibly null, goes to the handler as what 2, where null becomes the text "null"
        // and takes the failure path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", uid);
                // Book fields are sent only in update mode with books loaded. If no book was
                // picked, the index is looked up by the intent title.
                if (updateMode && books.size() > 0) {
                    if (selectedBookIndex == -1) {
                        // No break, so the last matching title wins. For titles [A, B, A] and
                        // intent title A, the index becomes 2. With no match it stays -1, and
                        // bookId and pages are left out.
                        for (int i = 0; i < books.size(); i++) {
                            if (books.get(i).getTitle().equals(AddPageContentActivity.this.getIntent().getStringExtra("title"))) {
                                selectedBookIndex = i;
                            }
                        }
                    }
                    if (selectedBookIndex != -1) {
                        params.put("bookId", books.get(selectedBookIndex).getBookId());
                        AppLogger.verbose("booklist", selectedPage);
                        params.put("pages", selectedPage);
                    }
                }
                // Image path and text are each optional and omitted when empty. The Send checks
                // guarantee at least one of them is present.
                if (!TextUtils.isEmpty(remoteImagePath)) {
                    params.put("imagesPath", remoteImagePath);
                }
                if (!TextUtils.isEmpty(content)) {
                    params.put("content", content);
                }
                params.put("token", MyApplication.instance.getCurrentUser().token);

                String result = HttpUtil.submit(params, topicUrl);
                if (result != null) {
                    // 日志中不输出 token
                    Map<String, Object> loggedParams = new HashMap<String, Object>(params);
                    loggedParams.remove("token");
                    AppLogger.verbose("HttpTopic", "###" + loggedParams.toString() + "&&&" + result);
                }
                Message message = new Message();
                message.what = 2;
                message.obj = result;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 搜索书籍
     */
    public void searchBooks() {
        // Synchronous search on a worker thread that appends title-and-id Books to `books` and
        // rebuilds `titles` off the main thread. A null reply or a JSON error sends no message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", uid);
                params.put("type", "INREAD");
                params.put("pageIndex", "1");
                params.put("pageSize", "10");
                params.put("token", MyApplication.instance.getCurrentUser().token);

                String result = HttpUtil.query(params, searchUrl);
                if (result != null) {
                    AppLogger.verbose("HttpSearch", "###" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("domains");
                        AppLogger.verbose("HttpSearch", "###" + array.length());
                        titles = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            Book book = new Book();

                            JSONObject object = array.getJSONObject(i);
                            book.setTitle(object.getString("title"));
                            book.setBookId(object.getString("bookId"));

                            books.add(book);
                            AppLogger.verbose("HttpSearch", "###" + books.size());
                            titles.add(object.getString("title"));
                        }
                        Message message = new Message();
                        message.what = SEARCH_DONE;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * When a book has a page count, the picker range and current page follow its progress. For
     * example, pages "320" and progressPages "45" give a picker maximum of 320 and a button
     * reading 45页. Books from INREAD_LOADED always have a page count, "999" if the reply lacks
     * one.
     */
    AdapterView.OnItemSelectedListener bookSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!skipFirstSelection) {
                activityAddpageTvBookname.setText(books.get(position).getTitle());
                selectedBookIndex = position;
                if (!TextUtils.isEmpty(books.get(position).getTotalPages())) {
                    totalPages = Integer.parseInt(books.get(position).getTotalPages());
                    selectedPage = books.get(position).getCurrentPage();
                    btnSelectPage.setText(selectedPage + "页");
                }
            } else {
                skipFirstSelection = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Page chooser dialog. As an inner class it reads `totalPages` and writes the activity's
     * `selectedPage` and page button. A number picker and a text field are kept in step with each
     * other.
     */
    public class PageNumberDialog extends Dialog implements NumberPicker.Formatter, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

        private Context context;
        private NumberPicker picker;
        private EditText pagesInput;
        private Button confirmButton;

        public PageNumberDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_addpagecontent);

            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog is 80% of the screen width, so 1080 px gives 864 px, and its height wraps
            // the content.
            lp.width = (int) (dm.widthPixels * 0.8);
            window.setAttributes(lp);

            window.setGravity(Gravity.CENTER);

            initViews();
            setCanceledOnTouchOutside(true);
        }


        private void initViews() {
            picker = (NumberPicker) findViewById(R.id.dialog_addpage_numpicker2);
            confirmButton = (Button) findViewById(R.id.dialog_addpage_btn_updata);
            pagesInput = (EditText) findViewById(R.id.dialog_addpage_et_inputpages);

            // Forces a numeric value so Integer.valueOf below has something to parse.
            if (TextUtils.isEmpty(selectedPage)) {
                selectedPage = "0";
            }
            picker.setFormatter(this);
            picker.setOnValueChangedListener(this);
            picker.setOnScrollListener(this);

            // Picker range is 0 to `totalPages` inclusive. The maximum is set before the minimum,
            // and the current page is applied after both.
            picker.setMaxValue(totalPages);
            picker.setMinValue(0);

            if (!TextUtils.isEmpty(selectedPage)) {
                picker.setValue(Integer.valueOf(selectedPage));
            } else {
                picker.setValue(0);
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm only copies `selectedPage` to the button, because the picker and the
                    // text field have already updated it.
                    btnSelectPage.setText(selectedPage + "页");
                    dismiss();
                }
            });

            pagesInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field changes nothing. A typed number above the maximum is
                    // clamped, so total 300 and typed 450 give 300. NumberPicker.setValue does not
                    // fire the value-change listener, so this does not loop back through
                    // onValueChange.
                    if (!TextUtils.isEmpty(pagesInput.getText().toString())) {
                        int page = Integer.parseInt(pagesInput.getText().toString());
                        if (page > totalPages) {
                            page = totalPages;
                        }
                        picker.setValue(page);
                        selectedPage = "" + page;
                    }
                }
            });
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The user scrolled the picker. Setting the text triggers afterTextChanged, which
            // writes the same value back to the picker and stops there.
            selectedPage = String.valueOf(newVal);
            AppLogger.verbose("onValueChange", selectedPage);
            pagesInput.setText(selectedPage);
        }

        @Override
        public String format(int value) {
            // Zero-pads single digits for display only, so 7 shows as "07" and 12 stays "12". The
            // stored page text is unpadded.
            String res = String.valueOf(value);
            if (value < 10) {
                res = "0" + res;
            }
            return res;
        }

        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
        }
    }

    /**
     * Created with the activity on the main thread, so every case may touch views. Worker threads
     * and upload helpers report here by message code.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //发表完成
                    progressDialog.dismiss();
                    // Success is any reply text containing "true". The draft is then cleared,
                    // result code 204 is set, and the activity either finishes or opens the share
                    // dialog, which finishes it later.
                    if (String.valueOf(msg.obj).contains("true")) {
                        layoutBottom.setVisibility(View.GONE);
                        Toast.makeText(AddPageContentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        AddPageContentActivity.this.setResult(204);
                        SharedPreferencesUtil.setSendNote(true);
                        draftEditor.putBoolean("isnew", false);
                        draftEditor.putString("note", "");
                        draftEditor.putString("bookname", "");
                        draftEditor.putString("bookpage", "");
                        draftEditor.commit();
                        if (checkBox_share.isChecked()) {
                            showShareDialog();
                        } else {
                            finish();
                        }
                    } else {
                        // On failure the draft saves the text plus the displayed book name and
                        // page label, so the next visit can restore them.
                        Toast.makeText(AddPageContentActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
                        draftEditor.putString("note", noteEditText.getText().toString());
                        draftEditor.putString("bookname", activityAddpageTvBookname.getText().toString());
                        draftEditor.putString("bookpage", btnSelectPage.getText().toString());
                        draftEditor.commit();

                    }
                    // Reset on both paths so the user can retry or post again.
                    sending = false;
                    break;

                case 3:
                    // Casts `obj` directly, so a null reply here would throw. Success means the
                    // reply mentions a bookProgressId.
                    if (((String) (msg.obj)).contains("bookProgressId")) {
                        Toast.makeText(AddPageContentActivity.this, "更新进度成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddPageContentActivity.this, "更新进度失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 16://图片上传成功
                    try {
                        AppLogger.verbose("imagepath", String.valueOf(msg.obj));
                        // The first entry of the reply's "result" array becomes the path sent with
                        // the note. The local upload file is then deleted. If parsing fails, the
                        // path stays empty and Send keeps reporting that the image is uploading.
                        JSONArray jsonArray = new JSONObject(String.valueOf(msg.obj)).getJSONArray("result");
                        remoteImagePath = jsonArray.getString(0);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLogger.verbose("imagepath", remoteImagePath);
                    break;
                case UPLOAD_FAILED:
                    // Returns the screen to the no-image state, matching the delete button, so a
                    // failed image cannot block sending.
                    hasPicture = false;
                    hasImage = false;
                    remoteImagePath = null;
                    activtyAddpageImgAdd.setImageResource(R.drawable.ic_add_pictures);
                    activtyAddpageImgDelete.setVisibility(View.GONE);
                    Toast.makeText(AddPageContentActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case INREAD_LOADED:
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        // optJSONArray returns null for a missing array, and the loop checks for
                        // it, so an empty reply gives no books. A missing progress defaults to
                        // page "0" and missing pages to "999".
                        domains = object.optJSONArray("domains");
                        titles = new ArrayList<String>();
                        for (int i = 0; domains != null && i < domains.length(); i++) {
                            JSONObject json = domains.getJSONObject(i);
                            Book book = new Book();
                            book.setTitle(json.getString("title"));
                            book.setBookId(json.getString("bookId"));
                            if (json.has("progressPages")) {
                                book.setCurrentPage(json.optString("progressPages"));
                            } else {
                                book.setCurrentPage("0");
                            }
                            if (json.has("pages")) {
                                book.setTotalPages(json.optString("pages"));
                            } else {
                                book.setTotalPages("999");
                            }
                            books.add(book);
                            titles.add(json.getString("title"));
                        }
                        // Setting the adapter triggers the spinner's first selection, which
                        // `skipFirstSelection` either ignores or uses to fill the header.
                        titleAdapter = new BookInfoSpinnerAdapter(titles, AddPageContentActivity.this);
                        bookSpinner.setAdapter(titleAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, and that does nothing
            // here.
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with text saves the draft before normal handling. With an empty editor, the
        // previously stored draft is left untouched. super always runs, so back still closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(noteEditText.getText().toString())) {
            Toast.makeText(AddPageContentActivity.this,
                    "已自动保存草稿", Toast.LENGTH_SHORT).show();
            draftEditor.putBoolean("isnew", false);
            draftEditor.putString("note", noteEditText.getText().toString());
            draftEditor.putString("bookname", activityAddpageTvBookname.getText().toString());
            draftEditor.putString("bookpage", btnSelectPage.getText().toString());
            draftEditor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showShareDialog() {
        String bookname = "", bookpage = "";
        // The book name and page label go to the share dialog only when the note was tied to a
        // book, and are empty strings otherwise.
        if (updateMode) {
            bookname = activityAddpageTvBookname.getText().toString();
            bookpage = btnSelectPage.getText().toString();
        }
        String topic = content;
        NoteShareDialog dialog = new NoteShareDialog(AddPageContentActivity.this,
                bookname, bookpage, topic
                , new NoteShareDialog.ShareCallback() {
            @Override
            public void onShared() {
                // The activity finishes from the share callback, so it stays open while sharing is
                // underway.
                finish();
            }
        });
        dialog.show();
    }

    /**
     * One click handler for several views, dispatched by view id.
     */
    public void activity_addpage_Onclick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_page_content_back://返回按钮
                if (!TextUtils.isEmpty(noteEditText.getText().toString())) {
                    Toast.makeText(AddPageContentActivity.this,
                            "已自动保存草稿", Toast.LENGTH_SHORT).show();
                    draftEditor.putBoolean("isnew", false);
                    draftEditor.putString("note", noteEditText.getText().toString());
                    draftEditor.putString("bookname", activityAddpageTvBookname.getText().toString());
                    draftEditor.putString("bookpage", btnSelectPage.getText().toString());
                    draftEditor.commit();
                }
                finish();
                break;
            case R.id.addpage_show_edit: // 唤起软键盘
                KeyboardUtil.showSoftInput(noteEditText);
                break;
            case R.id.activty_addpage_img_add:
                // Tapping the add button while a preview shows removes the image instead of
                // opening the picker.
                if (hasImage) {
                    activtyAddpageImgAdd.setImageResource(R.drawable.ic_add_pictures);
                    activtyAddpageImgDelete.setVisibility(View.GONE);
                    hasImage = false;
                    hasPicture = false;
                    remoteImagePath = null;
                    break;
                }
                // Opens the camera/gallery popup anchored to the top bar. Its choices come back
                // through onActivityResult.
                PhotoPopupHelper.showPopup(this, idTopBar);
                break;
            case R.id.activty_addpage_img_delete:
                hasPicture = false;
                hasImage = false;
                remoteImagePath = null;
                activtyAddpageImgAdd.setImageResource(R.drawable.ic_add_pictures);
                activtyAddpageImgDelete.setVisibility(View.GONE);
                break;

            case R.id.addpage_liner_share: // 切换是否分享
                if (checkBox_share.isChecked()) {
                    checkBox_share.setChecked(false);
                } else {
                    checkBox_share.setChecked(true);
                }
                break;

            case R.id.activity_addpage_liner_update://控制是否更新进度
                // Update mode can only be toggled once in-reading books exist, because submitNote
                // needs a Book to take bookId from.
                if (books.size() > 0) {
                    if (updateMode == true) {
                        activityAddpageImgUpdate.setImageResource(R.drawable.ic_check_1);
                        activityAddpageLinerShow.setVisibility(View.INVISIBLE);
                        avtivityAddpageViewLine.setVisibility(View.INVISIBLE);
                        updateMode = false;
                    } else {
                        activityAddpageImgUpdate.setImageResource(R.drawable.ic_check_2);
                        activityAddpageLinerShow.setVisibility(View.VISIBLE);
                        avtivityAddpageViewLine.setVisibility(View.VISIBLE);
                        updateMode = true;
                    }
                } else {
                    Toast.makeText(AddPageContentActivity.this, "你还没有在读的书哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_addpage_liner_readingmore:
                bookSpinner.performClick();
                break;

            case R.id.activity_addpage_btn_page: //选择阅读页
                // Opens the page dialog only when a page range is known, from the intent or a
                // selected book.
                if (totalPages > 0) {
                    pageDialog = new PageNumberDialog(AddPageContentActivity.this, R.style.Dialog);
                    pageDialog.show();
                }
                break;

            case R.id.btn_send: // 发布
                if (!sending) {
                    content = activityAddpageEdit.getText().toString();
                    // Rejects a note with neither text nor picture, and one whose picture has not
                    // finished uploading. The returns exit the method and leave `sending` false.
                    if (content.equals("") && !hasPicture) {
                        Toast.makeText(AddPageContentActivity.this, "说点什么吧", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (hasPicture && TextUtils.isEmpty(remoteImagePath)) {
                        Toast.makeText(AddPageContentActivity.this, "图片上传中，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    progressDialog = new ProgressDialog(AddPageContentActivity.this);
                    progressDialog.setMessage("发布中,请稍后...");
                    progressDialog.show();

                    long startTime = System.currentTimeMillis();   //获取开始时间
                    // Words found by the filter are masked with "*" before sending. The timing
                    // print goes only to standard output.
                    content = SensitiveWordFilter.getInstance().filter(content, 1, "*");
                    long endTime = System.currentTimeMillis(); //获取结束时间
                    System.out.println("总共消耗时间为：" + (endTime - startTime));

                    // Set before the worker starts so a fast second tap is refused.
                    sending = true;
                    submitNote();
                } else {
                    Toast.makeText(AddPageContentActivity.this, "发布中，请稍后...", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    File imageFile = null;
    Bitmap bitmap = null;
    Uri imageUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("requestCode,resultCode", requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share SDK so its login and share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // 拍照返回，裁剪照片
                if (resultCode != RESULT_OK) {
                    break;
                }
                // On API 19 and older, the system crop intent is used. Its input Uri is built from
                // the current photo name before the name is replaced by a new timestamped file.
                // That file receives the crop output, so case 2 reads the cropped image.
                if (Build.VERSION.SDK_INT <= 19) {
                    Intent cropIntent = new Intent();
                    cropIntent.setAction("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName)), "image/*");
                    cropIntent.putExtra("crop", "true");
                    // outputX outputY 是裁剪图片宽高
                    cropIntent.putExtra("outputX", 2048);
                    cropIntent.putExtra("outputY", 2048);
                    cropIntent.putExtra("scaleUpIfNeeded", true);//黑边
                    cropIntent.putExtra("return-data", false);
                    PhotoPopupHelper.photoFileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(cropIntent, 2);
                } else {
                    try {
                        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName));
                        // Newer versions crop through ImagePicker. If no crop activity exists, the
                        // uncropped photo is shown and uploaded directly.
                        ImagePicker.getInstance().startCrop(this, imageUri);
                    } catch (ActivityNotFoundException anfe) {
                        showPickedImage();
                    }
                }
                break;
            case 2: // 裁剪完成，上传图片
                // A cancelled crop returns no data and is ignored. The flags are set at once, so
                // Send waits until the handler's case 16 stores the server path.
                if (data != null) {
                    imageFile = new File(Environment.getExternalStorageDirectory().getPath() +
                            "/" + PhotoPopupHelper.photoFileName);
                    bitmap = BitmapFactory.decodeFile(imageFile.toString());
                    try {
                        // Upload runs through HttpUtil with this handler. The handler's case 16
                        // and UPLOAD_FAILED cases resolve the outcome.
                        HttpUtil.uploadFile(imageFile.toString(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(this).load("file://" + imageFile.toString()).into(activtyAddpageImgAdd);
                    hasPicture = true;
                    hasImage = true;
                    activtyAddpageImgDelete.setVisibility(View.VISIBLE);
                }
                break;
            case 11: // 相册选取返回
                try {
                    // Any failure while resolving or cropping the gallery image falls back to
                    // showing and uploading the image as picked.
                    imageUri = ImagePicker.getResultUri(data);
                    if (imageUri != null) {
                        AppLogger.debug("tag", "uri=" + imageUri);
                        String path = ImagePicker.getInstance().getPath(this, imageUri);
                        ImagePicker.getInstance().startCrop(this, Uri.fromFile(new File(path)));
                    }
                } catch (Exception e) {
                    showPickedImage();
                }
                break;
            case 12:
                // A returned Uri is shown and uploaded, and a missing one reports that saving the
                // image failed.
                imageUri = ImagePicker.getResultUri(data);
                if (imageUri != null) {
                    showPickedImage();
                } else {
                    Toast.makeText(AddPageContentActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads the bitmap for `imageUri` and previews it. It then re-encodes it as JPEG at quality 50
     * into the fixed file 19.jpg on external storage and uploads that file only if encoding
     * succeeds. I/O errors are only logged.
     */
    public void showPickedImage() {
        hasPicture = true;
        try {
        /*
         * 该方法是根据Uri获取Bitmap图片的静态方法
		 */
            bitmap = MediaStore.Images.Media.getBitmap(AddPageContentActivity.this.getContentResolver(), imageUri);
            activtyAddpageImgAdd.setImageBitmap(bitmap);
            hasImage = true;
            activtyAddpageImgDelete.setVisibility(View.VISIBLE);
            imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/19.jpg");
            FileOutputStream fout = new FileOutputStream(imageFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout)) {
                try {
                    uploadImage(imageFile.toString(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the file as a multipart request on a new thread. The form fields come from an empty
     * map passed through CryptoUtil.signParams. It reports 16 with the reply body on HTTP 200, and
     * otherwise UPLOAD_FAILED.
     */
    public static void uploadImage(final String filePath, final Handler handler) throws Exception {
        final Map<String, Object> params = new HashMap<String, Object>();
        AppLogger.debug("httpPost", params.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPost httppost = new HttpPost(HttpUtil.serverUrl("http://203.0.113.10/book-api/v1//file"));
                FileBody fileBody = new FileBody(new File(
                        new String(filePath)), "image/*");
                // With a null boundary, the library generates one. Text parts use UTF-8.
                MultipartEntity multipartEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset
                        .forName("UTF-8"));

                Map<String, Object> signedParams = CryptoUtil.signParams(params);

                AppLogger.debug("EditMyInfo", signedParams.toString());
                for (Map.Entry<String, Object> entry : signedParams.entrySet()) {
                    try {
                        StringBody body = new StringBody(entry.getValue()
                                .toString(), Charset.forName("utf-8"));
                        multipartEntity.addPart(entry.getKey().toString(), body);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                multipartEntity.addPart("avatarFile", fileBody);

                httppost.setEntity(multipartEntity);
                HttpResponse response = null;
                try {
                    response = new DefaultHttpClient().execute(httppost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The request threw, so there is no reply to read and the failure code is posted
                // at once.
                if (response == null) {
                    // 请求失败，通知上传失败
                    Message failure = new Message();
                    failure.what = UPLOAD_FAILED;
                    handler.sendMessage(failure);
                    return;
                }
                HttpEntity resultEntity = response.getEntity();
                Message message = new Message();
                // Defaults to failure so that a non-200 status, such as 500, or an error while
                // reading the body, still produces UPLOAD_FAILED without a body.
                message.what = UPLOAD_FAILED;
                try {
                    String str = EntityUtils.toString(resultEntity);
                    AppLogger.debug("httpResult", str);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        message.what = 16;
                        message.obj = str;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                handler.sendMessage(message);
            }
        }).start();
    }

}
