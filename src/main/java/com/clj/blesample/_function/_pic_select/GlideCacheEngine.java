/*
 * Hands the picture selector one shared cache engine, created lazily on the first request.
 */
package com.clj.blesample._function._pic_select;

import com.luck.picture.lib.engine.CacheResourcesEngine;

/**
 * 图片选择器的缓存引擎
 */
public class GlideCacheEngine implements CacheResourcesEngine {
    private static GlideCacheEngine instance;

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized GlideCacheEngine createCacheEngine() {
        if (instance == null)
            instance = new GlideCacheEngine();
        return instance;
    }
}
