/*
 * Shows a user's library as two pager tabs, a books list and a rank list, together with rank, book
 * count and an invite and share entry. onCreate binds the views, loads the font and calls init.
 * init builds both fragments, chooses whose library to show from the optional uid extra and starts
 * LibraryInfoRequestTask on a new thread. The fragments report rank and book count through the two
 * listener methods, which turn the values into handler messages for LibraryHandlerCallback. Taps
 * on back, rank and invite arrive in activityMyLibraryOnclick, and invite opens ShareDialog, whose
 * buttons go through ShareHelper.
 */
package com.lanrovik.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.view.CustomViewPager;
import com.lanrovik.wxapi.ShareHelper;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyLibraryActivity extends AppCompatActivity implements LibraryRankFragment.OnRankChangeListener,LibraryBooksFragment.OnBookCountListener{

    @Bind(R.id.img_back)
    ImageButton ImgBack;
    @Bind(R.id.tv_titile)
    TextView TvTitile;
    @Bind(R.id.top_bar)
    RelativeLayout topBar;
    @Bind(R.id.activity_library_rank)
    TextView TvRank;
    @Bind(R.id.activity_library_rela_cup)
    LinearLayout RelaCup;
    @Bind(R.id.activity_library_tv_invite)
    TextView TvInvite;
    @Bind(R.id.activity_library_tv_bookcount)
    TextView TvBookcount;
    @Bind(R.id.activity_library_tab)
    TabLayout tabLayout;
    @Bind(R.id.activity_library_viewpager)
    CustomViewPager viewpager;
    @Bind(R.id.fra_invite)
    FrameLayout fraInvite;

    Typeface typeface;
    private ArrayList<Fragment> fragments;
    private LibraryBooksFragment booksFragment;
    private LibraryRankFragment rankFragment;
    private LibraryPagerAdapter pagerAdapter;

    private static final int DEFAULT_TAB = 1;
    int currentTab = 0;

    /**
     * Message codes: onRankChanged sends MSG_RANK_CHANGED and onBookCountChanged sends
     * MSG_BOOK_COUNT_CHANGED, each carrying its number in arg1.
     */
    public static final int MSG_RANK_CHANGED = 3;
    public static final int MSG_BOOK_COUNT_CHANGED= 2;
    Handler handler = new Handler(new LibraryHandlerCallback(this));

    /**
     * Static, so one value is shared by every instance and outlives a single activity. The
     * initializer copies MyApplication.uid once when the class is initialized, and init overwrites
     * it on each creation.
     */
    public static String userId = MyApplication.uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_library);
        ButterKnife.bind(this);
        applyFontToActivity();
        init();
    }

    private void init() {
        fragments = new ArrayList<Fragment>();
        booksFragment = new LibraryBooksFragment();
        rankFragment = new LibraryRankFragment();
        fragments.add(booksFragment);
        fragments.add(rankFragment);
        pagerAdapter = new LibraryPagerAdapter(getSupportFragmentManager(), this, fragments);
        viewpager.setAdapter(pagerAdapter);
        // The tab layout takes its tabs from the pager's adapter, which is set on the line before;
        // MODE_FIXED shows all tabs at once instead of scrolling.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // typeface is filled by applyFontToActivity in onCreate before init runs; in the other
        // order these views would get null and keep the default font.
        TvRank.setTypeface(typeface);
        TvInvite.setTypeface(typeface);
        TvBookcount.setTypeface(typeface);
        // viewing another user's library: hide invite and disable the rank entry
        if(getIntent().hasExtra("uid")){
            userId = getIntent().getStringExtra("uid");
            fraInvite.setVisibility(View.GONE);
            RelaCup.setEnabled(false);
        }else{
            // Resetting to the app user is needed because userId is static and may still hold a
            // uid from an earlier visit to another user's library.
            userId = MyApplication.uid;
        }
        loadLibraryInfo();
    }

    /**
     * Sends the uid chosen in init and the session token to LibraryInfoRequestTask on a background
     * thread, so init must set userId before calling this.
     */
    private void loadLibraryInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userId);
        params.put("token", MyApplication.token);
        Thread thread = new Thread(new LibraryInfoRequestTask(this,params ));
        thread.start();
    }

    private void applyFontToActivity() {
        // Loads the typeface from the app's assets; createFromAsset throws if the font file cannot
        // be read.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/lantingxianhei.ttf");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Dispatches clicks by view id. The rank entry passes the current rank text as the "rank"
     * extra that FriendRankActivity shows in its header. While RelaCup is disabled for another
     * user's library, a disabled view fires no clicks, so that case does not run.
     */
    public void activityMyLibraryOnclick(View view) {
        Intent intent2;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.activity_library_rela_cup:
                intent2=new Intent(MyLibraryActivity.this,FriendRankActivity.class);
                intent2.putExtra("rank",TvRank.getText().toString());
                startActivity(intent2);
                break;
            case R.id.tv_invite:
            case R.id.fra_invite:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    public void showShareDialog() {
        ShareDialog dialog = new ShareDialog(MyLibraryActivity.this, R.style.Dialog);
        dialog.show();
    }

    /**
     * Dialog offering share targets. Its views are bound in onCreate and shareHelper is created in
     * setupShareViews, so onClick relies on onCreate having run.
     */
    public class ShareDialog extends Dialog implements View.OnClickListener {

        @Bind(R.id.share_liner_weibo)
        LinearLayout shareLinerWeibo;
        @Bind(R.id.share_liner_concact)
        LinearLayout shareLinerConcact;
        @Bind(R.id.share_liner_weixinfriend)
        LinearLayout shareLinerWeixinfriend;
        @Bind(R.id.share_liner_qq)
        LinearLayout shareLinerQq;
        @Bind(R.id.share_liner_more)
        LinearLayout shareLinerMore;
        @Bind(R.id.share_liner_cancle)
        LinearLayout shareLinerCancle;

        Context context;
        private UMShareListener shareListener;
        private ShareHelper shareHelper;

        public ShareDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_share2);
            ButterKnife.bind(this);
            Window dialogWindow = getWindow();
            // The window attributes are read, changed and written back: height wraps the content,
            // width takes the full display width, and gravity anchors the dialog to the bottom.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (d.widthPixels * 1);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            setupShareViews();
            setCanceledOnTouchOutside(true);
        }

        public void setupShareViews() {
            shareLinerWeibo.setOnClickListener(this);
            shareLinerConcact.setOnClickListener(this);
            shareLinerWeixinfriend.setOnClickListener(this);
            shareLinerQq.setOnClickListener(this);
            shareLinerCancle.setOnClickListener(this);
            shareLinerMore.setOnClickListener(this);
            // The listener receives this dialog, and shareHelper is built from that listener;
            // onClick reads shareHelper's contentReady and shareType.
            shareListener = new ShareListener(this);
            shareHelper = new ShareHelper(shareListener, context);
        }

        @Override
        public void onClick(View v) {
            // sharing is only possible once the share content has been loaded
            if (shareHelper.contentReady) {
                switch (v.getId()) {
                    case R.id.share_liner_weibo:
                        // shareType chooses between sharing a link and sharing images; any other
                        // value shares nothing here, but the dialog still closes below.
                        switch (shareHelper.shareType) {
                            case "URL":
                                shareHelper.shareUrlToWeibo();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToWeibo();
                                break;
                        }
                        break;
                    case R.id.share_liner_concact:
                        shareHelper.shareToContact();
                        break;
                    case R.id.share_liner_weixinfriend:
                        switch (shareHelper.shareType) {
                            case "URL":
                                shareHelper.shareUrlToWeixinFriend();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToWeixinFriend();
                                break;
                        }

                        break;
                    case R.id.share_liner_qq:
                        switch (shareHelper.shareType) {
                            case "URL":
                                shareHelper.shareUrlToQQ();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToQQ();
                                break;
                        }
                        break;
                    case R.id.share_liner_more:
                        shareHelper.shareToMore();
                        break;
                }
                // While content is ready, every tap closes the dialog, including taps that matched
                // no share case.
                dismiss();
            } else {
                // Content not ready yet: a short toast asks the user to try again later, and the
                // dialog stays open.
                Toast.makeText(context, " 获取分享内容中，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            // Cancel closes the dialog whether or not content is ready, because this check sits
            // outside the ready branch; when content is not ready, the toast still shows first.
            if (v.getId() == R.id.share_liner_cancle) {
                dismiss();
            }
        }
    }

    @Override
    public void onRankChanged(int rank) {
        Message msg = new Message();
        msg.what = MSG_RANK_CHANGED;
        msg.arg1 = rank;
        handler.sendMessage(msg);
    }

    @Override
    public void onBookCountChanged(int count) {
        Message msg = new Message();
        msg.what = MSG_BOOK_COUNT_CHANGED;
        msg.arg1 = count;
        handler.sendMessage(msg);
    }
}
