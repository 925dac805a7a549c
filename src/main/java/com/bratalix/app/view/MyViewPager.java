/*
 * ViewPager with only the two standard constructors and no changed behaviour, plus an empty
 * abstract PagerAdapter subclass that image-viewing pages extend.
 */
package com.bratalix.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 查看大图用的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 大图页的适配器, 由查看页面继承
     */
    public static abstract class MyImageAdapter extends PagerAdapter {
    }
}
