/*
 * Lets the user pick a book to mark as being read and lists books their friends are reading. There
 * are three entry points: a capture screen, a search screen, and a sort/edit screen opened for the
 * current user's uid. onCreate binds the views and at once requests the friends' list. Each pick
 * screen is started for a result, and onActivityResult forwards any returned bookId to addBook.
 * Both network calls hand their reply to the shared handler, which parses the JSON string on the
 * main thread and either fills the list or reports the add outcome, closing the screen on success.
 */
package com.lanrovik.amain;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.book.activity.SearchBookActivity;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.read.FrindsReadPlanAdapter;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.HttpUtil;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookActivity extends BaseActivity{
    public static final int REQUEST_ADD_BOOK = 101;
    /**
     * Message codes passed to HttpUtil together with handler; handleMessage switches on them to
     * tell the add reply from the friends-reading reply, so the two must stay distinct.
     */
    private static final int MSG_ADD_BOOK = 103;
    private static final int MSG_FRIENDS_READ = 104;

    Context context;
    FrindsReadPlanAdapter friendsReadAdapter;
    @BindView(R.id.layout_scan)
    LinearLayout layoutScan;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.layout_select)
    LinearLayout layoutSelect;
    @BindView(R.id.lv_others_read)
    ListView lvOthersRead;
    @BindView(R.id.tv_hint_add)
    TextView tvHintAdd;
    @BindView(R.id.tv_friends_read)
    TextView tvFriendsRead;
    @BindView(R.id.tv_friends_read_line)
    View tvFriendsReadLine;
    @BindView(R.id.tv_hot_read)
    TextView tvHotRead;
    @BindView(R.id.tv_hot_read_line)
    View tvHotReadLine;
    @BindView(R.id.activity_add_book)
    LinearLayout activityAddBook;
    TitleBar titleBar;
    /**
     * bookId keeps the last id returned from a pick screen; domainsJson keeps the last
     * friends-reading reply parsed by the handler.
     */
    String bookId;
    JSONObject domainsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book);
        // Binding must happen before anything touches the @BindView fields, since the
        // friends-reading reply later sets the adapter on lvOthersRead.
        ButterKnife.bind(this);
        context = this;
        titleBar = new TitleBar(context,"添加在读的书",true);
        loadCobberInRead();
    }

    @OnClick({R.id.layout_scan, R.id.layout_search, R.id.layout_select})
    public void onClick(View view) {
        // Every launch carries addReadingBook as the string "true", not a boolean, and uses
        // request code 0; onActivityResult ignores that code and looks only for a bookId extra.
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_scan:
                intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("addReadingBook","true");
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_search:
                intent = new Intent(this, SearchBookActivity.class);
                intent.putExtra("addReadingBook","true");
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_select:
                intent = new Intent(context, SortBookEditActivity.class);
                // The select screen also receives the current user's uid and a fixed type id and
                // type name.
                intent.putExtra("bookUid", MyApplication.instance.getCurrentUser().uid);
                intent.putExtra("addReadingBook","true");
                intent.putExtra("typeId","-1");
                intent.putExtra("typeName","全部");
                startActivityForResult(intent,0);
                break;
        }
    }

    /**
     * Created as a field with no Looper argument, so it is tied to the thread that builds the
     * activity, the main thread, which is why handleMessage can toast, finish and set the adapter
     * directly. Both cases expect msg.obj to be the raw response body as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_ADD_BOOK:
                    //添加书
                    try {
                        JSONObject reply = new JSONObject((String) msg.obj);
                        // optBoolean yields false when "result" is absent, so such a reply counts
                        // as a failure; the toast then shows the server's "data" text if present,
                        // otherwise a generic failure message.
                        if (reply.optBoolean("result")) {
                            // 202 is handed back to the caller before finish() closes this screen.
                            setResult(202);
                            android.widget.Toast.makeText(AddBookActivity.this.context, "添加成功", android.widget.Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            android.widget.Toast.makeText(AddBookActivity.this.context, reply.has("data") ? reply.optString("data") : "添加失败", android.widget.Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        android.widget.Toast.makeText(AddBookActivity.this.context, "添加失败", android.widget.Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_FRIENDS_READ:
                    //获取朋友正在读的书
                    try {
                        domainsJson = new JSONObject((String) msg.obj);
                        // optJSONArray returns null when "domains" is missing or not an array, and
                        // that value goes straight to the adapter.
                        friendsReadAdapter = new FrindsReadPlanAdapter(context,domainsJson.optJSONArray("domains"));
                        lvOthersRead.setAdapter(friendsReadAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen that puts a bookId extra triggers an add, whatever the request or
        // result code; null data, or data without bookId, is ignored.
        if(data!=null && data.hasExtra("bookId")){
            bookId=data.getStringExtra("bookId");
            addBook(bookId);
        }
    }

    public void addBook(String bookId){
        Map<String, Object> map = new HashMap();
        map.put("bookId", bookId);
        // Sends only the book id; the reply comes back to handler under MSG_ADD_BOOK.
        HttpUtil.submit(map, "http://203.0.113.10/book-sample-api/v1/v3/rp/bookPlan", MSG_ADD_BOOK, handler);
    }

    private void loadCobberInRead(){
        Map<String, Object> cobberInReadParamters = new HashMap();
        // Requests the first page (pageIndex 1) of at most 10 entries for the friend uids taken
        // from GroupCache; only this page is requested here.
        cobberInReadParamters.put("cobberUids", GroupCache.getFriendUidList(context));
        cobberInReadParamters.put("pageSize", 10);
        cobberInReadParamters.put("pageIndex", 1);
        HttpUtil.query(cobberInReadParamters, "http://203.0.113.10/book-sample-api/v1/v3/search/book/cobber/InRead", MSG_FRIENDS_READ, handler);
    }
}
