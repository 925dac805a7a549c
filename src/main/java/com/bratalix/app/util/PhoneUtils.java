/*
 * Converts dp to pixels by passing the call to Utils.dip2px.
 */
package com.bratalix.app.util;

import android.content.Context;

/**
 * 和手机屏幕有关的换算
 */
public class PhoneUtils {

    /** dp 换成 px */
    public static int dip2px(Context context, int dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
