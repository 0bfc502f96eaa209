/*
 * Bitmap helpers that prepare pictures for a device screen. They load and save files, rotate,
 * scale to fit with margins, make solid-color images, flatten transparency, test and dither colors
 * against per-device palettes, and render a template of layers into one bitmap. PALETTES is
 * indexed by EnumDeviceColorType ordinal and used by both CheckPicColor and PicDither, so its rows
 * must follow the enum order. GetSendPicBitmap draws the background, then each layer with the
 * shared text paint and alignment helpers, then optional selection handles for editing.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_RGB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片处理：读写、旋转、缩放、纯色图、抖动到设备调色板、模板渲染
 */
public class PicUtils {
    private static final String TAG = "PicUtils";

    /**
     * Fully opaque pure colors; palette comparisons look only at their RGB parts.
     */
    private static final int BLACK = Color.rgb(0, 0, 0), WHITE = Color.rgb(255, 255, 255),
            RED = Color.rgb(255, 0, 0), YELLOW = Color.rgb(255, 255, 0), GREEN = Color.rgb(0, 255, 0),
            BLUE = Color.rgb(0, 0, 255), ORANGE = Color.rgb(255, 127, 0);

    /**
     * 各设备颜色类型的调色板（与 SystemUtil.SetUseColor 一致），按 EnumDeviceColorType 序号；NONE_6 无调色板
     */
    private static final int[][] PALETTES = {
            {BLACK, WHITE},
            {BLACK, WHITE, YELLOW},
            {BLACK, WHITE, RED},
            {BLACK, WHITE, RED, YELLOW},
            {BLACK, WHITE, RED, YELLOW, GREEN, BLUE, ORANGE},
            {BLACK, WHITE, BLUE, YELLOW, GREEN, RED},
            null,
    };

    /**
     * Reads the whole file and decodes it; a missing path gives null, and decodeByteArray gives
     * null for empty or undecodable data.
     */
    public static Bitmap GetBitmapFormFile(String path) {
        if (!FileUtil.IsExists(path))
            return null;
        byte[] data = FileUtil.ReadFileB(null, path);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // 原始像素尺寸，不按屏幕密度缩放
    public static Bitmap readBitmapById(Context ctx, int resId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Without this, decodeResource scales by the ratio of resource density to screen density.
        o.inScaled = false;
        return BitmapFactory.decodeResource(ctx.getResources(), resId, o);
    }

    // 按扩展名保存：.bmp 为 24 位 BMP，.jpg/.jpeg 为 JPEG，其它为 PNG
    public static void BitmapSaveFile(Bitmap b, String path) {
        if (b == null || path == null)
            return;
        // Extension matching ignores case; a path with no dot has an empty extN and is saved as
        // PNG.
        String ext = FileUtil.GetCurFileInfo(path).getExtN().toLowerCase();
        try {
            File parent = new File(path).getParentFile();
            if (parent != null)
                parent.mkdirs();
            OutputStream out = new FileOutputStream(path);
            // JPEG and PNG are written at quality 100, which the lossless PNG format ignores.
            if (ext.equals("bmp"))
                out.write(ToBmp24(b));
            else if (ext.equals("jpg") || ext.equals("jpeg"))
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            else
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Logging.e(TAG, "BitmapSaveFile %s: %s", path, e);
        }
    }

    // 24 位无压缩 BMP，行自下而上，每行补齐到 4 字节
    private static byte[] ToBmp24(Bitmap b) {
        // 54 bytes come before the pixels: a 14-byte file header plus a 40-byte info header.
        int w = b.getWidth(), h = b.getHeight();
        // Each row of 3 bytes per pixel is rounded up to a multiple of 4; w=5 gives 15 bytes,
        // padded to 16.
        int rowSize = (w * 3 + 3) / 4 * 4;
        int size = 54 + rowSize * h;
        byte[] d = new byte[size];
        d[0] = 'B';
        d[1] = 'M';
        // The header fields are little-endian: total size at 2, pixel offset at 10, info header
        // size at 14, width and height at 18 and 22, planes at 26, bits per pixel at 28, image
        // size at 34. Compression at 30 stays 0, meaning uncompressed.
        PutInt(d, 2, size);
        PutInt(d, 10, 54);
        PutInt(d, 14, 40);
        PutInt(d, 18, w);
        PutInt(d, 22, h);
        d[26] = 1;
        d[28] = 24;
        PutInt(d, 34, rowSize * h);
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            // A positive height means rows are stored bottom-up, so source row y goes to file row
            // h-1-y; padding bytes stay zero from the array allocation, and alpha is dropped.
            int o = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                // BMP stores each pixel as blue, green, red.
                d[o++] = (byte) Color.blue(c);
                d[o++] = (byte) Color.green(c);
                d[o++] = (byte) Color.red(c);
            }
        }
        return d;
    }

    /**
     * Least significant byte first.
     */
    private static void PutInt(byte[] d, int o, int v) {
        for (int i = 0; i < 4; i++)
            d[o + i] = (byte) (v >> (8 * i));
    }

    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
        if (b == null)
            return null;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The rotated result is moved into positive bounds, so 90 degrees swaps width and height;
        // filtering smooths angles that are not right angles.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    // 等比缩放到 w*h 内并居中，其余部分填充背景色（-1,-1,-1 为透明）
    public static Bitmap zoomImg2(Bitmap b, int w, int h, int r, int g, int bl) {
        // Returns null for a missing source or a non-positive target size, so createBitmap never
        // sees such input.
        if (b == null || w <= 0 || h <= 0)
            return null;
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Only r is tested; when it is negative the ARGB_8888 bitmap keeps its initial transparent
        // pixels in the margins.
        if (r >= 0)
            dst.eraseColor(Color.rgb(r, g, bl));
        Rect site = GetZoomPicSite(b.getWidth(), b.getHeight(), w, h);
        // A null source rect scales the whole picture into site, with bilinear filtering.
        new Canvas(dst).drawBitmap(b, null, site, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dst;
    }

    // 图片等比放入画布后的位置（居中）
    public static Rect GetZoomPicSite(int picW, int picH, int canvasW, int canvasH) {
        // A degenerate picture size fills the whole canvas.
        if (picW <= 0 || picH <= 0)
            return new Rect(0, 0, canvasW, canvasH);
        int w = canvasW, h = canvasH;
        // Aspect ratios are compared by cross-multiplying in long so large sizes cannot overflow;
        // a wider picture fills the width, otherwise the height. For 400x200 into 300x300, 400*300
        // > 200*300, so h = 200*300/400 = 150 and the rect is (0,75,300,225).
        if ((long) picW * canvasH > (long) picH * canvasW)
            h = picH * canvasW / picW;
        else
            w = picW * canvasH / picH;
        int x = (canvasW - w) / 2, y = (canvasH - h) / 2;
        return new Rect(x, y, x + w, y + h);
    }

    public static Bitmap MadePureColorPic(T_RGB rgb, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor replaces every pixel, alpha included.
        b.eraseColor(rgb.getColor());
        return b;
    }

    // 将图片（含透明部分）合成到纯色背景上
    public static Bitmap BitmapAddBkgPic(Bitmap b, int r, int g, int bl) {
        if (b == null)
            return null;
        // A negative r selects white; drawing with a null paint alpha-blends the picture, so its
        // transparent areas take the background color.
        Bitmap dst = MadePureColorPic(r < 0 ? new T_RGB(255, 255, 255) : new T_RGB(r, g, bl), b.getWidth(), b.getHeight());
        new Canvas(dst).drawBitmap(b, 0, 0, null);
        return dst;
    }

    /**
     * 检查图片能否用于当前设备颜色类型：
     * 0 不可用（无图片或无调色板），1 全部为不透明的调色板颜色可直接使用，2 需合成背景并抖动
     */
    public static int CheckPicColor(Bitmap b, EnumDeviceColorType type) {
        // type.ordinal() indexes PALETTES directly, so the table needs a row for every enum
        // constant.
        if (b == null || b.getWidth() <= 0 || b.getHeight() <= 0 || type == null || PALETTES[type.ordinal()] == null)
            return 0;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // Returns 2 at the first pixel that is not fully opaque or not in the palette; 1 only
        // after every pixel passes.
        for (int c : px) {
            if (Color.alpha(c) != 255 || !InPalette(c, PALETTES[type.ordinal()]))
                return 2;
        }
        return 1;
    }

    private static boolean InPalette(int c, int[] palette) {
        for (int p : palette) {
            // Alpha is masked off so only RGB is compared.
            if ((p & 0xFFFFFF) == (c & 0xFFFFFF))
                return true;
        }
        return false;
    }

    /**
     * 误差扩散抖动到设备调色板。
     * colorType 为 EnumDeviceColorType 序号；bUseColor 为 false 时只用黑白两色；
     * 误差按 右 nRight/16、右下 nDownRight/16、下 nDown/16、左下 nDownLeft/16 扩散（7,1,5,3 即 Floyd-Steinberg）。
     * 透明部分按白色处理；NONE_6 无调色板，返回原图的不透明副本。
     */
    public static Bitmap PicDither(Bitmap b, int colorType, boolean bUseColor, int nRight, int nDownRight, int nDown, int nDownLeft) {
        if (b == null)
            return null;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        int[][] rgb = new int[3][w * h];
        // Blends each pixel over white: (c*a + 255*(255-a))/255, so black at a=128 becomes
        // 255*127/255 = 127.
        for (int i = 0; i < px.length; i++) {
            int a = Color.alpha(px[i]);
            rgb[0][i] = (Color.red(px[i]) * a + 255 * (255 - a)) / 255;
            rgb[1][i] = (Color.green(px[i]) * a + 255 * (255 - a)) / 255;
            rgb[2][i] = (Color.blue(px[i]) * a + 255 * (255 - a)) / 255;
        }
        // bUseColor false uses the black-and-white row. An out-of-range colorType or a null row
        // leaves palette null; pixels are then only clamped, their error is zero and nothing
        // spreads.
        int[] palette = bUseColor ? (colorType >= 0 && colorType < PALETTES.length ? PALETTES[colorType] : null) : PALETTES[0];
        // Rows run top to bottom and pixels left to right, so error only reaches pixels not yet
        // quantized.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                // Spread error can push channels outside 0..255; clamping happens when a pixel is
                // read, not when error is added.
                int r = Clamp(rgb[0][i]), g = Clamp(rgb[1][i]), bl = Clamp(rgb[2][i]);
                int c = palette == null ? Color.rgb(r, g, bl) : Nearest(r, g, bl, palette);
                px[i] = c;
                // Error is measured from the clamped value. With weights 7,1,5,3, an error of 32
                // adds 32*7/16 = 14 to the right neighbor; integer division truncates toward zero.
                int[] err = {r - Color.red(c), g - Color.green(c), bl - Color.blue(c)};
                for (int k = 0; k < 3; k++) {
                    // Error that would fall outside the image is dropped, never wrapped to the
                    // next row.
                    if (x + 1 < w)
                        rgb[k][i + 1] += err[k] * nRight / 16;
                    if (y + 1 < h) {
                        if (x + 1 < w)
                            rgb[k][i + w + 1] += err[k] * nDownRight / 16;
                        rgb[k][i + w] += err[k] * nDown / 16;
                        if (x > 0)
                            rgb[k][i + w - 1] += err[k] * nDownLeft / 16;
                    }
                }
            }
        }
        // Every output pixel is opaque.
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int Clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Picks the palette color with the smallest squared RGB distance, and ties keep the earlier
     * entry. For (200,40,40) against black, white and red, red wins with 55²+40²+40² = 6225
     * against 43200 for black.
     */
    private static int Nearest(int r, int g, int b, int[] palette) {
        int best = palette[0];
        int bestD = Integer.MAX_VALUE;
        for (int p : palette) {
            int dr = r - Color.red(p), dg = g - Color.green(p), db = b - Color.blue(p);
            int d = dr * dr + dg * dg + db * db;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private static Paint GetTextPaint(T_LayerInfo tl) {
        Typeface tf;
        // Null or unknown font names fall back to Typeface.DEFAULT.
        switch (tl.getFontName() == null ? "" : tl.getFontName()) {
            case "DEFAULT_BOLD":
                tf = Typeface.DEFAULT_BOLD;
                break;
            case "MONOSPACE":
                tf = Typeface.MONOSPACE;
                break;
            case "SANS_SERIF":
                tf = Typeface.SANS_SERIF;
                break;
            case "SERIF":
                tf = Typeface.SERIF;
                break;
            default:
                tf = Typeface.DEFAULT;
                break;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bold is applied on top of the chosen family.
        p.setTypeface(tl.isBold() ? Typeface.create(tf, Typeface.BOLD) : tf);
        p.setTextSize(tl.getFontSize());
        p.setColor(tl.getFontColor());
        return p;
    }

    // 文本图层的文字宽度（px）
    public static int GetTextWidth(T_LayerInfo tl) {
        // Measures with the same paint DrawText uses, rounding up so the text fits in the returned
        // width.
        return (int) Math.ceil(GetTextPaint(tl).measureText(tl.getText() == null ? "" : tl.getText()));
    }

    /**
     * 渲染模板：背景 + 各图层（文本、图片、二维码、条形码）。
     * index 为选中图层序号（-1 预览、-2 输出到文件，均无选中）；选中图层在 ctx 不为 null 且
     * resDel 不为 0 时画边框及删除/旋转/复制按钮。
     */
    public static Bitmap GetSendPicBitmap(T_DeviceModel td, int index, Context ctx, int resDel, int resRotate, int resCopy) {
        if (td == null)
            return null;
        // A bitmap already in memory takes precedence over the file at getPicPath.
        Bitmap bkg = td.getBkgBitmap() != null ? td.getBkgBitmap() : GetBitmapFormFile(td.getPicPath());
        // The template size takes precedence; without one the background's own size is used, and
        // with neither the result is null.
        int w = td.getW() > 0 ? td.getW() : (bkg != null ? bkg.getWidth() : 0);
        int h = td.getH() > 0 ? td.getH() : (bkg != null ? bkg.getHeight() : 0);
        if (w <= 0 || h <= 0)
            return null;
        // A white base makes transparent areas of the background and layers come out white.
        Bitmap dst = MadePureColorPic(new T_RGB(255, 255, 255), w, h);
        Canvas canvas = new Canvas(dst);
        // The background is stretched to the full canvas, ignoring its aspect ratio.
        if (bkg != null)
            canvas.drawBitmap(bkg, null, new Rect(0, 0, w, h), null);
        // Layers draw in list order, so later ones cover earlier ones.
        for (T_LayerInfo tl : td.getListLayerInfo()) {
            Rect box = new Rect(tl.getX(), tl.getY(), tl.getX() + tl.getW(), tl.getY() + tl.getH());
            // 图层按 rotate×90° 绕其框中心顺时针旋转
            canvas.save();
            canvas.rotate(90 * tl.getRotate(), box.exactCenterX(), box.exactCenterY());
            if (tl.getLayerAttr() == EnumLayerType.TYPE_TXT) {
                // A negative background red value means the text box gets no fill.
                if (tl.getBkg_r() >= 0) {
                    Paint bp = new Paint();
                    bp.setColor(tl.getBkgColor());
                    canvas.drawRect(box, bp);
                }
                DrawText(canvas, tl, box);
            } else if (tl.getBitmapPicLayer() != null) {
                canvas.drawBitmap(tl.getBitmapPicLayer(), null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // Undoes this layer's rotation before the next layer is drawn.
            canvas.restore();
        }
        // Selection marks are drawn after all layers and without rotation, so the frame stays
        // axis-aligned even around a rotated layer; the button rectangles come from the layer.
        if (index >= 0 && index < td.getListLayerInfo().size() && ctx != null && resDel != 0) {
            T_LayerInfo tl = td.getListLayerInfo().get(index);
            Paint fp = new Paint();
            fp.setStyle(Paint.Style.STROKE);
            fp.setStrokeWidth(2);
            fp.setColor(Color.rgb(0x33, 0x99, 0xFF));
            canvas.drawRect(tl.getX(), tl.getY(), tl.getX() + tl.getW(), tl.getY() + tl.getH(), fp);
            DrawHandle(canvas, ctx, resDel, tl.getRectBtnClose());
            DrawHandle(canvas, ctx, resRotate, tl.getRectBtnRotate());
            DrawHandle(canvas, ctx, resCopy, tl.getRectBtnCopyWidget());
        }
        return dst;
    }

    // 对齐：LEFT 左、CENTER 居中、其它靠右；垂直居中
    private static void DrawText(Canvas canvas, T_LayerInfo tl, Rect box) {
        String text = tl.getText() == null ? "" : tl.getText();
        Paint p = GetTextPaint(tl);
        float tw = p.measureText(text);
        float x;
        // Alignment uses the measured width; text wider than the box overflows and is not wrapped.
        if (tl.getTextAlgin() == EnumTextAlgin.LEFT)
            x = box.left;
        else if (tl.getTextAlgin() == EnumTextAlgin.CENTER)
            x = box.left + (box.width() - tw) / 2;
        else
            x = box.right - tw;
        Paint.FontMetrics fm = p.getFontMetrics();
        // Ascent is negative, so this baseline centers the glyph extent in the box; for a 40 px
        // box with ascent -30 and descent 8, y = top + (40 - 8 + 30)/2 = top + 31.
        float y = box.top + (box.height() - fm.descent - fm.ascent) / 2;
        canvas.drawText(text, x, y, p);
    }

    private static void DrawHandle(Canvas canvas, Context ctx, int resId, Rect rect) {
        // A zero resource id skips that button.
        if (resId == 0)
            return;
        Drawable d = ctx.getDrawable(resId);
        d.setBounds(rect);
        d.draw(canvas);
    }
}
