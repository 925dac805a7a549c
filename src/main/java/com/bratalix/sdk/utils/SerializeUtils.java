/*
 * Decodes protocol message bytes into Wire message classes through one shared Wire instance.
 */
package com.bratalix.sdk.utils;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;

/**
 * 协议消息的解析
 */
public class SerializeUtils {

    private static final Wire wire = new Wire();

    public static <T extends Message> T parseFrom(byte[] bytes, Class<T> messageClass) throws IOException {
        // Throws IOException when the bytes are not a valid encoding of messageClass.
        return wire.parseFrom(bytes, messageClass);
    }
}
