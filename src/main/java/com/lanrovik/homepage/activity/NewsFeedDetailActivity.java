/*
 * Shows one news-feed topic with its comments and likes, and lets the user comment on the topic or
 * reply to a comment. onCreate reads the topic's JSON and id from the intent, shows the item at
 * once through the feed adapter, and then requests the full detail. The response comes back to the
 * main-thread handler, which parses it into detailJson and builds the footer's comment and like
 * lists. replyMode and the reply fields, set by setReplyTarget, decide which endpoint and
 * parameters sendComment uses. The static helpers delete or report a topic on a background thread
 * and post a result code to the caller's handler.
 */
package com.lanrovik.homepage.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewCommentAdapter;
import com.lanrovik.homepage.adapter.NewZanAdapter;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.view.dialog.InputDialog;
import com.lanrovik.view.listview.MyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedDetailActivity extends BaseActivity {
    private final static String PROGRESS_TAG = "PROGRESS";
    private final static String TOPIC_TAG = "TOPIC";
    private final static String INSERT_TAG = "INSERT";
    private final static String TOREAD_TAG = "TOREAD";
    private final static String INREAD_TAG = "INREAD";
    private final static String TOTHINK_TAG = "TOTHINK";
    private final static String BOOKCOMMENT_TAG = "BOOKCOMMENT";
    private final static String ARTICLE_TAG = "article";
    private final static String ZAN_ARTICLE_TAG = "ZanArticle";

    /**
     * The handler here acts only on MSG_COMMENT_SENT and MSG_DETAIL_LOADED. MSG_DELETE_DONE is
     * posted by deleteTopic to whatever handler its caller passes in.
     */
    private final static int MSG_COMMENT_SENT = 11;
    private final static int MSG_DELETE_DONE = 12;
    private final static int MSG_DETAIL_LOADED = 13;

    private  Context context;

    String topicId;
    /**
     * Feed item passed in the intent as a JSON string. It stays null if the extra is missing or
     * does not parse, and the list then starts empty.
     */
    JSONObject itemData;

    /**
     * Latest parsed detail response. The comment item click reads it at click time, so after a
     * reload positions refer to the new comment array.
     */
    JSONObject detailJson;

    ListView listView;

    NewsFeedAdapter feedAdapter;
    NewCommentAdapter commentAdapter;
    NewZanAdapter zanAdapter;

    EditText commentEdit;
    Button sendButton;

    View footerView;

    // 0 = comment on the topic, 1 = reply to a comment
    int replyMode = 0;
    /**
     * Used only when replyMode is 1. They keep their last values after the mode resets to 0, but
     * sendComment ignores them in that mode.
     */
    int replyCommentId;
    int replyUserId;
    String replyNickname;

    /**
     * Mode 0 only restores the plain comment hint. Any other mode stores the comment id, nickname
     * and uid and shows a reply hint. For example, tapping the third comment gives mode 1 with
     * that comment's id. The keyboard opens in both cases. commentEdit must already be set, so
     * this only works after initViews.
     */
    public void setReplyTarget(int mode, int commentId, String nickname, int uid){
        replyMode = mode;
        if(replyMode == 0){
            commentEdit.setHint("评论:");
        }else {
            replyNickname = nickname;
            replyUserId = uid;
            replyCommentId = commentId;

            commentEdit.setHint("回复" + replyNickname + ":");
        }
        KeyboardUtil.showKeyboard(commentEdit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsfeed_detail);
        ButterKnife.bind(this);
        context = this;
        new TitleBar(context, "动态详情", true);

        if(getIntent().hasExtra("itemData")){
            try {
                itemData = new JSONObject(getIntent().getStringExtra("itemData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        topicId = getIntent().getStringExtra("id");

        // initViews must come before loadDetail, because the handler's bindDetail needs footerView
        // and setReplyTarget needs commentEdit.
        initViews();

        loadDetail();
    }

    private void initViews(){
        View parentLayout = findViewById(R.id.layout_parent);
        // On KitKat and later, a negative top margin equal to the status bar height pulls the
        // layout up under the status bar. The cast requires the parent to sit in a FrameLayout.
        if(AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)parentLayout.getLayoutParams();
            params.setMargins(0, -DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
        }

        listView = (ListView)findViewById(R.id.lv_newsfeed);
        feedAdapter = new NewsFeedAdapter(context, false);

        // The adapter takes a JSONArray, so the single item is wrapped in a one-element array and
        // the list shows only this topic.
        if(itemData!= null){
            JSONArray dataArray = new JSONArray();
            dataArray.put(itemData);
            feedAdapter.setData(dataArray);
        }

        listView.setAdapter(feedAdapter);

        sendButton = (Button)findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        commentEdit = (EditText)findViewById(R.id.et_comment);

        footerView = findViewById(R.id.layout_footer_comment);
    }

    /**
     * The content is sent exactly as typed. Mode 0 posts the topicId to the topic-comment
     * endpoint. Mode 1 posts the comment id and the replied-to user's uid to the reply endpoint.
     * Only these two modes set a URL.
     */
    public void sendComment(){
        Map<String, Object> params = new HashMap<>();
        params.put("content", commentEdit.getText().toString());
        String requestUrl = null;
        if(replyMode == 0){
            params.put("topicId", topicId);
            requestUrl = "http://203.0.113.10/book-api/v1/topicComment";
        }else if(replyMode == 1){
            params.put("topicCommentId", replyCommentId);
            params.put("replyUid", replyUserId);

            requestUrl = "http://203.0.113.10/book-api/v1/topicReply";
        }

        // The result comes back to handler as MSG_COMMENT_SENT.
        HttpUtil.submitAsync(params, requestUrl, MSG_COMMENT_SENT, handler);
    }

    private void loadDetail(){
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);

        // The handler reads the response as a String in msg.obj under MSG_DETAIL_LOADED.
        HttpUtil.loadAsync(params, "http://203.0.113.10/book-api/v1/topic/datail", MSG_DETAIL_LOADED, handler);
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so it runs
     * on the main looper and can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_COMMENT_SENT:
                    // After a send, the input is cleared and the mode goes back to a plain topic
                    // comment. The detail is then reloaded so the new comment shows up.
                    commentEdit.setText("");
                    replyMode = 0;
                    commentEdit.setHint("评论:");
                    loadDetail();
                    break;

                case MSG_DETAIL_LOADED:
                    // A null obj means no response body. Nothing is rebound, and the footer keeps
                    // its previous state.
                    if(msg.obj == null)
                        break;
                    try {
                        detailJson = new JSONObject((String)msg.obj);
                        bindDetail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * The dialog returns the chosen report reason and text. These go to reportTopic along with the
     * caller's type id, report type and extra content, and the outcome is posted to the given
     * handler.
     */
    public static void showReportDialog(final Context context, final String typeId, final String topicReportTypeEnum, final String coseContent, final Handler handler){
        new InputDialog(context, R.style.Dialog, new InputDialog.InputListener() {
            @Override
            public void onInput(String topicReportEnum, String content) {
                reportTopic(typeId, content, topicReportEnum, topicReportTypeEnum, coseContent, handler);
            }
        }).show();
    }

    /**
     * The request runs on a new thread and the result is posted to the caller's handler. Codes:
     * MSG_DELETE_DONE with the data string when the response has a non-null code field, 6 with the
     * position in arg1 otherwise, and -1 when there is no response or the JSON does not parse.
     */
    public static void deleteTopic(final String topicId, final Handler handler, final int position){

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("topicId", topicId);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                // The user's uid appears both in the URL path and in the parameters.
                String requesturl = "http://203.0.113.10/book-api/v1/topic/" + MyApplication.instance.getCurrentUser().uid + "/delete";
                String result = HttpUtil.request(params, requesturl);

                Message msg = new Message();
                if (result != null) {
                    AppLogger.verbose("DeleteTopic", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if(!obj.isNull("code")){
                            msg.what = MSG_DELETE_DONE;
                            msg.obj = obj.optString("data");
                        }else {
                            // For example, position 3 gives arg1 = 3, while position 9999 leaves
                            // arg1 at its default of 0.
                            msg.what = 6;
                            // 9999 means the topic has no list position
                            if(position != 9999)
                            msg.arg1 = position;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                } else {
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * content, topicReportTypeEnum and coseContent are sent only when non-empty. uid, typeId,
     * topicReportEnum and token are always added.
     */
    public static void reportTopic(final String typeId, final String content, final String topicReportEnum, final String topicReportTypeEnum, final String coseContent, final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("typeId", typeId);
                if(!TextUtils.isEmpty(content))
                    params.put("content", content);
                if(!TextUtils.isEmpty(topicReportTypeEnum))
                    params.put("topicReportTypeEnum", topicReportTypeEnum);
                if(!TextUtils.isEmpty(coseContent))
                    params.put("coseContent", coseContent);
                params.put("topicReportEnum", topicReportEnum);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String requesturl = "http://203.0.113.10/book-api/v1/v2/topicReport";
                String result = HttpUtil.request(params, requesturl);

                Message msg = new Message();
                if (result != null) {
                    // The log line uses a copy of the parameters with the token removed.
                    Map<String, Object> loggedParams = new HashMap<>(params);
                    loggedParams.remove("token");
                    AppLogger.verbose("ReportTopic", loggedParams.toString() + "&"+ result);

                    // Any response containing the text true anywhere gives code 7; for example, a
                    // response whose data field is true gives 7. Any other response gives 8, and
                    // no response gives -1.
                    if(result.contains("true"))
                    msg.what = 7;
                    else msg.what = 8;
                } else {
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs for every detail response. Each run builds a fresh holder over the same footer view and
     * new adapters, and reattaches every listener.
     */
    private void bindDetail(){
        final FootViewHolder holder = new FootViewHolder(footerView);
        commentAdapter = new NewCommentAdapter(this, detailJson.optJSONArray("topicComments"));
        holder.lvComment.setAdapter(commentAdapter);
        // The inner list is sized to its items by ViewUtils so that all comments show inside the
        // footer.
        ViewUtils.setListViewHeightBasedOnChildren(holder.lvComment);

        holder.lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, "点击评论", Toast.LENGTH_SHORT).show();
                // Reads the tapped comment's id, nickname and uid from the current detailJson and
                // switches the input to reply mode for that comment.
                setReplyTarget(1, detailJson.optJSONArray("topicComments").optJSONObject(position).optInt("id"), detailJson.optJSONArray("topicComments").optJSONObject(position).optString("nickname"), detailJson.optJSONArray("topicComments").optJSONObject(position).optInt("uid"));
            }
        });

        zanAdapter = new NewZanAdapter(this, detailJson.optJSONArray("praisePojos"));
        holder.lvZan.setAdapter(zanAdapter);
        ViewUtils.setListViewHeightBasedOnChildren(holder.lvZan);
        // The comment tab is the default, so the like list starts hidden.
        holder.lvZan.setVisibility(View.GONE);

        // Selecting the comment tab highlights its label, shows its triangle marker and list, and
        // hides the like list. The like tab below mirrors this.
        holder.layoutCommentTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvCommentTop.setTextColor(getResources().getColor(R.color.text_first));
                holder.tvZanTop.setTextColor(getResources().getColor(R.color.text_third));

                holder.ivTriangleComment.setVisibility(View.VISIBLE);
                holder.ivTriangleZan.setVisibility(View.GONE);

                holder.lvZan.setVisibility(View.GONE);

                holder.lvComment.setVisibility(View.VISIBLE);
            }
        });

        holder.layoutZanTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvCommentTop.setTextColor(getResources().getColor(R.color.text_third));
                holder.tvZanTop.setTextColor(getResources().getColor(R.color.text_first));

                holder.ivTriangleComment.setVisibility(View.GONE);
                holder.ivTriangleZan.setVisibility(View.VISIBLE);

                holder.lvZan.setVisibility(View.VISIBLE);

                holder.lvComment.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Holds the footer's tab labels, markers and the two lists. Its fields are filled by
     * ButterKnife.bind against the view passed to the constructor.
     */
    static class FootViewHolder {
        @BindView(R.id.tv_comment_top)
        TextView tvCommentTop;
        @BindView(R.id.layout_comment_top)
        LinearLayout layoutCommentTop;
        @BindView(R.id.tv_zan_top)
        TextView tvZanTop;
        @BindView(R.id.layout_zan_top)
        LinearLayout layoutZanTop;
        @BindView(R.id.iv_triangle_comment)
        ImageView ivTriangleComment;
        @BindView(R.id.iv_triangle_zan)
        ImageView ivTriangleZan;
        @BindView(R.id.lv_comment)
        MyListView lvComment;
        @BindView(R.id.lv_zan)
        MyListView lvZan;

        FootViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
