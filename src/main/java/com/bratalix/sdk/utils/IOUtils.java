/*
 * Stream helpers for closing without errors and for reading a whole InputStream into bytes through
 * Okio.
 */
package com.bratalix.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

public class IOUtils {

    /** 关闭流, 忽略 null 和关闭时的异常 */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a RuntimeException from close still propagates.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 读完整个流, 然后关闭它 */
    public static byte[] readAll(InputStream in) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(in));
        try {
            return source.readByteArray();
        } finally {
            // Closing the buffered source also closes the wrapped stream, on success and on
            // failure alike.
            safeClose(source);
        }
    }
}
