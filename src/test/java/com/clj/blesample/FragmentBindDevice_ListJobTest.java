package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._struct.T_BindDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Jobs 9-12: the bound-device list, its counters, pull-to-refresh, search, filters and selection.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentBindDevice_ListJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listCountsRefreshesFiltersAndSelects() throws Exception {
        Up(tmp.getRoot());
        // Bound in an earlier run: the three tags of tags.txt (never scanned), one tag that is
        // not around, and one stored offline with a low battery.
        for (String mac : new String[]{"313805000001", "313805000002", "313805000003", "313805000099"}) {
            Bind(mac, EnumOnLineState.DISPLAY_UNREGISTER, 0, 0, 0);
        }
        Bind("313805000077", EnumOnLineState.DISPLAY_OFFLINE, 296, 128, 5);
        View v = Start();
        assertEquals(5, List().getAdapter().getCount());
        assertEquals(5, Count(R.id.textview_search3_all));
        assertEquals(4, Count(R.id.textview_search3_unregister));
        assertEquals(1, Count(R.id.textview_search3_offline));

        // Pulling down scans; the tags fill in their rows and their ini files.
        Refresh();
        assertEquals(3, Count(R.id.textview_search3_online));
        assertEquals(1, Count(R.id.textview_search3_unregister));
        assertEquals(2, Count(R.id.textview_search3_low_power)); // tag 3 (15 %) and the offline one
        assertEquals("250", FileUtil.ReadFile(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/.xttempbl/ini/313805000001/DEVICEWIDTH.txt").trim());
        // S2: no send-picture button on an unregistered row
        assertEquals(View.GONE, Row("313805000099").findViewById(R.id.btn_send_pic).getVisibility());
        assertEquals(View.VISIBLE, Row("313805000001").findViewById(R.id.btn_send_pic).getVisibility());

        // S1: "Yes" keeps the devices with the feature, "No" the others, the header all of them.
        Pick(v.findViewById(R.id.spinner_led), 2);
        assertEquals(1, List().getAdapter().getCount());
        Pick(v.findViewById(R.id.spinner_led), 1);
        assertEquals(4, List().getAdapter().getCount());
        Tap(R.id.relativelayout_displayall);
        Pick(v.findViewById(R.id.spinner_newspush), 2);
        assertEquals(2, List().getAdapter().getCount());
        Pick(v.findViewById(R.id.spinner_frontlight), 2);
        assertEquals(1, List().getAdapter().getCount());
        Pick(v.findViewById(R.id.spinner_frontlight), 0);
        assertEquals(5, List().getAdapter().getCount());
        // S1 on the templates tab: its colour filter's header shows every template.
        View models = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            models = f instanceof FragmentDeviceModels ? f.getView() : models;
        }
        Pick(models.findViewById(R.id.spinner_device_color), 0);
        assertEquals(DATA.globa_list_current_device_models.size(),
                ((ListView) models.findViewById(R.id.list_device_model)).getAdapter().getCount());

        ((EditText) v.findViewById(R.id.search_et_input)).setText("0002");
        assertEquals(1, List().getAdapter().getCount());
        ((EditText) v.findViewById(R.id.search_et_input)).setText("");
        Tap(R.id.textview_search3_online);
        assertEquals(3, List().getAdapter().getCount());
        Tap(R.id.textview_search3_unregister);
        assertEquals("313805000099", ((T_BindDevice) List().getAdapter().getItem(0)).getMacRes());
        Tap(R.id.textview_search3_all);

        // Only online devices can be selected, one by one or all at once.
        TapRow("313805000077", R.id.linearlayout_select);
        TapRow("313805000002", R.id.linearlayout_select);
        assertFalse(Find("313805000077").isSelect());
        assertTrue(Find("313805000002").isSelect());
        Tap(R.id.linearlayout_select_all);
        int selected = 0;
        for (T_BindDevice d : DATA.globa_list_current_bind_devices) {
            selected += d.isSelect() ? 1 : 0;
        }
        assertEquals(3, selected);
        assertFalse(Find("313805000099").isSelect());
    }

    static View Row(String mac) {
        for (int i = 0; i < List().getAdapter().getCount(); i++) {
            if (((T_BindDevice) List().getAdapter().getItem(i)).getMacRes().equals(mac)) {
                return List().getAdapter().getView(i, null, List());
            }
        }
        return null;
    }

    static T_BindDevice Find(String mac) {
        for (T_BindDevice d : DATA.globa_list_current_bind_devices) {
            if (d.getMacRes().equals(mac)) {
                return d;
            }
        }
        return null;
    }
}
