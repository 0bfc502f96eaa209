// Stand-in for PictureSelector's cache engine interface (the app's GlideCacheEngine implements it).
package com.luck.picture.lib.engine;

public interface CacheResourcesEngine {
}
