/*
 * Runs the first-run tour and then the settings tab's jobs in one app session. The tour's tap
 * regions are hit in picture coordinates. Then the settings checks run in order: the shown
 * language, version, cache size and picker type, toggling the picker type, clearing the cache with
 * cancel and then confirm, opening and closing the guide, and clearing templates. The steps share
 * stored flags and files, so order matters: the tour sets the flag that the cache clear must
 * reset. The template clear comes last because it kills the process.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.NewBieView;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentSet_SettingsJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Taps the middle of a tour region given in picture units.
    static void tap(NewBieView v, int x, int y, int w, int h) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        Rect r = PicUtils.GetZoomPicSite(b.getWidth(), b.getHeight(), v.getWidth(), v.getHeight());
        // Dividing by 2f keeps the centre fractional, so an odd width is not rounded down.
        float px = r.left + r.width() * (x + w / 2f) / b.getWidth(), py = r.top + r.height() * (y + h / 2f) / b.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
    }

    /**
     * Presses the given button of the newest dialog, then drains the main looper so the click's
     * work is done before the next assertion.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // NB1 first-run tour, jobs 39 (settings shown), 45 (picker type), 42 (clear cache), G1 and 44
    // (guide), 43 (clear templates).
    @Test
    public void tourSettingsCacheGuideAndTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.getRoot(), null);
        _MainActivity main = Host.Main();

        // NB1: a tap beside the regions does nothing, "next" pages on, the last region ends the tour.
        Intent tourIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Set_NewBie_Activity.class.getName(), tourIntent.getComponent().getClassName());
        Activity tour = Robolectric.buildActivity(Set_NewBie_Activity.class, tourIntent).setup().visible().get();
        NewBieView v = tour.findViewById(R.id.mImageView);
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        // A 100-pixel square at the top-left lies outside every region and must not advance or end
        // the tour.
        tap(v, 10, 10, 100, 100);
        tap(v, 996, 824, 235, 120);
        tap(v, 980, 1562, 235, 120);
        tap(v, 980, 2013, 235, 120);
        tap(v, 991, 1151, 235, 120);
        // After the four paging taps the tour is still open; only the region tapped next ends it.
        assertFalse(tour.isFinishing());
        tap(v, 918, 1065, 310, 110);
        assertTrue(tour.isFinishing());
        // Finishing the tour sets the flag GetIsNewBie reads; the confirmed cache clear is later
        // shown to reset it.
        assertTrue(SystemUtil.GetIsNewBie(app));

        // 39: language, version, cache size and picker type are shown.
        main.findViewById(R.id.tab_layout_set).performClick();
        TextView cache = main.findViewById(R.id.textView_cache);
        // "..." is shown until the cache size has been worked out, polled for up to five seconds.
        assertTrue(TagHost.Wait(() -> !cache.getText().toString().equals("..."), 5000));
        // Digits and dots with an optional K, M or G before B, for example 1.5MB or 0B.
        assertTrue(cache.getText().toString().matches("[0-9.]+[KMG]?B"));
        assertEquals(app.getString(R.string.strID_390), ((TextView) main.findViewById(R.id.textView_language)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.textView_app_ver)).getText().toString().startsWith("V 0.4.5"));
        TextView picker = main.findViewById(R.id.textView_file_select_type);
        assertEquals(app.getString(R.string.strID_418), picker.getText().toString());

        // 45: the picker type toggles and is kept.
        main.findViewById(R.id.linearlayout_btn_file_select_type).performClick();
        // One toggle stores FILE_SELECT_TYPE as 1 and switches the label to the other string.
        assertEquals(1, INI.getInt(app, "FILE_SELECT_TYPE"));
        assertEquals(app.getString(R.string.strID_419), picker.getText().toString());

        // 42: cancelled, nothing goes; confirmed, all but ini and TEMPLATE go and the tour is due again.
        File temp = new File(SystemUtil.GetTempPath(), "x.bmp");
        // A small file in the temp folder gives the clear something to delete.
        FileUtil.WriteFile(temp.getPath(), "0123456789", false);
        main.findViewById(R.id.linearlayout_btn_clear_cache).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(temp.exists());
        main.findViewById(R.id.linearlayout_btn_clear_cache).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(temp.exists());
        // The template folder still has files after the clear, so templates are kept.
        assertTrue(new File(DATA.globa_str_device_model_save_path).list().length > 0);
        // After the clear the label equals what SystemUtil reports for the cache now.
        assertEquals(SystemUtil.GetCacheInfo(), cache.getText().toString());
        assertFalse(SystemUtil.GetIsNewBie(app));

        // G1 (44): the guide shows its five cards and "try now" closes it.
        main.findViewById(R.id.button_guide).performClick();
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(Set_Guide_Activity.class, guideIntent).setup().visible().get();
        // The guide's list adapter holds five cards.
        assertEquals(5, ((ListView) guide.findViewById(R.id.listview_guide)).getAdapter().getCount());
        guide.findViewById(R.id.button_try_now).performClick();
        assertTrue(guide.isFinishing());

        // 43: clearing templates empties the folder and closes the app.
        main.findViewById(R.id.linearlayout_btn_clear_template).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The template folder ends empty; wasKilled then shows the app's own process was killed,
        // which Robolectric records rather than ending the test.
        assertEquals(0, new File(DATA.globa_str_device_model_save_path).list().length);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
