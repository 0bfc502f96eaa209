/*
 * Offers a seven-entry color spinner; on confirmation, builds one prism control task per selected
 * device and hands them to the upload thread. The chosen spinner position is the only input. A
 * single T_PrismControlStateTask is built from it and shared by all tasks created in one
 * confirmation. Device data comes from DATA.globa_list_select_devices, and tasks are queued on
 * DATA.gst_ThreadUpdatePicToDevice. Afterwards the main activity is asked to open the release
 * record screen and this screen closes. The cancel area closes the screen without creating
 * anything.
 */
package com.clj.blesample;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_PrismControlStateTask;
import com.clj.blesample._struct.T_TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class Bind_Device_PrismControl_Activity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "Bind_Device_PrismControl_Activity";

    Button buttonAddLightTask;
    LinearLayout linearlayout_cancel;



    private NiceSpinner spinner_color_type;



    Context ctx;

    /**
     * Spinner position of the chosen light color, from 0 to 6; it stays 0 unless the user picks
     * another entry.
     */
    private int nSelectLightColorType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_prism);



        ctx = this;

        // On API 23 and later, the bars get dark icons over a transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            getWindow().setStatusBarColor(ctx.getColor(R.color.transparent));//transparent透明
            getWindow().setNavigationBarColor(ctx.getColor(R.color.transparent));
        }

        initView();
    }

    private void initView()
    {


        buttonAddLightTask = findViewById(R.id.buttonAddLightTask);
        buttonAddLightTask.setOnClickListener(this);


        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);

        SetSpinnerColorType();
        // Matches setSelectedIndex(0) in the spinner setup, so the stored value agrees with what
        // is shown.
        nSelectLightColorType = 0;


    }


    /**
     * Seven labels in a fixed order; the selected position itself is passed on as the color type,
     * so reordering them changes what is sent.
     */
    private void SetSpinnerColorType()
    {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.strID_435));
        data.add(getString(R.string.strID_229));
        data.add(getString(R.string.strID_231));
        data.add(getString(R.string.strID_230));
        data.add(getString(R.string.strID_270));
        data.add(getString(R.string.strID_271));
        data.add(getString(R.string.strID_434));
        spinner_color_type =  findViewById(R.id.spinner_color_type);


        spinner_color_type.attachDataSource(data);
        spinner_color_type.setSelectedIndex(0);
        spinner_color_type.setPadding(0,0,0,0);
        spinner_color_type.setGravity(Gravity.CENTER);
        spinner_color_type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener()
        {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id)
            {
                nSelectLightColorType = position;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonAddLightTask://执行任务
            {
                // Tasks are created only when the user confirms this dialog.
                DialogUtil.showDialog(ctx,ctx.getString(R.string.strID_232), new DialogUtil.ResultCallBack()
                {
                    @Override
                    public void callback(boolean bResult)
                    {
                        if (bResult)
                        {

                            // Built once before the loop, so every device's task shares this same
                            // control object and color value.
                            T_PrismControlStateTask lightControlStateTask = new T_PrismControlStateTask(nSelectLightColorType);
                            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++)
                            {
                                T_TaskInfo tt = new T_TaskInfo();
                                tt.setTaskType(EnumTaskType.PRISM);
                                tt.setPrismTask(lightControlStateTask);


                                tt.setMacRes(DATA.globa_list_select_devices.get(i).getMacRes());
                                tt.setName(DATA.globa_list_select_devices.get(i).getName());

                                tt.setMadeTime(TimeUtil.GetLocalTime());
                                tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);//传页间隔
                                tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);


                                // Current time plus loop index keeps IDs apart within one
                                // confirmation, e.g. time T and i = 1 give T followed by Itoa(1);
                                // the log file name reuses this ID.
                                String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(i);
                                tt.setTaskID(sTaskID);

                                tt.setPicW(DATA.globa_list_select_devices.get(i).getWidth());
                                tt.setPicH(DATA.globa_list_select_devices.get(i).getHeight());
                                tt.setDeviceColorType(DATA.globa_list_select_devices.get(i).getDeviceColorType());
                                tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");//设置任务信息Info文件


                                // Position is derived from the global task list's size at the
                                // time, plus one.
                                tt.setIndex(DATA.globa_list_tasks.size()+1);
                                tt.setTaskRunState(0);

                                String pathDst = SystemUtil.GetTempPath()+ TimeUtil.GetCurrentSystemTimeF() + ".png";

                                // The msg drawable is saved to a timestamped temporary PNG,
                                // recorded as the task's picture A, as the message screen also
                                // does.
                                PicUtils.BitmapSaveFile(PicUtils.readBitmapById(ctx, R.drawable.msg), pathDst);


                                tt.setPicPath_A(pathDst);


                                tt.setProType(DATA.globa_list_select_devices.get(i).getProType());




                                // Without an upload thread, the task is dropped unqueued.
                                if (DATA.gst_ThreadUpdatePicToDevice != null)
                                {
                                    DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
                                }
                            }

                            // Sent once after all devices are processed, before this screen
                            // closes.
                            SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY,"",0,0);

                            finish();

                        }
                    }
                });

                break;
            }
            // Cancel closes the screen without building any task.
            case R.id.linearlayout_cancel:
                finish();
                break;

            default:break;
        }
    }
}
