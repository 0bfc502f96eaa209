/*
 * Checks that picking Chinese in the settings language dialog stores "zh_CN", finishes the current
 * main screen and starts a new one flagged with CHANGE_LANGUAGE. The new screen is built from that
 * restart intent before the old one is paused, stopped and destroyed. The test then reads the new
 * screen's texts, its page count and the reloaded global device lists, and checks that destroying
 * the old screen stopped no service.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function._language.SpUserUtils;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentSet_LanguageJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the current text of the TextView with the given id in the given activity.
     */
    static String text(_MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Job 41: Chinese is chosen, kept, and the main screen restarts in it, once, with the service on.
    @Test
    public void chineseRestartsTheMainScreenInChinese() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.getRoot(), null);
        // Built through its controller rather than Host.Main, so the old screen can be paused,
        // stopped and destroyed later.
        ActivityController<_MainActivity> old = Robolectric.buildActivity(_MainActivity.class).setup().visible();
        // The tab is tapped only after the screen reports it is running, waiting up to thirty
        // seconds.
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity, 30000);
        Host.Services();
        // Cleared so that the next started activity read below is the restart and nothing from
        // startup.
        shadowOf(app).clearNextStartedActivities();
        old.get().findViewById(R.id.tab_layout_set).performClick();
        assertEquals("Settings", text(old.get(), R.id.tab3_text));

        old.get().findViewById(R.id.linearlayout_btn_language).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the choice that stores "zh_CN", as the assertion below shows.
        shadowOf(pick).clickOnItem(0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh_CN", SpUserUtils.getString(app, "language"));
        assertTrue(old.get().isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(_MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart carries CHANGE_LANGUAGE set to 1; the default 0 would mean the extra is
        // missing.
        assertEquals(1, restart.getIntExtra("CHANGE_LANGUAGE", 0));

        // As Android does: the new screen comes up, then the old one is destroyed.
        _MainActivity main = Robolectric.buildActivity(_MainActivity.class, restart).setup().visible().get();
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity, 30000);
        Host.Services();
        old.pause().stop().destroy();
        main.findViewById(R.id.tab_layout_set).performClick();
        assertEquals("设置", text(main, R.id.tab3_text));
        assertEquals("简体中文", text(main, R.id.textView_language));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter().getCount());
        // Exact sizes catch lists that were appended to again on the restart instead of being
        // refilled.
        assertEquals(18, DATA.globa_list_device_info.size());
        assertEquals(6, DATA.globa_list_device_color_type.size());
        // The expected label comes from the new screen's resources, so it is compared in the new
        // language.
        assertEquals(main.getString(R.string.strID_218), DATA.globa_list_device_color_type.get(0).getDeviceColorInfo());
        // No stopped service is recorded, so destroying the old screen after the new one came up
        // left the service running.
        assertNull("the old screen stopped the service", shadowOf(app).getNextStoppedService());
    }
}
