/*
 * Shows a full-width sheet at the bottom of the screen with share buttons for Weibo, WeChat
 * moments, WeChat friends and QQ, plus a cancel button. onCreate sizes and places the window, then
 * initListeners wires the buttons and builds one ShareHelper2 around a listener that reports the
 * outcome as a toast. onClick calls the matching share method on that helper and then dismisses
 * the dialog, whichever button was pressed.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.wxapi.ShareHelper2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.share_liner_weibo)
    LinearLayout shareLinerWeibo;
    @BindView(R.id.share_liner_pengyouquan)
    LinearLayout shareLinerPengyouquan;
    @BindView(R.id.share_liner_weixinfriend)
    LinearLayout shareLinerWeixinfriend;
    @BindView(R.id.share_liner_qq)
    LinearLayout shareLinerQq;
    @BindView(R.id.share_liner_cancle)
    LinearLayout shareLinerCancle;

    /**
     * Created in initListeners, so onClick works only after onCreate has run.
     */
    private ShareHelper2 shareHelper;
    private UMShareListener shareListener;
    private Context context;

    public ShareDialog(Context context) {
        super(context, R.style.HomeWindowupDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        //设置dialog窗口显示样式，自定义
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高
        // A factor of 1 means the full screen width, for example 1080 px stays 1080 px, and BOTTOM
        // gravity docks the dialog at the lower edge.
        layoutParams.width = (int) (dm.widthPixels * 1);//设置宽
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        initListeners();
        // Unlike the note dialog, tapping outside closes this one.
        setCanceledOnTouchOutside(true);

    }

    /**
     * Uses the bound layouts, so it must run after ButterKnife.bind; calling it again replaces
     * both the listener and the helper.
     */
    public void initListeners() {
        shareLinerWeibo.setOnClickListener(this);
        shareLinerPengyouquan.setOnClickListener(this);
        shareLinerWeixinfriend.setOnClickListener(this);
        shareLinerQq.setOnClickListener(this);
        shareLinerCancle.setOnClickListener(this);

        // Success, failure and cancel are shown only as short toasts; nothing is reported back to
        // the caller.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(context, " 分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, " 分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(context, " 分享取消", Toast.LENGTH_SHORT).show();
            }
        };

        // This helper is built without a bitmap and is reused for every button, unlike the
        // per-share helper in NoteShareDialog.
        shareHelper = new ShareHelper2(shareListener, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_liner_qq:
                shareHelper.shareToQq();
                break;
            case R.id.share_liner_weixinfriend:
                shareHelper.shareToWeixin();
                break;
            case R.id.share_liner_weibo:
                shareHelper.shareToSina();
                break;
            case R.id.share_liner_pengyouquan:
                shareHelper.shareToWeixinCircle();
                break;
            case R.id.share_liner_cancle:
                dismiss();
                break;

            default:
                break;
        }
        // Runs after every branch, including default, so any click closes the dialog right after
        // the share has been started.
        dismiss();
    }
}
