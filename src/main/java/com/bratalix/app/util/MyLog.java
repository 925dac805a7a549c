/*
 * Thin wrapper over android.util.Log that binds a tag. Each getLogger call builds a new instance.
 */
package com.bratalix.app.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class MyLog {

    private final String tag;

    private MyLog(String tag) {
        this.tag = tag;
    }

    public static MyLog getLogger(String tag) {
        return new MyLog(tag);
    }

    public static MyLog getLogger(Class<?> clazz) {
        return new MyLog(clazz.getSimpleName());
    }

    public void d(String msg) {
        // String.valueOf makes a null msg log as the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
