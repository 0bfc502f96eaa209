/*
 * Renames one bound device and unbinds another through the change-info screen, opened from their
 * rows. Both devices are bound as DISPLAY_UNREGISTER before Start, so they are listed when the
 * main screen comes up. The rename is first declined and then confirmed. It is checked both in the
 * ini NAME file and in the row's text. The unbind is checked in the bound list, the adapter count
 * and the removed ini folder.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.blesample._enum.EnumOnLineState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

// Job 14: rename a bound device, and unbind another, from its row.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_ChangeInfo_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renamesOneDeviceAndUnbindsAnother() throws Exception {
        Up(tmp.getRoot());
        Bind("313805000001", EnumOnLineState.DISPLAY_UNREGISTER, 0, 0, 0);
        Bind("313805000002", EnumOnLineState.DISPLAY_UNREGISTER, 0, 0, 0);
        Start();

        // Tapping the name text opens change-info with the stored name "N0001". The change-name
        // layout, used later, opens the same screen.
        TapRow("313805000001", R.id.txt_name);
        Bind_Device_ChangeInfo_Activity change = Open(main, Bind_Device_ChangeInfo_Activity.class);
        EditText name = change.findViewById(R.id.editTextName);
        assertEquals("N0001", name.getText().toString());
        name.setText("Till 3");
        change.findViewById(R.id.buttonChangeName).performClick();
        Answer(DialogInterface.BUTTON_NEGATIVE); // not yet
        // Declining leaves the screen open, so the same button can be pressed again.
        assertFalse(change.isFinishing());
        change.findViewById(R.id.buttonChangeName).performClick();
        Yes();
        Return(main, change);
        // The stored name and the displayed name both follow the confirmed rename.
        assertEquals("Till 3", Bind_Device_Add_Activity_SingleJobTest.Ini("313805000001", "NAME"));
        assertEquals("Till 3", ((TextView) FragmentBindDevice_ListJobTest.Row("313805000001").findViewById(R.id.txt_name)).getText().toString());

        TapRow("313805000002", R.id.linearlayout_change_name);
        change = Open(main, Bind_Device_ChangeInfo_Activity.class);
        change.findViewById(R.id.buttonDel).performClick();
        Yes();
        Return(main, change);
        assertNull(FragmentBindDevice_ListJobTest.Find("313805000002"));
        assertEquals(1, List().getAdapter().getCount());
        // Unbinding also deletes the device's folder under .xttempbl/ini.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".xttempbl/ini/313805000002").exists());
    }
}
