/*
 * Resolves a picker Uri to a file path in this order: the path of a file Uri, then document Uris
 * from the external storage, downloads and media providers, then any content Uri through its _data
 * column.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 将系统选择器返回的 Uri 转为文件绝对路径；无法得到时返回 null
 */
public class UriUtils {
    public static String getFileAbsolutePath(Context ctx, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Document IDs take forms like "primary:DCIM/a.jpg" or "image:42"; splitting at the
            // first colon only keeps any later colons in the second part.
            String[] sp = id.split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && sp.length == 2 && "primary".equalsIgnoreCase(sp[0]))
                return Environment.getExternalStorageDirectory() + "/" + sp[1];
            // Downloads IDs prefixed with "raw:" already carry the absolute path after the prefix.
            if ("com.android.providers.downloads.documents".equals(authority) && id.startsWith("raw:"))
                return id.substring(4);
            if ("com.android.providers.media.documents".equals(authority) && sp.length == 2) {
                // The type prefix selects the MediaStore table, with the generic files table as
                // fallback, and the part after the colon is looked up by _id.
                Uri contentUri = "image".equals(sp[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(sp[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(sp[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return getDataColumn(ctx, contentUri, "_id=?", new String[]{sp[1]});
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(ctx, uri, null, null);
        return null;
    }

    private static String getDataColumn(Context ctx, Uri uri, String selection, String[] args) {
        // Asks only for the _data column; try-with-resources closes the cursor, and a missing
        // column or query error is logged and gives null.
        try (Cursor c = ctx.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (c != null && c.moveToFirst())
                return c.getString(c.getColumnIndexOrThrow("_data"));
        } catch (Exception e) {
            Logging.e("UriUtils", "%s", e);
        }
        return null;
    }
}
