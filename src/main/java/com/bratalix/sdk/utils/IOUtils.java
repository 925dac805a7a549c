package com.bratalix.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** 关闭流, 忽略 null 和关闭时的异常 */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
