/*
 * Drives ThreadUpdatePicToDevice against the BLE tags that TagHost brings up from
 * stubs/host/tags.txt, with MyMainService created for scanning and message handling. The first
 * case binds a tag by MAC alone and lets a scan fill in its properties. It then queues a picture
 * for that tag and one for an unbound MAC, and checks run states, record files and the exact bytes
 * the tag received. The second case intercepts connections so that two attempts fail before the
 * third sends. Both cases share static DATA state (task list, bound devices, running worker), so
 * each clears it or waits for the previous worker.
 */
package com.clj.blesample._thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function._ini.INIReleaseRecordInfo;
import com.clj.blesample._service.MyMainService;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.host.TagHost;
import com.xt.pro.BLEControlJni;
import com.xt.pro.BLEDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreadUpdatePicToDeviceTest {

    /**
     * Copies size, colour type, name, pro type and device number from the bound device and names
     * the task's log file after its id, so the task matches what the tag reports.
     */
    private static T_TaskInfo task(String path, String mac, T_BindDevice bd, String id) {
        return new T_TaskInfo(path, mac, bd.getWidth(), bd.getHeight(), 0, TimeUtil.GetLocalTime(), 1, id,
                SystemUtil.GetTempTaskInfoPath() + id + ".txt", DATA.globa_n_send_data_page_interval_time, 1,
                EnumTaskType.PIC, "", bd.getDeviceColorType(), bd.getName(), bd.getProType(), bd.getDeviceNumber());
    }

    /**
     * Returns null until DATA.globa_list_release_record holds a record with this id, so a wait on
     * it keeps polling instead of failing.
     */
    private static String state(String taskID) {
        for (T_ReleaseRecord r : DATA.globa_list_release_record) {
            if (taskID.equals(r.getTaskID())) {
                return r.getTaskState();
            }
        }
        return null;
    }

    @Test
    public void pictureReachesBoundTagAndUnknownMacFails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BLEControlJni.init(new BLEDelegate(), new File(ctx.getCacheDir(), "jni.txt").getPath().getBytes(), 0);
        // Enables the Bluetooth adapter and registers a scan result and a connection handler for
        // each listed tag; with null, nothing the tags receive is written to disk.
        TagHost.Up(TagHost.TAGS, null);
        Robolectric.buildService(MyMainService.class).create();
        DATA.globa_n_send_fail_reconnect_count = 1;
        // DATA is static and survives between the cases of this class, so tasks left by another
        // case are removed.
        DATA.globa_list_tasks.clear();

        // Bound by MAC only: a scan fills in the tag's properties (2028).
        T_BindDevice bound = new T_BindDevice();
        // The colon-free form of the tag listed as 31:38:05:00:00:01.
        bound.setMacRes("313805000001");
        // Starting from DISPLAY_UNREGISTER lets the assert below prove that the scan changed the
        // state.
        bound.setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);
        DATA.globa_list_current_bind_devices = new ArrayList<>();
        DATA.globa_list_current_bind_devices.add(bound);
        SystemUtil.SendMessageService(2012, "", 0, 0);
        // Runs the main looper so the 2012 message is handled before the asserts.
        shadowOf(ctx.getMainLooper()).idle();
        assertEquals(EnumOnLineState.DISPLAY_ONLINE, bound.getOnlineState());
        assertEquals(EnumDeviceColorType.BLACK_WHITE_RED_2, bound.getDeviceColorType());
        assertEquals(2, bound.getProType());

        // Width and height come from the scan, so the bitmap must be made after the 2012 step.
        Bitmap bmp = Bitmap.createBitmap(bound.getWidth(), bound.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Red and black areas on white give the BLACK_WHITE_RED_2 conversion more than one colour
        // to encode.
        new Canvas(bmp).drawRect(10, 10, 120, 60, paint);
        paint.setColor(Color.BLACK);
        new Canvas(bmp).drawRect(100, 50, 240, 110, paint);
        String path = new File(ctx.getCacheDir(), "pic.png").getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String id = TimeUtil.GetCurrentSystemTimeF();
        T_TaskInfo sent = task(path, bound.getMacRes(), bound, id + "0");
        // Same picture and sizes, but a MAC that is not bound; this task is expected to end in
        // state 3.
        T_TaskInfo lost = task(path, "313805000099", bound, id + "1");
        ThreadUpdatePicToDevice worker = new ThreadUpdatePicToDevice(ctx);
        // Stored globally so the other case can join this worker before starting its own.
        DATA.gst_ThreadUpdatePicToDevice = worker;
        worker.AddTaskToList(sent);
        worker.AddTaskToList(lost);
        worker.setRunning(true);
        worker.start();
        // the in-memory record follows the record files
        assertTrue(TagHost.Wait(() -> "3".equals(state(lost.getTaskID())), 90000));
        worker.close();

        // Run state 1 pairs with record state "1", while the lost task's record carries "3".
        assertEquals(1, sent.getTaskRunState());
        int found = 0;
        // Records from earlier runs are skipped by id; found counts the matching records and must
        // come to exactly 2.
        for (T_ReleaseRecord r : INIReleaseRecordInfo.GetLoaclReleaseRecordInfo(ctx)) {
            if (r.getTaskID().equals(sent.getTaskID()) || r.getTaskID().equals(lost.getTaskID())) {
                assertEquals(r.getTaskID().equals(sent.getTaskID()) ? "1" : "3", r.getTaskState());
                found++;
            }
        }
        assertEquals(2, found);

        // Rebuilds the expected bytes from the saved PNG, the same file the task used, rather than
        // from the in-memory bitmap.
        Bitmap pic = PicUtils.GetBitmapFormFile(path);
        int w = pic.getWidth(), h = pic.getHeight();
        int[] px = new int[w * h];
        pic.getPixels(px, 0, w, 0, 0, w, h);
        int color = EnumDeviceColorType.BLACK_WHITE_RED_2.ordinal();
        int[] planes = BLEControlJni.GetPicData(1, px, w * h, w, h, color, 0, 0, 0, null, w * h, w, h, color, 0, 0, 0);
        byte[] expected = new byte[planes.length];
        for (int i = 0; i < planes.length; i++) {
            // Each int holds one byte value, narrowed here to compare with the bytes the tag
            // stored.
            expected[i] = (byte) planes[i];
        }
        // The tag sets picture when it receives the update order and its joined pages match the
        // erased length.
        assertArrayEquals(expected, TagHost.Find("31:38:05:00:00:01").picture);
    }

    // A failed attempt is followed by the next while the task has attempts left: the first cannot
    // connect, the second finds no write characteristic and lets the device go, the third sends.
    @Test
    public void failedAttemptsAreTriedAgain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BLEControlJni.init(new BLEDelegate(), new File(ctx.getCacheDir(), "jni.txt").getPath().getBytes(), 0);
        // The second listed tag; its MAC 31:38:05:00:00:02 is advertised with the bytes reversed
        // as 02:00:00:05:38:31, which is the address looked up below.
        TagHost.Tag tag = TagHost.Up(TagHost.TAGS, null).get(1);
        Robolectric.buildService(MyMainService.class).create();
        DATA.globa_list_tasks.clear();
        final int[] connects = {0};
        final boolean[] dropped = {false};
        ShadowBluetoothDevice device = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("02:00:00:05:38:31"));
        // Replaces the connection handler that TagHost set for this device, so each connect passes
        // through the counter.
        device.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt sg = Shadow.extract(gatt);
            BluetoothGattCallback app = sg.getGattCallback();
            // Connects 1 to 5 report status 133 with a disconnect, and together they make the
            // first failed attempt.
            if (++connects[0] <= 5) {
                app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            } else if (connects[0] == 6) {
                // Connect 6 offers the service with only the notify characteristic 00002761,
                // without the write characteristic 00002762 that the tag normally offers.
                BluetoothGattService service = new BluetoothGattService(UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001"),
                        BluetoothGattService.SERVICE_TYPE_PRIMARY);
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002761-08c2-11e1-9073-0e8ac72e1001"),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
                sg.addDiscoverableService(service);
                // Wraps the app's callback to record any disconnect, passing both events on
                // unchanged.
                sg.setGattCallback(new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                        dropped[0] |= newState == BluetoothProfile.STATE_DISCONNECTED;
                        app.onConnectionStateChange(g, status, newState);
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt g, int status) {
                        app.onServicesDiscovered(g, status);
                    }
                });
                sg.notifyConnection(gatt.getDevice().getAddress());
            } else {
                // From connect 7 on, the tag's own Connect handles the connection; that method is
                // package-private in the host package, hence reflection.
                ReflectionHelpers.callInstanceMethod(tag, "Connect", ReflectionHelpers.ClassParameter.from(BluetoothGatt.class, gatt));
            }
        });
        // The bound device copies the tag's sizes, pro type and device number so the task built
        // from it fits this tag.
        T_BindDevice bound = new T_BindDevice();
        bound.setWidth(tag.width);
        bound.setHeight(tag.height);
        bound.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_0);
        bound.setProType(tag.proType);
        bound.setDeviceNumber(tag.deviceNumber);
        Bitmap bmp = Bitmap.createBitmap(tag.width, tag.height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        String path = new File(ctx.getCacheDir(), "white.png").getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        T_TaskInfo t = task(path, "313805000002", bound, TimeUtil.GetCurrentSystemTimeF());
        // Three attempts, as many as the scenario needs to reach the one that sends.
        t.setSendFailReConnectCount(3);
        // a worker of another case in this class ends before this one starts
        if (DATA.gst_ThreadUpdatePicToDevice != null) {
            DATA.gst_ThreadUpdatePicToDevice.join();
        }
        ThreadUpdatePicToDevice worker = new ThreadUpdatePicToDevice(ctx);
        DATA.gst_ThreadUpdatePicToDevice = worker;
        worker.AddTaskToList(t);
        worker.setRunning(true);
        worker.start();
        // Ends on success or failure alike, so a failed task is reported by the assert below
        // rather than by a timeout.
        assertTrue(TagHost.Wait(() -> t.getTaskRunState() == 1 || t.getTaskRunState() == 3, 90000));
        worker.close();
        // Joined so this thread has stopped before anything else uses DATA.
        worker.join();
        assertEquals(1, t.getTaskRunState());
        assertTrue(connects[0] >= 7); // a slow machine may time one more attempt out
        // Only the wrapper from connect 6 sets this, so it shows that the second attempt let the
        // device go.
        assertTrue(dropped[0]);
    }
}
