/*
 * Sends a prism colour to the prism tag and checks the refusal when an LED tag is selected with
 * it. While both are selected, the light button shows strID_004. Once the first tag is deselected,
 * it opens the prism screen. Colour choice 3 must reach TagHost as the single byte 3.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Jobs 17 and 31: a prism colour for a prism tag (device 33).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_PrismControl_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prismColourReachesThePrism() throws Exception {
        Up(tmp.getRoot(), "31:38:05:00:00:01 250 122 BLACK_WHITE_RED_2 2 1 90 7", "31:38:05:00:00:33 152 152 BLACK_WHITE_RED_2 2 33 80 0");
        Online("313805000001", "313805000033");
        TapRow("313805000001", R.id.linearlayout_select);
        TapRow("313805000033", R.id.linearlayout_select);
        Tap(R.id.button_send_light_all); // an LED tag and a prism together
        assertEquals(main.getString(R.string.strID_004), ShadowToast.getTextOfLatestToast());
        // Tapping the row again deselects it, leaving only the prism tag selected.
        TapRow("313805000001", R.id.linearlayout_select);
        Tap(R.id.button_send_light_all);
        Bind_Device_PrismControl_Activity prism = Open(main, Bind_Device_PrismControl_Activity.class);
        // Spinner position 3 becomes the one-byte payload {3}.
        Pick(prism.findViewById(R.id.spinner_color_type), 3);
        prism.findViewById(R.id.buttonAddLightTask).performClick();
        Yes();
        assertEquals(1, Sent("313805000033").getTaskRunState());
        assertArrayEquals(new byte[]{3}, TagHost.Find("31:38:05:00:00:33").prism);
    }
}
