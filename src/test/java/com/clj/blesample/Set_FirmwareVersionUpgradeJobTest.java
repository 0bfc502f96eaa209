/*
 * Walks the firmware-upgrade screen from settings to delivery. Two tags are stored as bound and
 * online, and one is chosen from a popup list. The system picker hands back a .txt, which is
 * refused, and then a .bin, which is accepted. The upgrade button finishes the screen and queues
 * an OTA task, which the worker sends. The last check compares the bytes the tag received with the
 * random file written at the start.
 */
package com.clj.blesample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_TaskInfo;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Set_FirmwareVersionUpgradeJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stores a bound tag already marked online, with its size, colour type and proType, so the
     * main screen loads it at start.
     */
    static void bind(Application app, String mac, String name, int w, int h, EnumDeviceColorType color, int proType) {
        T_BindDevice bd = new T_BindDevice();
        bd.setMacRes(mac);
        bd.setName(name);
        bd.setWidth(w);
        bd.setHeight(h);
        bd.setDeviceColorType(color);
        bd.setProType(proType);
        bd.setOnlineState(EnumOnLineState.DISPLAY_ONLINE);
        INIBindDeviceInfo.WriteBindDevice(app, bd, true);
    }

    // The system picker hands back a file.
    static void choose(Activity fw, File f) {
        fw.findViewById(R.id.button_importfile).performClick();
        // The screen must have asked for content with ACTION_GET_CONTENT; the result is fed back
        // as if the user picked the file, given as a file URI.
        ShadowActivity.IntentForResult picker = shadowOf(fw).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(fw).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // F1 pick an online tag, F2 pick the .bin (a .txt is refused), F3 queue the OTA task, which the
    // worker sends to the tag.
    @Test
    public void firmwareReachesTheChosenTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.newFolder("sdcard"), null);
        bind(app, "31:38:05:00:00:02", "Door", 296, 128, EnumDeviceColorType.BLACK_WHITE_0, 3);
        bind(app, "31:38:05:00:00:01", "Shelf", 250, 122, EnumDeviceColorType.BLACK_WHITE_RED_2, 2);
        // The .bin and .txt files live in the temporary folder, outside the app's sdcard folder.
        File bin = tmp.newFile("fw.bin"), txt = tmp.newFile("notes.txt");
        byte[] firmware = new byte[3000];
        // Seed 7 makes the 3000 bytes the same on every run.
        new Random(7).nextBytes(firmware);
        Files.write(bin.toPath(), firmware);

        _MainActivity main = Host.Main();
        // The list may still be null before loading; up to ten seconds are allowed for both tags
        // to appear.
        assertTrue(TagHost.Wait(() -> DATA.globa_list_current_bind_devices != null && DATA.globa_list_current_bind_devices.size() == 2, 10000));
        main.findViewById(R.id.tab_layout_set).performClick();
        // Cleared so the next started activity is the firmware screen opened by the following
        // click.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.linearlayout_btn_firmware_update).performClick();
        Activity fw = Robolectric.buildActivity(Set_FirmwareVersionUpgrade_Activity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();

        // F1: the tag list pops up; choosing "Shelf" shows its details.
        fw.findViewById(R.id.lineralayout_tag_search).performClick();
        ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup index for Shelf is read from the global bound-device list, whose order the
        // test does not fix.
        int shelf = DATA.globa_list_current_bind_devices.get(0).getName().equals("Shelf") ? 0 : 1;
        // A null view and id 0 are enough for performItemClick to call the list's item listener
        // for that position.
        tags.performItemClick(null, shelf, 0);
        // The MAC is shown without colons after the "Mac:" prefix.
        assertEquals("Mac:313805000001", ((TextView) fw.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals(app.getString(R.string.strID_220), ((TextView) fw.findViewById(R.id.txt_colortype)).getText().toString());

        // F2: a .txt is not taken and upgrading without a .bin does nothing.
        choose(fw, txt);
        // The path row stays hidden, so the .txt was not taken.
        assertEquals(View.GONE, fw.findViewById(R.id.linearlayout_path).getVisibility());
        fw.findViewById(R.id.button_upgrade).performClick();
        // Without an accepted .bin the upgrade click leaves the screen open.
        assertFalse(fw.isFinishing());
        choose(fw, bin);
        // The path field shows the file's name without the .bin extension.
        assertEquals("fw", ((TextView) fw.findViewById(R.id.textView_path)).getText().toString());

        // F3: the OTA task is queued for Shelf and the tag receives the file.
        fw.findViewById(R.id.button_upgrade).performClick();
        assertTrue(fw.isFinishing());
        // The OTA task is expected to be the newest one, at the end of the global task list.
        T_TaskInfo ota = DATA.globa_list_tasks.get(DATA.globa_list_tasks.size() - 1);
        assertEquals(EnumTaskType.OTA, ota.getTaskType());
        assertEquals(bin.getPath(), ota.getOtaPath());
        // Waits up to two minutes for the task's run state to become 1 or 3 before the tag's data
        // is read.
        assertTrue(TagHost.Wait(() -> ota.getTaskRunState() == 1 || ota.getTaskRunState() == 3, 120000));
        // The tag at Shelf's address holds exactly the bytes of fw.bin.
        assertArrayEquals(firmware, TagHost.Find("31:38:05:00:00:01").firmware);
    }
}
