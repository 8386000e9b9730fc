/*
 * Builds and launches Umeng ShareAction shares for one Activity context. The title, text, link and
 * thumbnail are kept as instance state that every share method reads. Each constructor picks a
 * thumbnail and calls buildShareUrl, whose path depends on the context's Activity type. For
 * MainTabActivity and AddContactActivity it appends signed uid parameters to shareUrl right away.
 * For MyLibraryActivity it starts fetchShareInfo, whose worker thread fills imageUrl, the remote
 * title, link and content from a JSON reply and then posts MSG_IMAGES_LOADED to messageHandler.
 * imageMedia and mediaReady keep their initial values until that message is handled.
 */
package com.lanrovik.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.AddContactActivity;
import com.lanrovik.homepage.activity.MyLibraryActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.CryptoUtil;
import com.lanrovik.util.HttpUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper2 {
    private Context context;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private UMImage thumbnailMedia;
    UMImage imageMedia;
    private static final int MSG_IMAGES_LOADED = 1;
    private String defaultTitle = "我的书籍都在这里，期待在云读看到你的书架~";
    private String defaultContent = "建立自己的图书馆，发现附近好书，结识书友。你想读的书身边都有。";
    private String shareUrl = "http://www.bookapp.example/book-library-api/v1/partakeBook?";
    private String defaultShareUrl = "http://www.bookapp.example/book-library-api/v1/partakeBook?";

    /**
     * Only messageHandler sets this to true, after a fetch that returned a non-null response and
     * parsed. It stays false when the request returns null or the JSON fails to parse.
     */
    public boolean mediaReady = false;
    public String imageUrl = "";
    /**
     * The server's "type" field replaces this value. optString yields an empty string when the key
     * is absent.
     */
    public String contentType = "URL";
    public String remoteTitle = "";
    public String remoteUrl = "";
    public static final int LIMIT = 10;

    /**
     * The Handler binds to the Looper of the thread that constructs the helper, so imageMedia is
     * built and mediaReady is set on that thread rather than on the network worker.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGES_LOADED:
                    imageMedia = new UMImage(context, imageUrl);
                    mediaReady = true;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Only this constructor sets platform. A helper built any other way makes shareToPlatform show
     * its error toast and return.
     */
    public ShareHelper2(Context context, SHARE_MEDIA platform, UMShareListener listener, Bitmap bitmap){
        this.context = context;
        this.platform = platform;
        this.listener = listener;
        this.thumbnailMedia = new UMImage(context, bitmap);
        buildShareUrl();
    }

    // 构造函数，使用默认分享图片
    public ShareHelper2(UMShareListener listener, Context context){
        this.listener = listener;
        this.context = context;
        this.thumbnailMedia = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.lanrovik_share));
        buildShareUrl();
    }

    /**
     * shareLink is assigned before buildShareUrl runs, because that method appends its query pairs
     * to whatever shareUrl holds at that moment.
     */
    public ShareHelper2(UMShareListener listener, Context context, int noDefault, String shareLink){
        this.listener = listener;
        this.context = context;
        this.thumbnailMedia = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.lanrovik_share));
        defaultTitle = "在你生活的小区，建一座有温度的社区图书馆！测试标题";
        defaultContent = "点击查看！测试内容";
        shareUrl = shareLink;
        buildShareUrl();
    }


    /**
     * The uid map is filled on the caller's thread before the worker starts, so only the network
     * request and parsing run off that thread.
     */
    private void fetchShareInfo(){
        final Map<String,Object> params = new HashMap<String,Object>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        new Thread(new Runnable(){
            @Override
            public void run() {
                // 将参数向服务器发送进行请求
                String requestUrl = "http://203.0.113.10/book-library-api/v1/v2/invitation/images";
                // This call blocks the worker thread until the server replies. A null reply ends
                // the thread silently, with no message sent.
                String response = HttpUtil.request(params, requestUrl);
                if(response != null) {
                    AppLogger.verbose("HttpPicUrl", response);
                    try {
                        JSONObject result = new JSONObject(response);
                        imageUrl = result.optString("IMAGES");
                        contentType = result.optString("type");
                        remoteTitle = result.optString("title");
                        remoteUrl = result.optString("url");
                        // This overwrites defaultContent, so every text share issued afterwards
                        // carries the server's content, or an empty string if the key is missing.
                        defaultContent = result.optString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returning here skips the message, so imageMedia stays unset and
                        // mediaReady stays false.
                        return;
                    }
                    // 发送消息处理结果
                    Message message = new Message();
                    // The handler switches on this code. Any other value would be ignored by its
                    // default branch.
                    message.what = MSG_IMAGES_LOADED;
                    messageHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * This method extends shareUrl in place, so calling it twice would append a second set of
     * parameters.
     */
    private void buildShareUrl(){
        if (context instanceof MainTabActivity || context instanceof AddContactActivity){
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("uid", MyApplication.instance.getCurrentUser().uid);
            params.put("token", MyApplication.instance.getCurrentUser().token);
            // The uid and token are passed through CryptoUtil.signParams, and the returned map
            // supplies the query pairs.
            Map<String,Object> senParams = CryptoUtil.signParams(params);
            senParams.remove("token"); // 链接公开: 只带签名, 不带 token
            StringBuilder stringBuilder = new StringBuilder(shareUrl);
            // Parameter order follows the iteration order of the map returned by signParams. For
            // example, remaining entries a=1 and b=2 on the base give base + "a=1&b=2".
            Set<Map.Entry<String, Object>> entries = senParams.entrySet();
            for (Map.Entry<String, Object> entry : entries){
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
                stringBuilder.append("&");
            }
            shareUrl = new String(stringBuilder);
            // This drops the trailing '&' added after the last pair. With an empty map it would
            // remove the last character of the base instead.
            shareUrl = shareUrl.substring(0,shareUrl.length()-1);
        } else if (context instanceof MyLibraryActivity){
            fetchShareInfo();
        }
    }

    public void shareToPlatform(){
        // platform is non-null only when the Bitmap constructor received a non-null platform.
        if (platform == null){
            Toast.makeText(context, "分享平台错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The context must be an Activity, since it is cast here for ShareAction. This cast recurs
        // in every share method.
        ShareAction share = new ShareAction((Activity) context);
        share.setPlatform(platform);
        share.withTitle(defaultTitle);
        // Sina gets no target URL, so the link is appended to its text on a new line. Every other
        // platform receives the text and a separate target URL.
        if (platform == SHARE_MEDIA.SINA){
            share.withText(defaultContent + "\n" +shareUrl);
        } else {
            share.withText(defaultContent);
            share.withTargetUrl(shareUrl);
        }
        share.setCallback(listener);
        share.withMedia(thumbnailMedia);
        share.share();
    }

    public void shareToWeixin(){
        new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .withTitle(defaultTitle)
                .withText(defaultContent)
                .withTargetUrl(shareUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    public void shareToWeixinCircle(){
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .withTitle(defaultTitle)
                .withText(defaultContent)
                .withTargetUrl(shareUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    public void shareToQq(){
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener)
                .withTitle(defaultTitle)
                .withText(defaultContent)
                .withTargetUrl(shareUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    /**
     * Mirrors the Sina branch of shareToPlatform by embedding shareUrl in the text.
     */
    public void shareToSina(){
        new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(listener)
                .withTitle(defaultTitle)
                .withText(defaultContent + "\n" +shareUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    /**
     * imageMedia is assigned only by messageHandler, so before mediaReady becomes true this passes
     * null media to the share.
     */
    public void shareImageToSina(){
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(listener)
                .withMedia(imageMedia)
                .share();
    }

    public void shareImageToWeixin(){
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .withMedia(imageMedia)
                .share();
    }

    public void shareImageToQq(){
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener)
                .withMedia(imageMedia)
                .share();
    }

    public void openAddContact(){
        Intent intent = new Intent(context, AddContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * The chooser opens with the image/jpeg type whether or not imageUrl is set. When imageUrl is
     * empty, no stream is attached.
     */
    public void shareImageIntent(){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(imageUrl)){
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));//分享一张图片
        }
        intent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(intent, "来自云读的分享"));
    }

    /**
     * Unlike the other remote shares, remoteUrl is concatenated directly onto the content with no
     * separator, because Sina takes no target URL.
     */
    public void shareRemoteToSina(){
        new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(listener)
                .withTitle(remoteTitle)
                .withText(defaultContent + remoteUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    /**
     * The remote shares use the server's title and link but still send the local thumbnail, not
     * the fetched imageMedia.
     */
    public void shareRemoteToWeixin(){
        new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .withTitle(remoteTitle)
                .withText(defaultContent)
                .withTargetUrl(remoteUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    public void shareRemoteToQq(){
        new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener)
                .withTitle(remoteTitle)
                .withText(defaultContent)
                .withTargetUrl(remoteUrl)
                .withMedia(thumbnailMedia)
                .share();
    }

    /**
     * Sends a fixed image path through the system chooser, independent of any fetched imageUrl.
     */
    public void shareDefaultImageIntent(){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String imagePath = "http://www.umeng.com/images/pic/social/integrated_3.png";
        intent.putExtra(Intent.EXTRA_STREAM, imagePath);//分享一张图片
        intent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(intent, "来自云读的分享"));
    }



}
