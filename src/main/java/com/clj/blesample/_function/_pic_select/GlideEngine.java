/*
 * Hands the picture selector one shared image-loading engine, created lazily on the first request.
 */
package com.clj.blesample._function._pic_select;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器的图片加载引擎
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * Synchronized so concurrent first calls still get the same object.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null)
            instance = new GlideEngine();
        return instance;
    }
}
