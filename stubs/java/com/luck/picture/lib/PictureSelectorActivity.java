// Stand-in for PictureSelector's picking screen: hands on to the system's image picker
// (ACTION_GET_CONTENT image/*) or camera (ACTION_IMAGE_CAPTURE) and returns the picture as a
// LocalMedia list holding its real file path.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_RESULT = "picture_result";
    private static final int REQ_SYSTEM = 1;

    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(EXTRA_CAMERA);
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            // The app's FileProvider (application id + ".provider") shares external storage.
            Uri out = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Images are asked for whatever media kind openGallery was given, unlike
            // PictureSelector, whose gallery also lists video or audio when asked for them.
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        startActivityForResult(intent, REQ_SYSTEM);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_CAMERA, cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            if (cameraPath != null) {
                path = new File(cameraPath).length() > 0 ? cameraPath : null;
            } else if (data != null && data.getData() != null) {
                path = realPath(data.getData());
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<LocalMedia> list = new ArrayList<>();
            // The returned LocalMedia carries only its path, unlike PictureSelector's own, which
            // also fills in mime type, size and dimensions.
            list.add(new LocalMedia(path));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, list));
        }
        finish();
    }

    // A file Uri gives its path, a media Uri its DATA column; any other content is copied into
    // the cache folder, so the caller always gets a readable file.
    private String realPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) {
                return c.getString(0);
            }
        } catch (Exception ignored) {
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            File copy = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "pick_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
