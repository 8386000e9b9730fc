/*
 * Shows a user's library screen: a rank, an invite count and a formatted book count above two
 * tabs, one listing invited users and one listing books, plus a bottom share dialog for sending
 * invitations. onCreate takes the user from the "uid" extra or from the signed-in user, builds
 * both fragments for that id and starts the rank request with the activity's handler. The two
 * count callbacks post messages, so handleMessage writes every count into its TextView on the
 * handler's thread. The share dialog is rebuilt on each invite click, and it routes each option
 * row to ShareHelper2 according to the helper's content type.
 */
package com.lanrovik.homepage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.FragmentTitlePagerAdapter;
import com.lanrovik.homepage.fragment.LibraryFragment;
import com.lanrovik.homepage.fragment.UserListFragment;
import com.lanrovik.util.StringUtil;
import com.lanrovik.view.viewpager.CustomViewPager;
import com.lanrovik.wxapi.ShareHelper2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class MyLibraryActivity extends BaseActivity implements LibraryFragment.LibraryCountListener,UserListFragment.OnCountListener {
    @BindView(R.id.activity_library_tv_invite)
    TextView TvInvite;
    @BindView(R.id.activity_library_tv_bookcount)
    TextView TvBookcount;
    @BindView(R.id.activity_library_tab)
    TabLayout tabLayout;
    @BindView(R.id.activity_library_viewpager)
    CustomViewPager viewpager;
    @BindView(R.id.activity_library_rank)
    TextView TvRank;
    @BindView(R.id.activity_library_rela_cup)
    LinearLayout RelaCup;
    @BindView(R.id.img_back)
    ImageButton ImgBack;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.tv_titile)
    TextView TvTitile;
    @BindView(R.id.mylibrary_rela_top)
    RelativeLayout rela_top;
    @BindView(R.id.fra_invite)
    FrameLayout fraInvite;
    private ArrayList<Fragment> fragments;
    private UserListFragment invitesFragment;
    private LibraryFragment booksFragment;
    private FragmentTitlePagerAdapter pagerAdapter;
    Typeface typeface;
    /**
     * Holds the last rank shown. handleMessage raises a reported 0 to 1 before display, so this
     * path never shows 0.
     */
    private int rank = 0;

    /**
     * Runs when the activity object is constructed, so a current user must exist then, even if
     * onCreate later replaces the id with the "uid" extra.
     */
    public String userId = MyApplication.instance.getCurrentUser().uid;

    /**
     * These are the values for Message.what. handleMessage switches on them and ignores any other
     * value.
     */
    public static final int MSG_RANK = 1;
    public static final int MSG_INVITE = 2;
    public static final int MSG_BOOKCOUNT = 3;

    /**
     * Built with no Looper argument during construction, so it is tied to the thread that creates
     * the activity, normally the main thread, and every TextView update in handleMessage runs
     * there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RANK:
                    // arg1 carries the rank: arg1 0 shows "1", and arg1 7 shows "7".
                    rank = msg.arg1;
                    if (rank == 0) {
                        rank = 1;
                    }
                    TvRank.setText(rank + "");
                    break;
                case MSG_INVITE:
                    TvInvite.setText((msg.arg1) + "");
                    break;
                case MSG_BOOKCOUNT:
                    // The count is handed to StringUtil.formatThousands as a decimal string; for
                    // example, 12345 is passed as "12345".
                    TvBookcount.setText(StringUtil.formatThousands("" + msg.arg1));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, but this Handler does
            // not override it.
            return false;
        }
    });


    /**
     * 自定义dialog 分享邀请
     */
    public class ShareDialog extends Dialog implements View.OnClickListener {
        /**
         * Filled by the binding class when onCreate calls ButterKnife.bind(this). The field is
         * null before that and after unbind.
         */
        @BindView(R.id.share_liner_weibo)
        LinearLayout shareLinerWeibo;
        @BindView(R.id.share_liner_concact)
        LinearLayout shareLinerConcact;
        @BindView(R.id.share_liner_weixinfriend)
        LinearLayout shareLinerWeixinfriend;
        @BindView(R.id.share_liner_qq)
        LinearLayout shareLinerQq;
        @BindView(R.id.share_liner_more)
        LinearLayout shareLinerMore;
        @BindView(R.id.share_liner_cancle)
        LinearLayout shareLinerCancle;

        /**
         * Created in setupListeners. onClick reads its mediaReady flag and contentType string to
         * choose an action.
         */
        private ShareHelper2 shareHelper;
        private Context context;

        public ShareDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_share2);
            // Must follow setContentView, because the binding searches the window's decor view for
            // the rows.
            ButterKnife.bind(this);

            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is the full screen width in pixels and height wraps the content; with bottom
            // gravity, the dialog spans the bottom edge.
            wlp.width = dm.widthPixels * 1;
            window.setAttributes(wlp);
            window.setGravity(Gravity.BOTTOM);
            // Needs the bound fields, so it runs only after ButterKnife.bind.
            setupListeners();
            this.setCanceledOnTouchOutside(true);
        }

        public void setupListeners() {
            shareLinerWeibo.setOnClickListener(this);
            shareLinerConcact.setOnClickListener(this);
            shareLinerWeixinfriend.setOnClickListener(this);
            shareLinerQq.setOnClickListener(this);
            shareLinerCancle.setOnClickListener(this);
            shareLinerMore.setOnClickListener(this);
            // Each outcome of a share shows a short toast through the dialog's context.
            shareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(context, " \u9080\u8bf7\u6210\u529f", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(context, " \u9080\u8bf7\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(context, " \u9080\u8bf7\u53d6\u6d88", Toast.LENGTH_SHORT).show();
                }

            };
            // The helper receives this listener, so share results come back to the toasts above.
            shareHelper = new ShareHelper2(shareListener, context);

        }

        private UMShareListener shareListener;

        @Override
        public void onClick(View v) {
            // No share action runs until the helper reports that its media is ready.
            if (shareHelper.mediaReady) {
                switch (v.getId()) {
                    case R.id.share_liner_weibo:
                        // Weibo, WeChat and QQ choose the remote or the image variant by
                        // contentType. Any value other than "URL" or "IMAGES" shares nothing but
                        // still dismisses.
                        switch (shareHelper.contentType) {
                            case "URL":
                                shareHelper.shareRemoteToSina();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToSina();
                                break;
                        }
                        break;
                    case R.id.share_liner_concact:
                        shareHelper.openAddContact();
                        break;
                    case R.id.share_liner_weixinfriend:
                        switch (shareHelper.contentType) {
                            case "URL":
                                shareHelper.shareRemoteToWeixin();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToWeixin();
                                break;
                        }
                        break;
                    case R.id.share_liner_qq:
                        switch (shareHelper.contentType) {
                            case "URL":
                                shareHelper.shareRemoteToQq();
                                break;
                            case "IMAGES":
                                shareHelper.shareImageToQq();
                                break;
                        }
                        break;
                    // The more row always uses the image intent, whatever contentType holds, and
                    // the contact row also ignores it.
                    case R.id.share_liner_more:
                        shareHelper.shareImageIntent();
                        break;
                }

                // Any click while ready closes the dialog, including cancel.
                dismiss();
            } else if (v.getId() != R.id.share_liner_cancle) {
                Toast.makeText(context, " \u83b7\u53d6\u5206\u4eab\u5185\u5bb9\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            }
            // Runs in both branches, so cancel closes the dialog even before the media is ready.
            switch (v.getId()) {
                case R.id.share_liner_cancle:
                    dismiss();
                    break;
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_library);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        // A "uid" extra means another user's library, so the invite area is hidden and the rank
        // row is disabled, which stops it from opening the rank screen.
        if (getIntent().hasExtra("uid")) {
            userId = getIntent().getStringExtra("uid");
            fraInvite.setVisibility(View.GONE);
            RelaCup.setEnabled(false);
        } else {
            userId = MyApplication.instance.getCurrentUser().uid;
        }
        // List order sets tab order: index 0 is invitesFragment, index 1 is booksFragment.
        fragments = new ArrayList<>();

        invitesFragment = UserListFragment.newInstance(userId);
        booksFragment = LibraryFragment.newInstance(userId);
        fragments.add(invitesFragment);
        fragments.add(booksFragment);
        pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), this, fragments);
        // Titles pair with the fragments list by position, so any change to the list order needs
        // the same change here.
        pagerAdapter.setTitles(new String[]{"邀请的书友", "书房藏书"});
        viewpager.setAdapter(pagerAdapter);
        // Runs after setAdapter so that the tabs are created from the adapter's pages; fixed mode
        // shows both tabs at once without scrolling.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Uses the final userId and hands over the same handler that receives the count messages;
        // a MSG_RANK message sets the rank text.
        ServerApi.orderInvitation(userId, handler);
    }

    // state is intentionally not saved
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public void activityMyLibraryOnclick(View view) {
        switch (view.getId()){
            // Both invite views open a fresh share dialog.
            case R.id.tv_invite:
            case R.id.fra_invite:
                showShareDialog();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.activity_library_rela_cup:
                Intent intent = new Intent(this, FriendRankActivity.class);
                // Forwards the rank exactly as displayed, as a string, so FriendRankActivity gets
                // "1" when the reported rank was 0.
                intent.putExtra("rank", TvRank.getText().toString());
                startActivity(intent);
                break;
        }
    }

    public void showShareDialog() {
        // Builds a new dialog on each call. Its onCreate does the binding and listener setup when
        // show() first displays it.
        ShareDialog dialog = new ShareDialog(this, R.style.Dialog);
        dialog.show();
    }


    @Override
    public void onCountChanged(int count) {
        // Posting the count rather than setting the text directly keeps the TextView update on the
        // handler's thread, whichever thread calls this.
        Message message = new Message();
        message.what = MSG_INVITE;
        message.arg1 = count;
        handler.sendMessage(message);
    }

    @Override
    public void onBookCountChanged(int count) {
        // Follows the same route as onCountChanged and ends in the thousands formatting in
        // handleMessage.
        Message message = new Message();
        message.what = MSG_BOOKCOUNT;
        message.arg1 = count;
        handler.sendMessage(message);
    }
}
