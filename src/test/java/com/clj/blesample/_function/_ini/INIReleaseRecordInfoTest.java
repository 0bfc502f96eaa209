/*
 * Writes three release records through INIReleaseRecordInfo under a temporary external-storage
 * root and reads them back with GetLoaclReleaseRecordInfo. It checks which records survive and how
 * their fields come back as strings.
 */
package com.clj.blesample._function._ini;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLightType;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._struct.T_LightControlStateTask;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_SYSTEMTIME;
import com.clj.blesample._struct.T_TaskInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class INIReleaseRecordInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the task id, the state and the creation time vary between calls; the MAC, the last log
     * "last", colour E6_5 and the WHITE light settings are the same for every record.
     */
    static T_TaskInfo task(String id, int state, T_SYSTEMTIME made) {
        return new T_TaskInfo(null, null, "31:38:05:00:00:01", 0, 0, state, made, 1, id, "log.txt", 100, 3,
                EnumTaskType.LED, "last", EnumDeviceColorType.E6_5, null, new T_LightControlStateTask(2, EnumLightType.WHITE, 5), "Tag", 2, 1);
    }

    // What resend, the filters and the details read back: colour and light type as ordinals,
    // any unfinished state as failed (its last log dropped), nothing older than 360 days.
    @Test
    public void recordsReadBackAsTheResendAndFiltersExpect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage points at the rule's folder, so each run starts with no records and
        // JUnit deletes them afterwards.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        T_SYSTEMTIME old = TimeUtil.GetLocalTime();
        // Two years back, so this record falls outside the 360-day window and is not read back.
        old.year -= 2;
        INIReleaseRecordInfo.WriteReleaseRecordToFile(task("done", 1, TimeUtil.GetLocalTime()), false, app);
        INIReleaseRecordInfo.WriteReleaseRecordToFile(task("cut", 2, TimeUtil.GetLocalTime()), false, app);
        INIReleaseRecordInfo.WriteReleaseRecordToFile(task("old", 1, old), false, app);

        // Keyed by task id, so the test does not depend on the order in which records are read.
        Map<String, T_ReleaseRecord> read = new HashMap<>();
        for (T_ReleaseRecord r : INIReleaseRecordInfo.GetLoaclReleaseRecordInfo(app)) {
            read.put(r.getTaskID(), r);
        }
        assertEquals(2, read.size());
        // These strings follow the declaration order of EnumDeviceColorType and EnumLightType;
        // reordering those enums changes them.
        assertEquals("5", read.get("done").getColor());
        assertEquals("6", read.get("done").getLed_light_type());
        assertEquals("last", read.get("done").getLastLog());
        // The record written with state 2 is the one that comes back as "3".
        assertEquals("3", read.get("cut").getTaskState());
        assertEquals("", read.get("cut").getLastLog());
    }
}
