// Stand-in for PictureSelector's PictureMimeType: the media kind asked of the picker.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
