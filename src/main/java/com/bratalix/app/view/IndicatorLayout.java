/*
 * Horizontal row of TextView tabs built by setTabs, one per string, each weighted equally. select
 * marks one tab as chosen through its selected state, text colour and background; it runs on tab
 * click, on pager page change, and for tab 0 when tabs are set. A tab click also calls the
 * OnIndicatorChangeListener, while a page change only updates the highlight, so moving the pager
 * in response to a click does not call the listener back.
 */
package com.bratalix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.app.home.R;

/**
 * ViewPager 上方的一排标签: 点标签通知监听者, 翻页时跟着选中
 */
public class IndicatorLayout extends LinearLayout {

    public interface OnIndicatorChangeListener {
        void onChanged(int index);
    }

    private OnIndicatorChangeListener listener;

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** 一屏放几个标签, 每个标签占宽度的 1/count */
    public void setVisiableTabCount(int count) {
        // Pairs with the weight 1 each tab gets: with count 4, each tab takes a quarter of the
        // width, so four fit and any more run past the right edge.
        setWeightSum(count);
    }

    public void setTabs(String[] tabs) {
        // Old tabs and their click handlers are discarded; tabs must not be null.
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Copied into a final local so each click handler keeps its own index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onChanged(index);
                    }
                }
            });
            // Zero width with weight 1 lets the weight sum decide each tab's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With an empty array nothing is highlighted.
        select(0);
    }

    /** 翻页时选中对应的标签 */
    public void setViewPager(ViewPager viewPager) {
        // Uses the single-listener setter, so it replaces any page-change listener already set on
        // the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page index is taken as tab index, so the pager's pages must match the tabs in
                // order.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // An index outside the tab range leaves every tab unselected.
            tab.setSelected(i == index);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(getResources().getColor(
                        i == index ? R.color.indicator_selected : R.color.text_gray));
            }
            // Resource 0 clears the background of unselected tabs.
            tab.setBackgroundResource(i == index ? R.drawable.indicator_tab_selected : 0);
        }
    }
}
