/*
 * Shows a Toast at once, choosing the long or short Android duration from one flag; no state is
 * kept.
 */
package com.bratalix.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面上的小工具
 */
public class ViewUtils {

    /** 弹出提示, isLong 为 true 时显示得久一些 */
    public static void makeTextToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
