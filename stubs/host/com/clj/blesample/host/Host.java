// Stand-in for the phone around the app (Robolectric plays Android): grants what the user would
// allow, turns all-files access on, points the storage at a folder and brings up the tag and
// update-server stand-ins. The start command and the tests begin here.
package com.clj.blesample.host;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public static void Up(File storage, File tagsOut) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getPath());
        TagHost.Up(TagHost.TAGS, tagsOut);
        UpdateServer.up(new File("stubs/host/update"));
    }
}
