/*
 * Deep-copies a device template through a serialization round trip; the result is null if the copy
 * fails.
 */
package com.clj.blesample._function;

import com.clj.blesample._struct.T_DeviceModel;

/**
 * 通过序列化深复制模板（调用前需清空 Bitmap）
 */
public class SerializedCloneDeviceModel {
    public static T_DeviceModel clone(T_DeviceModel src) {
        return (T_DeviceModel) SerializedCloneLayerInfo.deepCopy(src);
    }
}
