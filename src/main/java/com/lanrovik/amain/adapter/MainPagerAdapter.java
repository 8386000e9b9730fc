/*
 * Feeds a ViewPager with fragments kept in an in-memory list, and gives the first four pages fixed
 * Chinese titles. Fragments are added one at a time through addFragment, which refreshes the
 * pager. getItem and getCount both read the same list, so page order is insertion order.
 */
package com.lanrovik.amain.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the pager sees the new count only
     * on its next refresh, such as the next addFragment.
     */
    public void clearFragments() {
        fragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // A position not yet added throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 3 matches no case and gets this empty string.
        String strTitle = "";

        switch (position) {
            case 0:
                strTitle = "发现";
                break;
            case 1:
                strTitle = "消息";
                break;
            case 2:
                strTitle = "书友";
                break;
            case 3:
                strTitle ="书架";
                break;
        }

        return strTitle;
    }
}
