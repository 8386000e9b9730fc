/*
 * Pages through a list of ready-made Views. instantiateItem attaches the view at a position and
 * returns that view as its own key. isViewFromObject compares by identity, and destroyItem
 * detaches the view again. Views are reused across attach and detach, never rebuilt.
 */
package com.lanrovik.book.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> pages = new ArrayList<View>();

    public ViewPagerAdapter() {
    }

    public ViewPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    public void addPages(ArrayList<View> morePages) {
        pages.addAll(morePages);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view looked up by position, which is the same object instantiateItem
        // returned as long as the list is not reordered.
        container.removeView(pages.get(position));
    }
}
