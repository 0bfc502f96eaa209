/*
 * Says whether a background comes from a resource ID or a file path.
 */
package com.clj.blesample._enum;

public enum EnumBkgType {
    //从资源里面获取
    BKG_RESID,
    //从文件路径中获取
    BKG_FILE,
}
