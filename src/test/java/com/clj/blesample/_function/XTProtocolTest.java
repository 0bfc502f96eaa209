/*
 * Robolectric tests of the device protocol through BLEControlJni and XTProtocol. They check the
 * order frames built for given values, and replies parsed into DATA globals. They also check
 * picture data split into colour planes, and whole orders sent to a simulated tag over a
 * connection that the app's service sets up. setUp initialises BLEControlJni before every test,
 * passing a path in the cache folder.
 */
package com.clj.blesample._function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function._ble.BLE;
import com.clj.blesample._service.MyMainService;
import com.clj.blesample._thread.ThreadUpdatePicToDevice;
import com.clj.blesample.host.TagHost;
import com.clj.fastble.data.BleDevice;
import com.xt.pro.BLEControlJni;
import com.xt.pro.BLEDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

// The protocol as the app runs it: frames, replies accepted or refused, page states, timeouts.
@RunWith(RobolectricTestRunner.class)
public class XTProtocolTest {

    /**
     * Keeps the low byte of each int, so values like 0xA5 or 0xD2 can be written as ints.
     */
    private static byte[] bytes(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = (byte) b[i];
        }
        return r;
    }

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        BLEControlJni.init(new BLEDelegate(), new File(ctx.getCacheDir(), "jni.txt").getPath().getBytes(), 0);
    }

    @Test
    public void ordersAreFramed() {
        // In every frame here, the last byte is the low byte of the sum of the bytes after 0xA5:
        // 01+00+04+00+00+04+D2 = DB. The value 1234 = 0x04D2 appears big-endian in four bytes, and
        // the 0, 4 before it matches that body length.
        assertArrayEquals(bytes(0xA5, 0x01, 0, 4, 0, 0, 0x04, 0xD2, 0xDB), BLEControlJni.GetDelFlashOrder(1234));
        // Of the three data bytes, only AB CD enter the frame; 02+07+01+02+03+AB+CD = 0x187, whose
        // low byte is 87.
        assertArrayEquals(bytes(0xA5, 0x02, 0, 7, 1, 0, 2, 0, 3, 0xAB, 0xCD, 0x87),
                BLEControlJni.GetPageDataOrder(1, bytes(0xAB, 0xCD, 0xEF), 2, 2, 3));
        assertArrayEquals(bytes(0xA5, 0x04, 0, 2, 3, 2, 0x0B), BLEControlJni.GetUpdateOrder(3, 2));
    }

    @Test
    public void repliesAreAcceptedOrRefused() {
        // 81+00+01+00 = 0x82, so this reply checks out and the wait counter goes to 0.
        XTProtocol.Analysis(bytes(0xA5, 0x81, 0, 1, 0, 0x82));
        assertEquals(0, DATA.globa_n_WaitAnswerRunning);
        // Each refused frame is consistent except for the field named beside it; the status, order
        // and length frames all carry correct sums. The counter is set to 1 before each frame and
        // reads 2 after it.
        byte[][] refused = {
                bytes(0xA5, 0x81, 0, 1, 0, 0x83),       // checksum
                bytes(0xA5, 0x81, 0, 1, 2, 0x84),       // status: not done
                bytes(0xA5, 0x01, 0, 1, 0, 0x02),       // an order, not a reply
                bytes(0xA5, 0x81, 0, 2, 0, 0x83),       // length
        };
        for (byte[] r : refused) {
            DATA.globa_n_WaitAnswerRunning = 1;
            XTProtocol.Analysis(r);
            assertEquals(2, DATA.globa_n_WaitAnswerRunning);
        }
    }

    @Test
    public void downloadStateReplySetsPageStates() {
        DATA.globa_list_sub_page_date = new ArrayList<>(Arrays.asList(0, 0, 0));
        // Three pages, with states 1, 0, 1 copied into the list; 83+06+03+01+01 = 0x8E.
        XTProtocol.Analysis(bytes(0xA5, 0x83, 0, 6, 0, 0, 3, 1, 0, 1, 0x8E));
        assertEquals(0, DATA.globa_n_WaitAnswerRunning);
        assertEquals(Arrays.asList(1, 0, 1), DATA.globa_list_sub_page_date);

        // a page count that disagrees with the length: refused, states untouched
        DATA.globa_list_sub_page_date = new ArrayList<>(Arrays.asList(0, 0, 0));
        // The sum 0x8F is correct, so the refusal comes from the page count of 4 against three
        // states.
        XTProtocol.Analysis(bytes(0xA5, 0x83, 0, 6, 0, 0, 4, 1, 0, 1, 0x8F));
        assertEquals(2, DATA.globa_n_WaitAnswerRunning);
        assertEquals(Arrays.asList(0, 0, 0), DATA.globa_list_sub_page_date);
    }

    @Test
    public void picturePlanesFollowTheColourType() {
        // A 9×2 white picture whose four corner pixels are set to black, red, near-yellow and
        // near-red; 18 is the pixel count, 9×2.
        int[] px = new int[9 * 2];
        Arrays.fill(px, Color.WHITE);
        px[0] = Color.BLACK;
        px[8] = Color.RED;
        px[9] = Color.rgb(250, 240, 10); // yellow, nearest
        px[17] = Color.rgb(200, 20, 20); // red, nearest
        int bwry = EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3.ordinal();
        // index bit 0 (white, yellow), then bit 1 (red, yellow); rows of 2 bytes
        assertArrayEquals(new int[]{0x7F, 0x00, 0xFF, 0x00, 0x00, 0x80, 0x80, 0x80},
                BLEControlJni.GetPicData(1, px, 18, 9, 2, bwry, 0, 0, 0, null, 18, 9, 2, bwry, 0, 0, 0));
        int bw = EnumDeviceColorType.BLACK_WHITE_0.ordinal();
        // Passing px as both pictures with a count of 2 gives 8 bytes.
        assertEquals(8, BLEControlJni.GetPicData(2, px, 18, 9, 2, bw, 0, 0, 0, px, 18, 9, 2, bw, 0, 0, 0).length);
        // NONE_6 yields null.
        assertEquals(null, BLEControlJni.GetPicData(1, px, 18, 9, 2, EnumDeviceColorType.NONE_6.ordinal(), 0, 0, 0, null, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void ordersOverTheLinkAreAnsweredRefusedOrTimedOut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The simulated tags are set up before the service is created.
        TagHost.Up(TagHost.TAGS, null);
        Robolectric.buildService(MyMainService.class).create();
        DATA.globa_bd_scanning_success_device = null;
        // Once the looper runs, this message leaves a device in globa_bd_scanning_success_device.
        // The field is cleared beforehand so the value comes from this message, and the connect
        // state is reset to 0 before idling.
        SystemUtil.SendMessageService(2012, "31:38:05:00:00:02", 0, 0);
        DATA.gst_n_current_device_connect_state = 0;
        shadowOf(ctx.getMainLooper()).idle();
        BleDevice bd = DATA.globa_bd_scanning_success_device;
        // Message 2016 with that device moves the connect state to 1.
        SystemUtil.SendMessageService(2016, bd, 0, 0);
        shadowOf(ctx.getMainLooper()).idle();
        assertEquals(1, DATA.gst_n_current_device_connect_state);

        BLE ble = new BLE(bd);
        // The simulated tag exposes the characteristics, unlike the device in BLETest.
        assertTrue(ble.IsGetCharacteristicResult());
        ThreadUpdatePicToDevice t = new ThreadUpdatePicToDevice(ctx);
        // An answered order returns 1, and the tag records 2, 6 and then 300 as 1, 44 (300 =
        // 0x012C, high byte first).
        assertEquals(1, t.SendDataToDevice(ble, BLEControlJni.GetLEDOrder(2, 6, 300)));
        assertArrayEquals(bytes(2, 6, 1, 44), TagHost.Find("31:38:05:00:00:02").light);

        byte[] bad = BLEControlJni.GetPrismOrder(3);
        // Raising the last byte breaks the sum, and the send returns 3.
        bad[bad.length - 1]++;
        assertEquals(3, t.SendDataToDevice(ble, bad));
        // a page gets no answer
        assertEquals(2, t.SendDataToDevice(ble, BLEControlJni.GetPageDataOrder(1, bytes(1), 1, 0, 1)));

        // Message 2013 leaves the connect state at 3.
        SystemUtil.SendMessageService(2013, bd, 0, 0);
        shadowOf(ctx.getMainLooper()).idle();
        assertEquals(3, DATA.gst_n_current_device_connect_state);
    }
}
