/*
 * Holds the parts of a split file path: the base name, and the extension both with and without its
 * leading dot.
 */
package com.clj.blesample._struct;

// 路径解析结果：文件名（不含扩展名）、扩展名（含点 ".png"）、扩展名（不含点 "png"）
public class T_DIR_INFO {
    /**
     * The empty defaults are always replaced by the constructor's arguments, even null ones.
     */
    private String name = "";
    private String ext = "";
    private String extN = "";

    public T_DIR_INFO(String name, String ext, String extN) {
        this.name = name;
        this.ext = ext;
        this.extN = extN;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public String getExtN() {
        return extN;
    }
}
