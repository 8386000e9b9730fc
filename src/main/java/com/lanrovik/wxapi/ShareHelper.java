/*
 * Builds a share request once and sends it to social platforms or the system chooser. From type,
 * the constructor picks the image: none for plain or text, the given bitmap, or, for any other
 * type, the app logo plus a link carrying signed user parameters. Callers then set title, text and
 * imagePath before calling a share method, which reads those fields. The SDK share methods cast
 * context to Activity, so it must be one.
 */
package com.lanrovik.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.AddContactActivity;
import com.lanrovik.util.CryptoUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {
	
	/**
	 * Any type outside these three falls into the default branch, the only place the constructor
	 * sets targetUrl.
	 */
	public static final int TYPE_PLAIN = 10;
	public static final int TYPE_TEXT = 11;
	public static final int TYPE_BITMAP = 12;
	
	public String targetUrl;
	public String title;
	public String text;
	public String imagePath;
	/**
	 * Left null for TYPE_PLAIN and TYPE_TEXT.
	 */
	private UMImage media;
	private UMShareListener callback;
	private Context context;
	SHARE_MEDIA platform;
	
	public ShareHelper(UMShareListener callback, Context context, int type, SHARE_MEDIA platform, Bitmap bitmap) {
		this.callback = callback;
		this.context = context;
		this.platform = platform;
		
		switch (type) {
		case TYPE_PLAIN:
		case TYPE_TEXT:
			break;
		case TYPE_BITMAP:
			media = new UMImage(context, bitmap);
			break;
		default:
			media = new UMImage(context,
					  BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
			
			// 在链接后拼接用户参数
			Map<String, Object> params = new HashMap<String, Object>();
			// Requires a current user, since uid and token are read from it directly.
			params.put("uid", MyApplication.instance.getCurrentUser().uid);
			params.put("token", MyApplication.instance.getCurrentUser().token);
			// Signing happens with token still present; token is removed only from the returned
			// map, before the query string is built.
			Map<String, Object> additionParams = CryptoUtil.signParams(params);
			additionParams.remove("token"); // 链接公开: 只带签名, 不带 token
			StringBuilder sb = new StringBuilder("http://www.bookapp.example/book-library-api/v1/partakeBook?");
			// Each entry is written as key=value& without URL encoding, in the returned map's
			// iteration order.
			for (Map.Entry<String, Object> entry : additionParams.entrySet()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			targetUrl = new String(sb);
			// Drops the trailing '&', so "?uid=7&sign=ab&" becomes "?uid=7&sign=ab"; with an empty
			// map this would remove the '?' instead.
			targetUrl = targetUrl.substring(0, targetUrl.length() - 1);
			break;
		}
	}
	
	// 分享到平台
	public void shareToPlatform() {
		// A null platform only shows a toast, and nothing is shared.
		if (null == platform) {
			Toast.makeText(context, "分享平台错误", Toast.LENGTH_SHORT).show();
		} else {
			ShareAction action = new ShareAction((Activity)context);
			action = action.setPlatform(platform);
			action = action.withTitle(title);
			// Sina gets the link appended to the text; other platforms get it through
			// withTargetUrl.
			if (platform == SHARE_MEDIA.SINA) {
				action = action.withText(text + "\n" + targetUrl);
			} else {
				action = action.withText(text);
				action = action.withTargetUrl(targetUrl);
			}
			action = action.setCallback(callback);
			action = action.withMedia(media);
			action.share();
		}
	}

	// 分享到微信
	public void shareToWeixin() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(callback)
		.withTitle(title)
		.withText(text)
		.withTargetUrl(targetUrl)
		.withMedia(media)
		.share();
	}
	
	// 分享到微信圈
	public void shareToWeixinCircle() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		.setCallback(callback)
		.withTitle(title)
		.withText(text)
		.withTargetUrl(targetUrl)
		.withMedia(media)
		.share();
	}
	
	// 分享到QQ
	public void shareToQq() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.QQ)
		.setCallback(callback)
		.withTitle(title)
		.withText(text)
		.withTargetUrl(targetUrl)
		.withMedia(media)
		.share();
	}

	// 分享到新浪
	public void shareToSinaWithText() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.SINA)
		.setCallback(callback)
		.withTitle(title)
		.withText(text + "\n" + targetUrl)
		.withMedia(media)
		.share();
	}
	
	// 分享图片到新浪
	public void shareImageToSina() {
		// Sends only media, with no title, text or link, so it relies on media, which the
		// constructor leaves null for TYPE_PLAIN and TYPE_TEXT.
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.SINA)
		.setCallback(callback)
		.withMedia(media)
		.share();
	}
	
	// 分享图片到微信
	public void shareImageToWeixin() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(callback)
		.withMedia(media)
		.share();
	}
	
	// 分享图片到Qq
	public void shareImageToQq() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.QQ)
		.setCallback(callback)
		.withMedia(media)
		.share();
	}
	
	// 添加TA
	public void openAddContact() {
		Intent intent = new Intent(context, AddContactActivity.class);
		context.startActivity(intent);
	}
	
	// 分享本地图片
	public void shareLocalImage() {
		// Goes through the system chooser rather than the share SDK; with an empty imagePath no
		// stream is attached, but the chooser still opens.
		Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        
        intent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(intent, "来自墨林的分享"));
	}
	
	// 新浪带链接
	public void shareToSinaWithUrl() {
		// Unlike shareToSinaWithText, text and targetUrl are joined with no newline between them.
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.SINA)
		.setCallback(callback)
		.withTitle(title)
		.withText(text + targetUrl)
		.withMedia(media)
		.share();
	}
	
	// 微信带链接
	public void shareLinkToWeixin() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(callback)
		.withTitle(title)
		.withText(text)
		.withTargetUrl(targetUrl)
		.withMedia(media)
		.share();
	}
	
	// Qq带链接
	public void shareLinkToQq() {
		new ShareAction((Activity)context)
		.setPlatform(SHARE_MEDIA.QQ)
		.setCallback(callback)
		.withTitle(title)
		.withText(text)
		.withTargetUrl(targetUrl)
		.withMedia(media)
		.share();
	}
	
	// 分享默认图片
	public void shareDefaultImage() {
		
		Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Attaches a fixed remote image address as the stream instead of a local file.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("http://www.umeng.com/images/pic/social/integrated_3.png"));
        
        intent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(intent, "来自墨林的分享"));

	}
	
}
