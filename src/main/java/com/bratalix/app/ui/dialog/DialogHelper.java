/*
 * Builds CommonDialog and PopupWindowDialog with both back-key cancel and cancel on touch outside
 * turned on, and returns them unshown.
 */
package com.bratalix.app.ui.dialog;

import android.content.Context;

/**
 * 可以点外面取消的对话框
 */
public class DialogHelper {

    public static CommonDialog getPinterestDialogCancelable(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static PopupWindowDialog getPopDialogCancelable(Context context) {
        PopupWindowDialog dialog = new PopupWindowDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
