/*
 * Hosts a screen with two tabs backed by a ViewPager: message fragments in the first and
 * NewFragmentFriend in the second. MessagePagerAdapter creates the pages and supplies the tab
 * titles, and TabLayout takes those titles from the adapter. The title-bar back button finishes
 * the activity, and the lifecycle overrides only log.
 */
package com.lanrovik.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.fragment.NewFragmentFriend;
import com.lanrovik.util.AppLogger;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.btn_back_titlebar)
    ImageButton btnBackTitlebar;
    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    MessagePagerAdapter pagerAdapter;
    View headerView;
    NewFragmentFriend friendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message2);
        ButterKnife.bind(this);
        setLayoutParams(viewTopMy);
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager must come after setAdapter, because it builds one tab per adapter
        // page using getPageTitle.
        tabs.setupWithViewPager(viewpager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug("activity", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.debug("activity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.debug("activity", "onDestroy");
    }

    @OnClick(R.id.btn_back_titlebar)
    public void onViewClicked() {
        finish();
    }

    /**
     * Supplies a fixed two-page set. getCount, getItem and getPageTitle must agree on positions 0
     * and 1.
     */
    public class MessagePagerAdapter extends FragmentPagerAdapter {
        MessageFragment messageFragment;
        NewFragmentFriend friendFragment;

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
         * FragmentManager, so each page is created fresh here. A position outside 0 to 1 would
         * yield null, but getCount keeps the pager within that range.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MessageFragment();
                    break;
                case 1:
                    fragment = new NewFragmentFriend();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count; changing it requires adding matching cases to getItem and
            // getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "消息";
                    break;
                case 1:
                    title = "书友";
                    break;
            }
            return title;
        }
    }
}
