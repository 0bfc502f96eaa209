/*
 * Takes a photo with the system camera and reads a barcode from it. On the first creation it picks
 * a temporary JPEG path, shares it through a FileProvider Uri and starts the camera with that Uri
 * as its output. The path survives recreation through the saved state bundle, so onActivityResult
 * can still load the full-size file. The activity finishes whenever any result arrives; the caller
 * gets RESULT_OK only when decoding produced text, and otherwise keeps the default canceled
 * result.
 */
package com.clj.blesample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function._pic_select.IUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码得到设备 MAC：用系统相机拍照，再用 zxing 解码，结果以 "SCAN_RESULT" 返回
 */
public class Bind_Device_QRScan_Activity extends Activity {
    private static final String TAG = "Bind_Device_QRScan_Activity";
    private static final int REQUEST_CAPTURE = 1;
    private String strPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera request is already pending, so only the path is restored;
        // launching again would open a second camera.
        if (savedInstanceState != null) {
            strPicPath = savedInstanceState.getString("PIC_PATH");
            return;
        }
        strPicPath = IUtils.GetTempPath(".jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.xt.hhble.provider", new File(strPicPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write its picture through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PIC_PATH", strPicPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // 相机写入 EXTRA_OUTPUT 的文件；没有时用返回的缩略图
            Bitmap bitmap = PicUtils.GetBitmapFormFile(strPicPath);
            if (bitmap == null && data != null && data.getExtras() != null)
                bitmap = (Bitmap) data.getExtras().get("data");
            String text = Decode(bitmap);
            Logging.i(TAG, "scan=%s", text);
            if (text != null)
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        }
        finish();
    }

    /**
     * Copies the ARGB pixels into an RGB luminance source, binarizes it with HybridBinarizer and
     * lets MultiFormatReader try every format it supports, with TRY_HARDER set. It returns null
     * when there is no bitmap or when decode throws because nothing was found.
     */
    private static String Decode(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
