// Stand-in for PictureSelector's image-loading engine interface (the app's GlideEngine implements it).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
