/*
 * Shows the borrow record screen. onCreate sets the layout and binds the title bar, the five
 * status tabs and the list through ButterKnife. Clicks on the back button and on the tab labels
 * all arrive at onClick, which tells them apart by view id.
 */
package com.lanrovik.borrow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class BorrowRecordActivity extends BaseActivity {

    //适配器
    BorrowListAdapter adapter;

    //titlbebar
    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.btn_back_titlebar)
    ImageButton btnBackTitlebar;
    @BindView(R.id.layout_left_button)
    LinearLayout layoutLeftButton;
    @BindView(R.id.btn_add)
    ImageButton btnAdd;
    @BindView(R.id.btn_top_more)
    ImageButton btnTopMore;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.tv_title_titlebar)
    TextView tvTitleTitlebar;
    @BindView(R.id.layout_top_search)
    LinearLayout layoutTopSearch;
    @BindView(R.id.layout_center)
    LinearLayout layoutCenter;
    @BindView(R.id.my_title_bar)
    RelativeLayout myTitleBar;
 @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_to_agree)
    TextView tvToAgree;
    @BindView(R.id.tv_to_pay)
    TextView tvToPay;
    @BindView(R.id.tv_to_borrow)
    TextView tvToBorrow;
    @BindView(R.id.tv_to_return)
    TextView tvToReturn;
    @BindView(R.id.layout_tab)
    LinearLayout layoutTab;

    /**
     * The list the borrow rows are shown in; BorrowListAdapter is the type of the adapter field
     * above.
     */
    @BindView(R.id.lv_borrow)
    ListView lvBorrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_record);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflated; a missing id throws here.
        ButterKnife.bind(this);
    }

    /**
     * BorrowRecordActivity_ViewBinding attaches this method to all six ids, each through a
     * debouncing click listener.
     */
    @OnClick({R.id.btn_back_titlebar, R.id.tv_all, R.id.tv_to_agree, R.id.tv_to_pay, R.id.tv_to_borrow, R.id.tv_to_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_titlebar:
                break;
            case R.id.tv_all:
                break;
            case R.id.tv_to_agree:
                break;
            case R.id.tv_to_pay:
                break;
            case R.id.tv_to_borrow:
                break;
            case R.id.tv_to_return:
                break;
        }
    }
}
