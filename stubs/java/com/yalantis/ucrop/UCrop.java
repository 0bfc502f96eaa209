// Stand-in for uCrop's UCrop builder: UCropActivity crops the source picture to the asked aspect,
// no larger than the asked size, writes it to the destination Uri and returns that Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {
    static final String EXTRA_INPUT_URI = "ucrop_input";
    static final String EXTRA_OUTPUT_URI = "ucrop_output";
    static final String EXTRA_ASPECT_X = "ucrop_aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop_aspect_y";
    static final String EXTRA_MAX_X = "ucrop_max_x";
    static final String EXTRA_MAX_Y = "ucrop_max_y";
    static final String EXTRA_FORMAT = "ucrop_format";
    static final String EXTRA_QUALITY = "ucrop_quality";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_X, width).putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtras(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent data) {
        return data.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    // The crop runs without a screen of its own, so only the output format and quality are used;
    // the looks of the library's crop screen are accepted and left unused.
    public static class Options {
        final android.os.Bundle bundle = new android.os.Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_QUALITY, quality);
        }

        public void setToolbarTitle(String title) { }
        public void setCropGridStrokeWidth(int width) { }
        public void setHideBottomControls(boolean hide) { }
        public void setShowCropGrid(boolean show) { }
        public void setShowCropFrame(boolean show) { }
        public void setToolbarWidgetColor(int color) { }
        public void setDimmedLayerColor(int color) { }
        public void setToolbarColor(int color) { }
        public void setStatusBarColor(int color) { }
        public void setCropGridColor(int color) { }
        public void setCropFrameColor(int color) { }
    }
}
