/*
 * One guide page's data: title text, tip text and the id of the image resource to show, all fixed
 * at construction.
 */
package com.clj.blesample._struct;

// 引导页的一项：标题、说明、图片资源
public class T_Guide {
    private String title;
    private String tips;
    /**
     * Holds an Android resource id, to be resolved by the caller.
     */
    private int resID;

    public T_Guide(String title, String tips, int resID) {
        this.title = title;
        this.tips = tips;
        this.resID = resID;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public int getResID() {
        return resID;
    }
}
