/*
 * MyGridView subclass that adds nothing of its own; its two constructors cover creation in code
 * and inflation from XML.
 */
package com.bratalix.app.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bratalix.app.view.MyGridView;

/**
 * 表情面板的格子: 按全部内容的高度测量, 不自己滚动
 */
public class ExpandGridView extends MyGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
