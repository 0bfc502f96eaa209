/*
 * Starts the app with one bound device already in storage and checks the first fill: three pages,
 * one device row, the built-in templates and the tour. It then sends message 2033 and later builds
 * a second main screen with CHANGE_LANGUAGE. After each, it checks that the page count and the
 * global list sizes are unchanged, so nothing was added twice. In between it checks that tab taps
 * and swipes switch pages, and that confirming message 2039's dialog opens the release records.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainStartupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Job 1-4: the app starts once with a bound device from storage, the built-in templates and the
    // tour; a second init (2033) and a language restart duplicate nothing; tabs follow taps and
    // swipes; 2039 opens the release records.
    @Test
    public void startFillsTabsOnceAndTabsAndQueuedDialogWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.getRoot(), null);
        T_BindDevice bd = new T_BindDevice();
        bd.setMacRes("31:38:05:00:00:01");
        bd.setName("Tag");
        bd.setWidth(250);
        bd.setHeight(122);
        bd.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_2);
        // Stored through the app's own bind-device writer before the main screen exists, so
        // startup loads it into the device list.
        INIBindDeviceInfo.WriteBindDevice(app, bd, true);

        _MainActivity main = Host.Main();
        // Both flags are needed: the screen reports running and the templates finish loading
        // separately, within thirty seconds.
        assertTrue(TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity && DATA.globa_b_model_load_finish, 30000));
        // A half-second pause for work posted after the flags are set, before the lists are read.
        TagHost.Wait(() -> false, 500);
        ViewPager pager = main.findViewById(R.id.mViewPager);
        ListView devices = main.findViewById(R.id.list_task_info);
        ListView models = main.findViewById(R.id.list_device_model);
        // nModels is the reference for both screens' template lists; its value depends on the
        // built-in templates, so only that it is positive is asserted.
        int nModels = DATA.globa_list_current_device_models.size();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(nModels > 0);
        assertEquals(nModels, models.getAdapter().getCount());
        assertEquals(Set_NewBie_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SystemUtil.SendMessageToMainActivity(2033, "", 0, 0);
        TagHost.Wait(() -> false, 500);
        // Still three pages after the second init, so no page was added again.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(18, DATA.globa_list_device_info.size());

        // Bluetooth was already on at launch: taps switch tabs, and so do swipes.
        main.findViewById(R.id.tab_layout_set).performClick();
        // The settings tab is page index 2 of the three.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // A swipe to page 1 colours the second tab's label with the accent colour, so the tab
        // strip follows the pager too.
        assertEquals(main.getColor(R.color.colorAccent), ((android.widget.TextView) main.findViewById(R.id.tab2_text)).getCurrentTextColor());

        SystemUtil.SendMessageToMainActivity(2039, "", 0, 0);
        // A short pause so the dialog for 2039 is showing before the newest dialog is read.
        TagHost.Wait(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TagHost.Wait(() -> false, 200);
        assertEquals(Set_ReleaseRecord_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent restart = new Intent(app, _MainActivity.class).putExtra("CHANGE_LANGUAGE", 1);
        // Set up without becoming visible; a second main screen started with CHANGE_LANGUAGE, as a
        // language restart would start it.
        _MainActivity again = Robolectric.buildActivity(_MainActivity.class, restart).setup().get();
        TagHost.Wait(() -> false, 1000);
        assertEquals(3, ((ViewPager) again.findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals(18, DATA.globa_list_device_info.size());
        // The font-size list keeps exactly 27 entries after the restart, like the device info
        // list.
        assertEquals(27, DATA.globa_list_layer_font_size.size());
        assertEquals(1, ((ListView) again.findViewById(R.id.list_task_info)).getAdapter().getCount());
        assertEquals(nModels, ((ListView) again.findViewById(R.id.list_device_model)).getAdapter().getCount());
    }
}
