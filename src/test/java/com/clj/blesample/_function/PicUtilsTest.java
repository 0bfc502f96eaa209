/*
 * Robolectric tests of PicUtils, with native graphics so pixels are real. They cover dithering
 * onto a device palette, saving and loading BMP or PNG, checking a picture's colours against a
 * colour type, and GetSendPicBitmap rendering a T_DeviceModel's layers. The helpers build solid
 * bitmaps, copy pixel blocks and decode barcodes from a block. The render tests read single
 * pixels, or decoded text, at known layer positions.
 */
package com.clj.blesample._function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._function._zxing.EncodingHandler;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_RGB;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Palette colours that the dither and render results are compared with.
     */
    private static final int BLACK = Color.BLACK, WHITE = Color.WHITE, RED = Color.RED;
    /**
     * PicDither takes the colour type as its ordinal.
     */
    private static final int BWR = EnumDeviceColorType.BLACK_WHITE_RED_2.ordinal();

    private static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Copies a w×h block starting at (x, y) into a packed row-major array with stride w.
     */
    private static int[] pixels(Bitmap b, int x, int y, int w, int h) {
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, x, y, w, h);
        return px;
    }

    /**
     * MultiFormatReader tries several formats, so one helper reads both the QR layer and the
     * CODE_128 layer from a crop.
     */
    private static String decode(Bitmap b, int x, int y, int w, int h) throws Exception {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels(b, x, y, w, h))))).getText();
    }

    @Test
    public void ditherDiffusesErrorOntoTheDevicePalette() {
        // Every pixel of the 40×40 grey result must be one of the three palette colours. With 1600
        // pixels, more than 600 each of black and white means neither covers more than 1000.
        int[] px = pixels(PicUtils.PicDither(solid(Color.rgb(128, 128, 128), 40, 40), BWR, true, 7, 1, 5, 3), 0, 0, 40, 40);
        int black = 0, white = 0;
        for (int c : px) {
            assertTrue(c == BLACK || c == WHITE || c == RED);
            black += c == BLACK ? 1 : 0;
            white += c == WHITE ? 1 : 0;
        }
        // mid grey becomes a mix of black and white, not one flat colour
        assertTrue(black > 600 && white > 600);
        // Red is in this palette, so a solid red image comes back unchanged when colour is on;
        // with colour off, the next loop accepts only black and white.
        for (int c : pixels(PicUtils.PicDither(solid(RED, 8, 8), BWR, true, 7, 1, 5, 3), 0, 0, 8, 8))
            assertEquals(RED, c);
        // without colour only black and white are used
        for (int c : pixels(PicUtils.PicDither(solid(RED, 8, 8), BWR, false, 7, 1, 5, 3), 0, 0, 8, 8))
            assertTrue(c == BLACK || c == WHITE);
        // E6 has no orange, the 7-colour panel has it
        int orange = Color.rgb(255, 127, 0);
        // Orange is kept exactly under N_COLOR_4 and changed under E6_5.
        assertEquals(orange, PicUtils.PicDither(solid(orange, 4, 4), EnumDeviceColorType.N_COLOR_4.ordinal(), true, 7, 1, 5, 3).getPixel(0, 0));
        assertNotEquals(orange, PicUtils.PicDither(solid(orange, 4, 4), EnumDeviceColorType.E6_5.ordinal(), true, 7, 1, 5, 3).getPixel(0, 0));
    }

    @Test
    public void savesBmpOrPngByExtension() throws Exception {
        // Two off-corner colours make a flipped or shifted reload fail the pixel comparison.
        Bitmap b = solid(WHITE, 3, 2);
        b.setPixel(0, 0, RED);
        b.setPixel(2, 1, Color.BLUE);
        for (String ext : new String[]{".bmp", ".png"}) {
            File f = tmp.newFile("pic" + ext);
            PicUtils.BitmapSaveFile(b, f.getPath());
            byte[] head = FileUtil.ReadFileB(null, f.getPath());
            // These are the file signatures: a BMP starts with 'B', a PNG with 0x89.
            assertEquals(ext.equals(".bmp") ? 'B' : 0x89, head[0] & 0xFF);
            Bitmap back = PicUtils.GetBitmapFormFile(f.getPath());
            assertTrue(Arrays.equals(pixels(b, 0, 0, 3, 2), pixels(back, 0, 0, 3, 2)));
        }
    }

    @Test
    public void checkPicColorRejectsKeepsOrFlattens() {
        // A null picture and NONE_6 both give 0.
        assertEquals(0, PicUtils.CheckPicColor(null, EnumDeviceColorType.BLACK_WHITE_RED_2));
        assertEquals(0, PicUtils.CheckPicColor(solid(WHITE, 4, 4), EnumDeviceColorType.NONE_6));
        Bitmap b = solid(WHITE, 4, 4);
        b.setPixel(1, 1, BLACK);
        b.setPixel(2, 2, RED);
        // Black, white and red suit BLACK_WHITE_RED_2, which gives 1; BLACK_WHITE_0 lacks red and
        // gives 2.
        assertEquals(1, PicUtils.CheckPicColor(b, EnumDeviceColorType.BLACK_WHITE_RED_2));
        assertEquals(2, PicUtils.CheckPicColor(b, EnumDeviceColorType.BLACK_WHITE_0));
        // A single fully transparent pixel gives 2 even when all the colours fit.
        b.setPixel(0, 0, Color.argb(0, 255, 255, 255));
        assertEquals(2, PicUtils.CheckPicColor(b, EnumDeviceColorType.BLACK_WHITE_RED_2));
    }

    @Test
    public void rendersEveryLayerTypeWithoutContext() throws Exception {
        // A 300×160 white model with text, picture, QR and barcode layers in separate spots, so
        // each layer can be checked by position.
        T_DeviceModel td = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 300, 160, "ID1", "m");
        td.setBkgBitmap(solid(WHITE, 300, 160));
        // The text "WWW" spans the top 300×50 band, with black and red colour triples. The test
        // expects red at (290, 5), far to the right of the text, and dark ink in the left 100×50.
        td.addListLayerInfo(new T_LayerInfo(0, 0, 300, 50, "DEFAULT", 40, 0, 0, 0, 255, 0, 0, EnumTextAlgin.LEFT, "WWW"));
        T_LayerInfo pic = new T_LayerInfo(0, 60, 50, 50);
        pic.setLayerAttr(EnumLayerType.TYPE_PIC);
        // A 10×10 blue picture in the 50×50 layer at (0, 60); the layer's centre, (25, 85), must
        // be blue.
        pic.setBitmapPicLayer(solid(Color.BLUE, 10, 10));
        td.addListLayerInfo(pic);
        T_LayerInfo qr = new T_LayerInfo(60, 55, 100, 100);
        qr.setLayerAttr(EnumLayerType.TYPE_QR);
        // The QR covers x 60–160 and y 55–155, exactly the block decoded below.
        qr.setBitmapPicLayer(EncodingHandler.createQRCode("hello", 100, new T_RGB(255, 255, 255)));
        td.addListLayerInfo(qr);
        T_LayerInfo bar = new T_LayerInfo(170, 60, 130, 60);
        bar.setLayerAttr(EnumLayerType.TYPE_BAR);
        // The barcode layer is 130×60 at (170, 60) and is decoded from that same block.
        bar.setBitmapPicLayer(EncodingHandler.encodeAsBitmap("12345", BarcodeFormat.CODE_128, 130, 60));
        td.addListLayerInfo(bar);

        // Mode 0 with no Context, so the three ids are not drawn, as editHandlesOnlyWithContext
        // shows.
        Bitmap out = PicUtils.GetSendPicBitmap(td, 0, null, 1, 2, 3);
        assertEquals(300, out.getWidth());
        assertEquals(RED, out.getPixel(290, 5));
        boolean dark = false;
        for (int c : pixels(out, 0, 0, 100, 50))
            dark |= Color.red(c) < 64;
        assertTrue(dark);
        assertEquals(Color.BLUE, out.getPixel(25, 85));
        assertEquals("hello", decode(out, 60, 55, 100, 100));
        assertEquals("12345", decode(out, 170, 60, 130, 60));
        // (5, 150) lies below the picture layer and left of the QR, so the white background shows
        // there.
        assertEquals(WHITE, out.getPixel(5, 150));
    }

    /**
     * Returns the mean column of dark pixels (red channel under 128) in a rendered 300×50 "II"
     * text layer; i % 300 gives the column.
     */
    private static float inkCentre(EnumTextAlgin align) {
        T_DeviceModel td = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_0, 300, 50, "ID1", "m");
        td.setBkgBitmap(solid(WHITE, 300, 50));
        td.addListLayerInfo(new T_LayerInfo(0, 0, 300, 50, "SERIF", 30, 0, 0, 0, -1, -1, -1, align, "II"));
        int[] px = pixels(PicUtils.GetSendPicBitmap(td, -2, null, 0, 0, 0), 0, 0, 300, 50);
        float sum = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            if (Color.red(px[i]) < 128) {
                sum += i % 300;
                n++;
            }
        }
        return sum / n;
    }

    @Test
    public void textFollowsItsAlignment() {
        // On 300 pixels, left-aligned ink centres under 40, centred ink falls within 20 of 150,
        // and right-aligned ink lies past 260.
        assertTrue(inkCentre(EnumTextAlgin.LEFT) < 40);
        assertEquals(150, inkCentre(EnumTextAlgin.CENTER), 20);
        assertTrue(inkCentre(EnumTextAlgin.RIGHT) > 260);
    }

    @Test
    public void editHandlesOnlyWithContext() {
        // A 200×200 model with one empty text layer spanning 50–150 each way, so only the
        // drawables can change its pixels.
        T_DeviceModel td = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_0, 200, 200, "ID1", "m");
        td.setBkgBitmap(solid(WHITE, 200, 200));
        td.addListLayerInfo(new T_LayerInfo(50, 50, 100, 100, "DEFAULT", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, ""));
        int del = android.R.drawable.ic_delete;
        Bitmap plain = PicUtils.GetSendPicBitmap(td, -2, null, 0, 0, 0);
        // Without a Context, mode 0 with the three drawables renders the same as mode -2 with
        // none.
        assertTrue(plain.sameAs(PicUtils.GetSendPicBitmap(td, 0, null, del, del, del)));
        Bitmap edit = PicUtils.GetSendPicBitmap(td, 0, RuntimeEnvironment.getApplication(), del, del, del);
        assertTrue(!plain.sameAs(edit));
        // (100, 50) is the middle of the layer's top edge, which turns non-white when a Context is
        // given.
        assertNotEquals(WHITE, edit.getPixel(100, 50));
    }
}
