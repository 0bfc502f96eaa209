/*
 * Drives the add-device screen's bulk path end to end under Robolectric. The template spreadsheet
 * is written through its download link, then loaded once through the picker that LPick answers and
 * again through the system ACTION_GET_CONTENT picker. The pending list is committed to the
 * bound-device list. The FILE_SELECT_TYPE setting decides which picker the import button opens, so
 * it is written before each round of clicks. textView_info_2 is read as the pending count after
 * every import or clear. After the commit, the main screen is resumed and the list rows, the
 * online rows and the per-MAC ini folders are checked.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function._ini.INI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

// Jobs 22-24: the bulk template written, read back through either picker, and committed.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_Add_Activity_BulkJobTest {
    /**
     * Its root is passed to Up, so each run gets its own new, empty directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bulkTemplateReadThroughBothPickersAndCommitted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Up(tmp.getRoot());
        Start();
        Bind_Device_Add_Activity add = OpenAdd();
        TextView count = add.findViewById(R.id.textView_info_2);
        add.findViewById(R.id.button_bulk_add).performClick();
        TapLink(add.findViewById(R.id.textView_download_template1));
        // The file from Told must sit in an xtfiles directory, end in _device.xls and exist as a
        // regular file. Its path is used as the failure message.
        File xls = Told();
        assertTrue(xls.getPath(), xls.getParent().endsWith("/xtfiles") && xls.getName().endsWith("_device.xls") && xls.isFile());

        // Value 1 routes the import button to the picker that LPick answers. The template loads
        // ten rows, shown as "10".
        INI.putInt(ctx, "FILE_SELECT_TYPE", 1);
        add.findViewById(R.id.button_importfile).performClick();
        LPick(add, xls);
        assertEquals("10", count.getText().toString());
        // button_del empties the pending list, so the next import starts again from "0".
        add.findViewById(R.id.button_del).performClick();
        assertEquals("0", count.getText().toString());

        // The system picker (the host's documents app answers ACTION_GET_CONTENT); a picture is ignored.
        INI.putInt(ctx, "FILE_SELECT_TYPE", 0);
        add.findViewById(R.id.button_importfile).performClick();
        // The system picker's request is taken from the shadow's started-for-result queue and
        // answered through receiveResult with a file Uri.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(xls.getParent(), "a.png"))));
        assertEquals("0", count.getText().toString());
        // A sheet with the MAC written with colons: normalised as on the other picker.
        File colons = new File(xls.getParent(), "colons.xls");
        // JXL writes cell (0,1) with the MAC and cell (1,1) with the name. Row 0 is left empty and
        // data starts on row 1.
        WritableWorkbook wb = Workbook.createWorkbook(colons);
        wb.createSheet("tags", 0).addCell(new Label(0, 1, "31:38:05:00:00:0A"));
        wb.getSheet(0).addCell(new Label(1, 1, "Gate"));
        wb.write();
        wb.close();
        add.findViewById(R.id.button_importfile).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(colons)));
        // One row is read, so the count is "1". The colon form counts as a valid MAC here.
        assertEquals("1", count.getText().toString());
        add.findViewById(R.id.button_del).performClick();
        // After clearing, the template read through the system picker gives the same ten rows as
        // the other picker did.
        add.findViewById(R.id.button_importfile).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(xls)));
        assertEquals("10", count.getText().toString());

        // Committing the pending list closes the add screen, which is why isFinishing is checked
        // next.
        add.findViewById(R.id.button_add_to_globa).performClick();
        assertTrue(add.isFinishing());
        Resume();
        // All ten tags now appear as rows in the main list, and three of those rows count for
        // textview_search3_online.
        assertEquals(10, List().getAdapter().getCount());
        assertEquals(3, Count(R.id.textview_search3_online));
        // Each tag's NAME and ONLINESTATE are read back from its own text file through the shared
        // Ini helper. The ini folder must hold exactly ten entries, one per MAC.
        assertEquals("Name01", Bind_Device_Add_Activity_SingleJobTest.Ini("313805000001", "NAME"));
        assertEquals(EnumOnLineState.DISPLAY_ONLINE.toString(), Bind_Device_Add_Activity_SingleJobTest.Ini("313805000001", "ONLINESTATE"));
        assertEquals("Name09", Bind_Device_Add_Activity_SingleJobTest.Ini("313805000009", "NAME"));
        assertEquals(10, new File(Environment.getExternalStorageDirectory(), ".xttempbl/ini").list().length);
    }
}
