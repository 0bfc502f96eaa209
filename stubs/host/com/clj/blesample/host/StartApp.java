// The start command (README): Robolectric plays the phone. Host.Up does the host's part (grants,
// all-files access, storage in target/sdcard, the tag and update-server stand-ins), then the
// launcher activity opens as a person opens the app, its own startup runs, and a PNG of each screen
// that came up (the main screen, and the first-run tour when it opens) is written under target/.
// Storage stays between starts.
package com.clj.blesample.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.clj.blesample.Bind_Device_Add_Activity;
import com.clj.blesample.R;

import com.clj.blesample._function.DATA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.Up(new File("target/sdcard").getAbsoluteFile(), new File("target/tags"));
        UpdateServer.up(new File("stubs/host/update"));
        Activity main = Host.Main();
        TagHost.Wait(() -> DATA.globa_b_model_load_finish, 30000);
        TagHost.Wait(() -> false, 2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String mac = System.getProperty("bind");
        if (mac != null) {
            // -Dbind=MAC plays the user once: "Add tags", the MAC typed, added to the list, confirmed.
            main.findViewById(R.id.linearlayout_add_tag).performClick();
            Activity add = Robolectric.buildActivity(Bind_Device_Add_Activity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.editText_mac)).setText(mac);
            add.findViewById(R.id.linearlayout_add_to_list).performClick();
            TagHost.Wait(() -> false, 3000);
            add.findViewById(R.id.button_add_to_globa).performClick();
            System.out.println("bound: " + DATA.globa_list_current_bind_devices.size() + " tag(s) on storage");
        }
        String tab = System.getProperty("tab");
        if (tab != null) {
            // -Dtab=0|1|2 plays the user tapping that tab before the PNG.
            int[] tabs = {R.id.tab_layout_bind_devices, R.id.tab_layout_models, R.id.tab_layout_set};
            main.findViewById(tabs[Integer.parseInt(tab)]).performClick();
            TagHost.Wait(() -> false, 1000);
        }
        Png(main, "target/start.png");
        if (next != null && next.getComponent() != null) {
            Activity shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
            TagHost.Wait(() -> false, 1000);
            Png(shown, "target/start-" + shown.getClass().getSimpleName() + ".png");
        }
    }

    static void Png(Activity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File(path).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + f);
    }
}
