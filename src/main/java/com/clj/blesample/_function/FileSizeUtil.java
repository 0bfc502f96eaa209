/*
 * Sums file sizes recursively and turns byte counts into unit-scaled numbers or readable strings.
 */
package com.clj.blesample._function;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    // sizeType: 1 B, 2 KB, 3 MB, 4 GB
    public static double getFileOrFilesSize(String path, int sizeType) {
        // Divides by 1024^(sizeType-1); for example, sizeType 3 with 5,242,880 bytes gives 5.0.
        return sizeLong(new File(path)) / Math.pow(1024, sizeType - 1);
    }

    private static long sizeLong(File f) {
        File[] sub = f.listFiles();
        // listFiles returns null for plain files and missing paths, and length() is 0 for a
        // missing file.
        if (sub == null)
            return f.length();
        long size = 0;
        for (File s : sub)
            size += sizeLong(s);
        return size;
    }

    public static String FormetFileSize(long size) {
        // Always two decimals, e.g. 1536 bytes gives "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024)
            return size + "B";
        if (size < 1048576)
            return df.format(size / 1024.0) + "KB";
        if (size < 1073741824)
            return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }
}
