package com.clj.blesample;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.clj.blesample._function.DATA;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

// temporary, not committed
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetShotLocal {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out; Host.Up(tmp.getRoot(), null);
        com.clj.blesample.host.UpdateServer.up(new File("stubs/host/update"));
        _MainActivity main = Host.Main();
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity && DATA.globa_b_model_load_finish, 30000);
        main.findViewById(R.id.tab_layout_set).performClick();
        TagHost.Wait(() -> false, 3000);
        Png(main, "/tmp/set-tab.png");
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.linearlayout_btn_release_record).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        Activity rr = Robolectric.buildActivity(Set_ReleaseRecord_Activity.class, i).setup().visible().get();
        TagHost.Wait(() -> false, 500);
        Png(rr, "/tmp/set-rr.png");
        rr.findViewById(R.id.relativelayout_displayall).performClick();
        TagHost.Wait(() -> false, 500);
        Png(rr, "/tmp/set-rr2.png");
    }

    static void Png(Activity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
