// Stand-in for the maker's native BLE protocol library (its .so can't be had), written from the
// app's callers with a protocol of its own.
// Frame, both ways: A5 | order | payload length (2 bytes, big-endian) | payload | sum of the bytes
// from order to payload end, low byte.
// Orders: 01 erase (total data length, 4 bytes), 02 page (type, page, page count, 2 bytes each
// but type, then the data), 03 download state (type), 04 update (type, parameter), 05 LED
// (control, light type, seconds in 2 bytes), 06 prism (type).
// Replies: order | 0x80, payload starting with a status byte (0 = done). The download-state
// reply goes on with the page count (2 bytes) and one state byte per page (0 = not received).
package com.xt.pro;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public class BLEControlJni {
    public static final int HEAD = 0xA5;
    public static final int REPLY = 0x80;
    public static final int ORDER_ERASE = 1, ORDER_PAGE = 2, ORDER_STATE = 3, ORDER_UPDATE = 4, ORDER_LED = 5, ORDER_PRISM = 6;

    // Palette of each EnumDeviceColorType, by ordinal (the colours SystemUtil.SetUseColor allows).
    // A pixel becomes the index of its nearest colour; plane k holds bit k of that index.
    private static final int BLACK = 0x000000, WHITE = 0xFFFFFF, RED = 0xFF0000, YELLOW = 0xFFFF00,
            GREEN = 0x00FF00, BLUE = 0x0000FF, ORANGE = 0xFF7F00;
    private static final int[][] PALETTE = {
            {BLACK, WHITE},
            {BLACK, WHITE, YELLOW},
            {BLACK, WHITE, RED},
            {BLACK, WHITE, RED, YELLOW},
            {BLACK, WHITE, RED, YELLOW, GREEN, BLUE, ORANGE},
            {BLACK, WHITE, BLUE, YELLOW, GREEN, RED},
    };

    private static BLEDelegate delegate;
    private static String logPath;

    public static void init(BLEDelegate d, byte[] path, int len) {
        delegate = d;
        logPath = path == null ? null : new String(path, Charset.forName("GB2312"));
    }

    private static byte[] Frame(int order, int... payload) {
        return Frame(order, payload.length, payload, null, 0);
    }

    // payload then the first len bytes of data
    private static byte[] Frame(int order, int n, int[] payload, byte[] data, int len) {
        byte[] f = new byte[n + len + 5];
        f[0] = (byte) HEAD;
        f[1] = (byte) order;
        f[2] = (byte) ((n + len) >> 8);
        f[3] = (byte) (n + len);
        for (int i = 0; i < n; i++) {
            f[4 + i] = (byte) payload[i];
        }
        if (data != null) {
            System.arraycopy(data, 0, f, 4 + n, len);
        }
        f[f.length - 1] = Sum(f, f.length - 1);
        return f;
    }

    private static byte Sum(byte[] f, int end) {
        int s = 0;
        for (int i = 1; i < end; i++) {
            s += f[i];
        }
        return (byte) s;
    }

    public static byte[] GetDelFlashOrder(int totalLen) {
        return Frame(ORDER_ERASE, totalLen >>> 24, totalLen >> 16, totalLen >> 8, totalLen);
    }

    public static byte[] GetPageDataOrder(int type, byte[] data, int len, int page, int count) {
        int[] head = {type, page >> 8, page, count >> 8, count};
        return Frame(ORDER_PAGE, head.length, head, data, len);
    }

    public static byte[] GetDownloadStateOrder(int type) {
        return Frame(ORDER_STATE, type);
    }

    // type 0 picture, 1 message, 2 firmware, 3 two-screen picture (param = screens 1 A, 2 B, 3 both)
    public static byte[] GetUpdateOrder(int type, int param) {
        return Frame(ORDER_UPDATE, type, param);
    }

    public static byte[] GetLEDOrder(int control, int lightType, int seconds) {
        return Frame(ORDER_LED, control, lightType, seconds >> 8, seconds);
    }

    public static byte[] GetPrismOrder(int type) {
        return Frame(ORDER_PRISM, type);
    }

    // True for a well-formed reply whose status is 0. A download-state reply hands each page's
    // state to the delegate.
    public static boolean AnalysisResult(byte[] recv, int len) {
        if (recv == null || len < 6 || len > recv.length || (recv[0] & 0xFF) != HEAD || (recv[1] & REPLY) == 0
                || ((recv[2] & 0xFF) << 8 | recv[3] & 0xFF) + 5 != len || recv[len - 1] != Sum(recv, len - 1)
                || recv[4] != 0) {
            return Refuse(recv, len);
        }
        if ((recv[1] & 0x7F) == ORDER_STATE) {
            int count = len < 8 ? 0 : (recv[5] & 0xFF) << 8 | recv[6] & 0xFF;
            if (len < 8 || count + 8 != len) {
                return Refuse(recv, len);
            }
            for (int i = 0; i < count; i++) {
                delegate.OnPageState(i, recv[7 + i] & 0xFF);
            }
        }
        return true;
    }

    private static boolean Refuse(byte[] recv, int len) {
        if (logPath != null) {
            try (FileWriter w = new FileWriter(logPath, true)) {
                w.write(String.format("refused reply, %d bytes\n", len));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // One picture (mode 1) or two (mode 2) to colour planes, one after the other: rows of
    // (w + 7) / 8 bytes, leftmost pixel in the high bit. Values 0..255; null when a picture or
    // its colour type can't be converted.
    public static int[] GetPicData(int mode, int[] bufA, int lenA, int wA, int hA, int colorA, int a1, int a2, int a3,
                                   int[] bufB, int lenB, int wB, int hB, int colorB, int b1, int b2, int b3) {
        int[] a = Planes(bufA, lenA, wA, hA, colorA);
        if (mode == 1 || a == null) {
            return a;
        }
        int[] b = mode == 2 ? Planes(bufB, lenB, wB, hB, colorB) : null;
        if (b == null) {
            return null;
        }
        int[] r = new int[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int[] Planes(int[] buf, int len, int w, int h, int colorType) {
        if (buf == null || w <= 0 || h <= 0 || len != w * h || buf.length < len || colorType < 0 || colorType >= PALETTE.length) {
            return null;
        }
        int[] pal = PALETTE[colorType];
        int planes = 32 - Integer.numberOfLeadingZeros(pal.length - 1);
        int row = (w + 7) / 8;
        int[] out = new int[planes * row * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int idx = Nearest(pal, buf[y * w + x]);
                for (int p = 0; p < planes; p++) {
                    if ((idx >> p & 1) != 0) {
                        out[p * row * h + y * row + x / 8] |= 0x80 >> (x & 7);
                    }
                }
            }
        }
        return out;
    }

    private static int Nearest(int[] pal, int argb) {
        int best = 0, bestD = Integer.MAX_VALUE;
        for (int i = 0; i < pal.length; i++) {
            int dr = (argb >> 16 & 0xFF) - (pal[i] >> 16), dg = (argb >> 8 & 0xFF) - (pal[i] >> 8 & 0xFF), db = (argb & 0xFF) - (pal[i] & 0xFF);
            int d = dr * dr + dg * dg + db * db;
            if (d < bestD) {
                best = i;
                bestD = d;
            }
        }
        return best;
    }
}
