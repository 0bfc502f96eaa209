package com.clj.blesample;

import android.app.Activity;
import com.clj.blesample._function.DATA;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.StartApp;
import com.clj.blesample.host.TagHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TplTabShotLocal {
    @Test
    public void shot() throws Exception {
        Host.Up(new File("/tmp/tpl-local/sdcard"), null);
        Activity main = Robolectric.buildActivity(_MainActivity.class).setup().visible().get();
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity && DATA.globa_b_model_load_finish, 30000);
        main.findViewById(R.id.tab_layout_models).performClick();
        TagHost.Wait(() -> false, 2000);
        Method m = StartApp.class.getDeclaredMethod("Png", Activity.class, String.class);
        m.setAccessible(true);
        m.invoke(null, main, "/tmp/tpl-local/tab1.png");
    }
}
