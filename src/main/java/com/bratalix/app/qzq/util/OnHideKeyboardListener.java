/*
 * Single callback that MessageEditText and MessageLinearLayout fire when the soft keyboard closes.
 */
package com.bratalix.app.qzq.util;

/**
 * 软键盘收起时的回调
 */
public interface OnHideKeyboardListener {
    void onHide();
}
