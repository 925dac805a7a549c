/*
 * Emoticon-panel name for ViewPagerAdapter; it adds no behaviour beyond the shared
 * one-view-per-page paging.
 */
package com.bratalix.app.easemob.adapter;

import android.view.View;

import com.bratalix.app.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 表情面板的分页
 */
public class ExpressionPagerAdapter extends ViewPagerAdapter {

    public ExpressionPagerAdapter(List<View> views) {
        super(views);
    }
}
