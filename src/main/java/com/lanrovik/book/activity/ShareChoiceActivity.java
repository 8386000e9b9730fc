/*
 * Lets the user pick one of four share rows and one of three backgrounds, then returns both picks
 * to the caller as a two-int array. onCreate binds the views and then calls setupClickListeners,
 * which sends every row's taps to onClick and seeds the defaults. onClick marks the tapped row
 * through showShareChoice or showBackgroundChoice and writes the matching slot of choices. Confirm
 * hands the array back with setResult; cancel just closes.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class ShareChoiceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.share_choice_tv_cancle)
    TextView shareChoiceTvCancle;
    @BindView(R.id.share_choice_tv_ok)
    TextView shareChoiceTvOk;
    @BindView(R.id.share_img_choiceWeibo)
    ImageView shareImgChoiceWeibo;
    @BindView(R.id.share_liner_weibo)
    LinearLayout shareLinerWeibo;
    @BindView(R.id.share_img_choicePengyouquan)
    ImageView shareImgChoicePengyouquan;
    @BindView(R.id.share_liner_pengyouquan)
    LinearLayout shareLinerPengyouquan;
    @BindView(R.id.share_img_choiceWeixin)
    ImageView shareImgChoiceWeixin;
    @BindView(R.id.share_liner_weixinfriend)
    LinearLayout shareLinerWeixinfriend;
    @BindView(R.id.share_img_choiceQQ)
    ImageView shareImgChoiceQQ;
    @BindView(R.id.share_liner_qq)
    LinearLayout shareLinerQq;
    @BindView(R.id.share_fra_bg1)
    FrameLayout fra_bg1;
    @BindView(R.id.share_fra_bg2)
    FrameLayout fra_bg2;
    @BindView(R.id.share_fra_bg3)
    FrameLayout fra_bg3;
    @BindView(R.id.share_img_choicebg1)
    ImageView shareImgChoicebg1;
    @BindView(R.id.share_img_choicebg2)
    ImageView shareImgChoicebg2;
    @BindView(R.id.share_img_choicebg3)
    ImageView shareImgChoicebg3;
    /**
     * Slot 0 holds the share code (1 weibo row, 2 pengyouquan row, 3 weixinfriend row, 4 qq row).
     * Slot 1 holds the background number, 1 to 3. The whole array is what the caller receives.
     */
    private int[] choices = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_choice);
        // Binding must come before setupClickListeners, because the listeners are set on the bound
        // fields, which are null until then.
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        setupClickListeners();
    }

    private void setupClickListeners() {
        shareChoiceTvCancle.setOnClickListener(this);
        shareChoiceTvOk.setOnClickListener(this);
        shareLinerWeibo.setOnClickListener(this);
        shareLinerPengyouquan.setOnClickListener(this);
        shareLinerWeixinfriend.setOnClickListener(this);
        shareLinerQq.setOnClickListener(this);
        fra_bg1.setOnClickListener(this);
        fra_bg2.setOnClickListener(this);
        fra_bg3.setOnClickListener(this);
        // 初始化默认值
        choices[0] = 1; // 默认为微博
        choices[1] = 1; // 默认为背景1
    }

    /**
     * Hides all four share check images and then shows the one passed in, so exactly one is
     * visible afterwards. Callers pass one of those four ImageViews.
     */
    private void showShareChoice(View view) {
        shareImgChoiceWeibo.setVisibility(View.GONE);
        shareImgChoicePengyouquan.setVisibility(View.GONE);
        shareImgChoiceWeixin.setVisibility(View.GONE);
        shareImgChoiceQQ.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern for the three background check images: clear all of them, then show only the
     * given one.
     */
    private void showBackgroundChoice(View view) {
        shareImgChoicebg1.setVisibility(View.GONE);
        shareImgChoicebg2.setVisibility(View.GONE);
        shareImgChoicebg3.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each row tap overwrites its slot, so the last pick wins. Tapping the same row again
        // rewrites the same value.
        switch (view.getId()) {
            case R.id.share_liner_qq:
                showShareChoice(shareImgChoiceQQ);
                choices[0] = 4;
                break;
            case R.id.share_liner_weixinfriend:
                showShareChoice(shareImgChoiceWeixin);
                choices[0] = 3;
                break;
            case R.id.share_liner_weibo:
                showShareChoice(shareImgChoiceWeibo);
                choices[0] = 1;
                break;
            // Cancel finishes without calling setResult, so the caller gets no "choice" extra.
            case R.id.share_choice_tv_cancle:
                finish();
                break;
            case R.id.share_choice_tv_ok:
                // Confirm returns result code 15 with the array under "choice". For example,
                // tapping the qq row and then background 3 gives {4, 3}, while confirming straight
                // away gives the defaults {1, 1}.
                Intent intent = new Intent();
                intent.putExtra("choice", choices);
                setResult(15, intent);
                finish();
                break;
            case R.id.share_liner_pengyouquan:
                showShareChoice(shareImgChoicePengyouquan);
                choices[0] = 2;
                break;
            case R.id.share_fra_bg1:
                showBackgroundChoice(shareImgChoicebg1);
                choices[1] = 1;
                break;
            case R.id.share_fra_bg2:
                showBackgroundChoice(shareImgChoicebg2);
                choices[1] = 2;
                break;
            case R.id.share_fra_bg3:
                showBackgroundChoice(shareImgChoicebg3);
                choices[1] = 3;
                break;
            default:
                break;
        }
    }
}
