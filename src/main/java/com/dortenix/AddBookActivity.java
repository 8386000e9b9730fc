/*
 * Screen for adding a book to the current user's reading list. onCreate binds the views and at
 * once requests a page of books the user's contacts are reading, then shows the reply in a list.
 * The three entry layouts open scan, search or browse screens for a result. Any result that
 * carries a bookId is posted to the server as a new reading plan. Both network replies come back
 * through the one handler and are told apart by message code; a successful add sets result code
 * 202 and closes the screen.
 */
package com.dortenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.SearchBookActivity;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.read.FrindsReadPlanAdapter;
import com.lanrovik.util.UserUtils;
import com.lanrovik.util.ApiClient;
import com.dortenix.Utils.TitleBar;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookActivity extends BaseActivity {
    public static final int REQUEST_CODE = 101;

    /**
     * Passed to ApiClient and echoed back as msg.what, so the handler knows which request a reply
     * belongs to; the two codes must stay distinct.
     */
    private static final int MSG_ADD_BOOK = 103;
    private static final int MSG_LOAD_IN_READ = 104;

    @Bind(R.id.tv_hint_add)
    TextView tvHintAdd;
    @Bind(R.id.layout_scan)
    LinearLayout layoutScan;
    @Bind(R.id.layout_search)
    LinearLayout layoutSearch;
    @Bind(R.id.layout_select)
    LinearLayout layoutSelect;
    // 在读书列表，包含“亲友在读”、“热门在读”列表
    @Bind(R.id.tv_friends_read)
    TextView tvFriendsRead;
    @Bind(R.id.tv_friends_read_line)
    View tvFriendsReadLine;
    @Bind(R.id.tv_hot_read)
    TextView tvHotRead;
    @Bind(R.id.tv_hot_read_line)
    View tvHotReadLine;
    @Bind(R.id.lv_others_read)
    ListView lvOthersRead;
    @Bind(R.id.activity_add_book)
    LinearLayout activityAddBook;
    FrindsReadPlanAdapter readPlanAdapter;
    Context context;

    TitleBar loadingDialog;
    String bookId;
    JSONObject planJson;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views directly;
     * msg.obj is read as the response body String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_BOOK:
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        // For a reply like {"result":false,"data":"..."} the server's data text is
                        // shown; without a data key, or when the body fails to parse, the generic
                        // failure toast appears.
                        if (object.optBoolean("result")) {
                            // 202 tells the launching screen that a book was added.
                            setResult(202);
                            Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(context, object.has("data") ? object.optString("data") :
                                    "添加失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "添加失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_LOAD_IN_READ:
                    try {
                        planJson = new JSONObject((String) msg.obj);
                        // Only the "domains" array feeds the adapter; if that key is missing,
                        // optJSONArray gives null.
                        readPlanAdapter = new FrindsReadPlanAdapter(context, planJson.optJSONArray
                                ("domains"));
                        lvOthersRead.setAdapter(readPlanAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book);
        ButterKnife.bind(this);
        context = this;
        loadingDialog = new TitleBar(context, "添加在读的书", true);
        // Runs after ButterKnife.bind, so lvOthersRead exists when the reply sets its adapter.
        loadInReadBooks();
    }

    @OnClick({R.id.layout_scan, R.id.layout_search, R.id.layout_select})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_scan:
                // Each launcher passes addReadingBook="true" and request code 0. onActivityResult
                // checks neither the request code nor the result code, only the bookId extra.
                startActivityForResult(new Intent(context, CaptureActivity.class).putExtra
                        ("addReadingBook", "true"), 0);
                break;
            case R.id.layout_search:
                Intent intent = new Intent(this, SearchBookActivity.class);
                intent.putExtra("addReadingBook", "true");
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_select:
                Intent mIntent = new Intent(context, SortBookEditActivity.class);
                mIntent.putExtra("bookUid", MyApplication.userManager.getCurrentUser().bookUid);
                mIntent.putExtra("addReadingBook", "true");
                // Passes -1 as typeId together with the label for "all", instead of a single
                // category.
                mIntent.putExtra("typeId", "-1");
                mIntent.putExtra("typeName", "全部");
                startActivityForResult(mIntent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns no data sends nothing. Any child that returns a bookId triggers an
        // add, whatever its resultCode.
        if (null != data && data.hasExtra("bookId")) {
            bookId = data.getStringExtra("bookId");
            addBook(bookId);
        }
    }

    /**
     * Sends one bookId in the body map; the outcome arrives later as MSG_ADD_BOOK.
     */
    public void addBook(String bookId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bookId", bookId);
        ApiClient.post(map, "http://203.0.113.10/book-api/v1/v3/rp/bookPlan", MSG_ADD_BOOK, handler);
    }

    private void loadInReadBooks() {
        // Requests the first page of 10 items for the contact ids taken from UserUtils.
        Map<String, Object> params = new HashMap<>();
        params.put("cobberUids", UserUtils.getCobberUids(context));
        params.put("pageSize", 10);
        params.put("pageIndex", 1);
        ApiClient.get(params, "http://203.0.113.10/book-api/v1/v3/search/book/cobber/InRead", MSG_LOAD_IN_READ, handler);
    }
}
