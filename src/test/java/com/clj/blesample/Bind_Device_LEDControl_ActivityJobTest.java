/*
 * Sends an LED order to one selected tag. It checks the refusal with strID_004 when nothing is
 * selected and the bytes that reach TagHost. The typed duration of 70000 is beyond 16 bits, so the
 * test expects it held at 65535.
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

// Jobs 17 and 29: an LED order for the selected tag, its duration held to 16 bits.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_LEDControl_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void redLightReachesTheTag() throws Exception {
        Up(tmp.getRoot());
        Online("313805000001");
        Tap(R.id.button_send_light_all); // nothing selected
        assertEquals(main.getString(R.string.strID_004), ShadowToast.getTextOfLatestToast());
        TapRow("313805000001", R.id.linearlayout_select);
        Tap(R.id.button_send_light_all);
        Bind_Device_LEDControl_Activity led = Open(main, Bind_Device_LEDControl_Activity.class);
        Pick(led.findViewById(R.id.spinner_color_type), 1);
        ((EditText) led.findViewById(R.id.editTextLightDurationTime)).setText("70000");
        led.findViewById(R.id.buttonAddLightTask).performClick();
        // Yes confirms the send, after which the task for this MAC must have run.
        Yes();
        assertEquals(1, Sent("313805000001").getTaskRunState());
        // control 2, RED (0), 65535 s
        assertArrayEquals(new byte[]{2, 0, -1, -1}, TagHost.Find("31:38:05:00:00:01").light);
    }
}
