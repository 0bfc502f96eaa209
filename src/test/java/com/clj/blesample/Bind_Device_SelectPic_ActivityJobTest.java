/*
 * Follows a picture through the single-tag send screen: a gallery pick through the picture
 * selector, a size check, cropping in UCrop, mode-dependent dithering, and the send to TagHost. A
 * picture smaller than the device is refused with strID_207. Larger ones go through UCropActivity
 * and come back at the device size, 250 by 122 for the first tag. For the two-sided tag, the
 * screen shows linearlayout_AB, an exact 212 by 104 picture needs no crop, and the task carries
 * screen select 3. The last part checks that each side keeps its own file and mode.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.clj.blesample._function.PicUtils;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.host.TagHost;
import com.luck.picture.lib.PictureSelectorActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// Jobs 15 and 25: a picture picked, cropped to the device, dithered and sent to one tag; sides A
// and B for a two-sided tag.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_SelectPic_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pictureCroppedDitheredAndSentToOneTagAndToBothSides() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Up(tmp.getRoot());
        Online("313805000001", "313805000003");

        TapRow("313805000001", R.id.btn_send_pic);
        Bind_Device_SelectPic_Activity sel = Open(main, Bind_Device_SelectPic_Activity.class);
        Gallery(sel, Png("small.png", 200, 100));
        // strID_207 is formatted with the picked picture's width and height, 200 and 100.
        assertEquals(String.format(ctx.getString(R.string.strID_207), 200, 100), ShadowToast.getTextOfLatestToast());
        Gallery(sel, Png("big.png", 500, 300));
        // Open takes the UCrop screen started from sel, and Return hands its result back. The
        // cropped picture is then read from strSendPicPath_A.
        Return(sel, Open(sel, UCropActivity.class));
        Bitmap two = PicUtils.GetBitmapFormFile(sel.strSendPicPath_A);
        assertEquals(250, two.getWidth());
        assertEquals(122, two.getHeight());
        sel.findViewById(R.id.linearlayout_mode_3).performClick();
        // Mode 3 redraws the same picture, so the saved file no longer matches the earlier result.
        assertFalse(two.sameAs(PicUtils.GetBitmapFormFile(sel.strSendPicPath_A)));
        sel.findViewById(R.id.button_add).performClick();
        Return(main, sel);
        Yes(); // strID_206: send this picture
        T_TaskInfo t = Sent("313805000001");
        assertEquals(1, t.getTaskRunState());
        assertNotNull(TagHost.Find("31:38:05:00:00:01").picture);

        // Device 32 has two screens; an exact-size picture needs no crop.
        TapRow("313805000003", R.id.btn_send_pic);
        sel = Open(main, Bind_Device_SelectPic_Activity.class);
        assertEquals(View.VISIBLE, sel.findViewById(R.id.linearlayout_AB).getVisibility());
        Gallery(sel, Png("a.png", 212, 104));
        sel.findViewById(R.id.button_side_b).performClick();
        Gallery(sel, Png("b.png", 212, 104));
        sel.findViewById(R.id.linearlayout_mode_3).performClick();
        sel.findViewById(R.id.button_add).performClick();
        Return(main, sel);
        t = Sent("313805000003");
        // Screen select 3 is expected once both sides have been given a picture.
        assertEquals(3, t.getScreenSelectParam());
        assertEquals(1, t.getTaskRunState());
        assertNotNull(TagHost.Find("31:38:05:00:00:03").picture);

        // Each side keeps its own crop, dithered picture and mode.
        TapRow("313805000003", R.id.btn_send_pic);
        sel = Open(main, Bind_Device_SelectPic_Activity.class);
        Gallery(sel, Png("big.png", 500, 300));
        Return(sel, Open(sel, UCropActivity.class));
        // Side A's cropped big.png is kept in a, to be compared after side B has been changed.
        Bitmap a = PicUtils.GetBitmapFormFile(sel.strSendPicPath_A);
        sel.findViewById(R.id.button_side_b).performClick();
        sel.findViewById(R.id.linearlayout_mode_3).performClick();
        Gallery(sel, Png("tall.png", 300, 500));
        // Side B is switched to mode 3 and then given a new picture, which goes through its own
        // crop.
        Return(sel, Open(sel, UCropActivity.class)); // a new picture starts in mode 1
        // Work on side B leaves side A's file untouched.
        assertTrue(a.sameAs(PicUtils.GetBitmapFormFile(sel.strSendPicPath_A)));
        sel.findViewById(R.id.button_side_a).performClick();
        sel.findViewById(R.id.linearlayout_mode_2).performClick();
        assertTrue(a.sameAs(PicUtils.GetBitmapFormFile(sel.strSendPicPath_A)));
        sel.findViewById(R.id.button_side_b).performClick();
        // Back on side B, imageView_2's background must match the select_5 drawable pixel for
        // pixel.
        Bitmap lit = ((BitmapDrawable) sel.getDrawable(R.drawable.select_5)).getBitmap();
        assertTrue(lit.sameAs(((BitmapDrawable) sel.findViewById(R.id.imageView_2).getBackground()).getBitmap()));
    }

    // A picture chosen in the gallery that the picture selector hands on to.
    static void Gallery(Activity from, File png) {
        // The selector's own pick request is answered with the file Uri, and its result is then
        // returned to the calling screen.
        from.findViewById(R.id.button_select_pic).performClick();
        PictureSelectorActivity ps = Open(from, PictureSelectorActivity.class);
        shadowOf(ps).receiveResult(shadowOf(ps).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        Return(from, ps);
    }

    // A photo with colour gradients across it.
    static File Png(String name, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // The gradient runs from corner to corner through four colours, so every size and mode has
        // varied pixels to work on.
        p.setShader(new LinearGradient(0, 0, w, h, new int[]{Color.WHITE, Color.RED, Color.GRAY, Color.BLACK}, null, Shader.TileMode.CLAMP));
        new Canvas(b).drawRect(0, 0, w, h, p);
        // Saved under DCIM on external storage. The folder is created first if it does not exist.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        PicUtils.BitmapSaveFile(b, f.getPath());
        return f;
    }
}
