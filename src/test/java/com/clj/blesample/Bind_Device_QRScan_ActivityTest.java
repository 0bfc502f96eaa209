/*
 * Checks the scan screen on its own. When created, it starts an ACTION_IMAGE_CAPTURE request whose
 * EXTRA_OUTPUT Uri begins with the "external" path segment. The test writes a QR picture of a MAC
 * to the matching file on storage and answers the request with RESULT_OK and an empty intent. It
 * then expects the screen to set RESULT_OK with the decoded text in SCAN_RESULT.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function._zxing.EncodingHandler;
import com.clj.blesample._struct.T_RGB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_QRScan_ActivityTest {
    @Test
    public void returnsTheMacReadFromTheCameraPicture() throws Exception {
        Activity a = Robolectric.buildActivity(Bind_Device_QRScan_Activity.class).setup().get();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo to EXTRA_OUTPUT (FileProvider path "external" = storage root)
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("external", out.getPathSegments().get(0));
        Bitmap qr = EncodingHandler.createQRCode("AA:BB:CC:DD:EE:FF", 300, new T_RGB(255, 255, 255));
        // Drops the leading "/external" and resolves the rest against the storage root, which is
        // the file the screen reads back.
        PicUtils.BitmapSaveFile(qr, Environment.getExternalStorageDirectory() + out.getPath().substring("/external".length()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The text comes back exactly as encoded, colons included. The add screen removes them
        // when it fills its MAC field.
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(a).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
