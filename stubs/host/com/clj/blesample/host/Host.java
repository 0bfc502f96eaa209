// Stand-in for the phone around the app (Robolectric plays Android): grants what the user would
// allow, turns all-files access on, points the storage at a folder and brings up the tag
// stand-ins and a documents app for the system picker; creates the services the app starts (Robolectric only records startService). The
// start command and the tests begin here (the update server: UpdateServer.up).
package com.clj.blesample.host;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.clj.blesample._MainActivity;
import com.clj.blesample._function.DATA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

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
        // The phone's documents app answers ACTION_GET_CONTENT (the system picker).
        ComponentName docs = new ComponentName("com.android.documentsui", "Picker");
        IntentFilter any = new IntentFilter(Intent.ACTION_GET_CONTENT);
        any.addDataType("*/*");
        any.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(docs);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(docs, any);
    }

    // Opens the launcher activity as a person opens the app and waits until its startup ran.
    public static _MainActivity Main() throws Exception {
        _MainActivity main = Robolectric.buildActivity(_MainActivity.class).setup().visible().get();
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity, 30000);
        Services();
        return main;
    }

    // Creates (once) and starts each service the app asked for since the last call.
    @SuppressWarnings("unchecked")
    public static void Services() throws Exception {
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = s.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), s).create());
            }
            services.get(name).withIntent(s).startCommand(0, 1);
        }
    }
}
