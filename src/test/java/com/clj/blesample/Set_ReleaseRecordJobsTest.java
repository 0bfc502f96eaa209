package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLightType;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function._ini.INIReleaseRecordInfo;
import com.clj.blesample._struct.T_LightControlStateTask;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_SYSTEMTIME;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample._thread.ThreadUpdatePicToDevice;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import org.angmarch.views.NiceSpinner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Set_ReleaseRecordJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Activity rr;
    ListView list;

    static T_SYSTEMTIME hoursAgo(int h) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -h);
        T_SYSTEMTIME t = new T_SYSTEMTIME();
        t.year = c.get(Calendar.YEAR);
        t.month = c.get(Calendar.MONTH) + 1;
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        t.second = c.get(Calendar.SECOND);
        return t;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Picks entry i of a filter spinner and gives the rows then shown.
    int pick(int spinner, int i) {
        rr.findViewById(spinner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        return list.getAdapter().getCount();
    }

    View row(int pos, int id) {
        return list.getAdapter().getView(pos, null, list).findViewById(id);
    }

    // A row that showed a failed record and is reused for a task just queued (state 0) shows it in
    // the colour a new row has, not in the old red.
    @Test
    public void reusedRowTakesTheStateColourAgain() throws Exception {
        Host.Up(tmp.getRoot(), null);
        DATA.globa_list_release_record = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            T_ReleaseRecord r = new T_ReleaseRecord();
            r.setTaskType("0");
            r.setTaskState(i == 0 ? "3" : "0");
            r.setTime("2026010100000" + i);
            DATA.globa_list_release_record.add(r);
        }
        rr = Robolectric.buildActivity(Set_ReleaseRecord_Activity.class).setup().get();
        list = rr.findViewById(R.id.list_task_info);
        // Newest first: the queued record is row 0, the failed one row 1.
        TextView fresh = (TextView) row(0, R.id.textView_state);
        View failed = list.getAdapter().getView(1, null, list);
        TextView reused = list.getAdapter().getView(0, failed, list).findViewById(R.id.textView_state);
        assertEquals(fresh.getCurrentTextColor(), reused.getCurrentTextColor());
    }

    // R4: a stored record whose type is not one digit is not queued again.
    @Test
    public void recordWithoutATypeIsNotResent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.getRoot(), null);
        T_TaskInfo pic = new T_TaskInfo(null, "31:38:05:00:00:99", 800, 480, 3, hoursAgo(0), 1, "pic2", null, 100, 2,
                EnumTaskType.PIC, "", EnumDeviceColorType.BLACK_WHITE_RED_2, "Shelf B", 2, 1);
        INIReleaseRecordInfo.WriteReleaseRecordToFile(pic, false, app);
        FileUtil.WriteFile(INIReleaseRecordInfo.GetReleaseRecordFolder() + "/" + TimeUtil.GetCurrentSystemTimeD()
                + "/pic2/31:38:05:00:00:99/tasktype.txt", "00", false);
        // As the app's start loads them, with its worker (started once a process) standing by.
        DATA.globa_list_release_record = INIReleaseRecordInfo.GetLoaclReleaseRecordInfo(app);
        if (DATA.gst_ThreadUpdatePicToDevice == null) {
            DATA.gst_ThreadUpdatePicToDevice = new ThreadUpdatePicToDevice(app);
        }
        rr = Robolectric.buildActivity(Set_ReleaseRecord_Activity.class).setup().get();
        list = rr.findViewById(R.id.list_task_info);
        int tasks = DATA.globa_list_tasks.size();
        row(0, R.id.imageView_again_send).performClick();
        confirm();
        assertEquals(tasks, DATA.globa_list_tasks.size());
    }

    // R1 list, R2 search and filters, R3/C1 details with the live log, R4 resend of a failed record
    // after a restart, R6 refresh, R5 stop.
    @Test
    public void recordsListedFilteredShownResentAndStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.Up(tmp.getRoot(), null);
        // Two records from an earlier run: a failed picture now, a light three hours ago.
        String log = SystemUtil.GetTempTaskInfoPath() + "pic1.txt";
        FileUtil.WriteFile(log, "line one\nline two\n", false);
        T_TaskInfo pic = new T_TaskInfo(log, "31:38:05:00:00:99", 800, 480, 3, hoursAgo(0), 1, "pic1", log, 100, 2,
                EnumTaskType.PIC, "", EnumDeviceColorType.BLACK_WHITE_RED_2, "Shelf A", 2, 1);
        INIReleaseRecordInfo.WriteReleaseRecordToFile(pic, false, app);
        T_TaskInfo led = new T_TaskInfo(null, null, "31:38:05:00:00:02", 0, 0, 1, hoursAgo(3), 1, "led1", log, 100, 2,
                EnumTaskType.LED, "", null, null, new T_LightControlStateTask(2, EnumLightType.RED, 10), "Lamp", 3, 1);
        INIReleaseRecordInfo.WriteReleaseRecordToFile(led, false, app);

        _MainActivity main = Host.Main();
        assertTrue(TagHost.Wait(() -> DATA.globa_list_release_record.size() == 2, 10000));
        main.findViewById(R.id.tab_layout_set).performClick();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.linearlayout_btn_release_record).performClick();
        rr = Robolectric.buildActivity(Set_ReleaseRecord_Activity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        list = rr.findViewById(R.id.list_task_info);

        // R1: newest first, the colour read back as its text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Shelf A", ((TextView) row(0, R.id.textView_name)).getText().toString());
        assertEquals(app.getString(R.string.strID_220), ((TextView) row(0, R.id.textView_colortype)).getText().toString());

        // R2: search by name and MAC (none matches a typo), then each filter on its own.
        EditText search = rr.findViewById(R.id.search_et_input);
        search.setText("Lamq");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("00:02");
        assertEquals("Lamp", ((TextView) row(0, R.id.textView_name)).getText().toString());
        rr.findViewById(R.id.relativelayout_displayall).performClick();
        assertEquals(1, pick(R.id.spinner_release_state, 1));
        assertEquals(1, pick(R.id.spinner_release_type, 4));
        assertEquals(1, pick(R.id.spinner_resolution, 2));
        assertEquals(1, pick(R.id.spinner_color, 3));
        assertEquals("Shelf A", ((TextView) row(0, R.id.textView_name)).getText().toString());
        assertEquals(1, pick(R.id.spinner_release_time, 1));
        assertEquals(2, pick(R.id.spinner_release_time, 2));
        assertEquals(2, pick(R.id.spinner_release_time, 0));

        // R3/C1: the light record reads "Open:Red10"; the picture record shows its log file.
        row(1, R.id.textView_msg).performClick();
        Activity ledInfo = Robolectric.buildActivity(Set_CurrentTaskInfo_Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Open:Red10", ((TextView) ledInfo.findViewById(R.id.textView_msg)).getText().toString());
        row(0, R.id.linearlayout_image).performClick();
        Activity info = Robolectric.buildActivity(Set_CurrentTaskInfo_Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView logLines = info.findViewById(R.id.list_log_info);
        assertEquals(2, logLines.getAdapter().getCount());

        // R4: the failed picture is queued again with its size and colour.
        row(0, R.id.imageView_again_send).performClick();
        confirm();
        T_TaskInfo again = DATA.globa_list_tasks.get(DATA.globa_list_tasks.size() - 1);
        assertEquals("pic1", again.getTaskID());
        assertEquals(EnumDeviceColorType.BLACK_WHITE_RED_2, again.getDeviceColorType());
        assertEquals(800, again.getPicW());
        assertEquals(3, list.getAdapter().getCount());

        // R6 and the live log: the worker takes it (state 2) and its lines reach the open details.
        assertTrue(TagHost.Wait(() -> again.getTaskRunState() == 2, 15000));
        assertTrue(TagHost.Wait(() -> logLines.getAdapter().getCount() > 2, 5000));
        int running = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            running = row(i, R.id.imageView_stop).getVisibility() == View.VISIBLE ? i : running;
        }
        // R5: stopping marks the task failed, on screen and on storage.
        row(running, R.id.imageView_stop).performClick();
        confirm();
        assertEquals(3, again.getTaskRunState());
        assertEquals("3", FileUtil.ReadFile(app, INIReleaseRecordInfo.GetReleaseRecordFolder() + "/"
                + TimeUtil.GetCurrentSystemTimeD() + "/pic1/31:38:05:00:00:99/taskstate.txt"));
    }
}
