/*
 * PagerAdapter over a caller-supplied list of ready-made views. instantiateItem attaches the view
 * for a position to the container and registers it with the JazzyViewPager, and destroyItem
 * detaches it. The page object is the view itself, so isViewFromObject compares by identity.
 */
package com.lanrovik.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovik.view.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

//装载的View适配器
public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();
    private JazzyViewPager pager;
    public ViewPagerAdapter(ArrayList<View> views,JazzyViewPager jazzyViewPager) {
        // The field refers to the caller's list, so addView also grows that list.
        this.views = views;
        this.pager = jazzyViewPager;
    }

    public void addView(View view)
    {
        // Appends a page at the end and tells the pager the count changed.
        views.add(view);
        notifyDataSetChanged();
    }

    public int getCount() {
            return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("pos:" + position);
        View view = views.get(position);
        container.addView(view);
        // Registers the page view under its position with the JazzyViewPager before returning it.
        pager.setObjectForPosition(view, position);
        return views.get(position);
    }
}
