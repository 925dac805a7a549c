/*
 * Title-less dialog with a message and cancel and confirm buttons. The constructor inflates the
 * layout and finds the three views, and setMessage and the two button setters fill them. A button
 * click goes to its DialogInterface.OnClickListener with this dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. When that listener is null, the click only dismisses the dialog.
 */
package com.bratalix.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratalix.app.home.R;

/**
 * 提示框: 一段话和"取消"/"确定"两个按钮。按钮没有监听时点了就关掉。
 */
public class CommonDialog extends Dialog {
    private TextView mMessage;
    private Button mNegative;
    private Button mPositive;

    public CommonDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_layout);
        mMessage = (TextView) findViewById(R.id.common_dialog_message);
        mNegative = (Button) findViewById(R.id.common_dialog_negative);
        mPositive = (Button) findViewById(R.id.common_dialog_positive);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
                           final int which) {
        button.setText(text);
        // setButton makes the button visible. A button whose setter is never called keeps whatever
        // visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, the dialog stays open unless the listener dismisses
                // it.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
