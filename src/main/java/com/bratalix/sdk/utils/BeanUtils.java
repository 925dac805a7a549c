/*
 * Deep-copies a serializable object by writing it to a byte array with Java serialization and
 * reading it back.
 */
package com.bratalix.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BeanUtils {

    /** 通过序列化做一份深拷贝; null 进 null 出 */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T bean) {
        if (bean == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            // Every object reachable from bean must be serializable; otherwise writing throws an
            // IOException, which surfaces as IllegalStateException.
            out.writeObject(bean);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
            // Reading back produces a fresh object graph, so changes to the copy do not reach the
            // original.
            return (T) in.readObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
