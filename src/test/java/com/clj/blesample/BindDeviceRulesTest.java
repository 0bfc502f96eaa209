/*
 * Checks under Robolectric, with external storage redirected to a temporary folder, which devices
 * DeviceManager.AddBindDevice accepts. It then checks what INIBindDeviceInfo reads back after a
 * rename and a delete. Six valid devices are added, one per colour type, then a five-group MAC, a
 * repeated MAC and a zero-sized device with a colon-free MAC. The read-back must show the renamed
 * device still unregistered, every other device online with its colour type, and the deleted
 * device's file gone.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.DeviceManager;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._struct.T_BindDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The rules of the bound-device store: what AddBindDevice takes and what a restart reads back.
@RunWith(RobolectricTestRunner.class)
public class BindDeviceRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void boundDevicesReadBackAfterRestart() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Storage starts empty, so only devices added here are read back, and the final file check
        // looks in a known place.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        List<T_BindDevice> list = new ArrayList<>();
        EnumDeviceColorType[] types = EnumDeviceColorType.values();
        // Uses the first six colour types, MACs ending 00 to 05, so each read-back MAC maps back
        // to its type.
        for (int i = 0; i < 6; i++) {
            list = DeviceManager.AddBindDevice(ctx, list, Device(String.format("31:38:05:00:00:%02d", i), types[i], 100));
        }
        // Only five groups, so this is not a full MAC and must be refused.
        list = DeviceManager.AddBindDevice(ctx, list, Device("31:38:05:00:00", types[0], 100)); // bad MAC
        list = DeviceManager.AddBindDevice(ctx, list, Device("31:38:05:00:00:05", types[0], 100)); // already bound
        // Passed with width 0, so it is stored with no size.
        T_BindDevice noSize = Device("313805000077", types[0], 0);
        list = DeviceManager.AddBindDevice(ctx, list, noSize);
        // Six valid devices plus the colon-free one make 7, so the short and the repeated MAC
        // added nothing.
        assertEquals(7, list.size());

        noSize.setName("Renamed");
        INIBindDeviceInfo.ChangeBindDeviceName(ctx, noSize);
        // list.get(0) must be the device ending 00, whose file the last assertion expects to be
        // gone.
        INIBindDeviceInfo.DelBindDeviceName(ctx, list.get(0));
        List<T_BindDevice> read = INIBindDeviceInfo.GetBindDevices(ctx);
        assertEquals(6, read.size());
        for (T_BindDevice d : read) {
            if (d.getMacRes().equals("313805000077")) {
                assertEquals("Renamed", d.getName());
                assertEquals(EnumOnLineState.DISPLAY_UNREGISTER, d.getOnlineState()); // no size yet
            } else {
                // The last two characters of the stored MAC give the index; for example,
                // 313805000003 gives 3, which requires stored MACs without colons.
                int i = Integer.parseInt(d.getMacRes().substring(10));
                assertEquals(types[i], d.getDeviceColorType()); // W7: E6 too
                assertEquals(EnumOnLineState.DISPLAY_ONLINE, d.getOnlineState());
            }
        }
        // A device's file is named by its colon-free MAC under .xttempbl/ini in the storage root.
        assertFalse(new File(tmp.getRoot(), ".xttempbl/ini/313805000000").exists());
    }

    /**
     * Builds an online device with a square w-by-w size; w of 0 gives a device with no size.
     */
    static T_BindDevice Device(String mac, EnumDeviceColorType type, int w) {
        T_BindDevice d = new T_BindDevice();
        d.setMacRes(mac);
        d.setName("N");
        d.setDeviceColorType(type);
        d.setOnlineState(EnumOnLineState.DISPLAY_ONLINE);
        d.setWidth(w);
        d.setHeight(w);
        return d;
    }
}
