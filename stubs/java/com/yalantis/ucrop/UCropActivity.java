// Stand-in for uCrop's crop screen: crops the centre of the source picture to the asked aspect,
// scales it down to fit the asked maximum size, writes it to the output Uri (file) and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Only a file Uri's path is decoded, so a content Uri ends in a cancelled result here, and
        // EXIF rotation is not applied, whereas uCrop loads content Uris and honours EXIF
        // orientation.
        Bitmap bmp = BitmapFactory.decodeFile(src.getPath());
        if (bmp == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) {
                w = Math.max(1, Math.round(h * ax / ay));
            } else {
                h = Math.max(1, Math.round(w * ay / ax));
            }
        }
        Bitmap crop = Bitmap.createBitmap(bmp, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
        int mx = in.getIntExtra(UCrop.EXTRA_MAX_X, 0), my = in.getIntExtra(UCrop.EXTRA_MAX_Y, 0);
        if (mx > 0 && my > 0 && (w > mx || h > my)) {
            float scale = Math.min((float) mx / w, (float) my / h);
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        String format = in.getStringExtra(UCrop.EXTRA_FORMAT);
        try (FileOutputStream out = new FileOutputStream(dst.getPath())) {
            crop.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                    in.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
