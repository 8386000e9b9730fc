/*
 * Shows one article with its comments. onCreate reads articleId and title from the intent, binds
 * views and calls loadArticle, whose worker thread fetches the article JSON and posts it to
 * handler. On the main thread, handler fills the header, injects the article body into
 * htmlTemplate for the WebView, sets the praise state and calls bindComments to build the footer
 * list. setReplyTarget, submitComment and praiseArticle hand handler and a message code to
 * HttpUtil, and handler has a branch for each code; a successful comment triggers a fresh load.
 * replyMode, replyCommentId, replyUid and essayJson are the state these paths share.
 */
package com.lanrovik.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.homepage.adapter.NewCommentAdapter;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.view.listview.MyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are changed only on the main thread. The one background path, the worker thread in
 * loadArticle, hands its result to handler instead of touching views itself.
 */
public class EssayActivity extends BaseActivity {

    /**
     * Message codes that handler switches on: article load, comment or reply result, and praise
     * result. The switch ignores any other value.
     */
    private static final int MSG_LOAD_ESSAY = 1001;
    private static final int MSG_COMMENT_RESULT = 1002;
    private static final int MSG_PRAISE_RESULT = 1003;

    /**
     * Title from the intent. It is shown in the title bar and in tvTitle until a loaded article
     * replaces tvTitle's text.
     */
    String title;
    /**
     * Read from the intent extra, and 0 when the extra is absent. It is used in the load URL, as
     * the target of a plain comment, and as the value replyCommentId is reset to after a
     * successful send.
     */
    int articleId;
    /**
     * Most recent parsed article response. It is null until the first MSG_LOAD_ESSAY message is
     * parsed, which is why the author click checks it. The comment list, the reply target and the
     * praise count all read from it.
     */
    JSONObject essayJson ;
    /**
     * Footer container found in onCreate. bindComments wraps it in a new FootViewHolder on every
     * load.
     */
    View footerView;
    /**
     * Found by id in onCreate rather than bound. Its text is what submitComment sends, and its
     * hint shows whether the next send is a comment or a reply.
     */
    EditText commentInput;
    /**
     * Page last handed to the WebView: htmlTemplate with the article's content field put in place
     * of the marker comment.
     */
    String essayHtml;
    /**
     * Same object as this. It is kept for toasts and the avatar transform inside anonymous
     * classes, where this would mean the inner object.
     */
    Context context;
    /**
     * Set in onDestroy. handler checks it first, so a response that arrives after destruction
     * touches no views.
     */
    boolean essayDestroyed;
    /**
     * Holds the tab and list views inside footerView. The constructor fills all eight fields at
     * once through ButterKnife, so building a holder on a view that lacks any of these ids fails
     * right away.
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

        FootViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Header views bound by ButterKnife.bind(this) in onCreate. They can be used only after
     * setContentView and bind have run.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle; // 文章标题
    @BindView(R.id.tv_author)
    TextView tvAuthor; // 作者名
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount; // 评论数
    @BindView(R.id.tv_liked_count)
    TextView tvLikedCount; // 点赞数
    /**
     * Shows essayHtml. The body markup comes from the server's content field, so its look depends
     * on the styles in htmlTemplate.
     */
    @BindView(R.id.wv_essay)
    WebView wvEssay;
    @BindView(R.id.iv_author)
    ImageView ivAuthor;
    @BindView(R.id.tv_publish_date)
    TextView tvPublishDate;
    /**
     * ivLiked and ivLike are switched as a pair: after a load exactly one is visible, chosen by
     * isPraise, and a successful praise swaps them.
     */
    @BindView(R.id.iv_liked)
    ImageView ivLiked;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_essay_cover)
    ImageView ivEssayCover;
    /**
     * Not annotated. It is looked up by hand in onCreate, after the annotated views are bound.
     */
    Button sendButton;
    /**
     * Tapping it switches the input back to commenting on the article itself.
     */
    @BindView(R.id.layout_comment)
    LinearLayout layoutComment;
    /**
     * Gets a click listener only when a load reports the article as not yet praised. A successful
     * praise clears the listener, so later taps do nothing.
     */
    @BindView(R.id.layout_zan)
    LinearLayout layoutZan;
    /**
     * Replaced by bindComments on every load, wrapping the comment array of the current essayJson.
     */
    NewCommentAdapter commentAdapter;
    /**
     * submitComment picks its endpoint and parameters from this value. A successful send sets it
     * back to 0.
     */
    int replyMode = 0; // 0 为评论文章 1 为回复评论

    // 回复用户，需要设置 replyNickname
    String replyNickname; // 回复用户的昵称
    /**
     * Fixed page shell with styles. The MSG_LOAD_ESSAY branch swaps the marker comment inside the
     * zss_field_content div for the article content, so the marker text must stay exactly the same
     * here and in that replace call.
     */
    String htmlTemplate = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <title>ZSSRichTextEditor</title>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n" +
            "\n" +
            "    <!--\t<script src=\"./jquery.mobile-events.min.js\"></script>-->\n" +
            "    <!--\t<script src=\"./ZSSRichTextEditor.js\"></script>-->\n" +
            "    <!--\t<script src=\"./tamarked.js\"></script>-->\n" +
            "    <style type=\"text/css\">\n" +
            "\n" +
            "        @font-face {\n" +
            "            font-family: 'SourceHanSansCN-Normal';\n" +
            "            src: local(\"SourceHanSansCN-Normal\");\n" +
            "            font-weight: normal;\n" +
            "            font-style: normal;\n" +
            "        }\n" +
            "\n" +
            "        * {\n" +
            "            outline: 0px solid transparent;\n" +
            "            -webkit-tap-highlight-color: rgba(0,0,0,0);\n" +
            "            -webkit-touch-callout: none;\n" +
            "        }\n" +
            "\n" +
            "        html {\n" +
            "            -webkit-tap-highlight-color:rgba(0, 0, 0, 0);\n" +
            "            -webkit-tap-highlight-color:transparent;\n" +
            "            margin:0px;\n" +
            "            padding:0px;\n" +
            "            overflow-x: hidden;\n" +
            "            box-sizing: border-box;\n" +
            "        }\n" +
            "        body {\n" +
            "            margin:0px 0px 0px 0px;\n" +
            "            padding: 0px;\n" +
            "            background-color: #fff;\n" +
            "            font-family: SourceHanSansCN-Normal;\n" +
            "            font-size:1em;\n" +
            "            color:#2D2D2D;\n" +
            "            overflow-y: auto;\n" +
            "            overflow-x: hidden;\n" +
            "            min-height: 100vh;\n" +
            "            width: 100%;\n" +
            "        }\n" +
            "\n" +
            "        h1,h2,h3,h4,h5,h6 {\n" +
            "            margin: .7em 0;\n" +
            "            line-height: 1.5;\n" +
            "            -webkit-font-smoothing: antialiased;\n" +
            "        }\n" +
            "        h1 { font-size: 24px; }\n" +
            "        h2 { font-size: 22px; }\n" +
            "        h3 { font-size: 20px; }\n" +
            "        h4 { font-size: 18px; }\n" +
            "        h5, h6 { font-size: 17px; }\n" +
            "\n" +
            "        img {\n" +
            "            width: auto;\n" +
            "            height: auto;\n" +
            "            min-width: 30px;\n" +
            "            min-height: 30px;\n" +
            "            max-width:100%;\n" +
            "            margin: 0px;\n" +
            "        }\n" +
            "        img.zs_active {\n" +
            "            border: 2px dashed #000;\n" +
            "        }\n" +
            "\n" +
            "        img.uploading {\n" +
            "            opacity:0.3;\n" +
            "            margin:-0.1px;\n" +
            "            -webkit-user-select: none;\n" +
            "        }\n" +
            "\n" +
            "        img.failed {\n" +
            "            -webkit-filter: blur(4px) grayscale(0.3);\n" +
            "            margin:-0.1px;\n" +
            "            z-index:-1;\n" +
            "            -webkit-user-select: none;\n" +
            "        }\n" +
            "        hr {\n" +
            "            border: none;\n" +
            "            border-bottom: 1px solid #d5d5d5;\n" +
            "            margin-bottom: 25px;\n" +
            "            /*background-color: #d9d9d9;\n" +
            "\t\t\twidth: 100%;*/\n" +
            "        }\n" +
            "\n" +
            "        /* 引用的样式 */\n" +
            "        blockquote {\n" +
            "            margin: 0px;\n" +
            "            margin-bottom: 25px;\n" +
            "            padding: 20px;\n" +
            "            font-weight: 100;\n" +
            "            word-break: break-word;\n" +
            "            border-left: 4px solid #999;\n" +
            "            background-color: #f6f6f6;\n" +
            "        }\n" +
            "        blockquote p:last-child { margin-bottom: 0px; }\n" +
            "        /* 列表的样式 */\n" +
            "        ol,ul { margin-bottom: 25px; }\n" +
            "        ol li,\n" +
            "        ul li { line-height: 1.7em; }\n" +
            "        ol li ol,\n" +
            "        ul li ul { margin-top: 15px; }\n" +
            "        /*代码块和inline代码的样式*/\n" +
            "        pre {\n" +
            "            padding: 10px 10px 8px;\n" +
            "            margin-bottom: 25px;\n" +
            "            overflow: auto;\n" +
            "            word-wrap: normal;\n" +
            "            word-break: break-all;\n" +
            "            white-space: pre;\n" +
            "            background-color: #f5f5f5;\n" +
            "            border: 1px solid rgba(0,0,0,0.15);\n" +
            "            border-radius: 4px;\n" +
            "            font-size: 12px;\n" +
            "            line-height: 18px;\n" +
            "        }\n" +
            "        pre code {\n" +
            "            background-color: transparent;\n" +
            "            padding: 0;\n" +
            "        }\n" +
            "        code {\n" +
            "            padding: 2px 4px;\n" +
            "            background-color: #fbeded;\n" +
            "            border: none;\n" +
            "            white-space: pre;\n" +
            "            color: #dd6751;\n" +
            "            font-size: 12px;\n" +
            "        }\n" +
            "        /* 表单的样式 */\n" +
            "        table {\n" +
            "            margin-bottom: 25px;\n" +
            "            border: 1px solid #d9d9d9;\n" +
            "            border-collapse: collapse;\n" +
            "            border-left: none;\n" +
            "        }\n" +
            "        table thead th { vertical-align: bottom; }\n" +
            "        table th { font-weight: bold; }\n" +
            "        table th,\n" +
            "        table td {\n" +
            "            padding: 8px;\n" +
            "            border-left: 1px solid #d9d9d9;\n" +
            "            border-top: 1px solid #d9d9d9;\n" +
            "            line-height: 1.5em;\n" +
            "            vertical-align: top;\n" +
            "        }\n" +
            "        .field { padding: 20px 15px 0; }\n" +
            "        /*文章图片和注释样式*/\n" +
            "        .img_container {\n" +
            "            position: relative;\n" +
            "            -webkit-user-select: none;\n" +
            "        }\n" +
            "        .img_container.failed {\n" +
            "            overflow: hidden;\n" +
            "        }\n" +
            "        .img_container.failed::before {\n" +
            "            position: absolute;\n" +
            "            top:35%;\n" +
            "            left:0%;\n" +
            "            text-align: center;\n" +
            "            color: white;\n" +
            "            width:100%;\n" +
            "            height:35%;\n" +
            "            opacity:1;\n" +
            "            z-index:10;\n" +
            "            -webkit-user-select: none;\n" +
            "            pointer-events: none;\n" +
            "            content:\"\";\n" +
            "            background:url('data:image/svg+xml;utf8,<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\"><path d=\"M35.3 12.7C32.41 9.8 28.42 8 24 8 15.16 8 8.02 15.16 8.02 24S15.16 40 24 40c7.45 0 13.69-5.1 15.46-12H35.3c-1.65 4.66-6.07 8-11.3 8-6.63 0-12-5.37-12-12s5.37-12 12-12c3.31 0 6.28 1.38 8.45 3.55L26 22h14V8l-4.7 4.7z\" stroke=\"white\" fill=\"white\"/></svg>') no-repeat center top;\n" +
            "        }\n" +
            "        .img_container.failed.largeFail::before {\n" +
            "            background:url('data:image/svg+xml;utf8,<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"124\" height=\"124\" viewBox=\"0 0 124 124\"><circle fill=\"none\" stroke=\"#FFFFFF\" stroke-width=\"4\"  cx=\"62\" cy=\"62\" r=\"60\"></circle><path d=\"M79.0637899,40.93125 C74.1838649,36.0375 67.4465291,33 59.9831144,33 C45.0562852,33 33,45.0825 33,60 C33,74.9175 45.0562852,87 59.9831144,87 C72.5628518,87 83.0994371,78.39375 86.0881801,66.75 L79.0637899,66.75 C76.2776735,74.61375 68.8142589,80.25 59.9831144,80.25 C48.7879925,80.25 39.7204503,71.188125 39.7204503,60 C39.7204503,48.811875 48.7879925,39.75 59.9831144,39.75 C65.5722326,39.75 70.587242,42.07875 74.2514071,45.740625 L63.3602251,56.625 L87,56.625 L87,33 L79.0637899,40.93125 L79.0637899,40.93125 Z\" fill=\"#FFFFFF\" ></path></svg>') no-repeat center top;\n" +
            "        }\n" +
            "        .img_container.failed::after {\n" +
            "            position: absolute;\n" +
            "            top:60%;\n" +
            "            left:0%;\n" +
            "            font-size:24pt;\n" +
            "            font-weight:600;\n" +
            "            text-align: center;\n" +
            "            text-shadow: 0px 1px 1px 0px rgba(0,0,0,55);\n" +
            "            color: white;\n" +
            "            width:100%;\n" +
            "            height:10%;\n" +
            "            -webkit-user-select: none;\n" +
            "            pointer-events: none;\n" +
            "            content:attr(data-failed);\n" +
            "        }\n" +
            "        .img_container.failed.largeFail::after {\n" +
            "            top:70%;\n" +
            "        }\n" +
            "        .img_container.failed.smallFail::after {\n" +
            "            content:\"\";\n" +
            "        }\n" +
            "        .image-package,\n" +
            "        .video-package {\n" +
            "            display: block;\n" +
            "            margin: 0 auto 25px;\n" +
            "            line-height: 1;\n" +
            "            text-align: center;\n" +
            "        }\n" +
            "        .image-package[contenteditable]\n" +
            "\t\t.video-package[contenteditable] {\n" +
            "            position: relative;\n" +
            "        }\n" +
            "        .image-package .image-caption,\n" +
            "        .video-package .video-description {\n" +
            "            display: inline-block;\n" +
            "            width: 200px;\n" +
            "            min-height: 20px;\n" +
            "            border-bottom: 1px solid #d9d9d9;\n" +
            "            margin: 0 auto;\n" +
            "            padding: 10px;\n" +
            "            font-size: 14px;\n" +
            "            color: #999;\n" +
            "            font-style: italic;\n" +
            "            line-height: 150%;\n" +
            "        }\n" +
            "        .image-package .image-caption[contenteditable],\n" +
            "        .video-package .video-description[contenteditable] {\n" +
            "            visibility: hidden;\n" +
            "            position: absolute;\n" +
            "            min-height: 0px;\n" +
            "            pointer-events: none;\n" +
            "            word-wrap: break-word;\n" +
            "            word-break: break-word;\n" +
            "            box-sizing: border-box;\n" +
            "        }\n" +
            "        .image-package .image-caption-input,\n" +
            "        .video-package .video-description-input {\n" +
            "            display: block;\n" +
            "            width: 200px;\n" +
            "            min-height: 20px;\n" +
            "            border: none;\n" +
            "            outline: none;\n" +
            "            background: transparent;\n" +
            "            box-sizing: border-box;\n" +
            "            border-radius: 0px;\n" +
            "            border-bottom: 1px solid #d9d9d9;\n" +
            "            margin: 0 auto;\n" +
            "            padding: 10px;\n" +
            "            font-family: SourceHanSansCN-Normal;\n" +
            "            font-size: 14px;\n" +
            "            color: #999;\n" +
            "            font-style: italic;\n" +
            "            line-height: 150%;\n" +
            "            text-align: center;\n" +
            "            word-wrap: break-word;\n" +
            "            word-break: break-word;\n" +
            "        }\n" +
            "        .preview_mode .image-package .image-caption:empty,\n" +
            "        .preview_mode .video-package .video-description:empty {\n" +
            "            display: none;\n" +
            "        }\n" +
            "        .image-caption p,\n" +
            "        .video-description p {\n" +
            "            margin: 0px;\n" +
            "            padding: 0px;\n" +
            "            line-height: 1;\n" +
            "            text-align: center;\n" +
            "        }\n" +
            "        .preview_mode p:empty {\n" +
            "            display: none;\n" +
            "        }\n" +
            "\n" +
            "        /* 内容部分*/\n" +
            "        .field {\n" +
            "            font-size: 17px;\n" +
            "            line-height: 1.5;\n" +
            "            color: #2f2f2f;\n" +
            "            word-break: break-word;\n" +
            "        }\n" +
            "        a {\n" +
            "            color: #28a1c5;\n" +
            "            text-decoration: none;\n" +
            "        }\n" +
            "        p {\n" +
            "            margin: 0 0 20px 0;\n" +
            "            word-break: break-word;\n" +
            "        }\n" +
            "        blockquote, p {\n" +
            "            text-align: justify;\n" +
            "            text-justify: inter-ideograph;\n" +
            "        }\n" +
            "\n" +
            "        /*黑夜模式*/\n" +
            "        .reader-night-mode,\n" +
            "        .reader-night-mode body { background-color: #3f3f3f; }\n" +
            "\n" +
            "        .reader-night-mode .field,\n" +
            "        .reader-night-mode .field table { color: #b1b1b1; }\n" +
            "\n" +
            "        .reader-night-mode img,\n" +
            "        .reader-night-mode table,\n" +
            "        .reader-night-mode table th,\n" +
            "        .reader-night-mode table td,\n" +
            "        .reader-night-mode blockquote,\n" +
            "\n" +
            "        .reader-night-mode table td,\n" +
            "        .reader-night-mode table th,\n" +
            "        .reader-night-mode blockquote { background-color: #555; }\n" +
            "\n" +
            "        .reader-night-mode hr {\n" +
            "            border-bottom-color: #555;\n" +
            "        }\n" +
            "\n" +
            "        .reader-night-mode pre,\n" +
            "        .reader-night-mode code {\n" +
            "            background-color: #2f2f2f;\n" +
            "            color: #8ad738;\n" +
            "        }\n" +
            "\n" +
            "        .reader-night-mode .image-package .image-caption,\n" +
            "        .reader-night-mode .video-package .video-description,\n" +
            "        .reader-night-mode .image-package .image-caption-input,\n" +
            "        .reader-night-mode .video-package .video-description-input {\n" +
            "            border-color: #2f2f2f;\n" +
            "        }\n" +
            "\n" +
            "        /* Image editing overlay styles */\n" +
            "        .edit-container {\n" +
            "            position: relative;\n" +
            "            display: inline-block;\n" +
            "            -webkit-user-select: none;\n" +
            "            overflow: hidden;\n" +
            "        }\n" +
            "        .edit-container img {\n" +
            "            -webkit-filter: blur(4px) grayscale(0.3);\n" +
            "            margin:-0.1px; /*tiny margin to keep crisp edges when blurring the image*/\n" +
            "        }\n" +
            "        /* default. use when images are < 200px w/h */\n" +
            "        .edit-container .edit-overlay {\n" +
            "            position: absolute;\n" +
            "            width:100%;\n" +
            "            top: 50%;\n" +
            "            z-index: 100;\n" +
            "            margin-top: -18px;\n" +
            "            height:36px;\n" +
            "            min-height: 85px;\n" +
            "            min-width: 54px;\n" +
            "        }\n" +
            "        .edit-container .edit-content {\n" +
            "            font-size:17pt;\n" +
            "            font-weight:600;\n" +
            "            line-height: 36px;\n" +
            "            text-align: center;\n" +
            "            text-shadow: 0px 1px 2px rgba(0,0,0,.6);\n" +
            "            color: white;\n" +
            "            -webkit-user-select: none;\n" +
            "            pointer-events: none;\n" +
            "            left: 0;\n" +
            "            bottom: 0;\n" +
            "            width:100%;\n" +
            "        }\n" +
            "        progress.wp_media_indicator {\n" +
            "            /* Reset the default appearance */\n" +
            "            -webkit-appearance: none;\n" +
            "            -webkit-user-select: none;\n" +
            "            appearance: none;\n" +
            "            position: absolute;\n" +
            "            top:-2pt;\n" +
            "            left:0px;\n" +
            "            width:100%;\n" +
            "            height:2pt;\n" +
            "        }\n" +
            "        progress.wp_media_indicator::-webkit-progress-bar {\n" +
            "            background-color: rgba(232,240,247,1.0);\n" +
            "        }\n" +
            "        progress.wp_media_indicator::-webkit-progress-value {\n" +
            "            background-color:rgba(0,135,190,1.0);\n" +
            "            border-radius: 0 2pt 2pt 0;\n" +
            "        }\n" +
            "        progress.wp_media_indicator.failed::-webkit-progress-bar {\n" +
            "            background-color: rgba(232,232,232,1.0);\n" +
            "        }\n" +
            "        progress.wp_media_indicator.failed::-webkit-progress-value {\n" +
            "            background-color:rgba(135,135,135,1.0);\n" +
            "            border-radius: 0 2pt 2pt 0;\n" +
            "        }\n" +
            "\n" +
            "        div.field {\n" +
            "            padding: 0px;\n" +
            "            margin: 15px;\n" +
            "            margin-top: 0px;\n" +
            "            margin-bottom: 0px;\n" +
            "            box-sizing: border-box;\n" +
            "        }\n" +
            "        #zss_field_title_hidden,\n" +
            "        #zss_field_content_hidden {\n" +
            "            visibility: visible;\n" +
            "            color: #b1b1b1;\n" +
            "            position: absolute;\n" +
            "            pointer-events: none;\n" +
            "            width: 100%;\n" +
            "            box-sizing: border-box;\n" +
            "            padding-top: 0px;\n" +
            "            padding-bottom: 0px;\n" +
            "            pointer-events: none;\n" +
            "            /* For Display */\n" +
            "            margin: 0px;\n" +
            "            padding-top: 12px;\n" +
            "            padding-bottom: 13px;\n" +
            "            padding-left: 15px;\n" +
            "            padding-right: 15px;\n" +
            "            /* For Preview Title */\n" +
            "            word-break: break-all;\n" +
            "            word-wrap: break-word;\n" +
            "        }\n" +
            "        #zss_field_title_hidden {\n" +
            "            top: 0px;\n" +
            "            font-size: 24px;\n" +
            "            line-height: 1.2;\n" +
            "        }\n" +
            "        #zss_field_content_hidden {\n" +
            "            position: absolute;\n" +
            "            margin-top: -12px;\n" +
            "            font-size: 17px;\n" +
            "            line-height: 1.5;\n" +
            "        }\n" +
            "        .reader-night-mode #zss_field_title_hidden,\n" +
            "        .reader-night-mode #zss_field_content_hidden {\n" +
            "            color: #717171;\n" +
            "        }\n" +
            "        /*\n" +
            "\t\t#zss_field_title {\n" +
            "\t\t\tfont-family: SourceHanSansCN-Normal;\n" +
            "\t\t\tfont-size: 24px;\n" +
            "\t\t\tline-height: 1.2;\n" +
            "\t\t\t/* 1.2 line-height cause 2px padding for each top and bottom\n" +
            "\t\t\tborder: none;\n" +
            "\t\t\toutline: none;\n" +
            "\t\t\tbackground: transparent;\n" +
            "\t\t\twidth: 100%;\n" +
            "            height: 0px;\n" +
            "\t\t\tbox-sizing: border-box;\n" +
            "\t\t\t/* For Display\n" +
            "\t\t\tmargin: 0px;\n" +
            "\t\t\tmargin-top: 18px;\n" +
            "\t\t\tpadding-top: 12px;\n" +
            "\t\t\tpadding-bottom: 13px;\n" +
            "\t\t\tpadding-left: 15px;\n" +
            "\t\t\tpadding-right: 15px;\n" +
            "\t\t\t/* 36px line-height; 2 * 9px padding\n" +
            "\t\t\tmin-height: 54px;\n" +
            "\t\t}\n" +
            "     */\n" +
            "\n" +
            "        div.field.separator {\n" +
            "            -webkit-user-select: none;\n" +
            "            margin-top: -10px;\n" +
            "            margin-bottom: -10px;\n" +
            "            background-color: transparent;\n" +
            "        }\n" +
            "\n" +
            "        #zss_field_content,\n" +
            "        #zss_field_markdown {\n" +
            "            /* Size */\n" +
            "            min-height: 400px;\n" +
            "            margin-top: -25px;\n" +
            "            /* 1.5 line-height cause 6px padding for each top and bottom */\n" +
            "            padding-top: 15px;\n" +
            "            padding-bottom: 15px;\n" +
            "\n" +
            "        }\n" +
            "\n" +
            "        #zss_field_markdown {\n" +
            "            display: none;\n" +
            "            border: none;\n" +
            "            outline: none;\n" +
            "            resize: none;\n" +
            "            background: transparent;\n" +
            "            box-sizing: border-box;\n" +
            "            width: 100%;\n" +
            "            min-height: 400px;\n" +
            "            margin-top: -25px;\n" +
            "            line-height: 1.5;\n" +
            "            font-family: SourceHanSansCN-Normal;\n" +
            "        }\n" +
            "\n" +
            "        .markdown_mode #zss_field_content {\n" +
            "            display: none;\n" +
            "        }\n" +
            "        .markdown_mode #zss_field_markdown {\n" +
            "            display: block;\n" +
            "        }\n" +
            "\n" +
            "        .markdown_mode.preview_mode #zss_field_content {\n" +
            "            display: block;\n" +
            "        }\n" +
            "        .markdown_mode.preview_mode #zss_field_markdown {\n" +
            "            display: none;\n" +
            "        }\n" +
            "\n" +
            "        .wp-caption {\n" +
            "            padding: 0px 10px 10px 0px;\n" +
            "        }\n" +
            "\n" +
            "        .ipad_body {\n" +
            "            padding-left: 2px;\n" +
            "            padding-right: 2px;\n" +
            "        }\n" +
            "        .ipad_body #zss_field_title,\n" +
            "        .ipad_body #zss_field_title_hidden {\n" +
            "            font-size: 1.3em;\n" +
            "        }\n" +
            "        .ipad_body #zss_field_content,\n" +
            "        .ipad_body #zss_field_content_hidden {\n" +
            "            font-size: 1.125em;\n" +
            "            line-height: 28px;\n" +
            "        }\n" +
            "\n" +
            "        .wordage {\n" +
            "            position: fixed;\n" +
            "            display: block;\n" +
            "            top: 0px;\n" +
            "            right: 0px;\n" +
            "            width: 100%;\n" +
            "            box-sizing: border-box;\n" +
            "            padding: 4px;\n" +
            "            padding-left: 16px;\n" +
            "            padding-right: 16px;\n" +
            "            text-align: right;\n" +
            "            font-size: 10px;\n" +
            "            color: rgb(153, 153, 153);\n" +
            "            background-color: white;\n" +
            "            pointer-events: none;\n" +
            "        }\n" +
            "        .reader-night-mode .wordage {\n" +
            "            background-color: #3f3f3f;\n" +
            "        }\n" +
            "\n" +
            "        iframe.maleskine-communication {\n" +
            "            visibility: hidden;\n" +
            "            height: 1px;\n" +
            "            outline: none;\n" +
            "            border: none;\n" +
            "            margin: 0px;\n" +
            "            padding: 0px;\n" +
            "        }\n" +
            "    </style>\n" +
            "\n" +
            "</head>\n" +
            "<body class = \"iphone_body\">\n" +
            "<!--<div id=\"zss_field_title\" style=\"margin-top: 0px;\"></div>-->\n" +
            "<div contenteditable=\"false\" id=\"separatorDiv\" class=\"separator field\"><hr></div>\n" +
            "<div id=\"zss_field_content_hidden\" contenteditable=\"false\" style=\"visibility: hidden;\"></div>\n" +
            "<div contenteditable=\"false\" id=\"zss_field_content\" class=\"field\">\n" +
            "    <!--zss_field_content-->\n" +
            "</div>\n" +
            "</body>\n" +
            "\n" +
            "<iframe class=\"maleskine-communication\" src=\"callback-content-didStartLoad\"></iframe>\n" +
            "\n" +
            "</html>\n";

    /**
     * Created as a field on the main thread, so it uses that thread's looper and handleMessage
     * runs there only after onCreate has returned. That is why loadArticle can start in onCreate
     * before commentInput and footerView are looked up.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that arrives after onDestroy, for example a load whose worker
            // thread finishes after the queue was cleared.
            if (essayDestroyed) return;
            switch (msg.what) {
                case MSG_LOAD_ESSAY:
                    JSONObject json = null;
                    try {
                        // Keeps the parsed response in essayJson for later clicks, praise counting
                        // and comment binding. json is the same object under a shorter name.
                        json = essayJson = new JSONObject((String)msg.obj);
                        // Puts the content field in place of the marker. A missing content key
                        // throws JSONException, which skips every step below and ends in the
                        // failure toast, but essayJson has already been set.
                        essayHtml = htmlTemplate.replace("<!--zss_field_content-->",essayJson.getString("content"));
                        wvEssay.loadData(essayHtml,"text/html","UTF-8");
                        wvEssay.loadDataWithBaseURL(null,essayHtml,"text/html", "UTF-8",null);
                        // author, createTime and title are required keys. getString throws when
                        // one is missing, which stops the rest of this branch.
                        tvAuthor.setText(json.getString("author"));
                        tvPublishDate.setText(json.getString("createTime"));
                        tvTitle.setText(json.getString("title"));
                        // The avatar URL comes from articleAvatar and goes through CircleTransform
                        // before display. Glide loads it asynchronously, so the header fills in
                        // before the image arrives.
                        Glide.with(EssayActivity.this).load(json.getString("articleAvatar"))
                                .bitmapTransform(new CircleTransform(context)).into(ivAuthor);
                        // The cover is optional. When the images key is present it is loaded; when
                        // it is absent the view is set to GONE, so it takes no space.
                        if (json.has("images")) {
                            Glide.with(EssayActivity.this).load(json.getString("images")).into(ivEssayCover);
                        }
                        else {
                            ivEssayCover.setVisibility(View.GONE);
                        }
                        // Makes sure the comment array exists, because the count below and
                        // bindComments both read it through optJSONArray and would otherwise get
                        // null. For example, a response without the key shows a count of 0 and an
                        // empty list.
                        if (json.optJSONArray("articleCommentPojoList") == null) {
                            json.put("articleCommentPojoList", new JSONArray());
                        }
                        // The count is the array length, not a server field. Appending "" turns
                        // the int into text.
                        tvCommentCount.setText(json.optJSONArray("articleCommentPojoList").length()+"");
                        // praiseCount is shown as received, or empty when the key is absent.
                        tvLikedCount.setText(json.optString("praiseCount"));
                        // Only the string "0" leads to the not-yet-praised state with ivLike and a
                        // click listener. Any other value, including a missing key (which
                        // optString returns as ""), is treated as already praised.
                        if (json.optString("isPraise").equals("0")) {
                            ivLike.setVisibility(View.VISIBLE);
                            ivLiked.setVisibility(View.GONE);
                            layoutZan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    praiseArticle(0);
                                }
                            });

                        }
                        else {
                            // This branch leaves layoutZan's listener as it is, so a listener set
                            // by an earlier load stays in place.
                            ivLike.setVisibility(View.GONE);
                            ivLiked.setVisibility(View.VISIBLE);
                        }

                        // Runs last, once essayJson is sure to hold a comment array.
                        bindComments();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"加载失败",Toast.LENGTH_SHORT).show();
                    }
                break;
                // 评论结果返回
                case MSG_COMMENT_RESULT:
                    // Reply text that is not valid JSON leaves json1 null, and the check below
                    // reports that as a failure.
                    JSONObject json1 = null;
                    try {
                        json1 = new JSONObject((String)msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success needs result to be true. A missing key reads as false and counts as
                    // failure.
                    if(json1 != null && json1.optBoolean("result")){
                        Toast.makeText(context,"评论成功",Toast.LENGTH_SHORT).show();
                        // Clears the text and hint and points the reply state back at the article,
                        // so the next send is a plain comment.
                        commentInput.setText("");
                        commentInput.setHint("");
                        replyCommentId = articleId;
                        replyMode = 0;
                        KeyboardUtil.hideKeyboard(commentInput);
                        // Loads the article again so the count and list include the new entry. The
                        // reload rebuilds the footer through bindComments.
                        loadArticle();

                    }
                    else {
                        // Unparseable replies and a false result both show this message, and the
                        // typed text is kept.
                        Toast.makeText(context,"评论失败",Toast.LENGTH_SHORT).show();
                    }
                break;
                case MSG_PRAISE_RESULT:
                    JSONObject json2 = null;
                    try {
                        json2 = new JSONObject((String)msg.obj);
                        // Only a true result changes the view. A failed praise leaves the icon and
                        // listener as they were, so the user can tap again.
                        if (json2.optBoolean("result")) {
                            ivLike.setVisibility(View.GONE);
                            ivLiked.setVisibility(View.VISIBLE);
                            // The shown count is essayJson's praiseCount plus one, added before
                            // the string is joined: 12 gives "13", not "121". essayJson itself is
                            // not updated, so the next load shows the server's value.
                            tvLikedCount.setText(essayJson.optInt("praiseCount")+1 + "");
                            // Removing the listener stops this screen from sending a second praise
                            // request.
                            layoutZan.setOnClickListener(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            }
        }
    };


    /**
     * ButterKnife sends taps on iv_author here.
     */
    @OnClick({R.id.iv_author})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_author:
                // Taps are ignored until a load has stored essayJson, because the author's uid
                // comes from it.
                if (essayJson == null) break;
                Intent intent = new Intent(EssayActivity.this,FriendUserActivity.class);
                // Passes the author's uid as a string extra named uid. It is "" when articleUid is
                // missing.
                intent.putExtra("uid",essayJson.optString("articleUid"));
                startActivity(intent);
            break;
        }
    }

    /**
     * Builds the footer from essayJson's comment array. Each call makes a fresh holder and adapter
     * and leaves only the comment tab on screen.
     */
    private void bindComments(){
        // A new holder is bound on every load. Because it points at the same views, the listeners
        // it sets replace those from earlier loads.
        final EssayActivity.FootViewHolder holder = new EssayActivity.FootViewHolder(footerView);
        commentAdapter = new NewCommentAdapter(EssayActivity.this,essayJson.optJSONArray("articleCommentPojoList"));
        holder.lvComment.setAdapter(commentAdapter);
        ViewUtils.setListViewHeight(holder.lvComment);

        // position is used as an index into essayJson's comment array, the same array given to the
        // adapter. Tapping row 2 takes articleCommentId, nickname and uid from element 2 and
        // switches the input to reply mode 1.
        holder.lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context,"点击评论",Toast.LENGTH_SHORT).show();
                setReplyTarget(1,essayJson.optJSONArray("articleCommentPojoList").optJSONObject(position).optInt("articleCommentId")
                ,essayJson.optJSONArray("articleCommentPojoList").optJSONObject(position).optString("nickname")
                        , essayJson.optJSONArray("articleCommentPojoList").optJSONObject(position).optInt("uid"));
            }
        });

        // Nothing in this class makes lvZan visible again, and its tab header is hidden below, so
        // only comments are shown.
        holder.lvZan.setVisibility(View.GONE);

        // Selecting the comment tab recolours both tab labels, shows the comment triangle and the
        // comment list, and hides the other triangle and list.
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
        holder.layoutZanTop.setVisibility(View.GONE);


    }
    /**
     * Mode 0 changes only the hint. The reply fields keep their older values, but submitComment
     * does not read them in that mode. A nonzero mode stores the comment id, nickname and uid as
     * the reply target; a nickname reader1 gives the hint 回复reader1:.
     */
    public void setReplyTarget(int mode, int commentId, String nickname, int uid) {
        replyMode = mode;
        if (replyMode == 0) {
            commentInput.setHint("评论:");
        }
        else {
            replyNickname = nickname;
            replyUid = uid;
            replyCommentId = commentId;
            commentInput.setHint("回复" + replyNickname + ":");
        }

        // Brings up the keyboard on the input in either mode, so the user can type straight away.
        KeyboardUtil.showKeyboard(commentInput);
    }

    /**
     * Set only through setReplyTarget in a nonzero mode, and sent as replyUid with a reply.
     */
    int replyUid; // 回复的用户的uid
    /**
     * Set back to articleId after a successful send.
     */
    int replyCommentId; // 指定回复的评论id
    /**
     * Sends one praise request for this article on behalf of the current user. The user's uid goes
     * at the end of the URL path, and the type values in the parameters are fixed strings.
     */
    void praiseArticle(int type) {

        String urlZan = "http://203.0.113.10/book-api/v1/v3/articlePraise/" + MyApplication.instance.getCurrentUser().uid;
        Map<String, Object> params = new HashMap<>();

        params.put("praiseTypeId", "1");
        params.put("articleId",articleId);
        params.put("praiseStatusEnum","PRAISE");
        params.put("articlePraiseTypeEnum","ARTICLE");
        // Returns without waiting. The reply is handled in the MSG_PRAISE_RESULT branch of
        // handler, which expects a JSON string in msg.obj.
        HttpUtil.requestAsync(params, urlZan, MSG_PRAISE_RESULT, handler);
    }


    /**
     * Sends the input text either as a comment on the article (mode 0, with articleId) or as a
     * reply to a comment (mode 1, with articleCommentId and replyUid). Each goes to its own
     * endpoint ending in the current user's uid.
     */
    public void submitComment() {
        String urlArticleComment = "http://203.0.113.10/book-api/v1/v3/articleComment/" + MyApplication.instance.getCurrentUser().uid;
        String urlArticleReply = "http://203.0.113.10/book-api/v1/v3/articleReply/" + MyApplication.instance.getCurrentUser().uid;
        String url = null;
        Map<String, Object> params = new HashMap<>();
        // The text is taken as typed at the moment of sending. The field is cleared only after a
        // successful result.
        params.put("content", commentInput.getText().toString());
        if  (replyMode == 0) {
            params.put("articleId", articleId);
            url = urlArticleComment;
        }
        else if (replyMode == 1) {
            params.put("articleCommentId",replyCommentId);
            params.put("replyUid",replyUid);
            url = urlArticleReply;
        }

        // The outcome arrives in the MSG_COMMENT_RESULT branch of handler, which resets the reply
        // state and reloads on success.
        HttpUtil.requestAsync(params, url, MSG_COMMENT_RESULT, handler);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, so that the annotated ids can be found
        // in it.
        setContentView(R.layout.activity_essay);
        ButterKnife.bind(this);
        context = this;

        Intent intent  = getIntent();
        // A missing extra gives 0, which then goes into the load URL as is.
        articleId = intent.getIntExtra("articleId",0);
        title = intent.getStringExtra("title");
        new TitleBar(this,title,true);
        setupTitleBar();
        // Starts before the views below are looked up. This order works only because handler
        // processes the result after onCreate returns.
        loadArticle();

        commentInput = (EditText) findViewById(R.id.et_comment);
        footerView = findViewById(R.id.layout_footer_comment);
        sendButton = (Button) findViewById(R.id.btn_send);
        // Send always submits in whatever replyMode is current.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        // Switches back to commenting on the article. articleId fills the commentId argument,
        // which mode 0 does not store.
        layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyTarget(0,articleId,null,0);
            }
        });
    }

    /**
     * On KitKat and later, a negative top margin equal to the status bar height moves
     * layout_parent up behind the status bar. The cast needs layout_parent's layout params to be
     * FrameLayout.LayoutParams.
     */
    void setupTitleBar() {
        final View layoutParent = findViewById(R.id.layout_parent);
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParent.getLayoutParams();
            params.setMargins(0, -DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
        }
        // Shows the intent title until a loaded article's title replaces it.
        tvTitle.setText(title);
    }
    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so a message posted after
        // removeCallbacksAndMessages is still ignored.
        essayDestroyed = true;
        // A null token removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fetches the article on a new thread, because HttpUtil.requestSync blocks, and posts the raw
     * response string to handler as MSG_LOAD_ESSAY. Each call starts its own thread, so
     * overlapping loads each deliver a message, and the last one handled decides what the views
     * show.
     */
    void loadArticle() {
        // The article id goes into the URL path as well as into the parameters.
        final String url = "http://203.0.113.10/book-api/v1/v3/article/" + articleId + "/search";
        final Map params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("uid", MyApplication.instance.getCurrentUser().uid);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // uid is put again on the worker thread and the current token is added, so the
                // request carries the user held at the moment it runs.
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.requestSync(params, url);
                android.os.Message msg = new Message();
                msg.what = MSG_LOAD_ESSAY;
                msg.obj = result;
                // result is passed on unparsed. handler parses it, and a string that is not valid
                // JSON ends in the failure toast.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
