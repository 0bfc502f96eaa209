/*
 * Pushes a text message to two news-push tags and checks the counters, the stored task and the
 * bytes each tag received. A selection that includes a tag without news push is refused with
 * strID_373. Once the selection is corrected, the message screen holds the title to 20 characters
 * and the content to 200, shown as remaining/maximum counters. The first task's getSendInfo bytes
 * must match what TagHost recorded on both tags.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Jobs 18 and 32: a message pushed to the selected news-push tags.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_MadeMsg_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void messageReachesBothTags() throws Exception {
        Up(tmp.getRoot());
        Online("313805000001", "313805000002", "313805000003");
        TapRow("313805000001", R.id.linearlayout_select);
        TapRow("313805000003", R.id.linearlayout_select); // no news push
        Tap(R.id.button_send_msg_all);
        assertEquals(main.getString(R.string.strID_373), ShadowToast.getTextOfLatestToast());
        TapRow("313805000003", R.id.linearlayout_select);
        TapRow("313805000002", R.id.linearlayout_select);
        Tap(R.id.button_send_msg_all);
        Bind_Device_MadeMsg_Activity msg = Open(main, Bind_Device_MadeMsg_Activity.class);
        ((EditText) msg.findViewById(R.id.editTextMsgTitle)).setText("Sale");
        // The counter shows what is left: "Sale" has 4 characters, and 20 - 4 = 16.
        assertEquals("16/20", ((TextView) msg.findViewById(R.id.textView_title_remaining_count)).getText().toString());
        ((EditText) msg.findViewById(R.id.editTextMsgContent)).setText("x".repeat(250)); // cut to 200
        // 250 characters are cut to 200, leaving 200 - 200 = 0.
        assertEquals("0/200", ((TextView) msg.findViewById(R.id.textView_content_remaining_count)).getText().toString());
        ((EditText) msg.findViewById(R.id.editTextMsgContent)).setText("All shirts at half price");
        // Message type 1 is read back from the task through getMsgTaskMsgType.
        Pick(msg.findViewById(R.id.spinner_msg_type), 1);
        msg.findViewById(R.id.buttonAddMsgTask).performClick();
        Yes();
        T_TaskInfo t = Sent("313805000001");
        assertEquals(1, t.getTaskRunState());
        assertEquals("Sale", t.getMsgTask().getMsgTaskTitle());
        assertEquals(1, t.getMsgTask().getMsgTaskMsgType());
        assertEquals(1, Sent("313805000002").getTaskRunState());
        // Both tags received the same bytes as the first task's payload.
        assertArrayEquals(t.getMsgTask().getSendInfo(), TagHost.Find("31:38:05:00:00:01").message);
        assertArrayEquals(t.getMsgTask().getSendInfo(), TagHost.Find("31:38:05:00:00:02").message);
    }
}
