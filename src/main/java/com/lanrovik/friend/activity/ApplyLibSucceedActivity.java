/*
 * Shows a confirmation after a community library group has been created, using the "name" and
 * "groupId" extras sent by the search screen. onCreate builds the share link from groupId and then
 * calls initShare, which wraps a listener and that link in a ShareHelper2. Each of the four share
 * icons calls onClick, which picks the share method by view id. The link must be built before
 * initShare runs, because the helper receives shareUrl when it is constructed.
 */
package com.lanrovik.friend.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.wxapi.ShareHelper2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ApplyLibSucceedActivity extends BaseActivity {
    Context context;
    @BindView(R.id.tv_applying)
    TextView tvApplying;
    @BindView(R.id.tv_apply_count)
    TextView tvApplyCount;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.iv_weibo)
    ImageView ivWeibo;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.layout_bottom_share)
    LinearLayout layoutBottomShare;
    ShareHelper2 shareHelper;
    UMShareListener shareListener;
    /**
     * Starts empty and is replaced in onCreate before the share helper is built.
     */
    String shareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_community_lib);
        context = this;
        ButterKnife.bind(this);
        new TitleBar(context, "创建成功", true);
        // Concatenation turns a missing "name" extra into the literal text "null" in the message.
        tvApplying.setText(getIntent().getStringExtra("name")+"社区图书馆创建成功");
        shareUrl = "http://203.0.113.10/book-library-api/v1/applyGroup/" + getIntent().getStringExtra("groupId");
        initShare();
    }

    /**
     * Each share callback only shows a short toast naming its outcome.
     */
    public void initShare(){
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ViewUtils.showToast(context, "result");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                ViewUtils.showToast(context, "errror");
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ViewUtils.showToast(context, "cancel");
            }
        };
        // The helper receives the URL value at this moment, so changing shareUrl later does not
        // affect it.
        shareHelper = new ShareHelper2(shareListener, context, 10, shareUrl);
    }


    @OnClick({R.id.iv_weixin, R.id.iv_weibo, R.id.iv_qq, R.id.iv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_weixin:
                shareHelper.shareToWeixin();
                break;
            case R.id.iv_weibo:
                shareHelper.shareToSina();
                break;
            case R.id.iv_qq:
                shareHelper.shareToQq();
                break;
            case R.id.iv_more:
                // The "more" icon shares to the Weixin circle target.
                shareHelper.shareToWeixinCircle();
                break;
        }
    }
}
