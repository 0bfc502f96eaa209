/*
 * Drives the settings tab's app-update flow against a local server folder whose config.txt holds
 * the offered version, with the matching apk beside it. The folder is filled and published with
 * UpdateServer.up before Host.Up starts the app. The test first shows that a config ending in a
 * line break offers nothing, then rewrites it and re-enters the settings tab so the check runs
 * again. After the confirm dialog is accepted, it waits for the install intent and compares the
 * downloaded file with the served bytes.
 */
package com.clj.blesample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;
import com.clj.blesample.host.UpdateServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FragmentSet_AppUpdateJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Job 40 (and 5): the version check, the download through the service and the install intent.
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File server = tmp.newFolder("server");
        // The bytes are kept in apk so the downloaded copy can be compared byte for byte at the
        // end.
        byte[] apk = Files.readAllBytes(new File("stubs/host/update/46.apk").toPath());
        Files.write(new File(server, "46.apk").toPath(), apk);
        // A trailing line break is not a version number: nothing is offered.
        Files.write(new File(server, "config.txt").toPath(), "46\n".getBytes());
        UpdateServer.up(server);
        Host.Up(tmp.newFolder("sdcard"), null);
        _MainActivity main = Host.Main();
        // Drops activities started during startup, so the later getNextStartedActivity poll can
        // only return what the update flow starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tab_layout_set).performClick();
        // The condition never holds, so this is a fixed two-second pause that lets the first
        // version check finish before the label is read.
        TagHost.Wait(() -> false, 2000);
        // Only the installed version is shown; nothing in brackets means "46\n" gave no newer
        // version.
        assertEquals("V 0.4.5", ((TextView) main.findViewById(R.id.textView_app_ver)).getText().toString());
        main.findViewById(R.id.linearlayout_btn_app_update).performClick();
        // With no newer version, tapping update opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Back on the settings tab (its view is made again) the check finds 46.
        Files.write(new File(server, "config.txt").toPath(), "46".getBytes());
        // Leaving and returning makes the settings view again, which re-runs the check against the
        // rewritten config.
        main.findViewById(R.id.tab_layout_bind_devices).performClick();
        main.findViewById(R.id.tab_layout_set).performClick();
        TextView ver = main.findViewById(R.id.textView_app_ver);
        // The label gains the server version in brackets only once the check has read "46"; it is
        // polled for up to five seconds because it changes later, not during the click.
        assertTrue(TagHost.Wait(() -> ver.getText().toString().equals("V 0.4.5(V 0.4.6)"), 5000));
        main.findViewById(R.id.linearlayout_btn_app_update).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.strID_393), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs the work the positive button posted, which starts the
        // download.
        shadowOf(Looper.getMainLooper()).idle();

        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals; the download gets up to ten seconds.
        assertTrue(TagHost.Wait(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is handed over as a content URI under the app's provider authority, and the
        // read-grant flag checked next lets the installer open it.
        assertEquals("com.xt.hhble.provider", install[0].getData().getAuthority());
        // This URI path corresponds to .xttempbl/46.apk on external storage, the same file the
        // final assertion reads from the sdcard folder.
        assertEquals("/external/.xttempbl/46.apk", install[0].getData().getPath());
        assertFalse((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(tmp.getRoot(), "sdcard/.xttempbl/46.apk").toPath()));
    }
}
