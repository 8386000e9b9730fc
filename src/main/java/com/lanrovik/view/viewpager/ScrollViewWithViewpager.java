/*
 * A ViewPager subclass that adds no behaviour; its two constructors only forward to the parent
 * ones.
 */
package com.lanrovik.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ScrollViewWithViewpager extends ViewPager{

    public ScrollViewWithViewpager(Context context)
    {
        super(context);
    }

    public ScrollViewWithViewpager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
