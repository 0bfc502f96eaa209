package com.clj.blesample._enum;

/**
 * NONE means no template operation and is last, with ordinal 3.
 */
public enum EnumModelChangeType {
    //编辑模板
    EDIT,
    //添加模板
    ADD,
    //查看模板
    VIEW,
    //无任何操作
    NONE,
}
