/*
 * Lets the user compose a message with a title, a content text and a type, then turns it into one
 * message task per selected device. A single T_MsgTask is created with the activity and gets its
 * ID in onCreate; the ID is shown in hex and kept for every task. Two text watchers keep the
 * remaining-character counters up to date. On confirmation, the chosen type, a fixed font type and
 * both texts go into that T_MsgTask. Each device in DATA.globa_list_select_devices gets a
 * T_TaskInfo pointing at it, queued on DATA.gst_ThreadUpdatePicToDevice. The main activity is then
 * asked to open the release record screen, and this screen closes.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_MsgTask;
import com.clj.blesample._struct.T_TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class Bind_Device_MadeMsg_Activity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "MadeMsgActivity";



    private Toolbar toolbar;
    Button buttonAddMsgTask;
    Context ctx;

    EditText editTextMsgTitle;
    EditText editTextMsgContent;
    TextView textViewMsgID;
    /**
     * Spinner position of the message type, 0 or 1; it stays 0 if the user never picks.
     */
    private int nSelectMsgType = 0;
    /**
     * Font type sent with every message; nothing in this screen changes it from 2.
     */
    private int nSelectFontType = 2;
    /**
     * Limits used by the counters, 20 for the title and 200 for the content; only the content
     * limit is enforced here.
     */
    private int nEditTitleMaxCount = 20;
    private int nEditContentMaxCount = 200;
    /**
     * One message object shared by every task this screen creates; its ID is set once in onCreate,
     * before initView displays it.
     */
    T_MsgTask tms = new T_MsgTask();

    private TextView textviewTagCount_1;
    private TextView textviewTagCount;
    private TextView textviewTagCount_2;
    private TextView textView_title_remaining_count;
    private TextView textView_content_remaining_count;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_made_msg);

        ctx = this;

        // On API 23 and later, the bars get dark icons over a transparent color, so they blend
        // with the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            getWindow().setStatusBarColor(ctx.getColor(R.color.transparent));//transparent透明
            getWindow().setNavigationBarColor(ctx.getColor(R.color.transparent));
        }

        tms.setMsgTaskID(TimeUtil.MadeMillisTime());//制作一个ID
        
        initView();
    }

    private void initView()
    {
        editTextMsgTitle = findViewById(R.id.editTextMsgTitle);
        // Both default texts are set before their watchers are attached, so the watchers do not
        // fire before the counter views are looked up further down.
        editTextMsgTitle.setText(ctx.getString(R.string.strID_100));

        editTextMsgContent = findViewById(R.id.editTextMsgContent);
        editTextMsgContent.setText(String.format("XX-%s!!", TimeUtil.GetCurrentSystemTime()));

        editTextMsgContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Setting the text runs this watcher again, but the cut text is at most the limit,
                // so that second pass does not cut again and shows the count.
                if (s.length() > nEditContentMaxCount)
                {
                    editTextMsgContent.setText(s.subSequence(0, nEditContentMaxCount));
                    return;
                }

                // Shows remaining characters, e.g. 150 typed gives 200 - 150 = 50, displayed as
                // "50/200".
                int nContentRemainingCount = nEditContentMaxCount - s.length();
                textView_content_remaining_count.setText(String.format("%d/%d", nContentRemainingCount, nEditContentMaxCount));
            }
        });

        // The title's limit comes from its maxLength in the layout; this only keeps its counter.
        editTextMsgTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // For example, a 5-character title shows "15/20".
                textView_title_remaining_count.setText(String.format("%d/%d", nEditTitleMaxCount - s.length(), nEditTitleMaxCount));
            }
        });

        textView_title_remaining_count = findViewById(R.id.textView_title_remaining_count);
        textView_content_remaining_count = findViewById(R.id.textView_content_remaining_count);

        // The watchers only react to later edits, so the counters for the default texts are filled
        // in here.
        textView_title_remaining_count.setText(String.format("%d/%d", nEditTitleMaxCount - editTextMsgTitle.getText().length(), nEditTitleMaxCount));
        textView_content_remaining_count.setText(String.format("%d/%d", nEditContentMaxCount - editTextMsgContent.getText().length(), nEditContentMaxCount));


        buttonAddMsgTask = findViewById(R.id.buttonAddMsgTask);
        buttonAddMsgTask.setOnClickListener(this);


        textViewMsgID = findViewById(R.id.textViewMsgID);
        // Shows the ID as at least eight upper-case hex digits, e.g. 0x1A2B becomes "00001A2B".
        textViewMsgID.setText(String.format("%08X",tms.getMsgTaskID()));


        textviewTagCount_1 = findViewById(R.id.textviewTagCount_1);

        textviewTagCount = findViewById(R.id.textviewTagCount);
        textviewTagCount_2 = findViewById(R.id.textviewTagCount_2);


        textviewTagCount_1.setText(getString(R.string.strID_251));
        // Number of selected devices, shown as 0 when the global list is null.
        textviewTagCount.setText(String.format(" %d ",DATA.globa_list_select_devices!=null ? DATA.globa_list_select_devices.size() : 0));
        textviewTagCount_2.setText(getString(R.string.strID_252));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar, which is what gives the activity an action bar to
        // return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        SetSpinnerMsgType();


    }



    /**
     * Fills the type spinner with two labels; the chosen position is stored as the message type.
     */
    private void SetSpinnerMsgType()
    {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.strID_188));
        data.add(getString(R.string.strID_189));
        NiceSpinner spinner_msg_type =  findViewById(R.id.spinner_msg_type);

        spinner_msg_type.attachDataSource(data);
        spinner_msg_type.setSelectedIndex(0);
        spinner_msg_type.setPadding(0,0,0,0);
        spinner_msg_type.setGravity(Gravity.CENTER);
        spinner_msg_type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener()
        {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id)
            {
                nSelectMsgType = position;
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
            case R.id.buttonAddMsgTask://执行任务
            {
                // Nothing is built unless the user confirms; everything below runs in the dialog's
                // callback with bResult true.
                DialogUtil.showDialog(ctx,ctx.getString(R.string.strID_104), new DialogUtil.ResultCallBack()
                {
                    @Override
                    public void callback(boolean bResult)
                    {
                        if (bResult)
                        {
                            tms.setMsgTaskMsgType(nSelectMsgType);
                            tms.setMsgTaskFontType(nSelectFontType);
                            tms.setMsgTaskTitle(editTextMsgTitle.getText().toString());
                            tms.setMsgTaskContnet(editTextMsgContent.getText().toString());
                            // Called only after type, font, title and content are set on tms, so
                            // it is handed the values being sent.
                            tms.setSendInfo(FileUtil.GetMsgBinInfo(tms));

                            // Builds one task per selected device; all of them reference the same
                            // tms object.
                            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++)
                            {
                                T_TaskInfo tt = new T_TaskInfo();
                                tt.setTaskType(EnumTaskType.MSG);
                                tt.setMsgTask(tms);

                                tt.setName(DATA.globa_list_select_devices.get(i).getName());
                                tt.setMacRes(DATA.globa_list_select_devices.get(i).getMacRes());

                                tt.setMadeTime(TimeUtil.GetLocalTime());
                                tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);//传页间隔
                                tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);

                                // Task ID is the formatted current time plus the loop index, so
                                // tasks made in the same tick still differ, e.g. time T and i = 2
                                // give T followed by Itoa(2). The log file name is built from this
                                // ID.
                                String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(i);
                                tt.setTaskID(sTaskID);
                                tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");//设置任务信息Info文件


                                // Position is taken from the global task list's size at this
                                // moment, plus one.
                                tt.setIndex(DATA.globa_list_tasks.size()+1);

                                tt.setPicW(DATA.globa_list_select_devices.get(i).getWidth());
                                tt.setPicH(DATA.globa_list_select_devices.get(i).getHeight());
                                tt.setDeviceColorType(DATA.globa_list_select_devices.get(i).getDeviceColorType());
                                tt.setTaskRunState(0);



                                String pathDst = SystemUtil.GetTempPath()+ TimeUtil.GetCurrentSystemTimeF() + ".png";

                                // The bundled msg drawable is written to a temporary PNG named
                                // after the current time, and that file becomes the task's picture
                                // A.
                                PicUtils.BitmapSaveFile(PicUtils.readBitmapById(ctx, R.drawable.msg), pathDst);

                                tt.setPicPath_A(pathDst);


                                tt.setProType(DATA.globa_list_select_devices.get(i).getProType());




                                // If the upload thread does not exist, the task is built but never
                                // queued.
                                if (DATA.gst_ThreadUpdatePicToDevice != null)
                                {
                                    DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
                                }
                            }

                            // Runs once after the loop, then closes this screen.
                            SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY,"",0,0);
                            finish();
                        }
                    }
                });
                break;
            }

            default:break;
        }
    }
}
