/*
 * Root layout that treats any growth in its height as the soft keyboard closing, and then calls
 * onHide on the listener set with setListener.
 */
package com.bratalix.app.qzq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bratalix.app.qzq.util.OnHideKeyboardListener;

/**
 * 页面的根布局: 高度变大 (软键盘收起) 时告诉监听者
 */
public class MessageLinearLayout extends LinearLayout {
    private OnHideKeyboardListener listener;

    public MessageLinearLayout(Context context) {
        super(context);
    }

    public MessageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnHideKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the initial sizing never fires. A growth such as 1200
        // to 1800 px fires once; a shrink never fires.
        if (oldh != 0 && h > oldh && listener != null) {
            listener.onHide();
        }
    }
}
