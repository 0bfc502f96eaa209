/*
 * Path-based file work on top of java.io: existence checks, folder creation, recursive deletion,
 * whole-file byte and UTF-8 text reads and writes, folder listings, and splitting a path into name
 * and extensions. All reads and writes pass through ReadBytes and WriteBytes, and WriteBytes
 * creates missing parent folders first. The public wrappers catch every exception and then either
 * log it or return an empty value, so failures never reach callers as exceptions. GetMsgBinInfo
 * packs a message task into the byte layout described on it.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.os.Environment;

import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_FILEFOLDER;
import com.clj.blesample._struct.T_MsgTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件、文件夹操作（绝对路径）
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean IsExists(String path) {
        // Null and empty paths return false before any File is built.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static void CreateFolder(String path) {
        File f = new File(path);
        // mkdirs also creates any missing ancestor folders.
        if (!f.exists())
            f.mkdirs();
    }

    public static void DeleteFile(String path) {
        if (path != null)
            new File(path).delete();
    }

    // 删除文件夹及其全部内容
    public static void DeleteDirectory(String path) {
        if (path != null)
            deleteTree(new File(path));
    }

    /**
     * Children are removed depth-first before their folder, because File.delete removes only empty
     * directories; for a plain file listFiles is null, so only the file itself is deleted.
     */
    private static void deleteTree(File f) {
        File[] sub = f.listFiles();
        if (sub != null) {
            for (File s : sub)
                deleteTree(s);
        }
        f.delete();
    }

    public static void CopyFile(String src, String dst) {
        try {
            // Reads the whole source into memory, then writes it over dst and replaces any content
            // already there.
            WriteBytes(dst, ReadBytes(src), false);
        } catch (Exception e) {
            Logging.i(TAG, "CopyFile %s -> %s: %s", src, dst, e);
        }
    }

    // append=false 开启新文件，true 追加
    public static void WriteFile(String path, String data, boolean append) {
        try {
            WriteBytes(path, data.getBytes("UTF-8"), append);
        } catch (Exception e) {
            Logging.e(TAG, "WriteFile %s: %s", path, e);
        }
    }

    public static void WriteFile(Context ctx, String path, String data, boolean append) {
        WriteFile(path, data, append);
    }

    // 读取整个文本文件；文件不存在或读取失败返回 ""
    public static String ReadFile(Context ctx, String path) {
        try {
            return new String(ReadBytes(path), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 读取整个文件；失败返回长度为 0 的数组
    public static byte[] ReadFileB(Context ctx, String path) {
        try {
            return ReadBytes(path);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Reads in 8 KB chunks until read signals end of stream.
     */
    private static byte[] ReadBytes(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void WriteBytes(String path, byte[] data, boolean append) throws Exception {
        // Creating the parents first lets a write into a new folder succeed; a bare file name has
        // no parent.
        File parent = new File(path).getParentFile();
        if (parent != null)
            parent.mkdirs();
        // With append false, an existing file is truncated.
        FileOutputStream out = new FileOutputStream(path, append);
        out.write(data);
        out.close();
    }

    // 目录下的文件和文件夹（完整路径）；bRecursive 为 true 时包含子目录中的内容
    public static List<String> SearchFiles(String dir, boolean bRecursive) {
        // Entries keep listFiles order, and with bRecursive each folder is followed at once by its
        // own contents; a missing or unreadable dir gives an empty list.
        List<String> list = new ArrayList<>();
        File[] sub = new File(dir).listFiles();
        if (sub != null) {
            for (File f : sub) {
                list.add(f.getPath());
                if (bRecursive && f.isDirectory())
                    list.addAll(SearchFiles(f.getPath(), true));
            }
        }
        return list;
    }

    // 目录下的子文件夹（完整路径）
    public static List<String> SearchFolder(String dir) {
        List<String> list = new ArrayList<>();
        File[] sub = new File(dir).listFiles();
        if (sub != null) {
            for (File f : sub) {
                if (f.isDirectory())
                    list.add(f.getPath());
            }
        }
        return list;
    }

    /**
     * Only the folder list of a new T_FILEFOLDER is filled, and only with immediate subfolders.
     */
    public static T_FILEFOLDER GetAllFolders(String dir) {
        T_FILEFOLDER tf = new T_FILEFOLDER();
        tf.getFolders().addAll(SearchFolder(dir));
        return tf;
    }

    // 调用者只读取其中的文件夹
    public static T_FILEFOLDER GetAllFilesAndFolders(String dir) {
        return GetAllFolders(dir);
    }

    // "/a/b/pic.name.png" -> name "pic.name", ext ".png", extN "png"
    public static T_DIR_INFO GetCurFileInfo(String path) {
        if (path == null)
            return new T_DIR_INFO("", "", "");
        // With no '/' lastIndexOf is -1, so +1 keeps the whole string as the name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Without a dot both extensions are empty; ".hidden" gives an empty name, ext ".hidden"
        // and extN "hidden".
        if (dot < 0)
            return new T_DIR_INFO(name, "", "");
        return new T_DIR_INFO(name.substring(0, dot), name.substring(dot), name.substring(dot + 1));
    }

    public static String GetStoragePath(Context ctx) {
        // Path of the primary shared external storage root.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 消息任务的发送数据（小端）：
     * [0..3] 消息ID  [4] 消息类型  [5] 字体类型
     * [6..7] 标题长度 N + N 字节标题（GB2312）
     * 接着 2 字节内容长度 M + M 字节内容（GB2312）
     */
    public static byte[] GetMsgBinInfo(T_MsgTask tm) {
        Charset cs = Charset.forName("GB2312");
        byte[] title = (tm.getMsgTaskTitle() == null ? "" : tm.getMsgTaskTitle()).getBytes(cs);
        byte[] content = (tm.getMsgTaskContnet() == null ? "" : tm.getMsgTaskContnet()).getBytes(cs);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long id = tm.getMsgTaskID();
        // The ID is written low byte first, four bytes. ByteArrayOutputStream.write(int) keeps
        // only the low 8 bits of its argument, which also cuts the type, font and length values to
        // single bytes.
        for (int i = 0; i < 4; i++)
            out.write((int) (id >> (8 * i)));
        out.write(tm.getMsgTaskMsgType());
        out.write(tm.getMsgTaskFontType());
        // Each length is written as two bytes, low byte first; a 300-byte title writes 0x2C and
        // then 0x01.
        out.write(title.length);
        out.write(title.length >> 8);
        out.write(title, 0, title.length);
        out.write(content.length);
        out.write(content.length >> 8);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}
