/*
 * Turns the user's choices on the front-light screen into one light-control task per selected
 * device and queues those tasks on the shared upload thread. initView shows a default duration of
 * 10 seconds and a two-entry switch spinner whose listener records the chosen position. Pressing
 * the add button opens a confirmation dialog. Only on a positive answer does the callback read the
 * duration, map the spinner position to a control type and build one T_LightControlStateTask
 * shared by all entries. It then fills a T_TaskInfo per device from the DATA globals, queues each
 * one, notifies the main activity and closes.
 */
package com.clj.blesample;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._enum.EnumLightType;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_LightControlStateTask;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.xtspinner.SpinerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class Bind_Device_FrontLightControl_Activity extends AppCompatActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "FrontLightControlActivity";
    Context ctx;
    EditText editTextLightDurationTime;
    /**
     * Default duration in seconds shown when the screen opens; it is overwritten only when a
     * confirmation is accepted, by parsing the field's text.
     */
    private int nFrontLightDurationSecone = 10;
    LinearLayout linearlayout_cancel;
    Button buttonAddLightTask;
    private NiceSpinner spinner_switch_type;
    /**
     * Spinner position 0 or 1, updated by the spinner listener and read only when the add
     * confirmation succeeds.
     */
    int nSelectSwitchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_frontlight);
        ctx = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(this.getColor(R.color.transparent));
            getWindow().setNavigationBarColor(this.getColor(R.color.transparent));
        }
        // Reset before initView so that SetSpinnerSwitchType preselects the first entry and this
        // field agrees with what the spinner shows.
        nSelectSwitchType = 0;
        initView();
    }

    private void initView() {
        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);
        buttonAddLightTask = findViewById(R.id.buttonAddLightTask);
        buttonAddLightTask.setOnClickListener(this);
        editTextLightDurationTime = findViewById(R.id.editTextLightDurationTime);
        editTextLightDurationTime.setText(CharUtil.Itoa(nFrontLightDurationSecone));
        SetSpinnerSwitchType();
    }

    /**
     * Fills the switch-type spinner with exactly two entries, so the listener can only store
     * position 0 or 1.
     */
    private void SetSpinnerSwitchType() {
        List<String> dataset = new ArrayList<>();
        dataset.add(getString(R.string.strID_266));
        dataset.add(getString(R.string.strID_267));
        spinner_switch_type = findViewById(R.id.spinner_switch_type);
        spinner_switch_type.attachDataSource(dataset);
        // Applied after attachDataSource so that the index points into the two entries just
        // attached.
        spinner_switch_type.setSelectedIndex(nSelectSwitchType);
        spinner_switch_type.setPadding(0, 0, 0, 0);
        spinner_switch_type.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        spinner_switch_type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                nSelectSwitchType = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The add button asks for confirmation before anything is built, and the cancel layout
        // closes the screen without queuing anything.
        switch (v.getId()) {
            case R.id.buttonAddLightTask: {
                // All task creation lives inside this callback, so declining the dialog leaves the
                // global task queue untouched.
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_269), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            int controlType;
                            // The duration is parsed here, once, from whatever text the field
                            // holds at confirm time, with no range check, so typing 25 yields a
                            // 25-second task.
                            nFrontLightDurationSecone = CharUtil.Atoi(editTextLightDurationTime.getText().toString());
                            // Spinner position 1 gives control type 2, and position 0 (or any
                            // other value) gives control type 1.
                            if (nSelectSwitchType == 1)
                                controlType = 2;
                            else
                                controlType = 1;
                            // A single state-task object is created and the same instance is
                            // attached to every device's T_TaskInfo built in the loop below.
                            T_LightControlStateTask lightControlStateTask = new T_LightControlStateTask(controlType, EnumLightType.FRONTLIGHT, nFrontLightDurationSecone);
                            // One entry per selected device. With an empty selection nothing is
                            // queued, but the code below still notifies the main activity and
                            // closes the screen.
                            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
                                T_TaskInfo tt = new T_TaskInfo();
                                tt.setTaskType(EnumTaskType.FRONTLIGHT);
                                tt.setLEDTask(lightControlStateTask);
                                tt.setMacRes(DATA.globa_list_select_devices.get(i).getMacRes());
                                tt.setName(DATA.globa_list_select_devices.get(i).getName());
                                tt.setMadeTime(TimeUtil.GetLocalTime());
                                tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
                                tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);
                                // The loop index is appended to the time string so that entries
                                // built within the same time value still get distinct IDs, for
                                // example "…0" and "…1" for two devices.
                                String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(i);
                                tt.setTaskID(sTaskID);
                                // The log file name is derived from the task ID, so each entry's
                                // log path differs whenever its ID differs.
                                tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");
                                // The index is taken from the global task list's size at the
                                // moment each entry is built, plus one.
                                tt.setIndex(DATA.globa_list_tasks.size() + 1);
                                tt.setProType(DATA.globa_list_select_devices.get(i).getProType());
                                tt.setPicW(DATA.globa_list_select_devices.get(i).getWidth());
                                tt.setPicH(DATA.globa_list_select_devices.get(i).getHeight());
                                tt.setDeviceColorType(DATA.globa_list_select_devices.get(i).getDeviceColorType());
                                tt.setTaskRunState(0);

                                // A bitmap read from the msg drawable is written to a time-named
                                // PNG in the temp folder, and that file becomes the entry's
                                // picture A.
                                String pathDst = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF() + ".png";
                                PicUtils.BitmapSaveFile(PicUtils.readBitmapById(ctx, R.drawable.msg), pathDst);
                                tt.setPicPath_A(pathDst);

                                // When the upload thread object is null, the entry built above is
                                // simply discarded.
                                if (DATA.gst_ThreadUpdatePicToDevice != null) {
                                    DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
                                }
                            }
                            // Sent after the loop so the main activity moves to the record screen
                            // only once, after every entry has been handed to the thread.
                            SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
                            finish();
                        }
                    }
                });
            }
            break;
            case R.id.linearlayout_cancel:
                finish();
                break;
        }
    }

    /**
     * Required by SpinerAdapter.IOnItemSelectListener; this screen gets its selection from the
     * NiceSpinner listener instead, so this method does nothing.
     */
    @Override
    public void onItemClick(int pos) {

    }
}
