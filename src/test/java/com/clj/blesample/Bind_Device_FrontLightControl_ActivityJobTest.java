/*
 * Sends a front-light order with a typed duration to one tag and checks the bytes the tag
 * received. With only the tag that has no front light selected, the send button refuses with
 * strID_004. Once that tag is deselected and another is selected, the control screen opens. A
 * switch type and 25 seconds are entered, and the confirmed task must reach TagHost.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Jobs 19 and 30: the front light switched for the typed time (W10).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_FrontLightControl_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void frontLightOrderWithTypedDurationReachesTheTag() throws Exception {
        Up(tmp.getRoot());
        Online("313805000001", "313805000002");
        TapRow("313805000002", R.id.linearlayout_select); // has no front light
        Tap(R.id.button_send_front_light);
        assertEquals(main.getString(R.string.strID_004), ShadowToast.getTextOfLatestToast());
        // Tapping the same row again deselects it, so only 313805000001 remains selected.
        TapRow("313805000002", R.id.linearlayout_select);
        TapRow("313805000001", R.id.linearlayout_select);
        Tap(R.id.button_send_front_light);
        Bind_Device_FrontLightControl_Activity fl = Open(main, Bind_Device_FrontLightControl_Activity.class);
        Pick(fl.findViewById(R.id.spinner_switch_type), 1);
        ((EditText) fl.findViewById(R.id.editTextLightDurationTime)).setText("25");
        fl.findViewById(R.id.buttonAddLightTask).performClick();
        Yes();
        // Run state 1 is what every sender test here expects after Yes.
        assertEquals(1, Sent("313805000001").getTaskRunState());
        // control 2, FRONTLIGHT (7), 25 s
        assertArrayEquals(new byte[]{2, 7, 0, 25}, TagHost.Find("31:38:05:00:00:01").light);
    }
}
