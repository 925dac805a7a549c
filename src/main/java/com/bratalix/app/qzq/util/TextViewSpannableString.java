/*
 * Holds LocalLinkMovementMethod, a LinkMovementMethod that TextViews with clickable spans share
 * through getInstance.
 */
package com.bratalix.app.qzq.util;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 文字里可点的片段
 */
public class TextViewSpannableString {

    /** 点在 ClickableSpan 上时交给它处理 */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * Built on the first getInstance call and returned again on every later call.
         */
        private static LocalLinkMovementMethod sInstance;

        public static MovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }
    }
}
