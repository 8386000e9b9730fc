/*
 * Shows a centred dialog with three swipeable card layouts and shares the card on screen as a
 * picture. Each card shows the same note title, page, text and today's date. onCreate sizes the
 * window and calls initViews, which inflates the cards, fills them through fillCard in pager order
 * and builds one share listener. shareTo later reads the pager position to pick that card's scroll
 * view, captures it as a bitmap and passes it, with the listener, to ShareHelper2. The callback
 * passed in is notified on a successful share, on a QQ cancel and when the close button is
 * pressed.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.book.adapter.ViewPagerAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.DateUtil;
import com.lanrovik.wxapi.ShareHelper2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 随书笔记分享
 */
public class NoteShareDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.share_note_img_cancle)
    ImageView shareNoteImgCancle;
    @BindView(R.id.share_note_img_weibo)
    ImageView shareNoteImgWeibo;
    @BindView(R.id.share_note_img_pengyouquan)
    ImageView shareNoteImgPengyouquan;
    @BindView(R.id.share_note_img_weixin)
    ImageView shareNoteImgWeixin;
    @BindView(R.id.share_note_img_qq)
    ImageView shareNoteImgQq;
    @BindView(R.id.share_note_img_qzone)
    ImageView shareNoteImgQzone;
    @BindView(R.id.share_note_img_left)
    ImageView shareNoteImgLeft;
    @BindView(R.id.share_note_viewpager_view)
    ViewPager shareNoteViewpager;
    @BindView(R.id.share_note_img_right)
    ImageView shareNoteImgRight;

    /**
     * Used to inflate the cards, to read the display metrics and to build each ShareHelper2.
     */
    private Context context;
    /**
     * The title, page and content texts are set from the constructor and shown on every card; page
     * must not be null, because fillCard calls equals on it.
     */
    private String title = "";
    private String page = "";
    private String content = "";

    /**
     * Pager pages in the order fillCard added them, so index i holds card i+1.
     */
    private ArrayList<View> cardViews;
    private View firstCard, secondCard, thirdCard;

    private ViewPagerAdapter pagerAdapter;
    /**
     * Only a scratch copy of the pager position; it is read again from the pager before each use,
     * because swipes change the page without touching this field.
     */
    private int currentIndex = 0;

    private ShareHelper2 shareHelper;
    private ScrollView cardScroll;
    private UMShareListener shareListener;
    /**
     * May be null; every call site checks before notifying.
     */
    private ShareCallback callback;

    public interface ShareCallback{
        void onShared();
    }

    /**
     * Only stores the arguments; no view exists until onCreate runs.
     */
    public NoteShareDialog(Context context, String title, String page, String content,ShareCallback callback) {
        super(context, R.style.Dialog);
        this.context = context;
        this.title = title;
        this.page = page;
        this.content = content;
        this.callback=callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_note_dialog);
        // Must follow setContentView so the ids can be found, and must precede initViews, which
        // uses the bound views.
        ButterKnife.bind(this);
        //设置dialog窗口显示样式，自定义
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高
        // The dialog is 80% of the screen width, for example 1080 px wide gives 864 px, with the
        // height fitted to the content.
        layoutParams.width = (int) (dm.widthPixels * 0.8);//设置宽
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void
    initViews() {
        cardViews = new ArrayList<View>();
        // The cards are inflated without a parent; the pager adapter attaches them when it shows
        // each page.
        firstCard = LayoutInflater.from(context).inflate(R.layout.share_card1_layout, null);
        secondCard = LayoutInflater.from(context).inflate(R.layout.share_card2_layout, null);
        thirdCard = LayoutInflater.from(context).inflate(R.layout.share_card3_layout, null);
        shareNoteImgCancle.setOnClickListener(this);
        shareNoteImgWeibo.setOnClickListener(this);
        shareNoteImgPengyouquan.setOnClickListener(this);
        shareNoteImgWeixin.setOnClickListener(this);
        shareNoteImgQq.setOnClickListener(this);
        shareNoteImgQzone.setOnClickListener(this);
        shareNoteImgLeft.setOnClickListener(this);
        shareNoteImgRight.setOnClickListener(this);
        // Touches outside do not close the dialog; leaving goes through the close button, which
        // also fires the callback.
        setCanceledOnTouchOutside(false);

        // The order of these calls sets the pager order, and the index switch in shareTo relies on
        // it.
        fillCard(1);
        fillCard(2);
        fillCard(3);
        pagerAdapter = new ViewPagerAdapter(cardViews);
        shareNoteViewpager.setAdapter(pagerAdapter);

        // A single listener serves every share started from this dialog.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if(callback!=null){
                    callback.onShared();
                }
                AppLogger.verbose("umShareListener", "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                AppLogger.verbose("umShareListener", "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                AppLogger.verbose("umShareListener", "分享取消");
                // A cancel counts as done only for QQ; cancels on other platforms and all errors
                // are only logged.
                if(share_media == SHARE_MEDIA.QQ && callback!=null){
                    callback.onShared();
                }
            }
        };
    }

    private void fillCard(int page) {
        View card;
        // Here page is the card number, not the page text in this.page; any number other than 1 to
        // 3 falls back to the first card.
        switch (page) {
            case 1:
                card = firstCard;
                break;
            case 2:
                card = secondCard;
                break;
            case 3:
                card = thirdCard;
                break;
            default:
                card = firstCard;
                break;
        }

        TextView title_tv = (TextView) card.findViewById(R.id.share_card_tv_title);
        TextView page_tv = (TextView) card.findViewById(R.id.share_card_tv_page);
        TextView content_tv = (TextView) card.findViewById(R.id.share_card_tv_content);
        TextView time_tv = (TextView) card.findViewById(R.id.share_card_tv_time);

        title_tv.setText(this.title);
        page_tv.setText(this.page);
        content_tv.setText(this.content);
        // The date is taken when the cards are filled, which is when the dialog is created, not
        // when it is shared.
        time_tv.setText(DateUtil.formatChineseDateFromMillis(System.currentTimeMillis()));

        // 无书籍，不显示标题，页
        if (TextUtils.isEmpty(this.title)) {
            title_tv.setVisibility(View.GONE);
            page_tv.setVisibility(View.GONE);
            if (page == 3) {
                card.findViewById(R.id.share_card_rela_title).setVisibility(View.GONE);
            }
        }

        // 页码为0，设为1
        if (this.page.equals("0页")) {
            page_tv.setText("1页");
        }

        cardViews.add(card);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_note_img_cancle:// 取消
                // The close button dismisses first and then notifies the callback, just as a
                // successful share does.
                dismiss();
                if(callback!=null){
                    callback.onShared();
                }
                break;
            case R.id.share_note_img_weibo:// weibo微博
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_note_img_qq:// qq
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_note_img_weixin:// weixin微信
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_note_img_pengyouquan:// pengyouquan朋友圈
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_note_img_qzone:// qzone Q空间
                shareTo(SHARE_MEDIA.QZONE);
                break;

            case R.id.share_note_img_left:
                // ViewPager clamps the index, so pressing left on the first card stays at 0 and
                // pressing right on the third card stays at 2.
                currentIndex = shareNoteViewpager.getCurrentItem();
                currentIndex--;
                shareNoteViewpager.setCurrentItem(currentIndex);
                break;
            case R.id.share_note_img_right:
                currentIndex = shareNoteViewpager.getCurrentItem();
                currentIndex++;
                shareNoteViewpager.setCurrentItem(currentIndex);
                break;

            default:
                break;
        }
    }

    /**
     * Captures the card shown in the pager as a bitmap and shares it to the platform of the button
     * pressed.
     */
    private void shareTo(SHARE_MEDIA platform) {
        // Positions 0 to 2 select the matching card, and any other position falls back to the
        // first card.
        currentIndex = shareNoteViewpager.getCurrentItem();
        switch (currentIndex) {
            case 0:
                cardScroll = (ScrollView) firstCard.findViewById(R.id.sharecard_scroll);
                break;
            case 1:
                cardScroll = (ScrollView) secondCard.findViewById(R.id.sharecard_scroll);
                break;
            case 2:
                cardScroll = (ScrollView) thirdCard.findViewById(R.id.sharecard_scroll);
                break;
            default:
                cardScroll = (ScrollView) firstCard.findViewById(R.id.sharecard_scroll);
                break;

        }

        // A new bitmap and a new ShareHelper2 are built for every press, so each share uses the
        // card as it looks at that moment.
        Bitmap bitmap = BitmapCache.captureScrollView(cardScroll);
        shareHelper = new ShareHelper2(context, platform, shareListener, bitmap);
        shareHelper.shareToPlatform();
    }
}
