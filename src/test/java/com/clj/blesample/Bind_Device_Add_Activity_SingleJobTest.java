/*
 * Exercises single-tag entry on the add-device screen. A malformed MAC is refused, a MAC is filled
 * in from a QR picture through the scan screen, a repeated name is refused, and the commit writes
 * each tag to the bound list and to per-MAC ini files. The screen is then reopened three times to
 * test the commit button with an empty pending list. Each time, the MAC field is committed
 * directly under the typed name, written with or without colons. An invalid MAC keeps the screen
 * open instead. Find and Ini are shared with the other job tests.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function._zxing.EncodingHandler;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_RGB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Jobs 20, 21, 24: add tags one by one, by MAC typed or read from a QR code, and commit them.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_Add_Activity_SingleJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsTypedAndScannedMacsWithTheirNames() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Up(tmp.getRoot());
        Start();
        Bind_Device_Add_Activity add = OpenAdd();
        EditText mac = add.findViewById(R.id.editText_mac), name = add.findViewById(R.id.editText_name);
        TextView count = add.findViewById(R.id.textView_info_2);

        // "31:38:05:00:0" holds only nine hex characters, short of the twelve a MAC needs. So the
        // add is refused with strID_374 and the count stays at "0".
        mac.setText("31:38:05:00:0");
        add.findViewById(R.id.linearlayout_add_to_list).performClick();
        assertEquals(ctx.getString(R.string.strID_374), ShadowToast.getTextOfLatestToast());
        assertEquals("0", count.getText().toString());

        // The QR code on the tag's label gives its MAC.
        add.findViewById(R.id.button_scann2).performClick();
        // Open returns the scan activity started from add. On creation it asks for a camera
        // capture, and that request is pulled from its shadow.
        Bind_Device_QRScan_Activity qr = Open(add, Bind_Device_QRScan_Activity.class);
        Intent camera = shadowOf(qr).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The QR picture is saved where the camera would write it. The Uri path begins with
        // /external, which is cut off and replaced by the storage root; for example,
        // /external/x.jpg becomes <root>/x.jpg.
        PicUtils.BitmapSaveFile(EncodingHandler.createQRCode("31:38:05:00:00:01", 300, new T_RGB(255, 255, 255)),
                Environment.getExternalStorageDirectory() + out.getPath().substring("/external".length()));
        // The result intent is empty, so the scan screen has to decode the saved file itself.
        shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Return(add, qr);
        // The scanned "31:38:05:00:00:01" reaches the MAC field with its colons removed.
        assertEquals("313805000001", mac.getText().toString());
        name.setText("Shelf A");
        add.findViewById(R.id.linearlayout_add_to_list).performClick();
        mac.setText("313805000002");
        add.findViewById(R.id.linearlayout_add_to_list).performClick(); // same name: refused
        assertEquals("1", count.getText().toString());
        name.setText("Shelf B");
        add.findViewById(R.id.linearlayout_add_to_list).performClick();
        assertEquals("2", count.getText().toString());

        // With the name field blank, the commit shows strID_249 and the screen stays open, even
        // though two tags are pending.
        name.setText("");
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertEquals(ctx.getString(R.string.strID_249), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        name.setText("x");
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertTrue(add.isFinishing());
        // Committed tags keep their own names and come back DISPLAY_ONLINE with a width of 250.
        // The stored DEVICEHEIGHT file reads "122".
        T_BindDevice a = Find("313805000001");
        assertEquals("Shelf A", a.getName());
        assertEquals(EnumOnLineState.DISPLAY_ONLINE, a.getOnlineState());
        assertEquals(250, a.getWidth());
        assertEquals("Shelf B", Find("313805000002").getName());
        assertEquals("Shelf A", Ini("313805000001", "NAME"));
        assertEquals("122", Ini("313805000001", "DEVICEHEIGHT"));

        // S4: with an empty list, the MAC field is added under the typed name, scanned or not.
        add = OpenAdd();
        ((EditText) add.findViewById(R.id.editText_mac)).setText("31:38:05:00:00:03");
        ((EditText) add.findViewById(R.id.editText_name)).setText("Door");
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertEquals("Door", Find("313805000003").getName());
        // This MAC is stored with device number 32.
        assertEquals(32, Find("313805000003").getDeviceNumber());
        add = OpenAdd();
        ((EditText) add.findViewById(R.id.editText_mac)).setText("313805000099");
        ((EditText) add.findViewById(R.id.editText_name)).setText("Far");
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertEquals("Far", Ini("313805000099", "NAME"));
        // This MAC is stored with ONLINESTATE DISPLAY_UNREGISTER, unlike the DISPLAY_ONLINE tags
        // committed above.
        assertEquals("DISPLAY_UNREGISTER", Ini("313805000099", "ONLINESTATE"));
        // An invalid MAC in the field: told so, and the screen stays open.
        add = OpenAdd();
        ((EditText) add.findViewById(R.id.editText_mac)).setText("31:38:05:00:0");
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertEquals(ctx.getString(R.string.strID_374), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        Resume();
        // Four rows remain: 01, 02, 03 and 99. The invalid third reopening added none.
        assertEquals(4, List().getAdapter().getCount());
    }

    /**
     * Delegates to the list test's lookup, so every job test finds bound devices in the same way.
     */
    static T_BindDevice Find(String mac) {
        return FragmentBindDevice_ListJobTest.Find(mac);
    }

    /**
     * Reads <storage>/.xttempbl/ini/<mac>/<field>.txt and trims it. For example,
     * Ini("313805000001", "NAME") reads .../313805000001/NAME.txt. The bulk and change-info tests
     * call this too.
     */
    static String Ini(String mac, String field) {
        return FileUtil.ReadFile(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/.xttempbl/ini/" + mac + "/" + field + ".txt").trim();
    }
}
