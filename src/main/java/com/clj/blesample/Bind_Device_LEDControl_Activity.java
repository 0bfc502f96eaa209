/*
 * Lets the user build an LED light task for every selected device. initView sets up an eight-entry
 * colour spinner, whose listener records the chosen position. It also sets up a duration field
 * whose text watcher keeps the stored seconds within 0..65535. When the add button's confirmation
 * is accepted, the callback turns the spinner position into a control type and a light type and
 * builds one shared T_LightControlStateTask. It then creates a T_TaskInfo per device in
 * DATA.globa_list_select_devices, hands each to DATA.gst_ThreadUpdatePicToDevice if that thread
 * exists, notifies the main activity and finishes. The duration is taken from the
 * watcher-maintained field, not re-read at confirm time.
 */
package com.clj.blesample;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class Bind_Device_LEDControl_Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Bind_Device_LEDControl_Activity";

    Button buttonAddLightTask;
    EditText editTextLightDurationTime;

    private NiceSpinner spinner_color_type;
    /**
     * Spinner position 0..7, where 0 is the first entry (strID_274) and 1..7 select the colours
     * handled in the confirm callback.
     */
    private int nSelectLightColorType = 0;
    /**
     * Seconds sent with the task. It starts at 10 and is changed only by the text watcher, which
     * clamps it to 0..65535.
     */
    private int nLedDurationSecone = 10;

    LinearLayout linearlayout_cancel;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_led);
        ctx = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(this.getColor(R.color.transparent));
            getWindow().setNavigationBarColor(this.getColor(R.color.transparent));
        }
        initView();
    }

    private void initView() {
        buttonAddLightTask = findViewById(R.id.buttonAddLightTask);
        buttonAddLightTask.setOnClickListener(this);
        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);
        SetSpinnerColorType();
        // The spinner was just preselected at index 0, so this keeps the stored position in step
        // with the display.
        nSelectLightColorType = 0;

        editTextLightDurationTime = findViewById(R.id.editTextLightDurationTime);
        // The initial text is set before the watcher is attached, so it does not trigger the
        // watcher; the stored value is already 10.
        editTextLightDurationTime.setText(CharUtil.Itoa(nLedDurationSecone));
        editTextLightDurationTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit. Non-empty text is parsed and clamped, while an empty field
            // leaves the previous value in place, so clearing the field and confirming still sends
            // the last number.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.toString() != null && s.toString().length() > 0) {
                        nLedDurationSecone = CharUtil.Atoi(s.toString());
                        // Only the stored value is clamped and the field's text is not rewritten,
                        // so typing 70000 stores 65535 while the field still shows 70000. The
                        // upper bound 65535 is the largest unsigned 16-bit value.
                        if (nLedDurationSecone < 0) {
                            nLedDurationSecone = 0;
                        } else if (nLedDurationSecone > 65535) {
                            nLedDurationSecone = 65535;
                        }
                    }
                }
            }
        });
    }

    /**
     * The eight entries are added in the order that the confirm callback's position switch relies
     * on: position 0 first, then 1..7.
     */
    private void SetSpinnerColorType() {
        List<String> dataset = new ArrayList<>();
        dataset.add(getString(R.string.strID_274));
        dataset.add(getString(R.string.strID_229));
        dataset.add(getString(R.string.strID_230));
        dataset.add(getString(R.string.strID_231));
        dataset.add(getString(R.string.strID_270));
        dataset.add(getString(R.string.strID_271));
        dataset.add(getString(R.string.strID_272));
        dataset.add(getString(R.string.strID_273));
        spinner_color_type = findViewById(R.id.spinner_color_type);
        spinner_color_type.attachDataSource(dataset);
        spinner_color_type.setSelectedIndex(0);
        spinner_color_type.setPadding(0, 0, 0, 0);
        spinner_color_type.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        spinner_color_type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                nSelectLightColorType = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing is built until the user confirms the dialog; a negative answer leaves the
            // global queue unchanged.
            case R.id.buttonAddLightTask: {
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_232), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            // BLUE is only a fallback for positions with no case below; for
                            // position 0 it is replaced by WHITE further down.
                            EnumLightType lightType = EnumLightType.BLUE;
                            int controlType = 0;
                            // Position 0 gives control type 1 and every other position gives
                            // control type 2.
                            if (nSelectLightColorType == 0) {
                                // white
                                controlType = 1;
                            } else {
                                controlType = 2;
                            }

                            // Positions 1..7 each pick a colour. Position 0 falls to default and
                            // keeps BLUE until the control-type check below.
                            switch (nSelectLightColorType) {
                                case 1: {
                                    // red
                                    lightType = EnumLightType.RED;
                                }
                                break;
                                case 2: {
                                    // blue
                                    lightType = EnumLightType.BLUE;
                                }
                                break;
                                case 3: {
                                    // green
                                    lightType = EnumLightType.GREEN;
                                }
                                break;
                                case 4: {
                                    //yellow
                                    lightType = EnumLightType.YELLOW;
                                }
                                break;
                                case 5: {
                                    //purple
                                    lightType = EnumLightType.PURPLE;
                                }
                                break;
                                case 6: {
                                    //cyan
                                    lightType = EnumLightType.CYAN;
                                }
                                break;
                                case 7: {
                                    //white
                                    lightType = EnumLightType.WHITE;
                                }
                                break;
                                default:
                                    break;
                            }
                            // Control type 1 (position 0) always carries WHITE. Positions 0 and 7
                            // therefore both send WHITE, but with control types 1 and 2
                            // respectively.
                            if (controlType == 1)
                                lightType = EnumLightType.WHITE;
                            // One instance is shared by every T_TaskInfo created in the loop, so
                            // all devices receive identical colour, control type and duration.
                            T_LightControlStateTask lightControlStateTask = new T_LightControlStateTask(controlType, lightType, nLedDurationSecone);
                            // One entry per selected device. An empty selection queues nothing,
                            // but the main activity is still notified and the screen still closes.
                            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
                                T_TaskInfo tt = new T_TaskInfo();
                                tt.setTaskType(EnumTaskType.LED);
                                tt.setLEDTask(lightControlStateTask);
                                tt.setMacRes(DATA.globa_list_select_devices.get(i).getMacRes());
                                tt.setName(DATA.globa_list_select_devices.get(i).getName());
                                tt.setMadeTime(TimeUtil.GetLocalTime());
                                tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
                                tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);
                                // The loop index suffix keeps IDs apart when several entries are
                                // built within the same time value, for example suffixes 0 and 1
                                // for two devices.
                                String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(i);
                                tt.setTaskID(sTaskID);
                                tt.setPicW(DATA.globa_list_select_devices.get(i).getWidth());
                                tt.setPicH(DATA.globa_list_select_devices.get(i).getHeight());
                                tt.setDeviceColorType(DATA.globa_list_select_devices.get(i).getDeviceColorType());
                                tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");
                                // Based on the global task list's current size plus one, read as
                                // each entry is built.
                                tt.setIndex(DATA.globa_list_tasks.size() + 1);
                                tt.setTaskRunState(0);

                                // The msg drawable is saved as a time-named PNG in the temp folder
                                // and recorded as the entry's picture A.
                                String pathDst = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF() + ".png";
                                PicUtils.BitmapSaveFile(PicUtils.readBitmapById(ctx, R.drawable.msg), pathDst);
                                tt.setPicPath_A(pathDst);
                                tt.setProType(DATA.globa_list_select_devices.get(i).getProType());

                                // Without the upload thread object, the prepared entry is dropped
                                // rather than queued.
                                if (DATA.gst_ThreadUpdatePicToDevice != null) {
                                    DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
                                }
                            }
                            // Sent once after the loop, then the screen closes so that the main
                            // activity can open the record screen.
                            SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
                            finish();
                        }
                    }
                });
                break;
            }
            // Closes the screen without building or queuing anything.
            case R.id.linearlayout_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
