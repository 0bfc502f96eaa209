/*
 * Deep-copies objects by serializing them into memory and reading them back, so every reachable
 * serializable field gets a fresh copy and transient fields are left at their defaults.
 */
package com.clj.blesample._function;

import com.clj.blesample._struct.T_LayerInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 通过序列化深复制图层（Bitmap 为 transient，不随之复制）
 */
public class SerializedCloneLayerInfo {
    public static T_LayerInfo clone(T_LayerInfo src) {
        return (T_LayerInfo) deepCopy(src);
    }

    /**
     * Any failure, such as a field that cannot be serialized, is logged and returns null, so
     * callers must check the result.
     */
    static Object deepCopy(Serializable src) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(src);
            oos.close();
            return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception e) {
            Logging.e("SerializedClone", "%s", e);
            return null;
        }
    }
}
