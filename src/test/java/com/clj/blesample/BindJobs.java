package com.clj.blesample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._fragment.FragmentBindDevice;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

// Steps shared by the bound-device tab's job tests: the phone and its tags, devices bound in an
// earlier run, the app started from its launcher, and taps on dialogs, spinners and list rows.
class BindJobs {
    static ActivityController<_MainActivity> app;
    static _MainActivity main;
    static FragmentBindDevice tab;

    // Storage and tag output under root; tags lists extra tag stand-ins (lines as in tags.txt).
    static void Up(File root, String... tags) throws Exception {
        Host.Up(new File(root, "sdcard"), new File(root, "tags"));
        if (tags.length > 0) {
            File f = new File(root, "tags.txt");
            Files.write(f.toPath(), String.join("\n", tags).getBytes());
            TagHost.Up(f.getPath(), new File(root, "tags"));
        }
    }

    // A device bound in an earlier run, as the add screen stores one that no scan had seen.
    static T_BindDevice Bind(String mac, EnumOnLineState state, int w, int h, int battery) {
        T_BindDevice d = new T_BindDevice();
        d.setMacRes(mac);
        d.setName("N" + mac.substring(8));
        d.setOnlineState(state);
        d.setWidth(w);
        d.setHeight(h);
        d.setBatteryB(battery);
        INIBindDeviceInfo.WriteBindDevice(RuntimeEnvironment.getApplication(), d, true);
        return d;
    }

    // Opens the app as a person does (the tab of bound devices shows first).
    static View Start() throws Exception {
        app = Robolectric.buildActivity(_MainActivity.class).setup().visible();
        main = app.get();
        Host.Services();
        TagHost.Wait(() -> DATA.globa_b_IsRunMainActivity && DATA.globa_b_model_load_finish, 30000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBindDevice) {
                tab = (FragmentBindDevice) f;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return tab.getView();
    }

    // The app started with these MACs bound in an earlier run (never scanned), then pulled down.
    static void Online(String... macs) throws Exception {
        for (String mac : macs) {
            Bind(mac, EnumOnLineState.DISPLAY_UNREGISTER, 0, 0, 0);
        }
        Start();
        Refresh();
    }

    // Pulls the list down and waits until every bound device that a tag answers for is online.
    static void Refresh() throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(tab.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        TagHost.Wait(() -> {
            for (T_BindDevice d : DATA.globa_list_current_bind_devices) {
                if (d.getWidth() == 0 && TagHost.Find(d.getMacRes().replaceAll("(..)(?!$)", "$1:")) != null) {
                    return false;
                }
            }
            return !DATA.globa_b_ble_sanning;
        }, 20000);
    }

    // Back on the tab from a screen that it opened.
    static void Resume() {
        app.pause().resume();
        Idle();
    }

    // The add screen opened from the tab, once its scan has finished.
    static Bind_Device_Add_Activity OpenAdd() throws Exception {
        Tap(R.id.linearlayout_add_tag);
        Bind_Device_Add_Activity add = Open(main, Bind_Device_Add_Activity.class);
        TagHost.Wait(() -> add.listScanDevices.size() >= 3 && !add.bIsBleScanning, 20000);
        return add;
    }

    static ListView List() {
        return tab.getView().findViewById(R.id.list_task_info);
    }

    // Taps a view of the list's row for the device with this MAC.
    static void TapRow(String mac, int id) {
        ListView l = List();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (((T_BindDevice) l.getAdapter().getItem(i)).getMacRes().equals(mac)) {
                l.getAdapter().getView(i, null, l).findViewById(id).performClick();
            }
        }
    }

    static void Tap(int id) {
        tab.getView().findViewById(id).performClick();
        Idle();
    }

    static int Count(int id) {
        String s = ((TextView) tab.getView().findViewById(id)).getText().toString();
        return Integer.parseInt(s.substring(s.lastIndexOf(' ') + 1));
    }

    // Chooses entry index of a spinner from the list it shows.
    static void Pick(View spinner, int index) {
        spinner.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        Idle();
    }

    static void Answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Idle();
    }

    static void Yes() {
        Answer(DialogInterface.BUTTON_POSITIVE);
    }

    static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the screen that from started, with the intent Android hands it.
    static <T extends Activity> T Open(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (shadowOf(from).peekNextStartedActivityForResult() != null && shadowOf(from).peekNextStartedActivityForResult().intent.filterEquals(i)) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        if (!c.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("started " + i.getComponent());
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    // Hands the finished screen's result back to the activity that started it.
    static void Return(Activity to, Activity from) {
        Intent started = from.getIntent();
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Idle();
    }

    // Picks the file f in the LFilePicker screen that from opened, folder by folder from the root.
    static void LPick(Activity from, File f) {
        LFilePickerActivity p = Open(from, LFilePickerActivity.class);
        String rel = f.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
        for (String name : rel.split("/")) {
            ListView l = (ListView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                if (l.getAdapter().getItem(i).equals(name) || l.getAdapter().getItem(i).equals(name + "/")) {
                    l.performItemClick(null, i, 0);
                    break;
                }
            }
        }
        Return(from, p);
    }

    // Taps the link in a text view.
    static void TapLink(TextView t) {
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
        Idle();
    }

    // The file whose place the last toast told (strID_371 and the path under the storage root).
    static File Told() {
        String s = ShadowToast.getTextOfLatestToast();
        return new File(Environment.getExternalStorageDirectory(), s.substring(main.getString(R.string.strID_371).length()));
    }

    // Waits until the worker has run every task queued for the MAC (state 1 sent, 3 failed).
    static T_TaskInfo Sent(String mac) throws Exception {
        T_TaskInfo[] t = {null};
        TagHost.Wait(() -> {
            for (int i = 0; i < DATA.globa_list_tasks.size(); i++) {
                if (DATA.globa_list_tasks.get(i).getMacRes().equals(mac)) {
                    t[0] = DATA.globa_list_tasks.get(i);
                }
            }
            return t[0] != null && (t[0].getTaskRunState() == 1 || t[0].getTaskRunState() == 3);
        }, 120000);
        return t[0];
    }
}
