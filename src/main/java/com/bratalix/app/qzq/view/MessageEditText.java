/*
 * Edit text that calls onHide on its listener when back is released while the input method is
 * open, then lets the normal back handling run.
 */
package com.bratalix.app.qzq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bratalix.app.qzq.util.OnHideKeyboardListener;

/**
 * 评论输入框: 键盘打开时按返回键, 告诉监听者键盘收起了
 */
public class MessageEditText extends EditText {
    private OnHideKeyboardListener listener;

    public MessageEditText(Context context) {
        super(context);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnHideKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the IME consumes the key, so it sees the back press that closes
        // the keyboard. Only ACTION_UP passes, so one press calls onHide once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && listener != null) {
            listener.onHide();
        }
        // Passing the key to super keeps the default handling, so the keyboard still closes.
        return super.onKeyPreIme(keyCode, event);
    }
}
