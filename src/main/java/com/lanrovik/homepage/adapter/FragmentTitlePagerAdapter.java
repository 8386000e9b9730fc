/*
 * Pages a fixed list of fragments in a ViewPager, taking each page's title from the titles array
 * at the same index. Because the base class is FragmentStatePagerAdapter, off-screen fragments may
 * be destroyed with their state saved, then requested again through getItem.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentTitlePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    /**
     * Holds two empty titles until setTitles runs. getPageTitle indexes it directly, so it needs
     * at least as many entries as there are fragments.
     */
    private String[] titles = {"", ""};

    public FragmentTitlePagerAdapter(FragmentManager fragmentManager, Context context,
                                     ArrayList<Fragment> fragments) {

        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    private Context context;
}
