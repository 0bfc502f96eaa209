/*
 * Lists the release records held in DATA.globa_list_release_record and lets the user narrow them
 * by a search box or one of five drop-down filters, open a record's details, send it again, or
 * stop it. onCreate builds the views through initView, which sets up the spinners and the list
 * adapter and then fills the list once. Each filter empties the adapter and refills it from the
 * whole global list using only its own criterion. Send-again and stop work on the queued tasks in
 * DATA.globa_list_tasks and save the change through INIReleaseRecordInfo; a rebuilt task is handed
 * to DATA.gst_ThreadUpdatePicToDevice. The static handler lets other code reload the list by
 * posting MSG.UPDATE_RELEASE_RECORD.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clj.blesample._adapter.AdapterReleaseRecord;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLightType;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function._ini.INIReleaseRecordInfo;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_LightControlStateTask;
import com.clj.blesample._struct.T_MsgTask;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.xtspinner.SpinerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Screen for browsing release records; it also receives item selections from SpinerAdapter.
 */
public class Set_ReleaseRecord_Activity extends AppCompatActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "ReleaseRecordActivity";

    /**
     * Static so the handler can be reached without a reference to the activity. It is replaced on
     * every onCreate, so it points at the most recently created instance until that one is destroyed.
     */
    public static HandlenRecvMessage handlenRecvMessage;
    /**
     * Holds the activity itself so the anonymous listeners and dialog callbacks below can pass a
     * Context, since inside them "this" is the anonymous object.
     */
    Context ctx;
    private Toolbar toolbar;

    /**
     * Header views that switch between the collapsed and expanded filter bar; onClick toggles
     * their visibility.
     */
    LinearLayout linearlayout_return;
    RelativeLayout relativelayout_displayall;
    LinearLayout linearlayout_display_line_2;
    RelativeLayout relativelayout_displayone;
    private EditText search_et_input;

    /**
     * One drop-down per filter. Each is filled and wired in its own Set... method, and its first
     * entry means "show every record".
     */
    private NiceSpinner spinner_release_state;
    private NiceSpinner spinner_release_type;
    private NiceSpinner spinner_resolution;
    private NiceSpinner spinner_color;
    private NiceSpinner spinner_release_time;

    /**
     * Backs the record ListView. It is created in initView after the spinners, and every filter,
     * the search box and the handler empty it and refill it from the global list.
     */
    private AdapterReleaseRecord mAdapterReleaseRecord;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up its views by id, or findViewById
        // returns null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_release_record);

        ctx = this;

        // The light status and navigation bar flags and Context.getColor(int) both need API 23, so
        // older devices keep the default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        //注册消息
        handlenRecvMessage = new HandlenRecvMessage();

        initView();



    }

    @Override
    public void onClick(View v) {
        // The two header views work as a pair: tapping the "display all" view expands the bar, and
        // tapping the "display one" view collapses it again.
        switch (v.getId()) {
            case R.id.linearlayout_return:
                finish();
                break;
            case R.id.relativelayout_displayall:
                // Expanded state shows the second filter row and the resolution spinner, and swaps
                // which header view can be tapped.
                linearlayout_display_line_2.setVisibility(View.VISIBLE);
                relativelayout_displayall.setVisibility(View.GONE);
                relativelayout_displayone.setVisibility(View.VISIBLE);

                spinner_resolution.setVisibility(View.VISIBLE);

                break;
            case R.id.relativelayout_displayone:
                // Collapsed state hides the second row and the resolution spinner again. A
                // resolution already chosen stays in effect on the list, because hiding the
                // spinner does not refill the adapter.
                linearlayout_display_line_2.setVisibility(View.GONE);
                relativelayout_displayall.setVisibility(View.VISIBLE);
                relativelayout_displayone.setVisibility(View.GONE);

                spinner_resolution.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {

    }


    /**
     * Finds every view, wires the listeners and fills the list. The steps must run in this order:
     * the adapter has to exist before AddReleaseRecord is called. The search watcher and spinner
     * listeners use the adapter only when the user acts, which is after this method has returned.
     */
    private void initView() {
        linearlayout_return = findViewById(R.id.linearlayout_return);
        linearlayout_return.setOnClickListener(this);

        relativelayout_displayall = findViewById(R.id.relativelayout_displayall);
        relativelayout_displayall.setOnClickListener(this);
        linearlayout_display_line_2 = findViewById(R.id.linearlayout_display_line_2);
        linearlayout_display_line_2.setOnClickListener(this);
        relativelayout_displayone = findViewById(R.id.relativelayout_displayone);
        relativelayout_displayone.setOnClickListener(this);

        // The bar starts collapsed, matching the second branch of onClick.
        linearlayout_display_line_2.setVisibility(View.GONE);

        search_et_input = findViewById(R.id.search_et_input);
        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search rebuilds the list from the full global list on each edit. It ignores
                // whichever spinner filter is selected, so typing discards that filter's result.
                String value = s.toString();

                mAdapterReleaseRecord.removeAll();

                for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                    // Empty text restores every record; otherwise a record is kept when its tag
                    // name or its MAC contains the text as a case-sensitive substring. For
                    // example, "3F" keeps a record whose MAC contains "3F" even when its name does
                    // not match.
                    if (value == null || value.length() == 0) {
                        mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                    } else {
                        String name = DATA.globa_list_release_record.get(i).getTagName();
                        String mac = DATA.globa_list_release_record.get(i).getMac();
                        // The name is tested first, and the MAC only when the name fails, so a
                        // record matching both is still added just once.
                        if (name != null && name.length() > 0 && name.indexOf(value) != -1) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            if (mac != null && mac.length() > 0 && mac.indexOf(value) != -1) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                        }
                    }
                }

                // removeAll and addDevice only change the adapter's data; this call makes the
                // ListView redraw.
                mAdapterReleaseRecord.notifyDataSetChanged();
            }
        });

        // Each call fills its spinner, selects entry 0 and only then attaches its listener. That
        // initial selection therefore runs no filter, which matters because the adapter is not yet
        // created at this point.
        this.SetReleaseState();
        this.SetReleaseType();
        this.SetResolution();
        this.SetColor();
        this.SetReleaseTime();




        // The adapter receives the device colour type list; the final flag is passed through as
        // is.
        mAdapterReleaseRecord = new AdapterReleaseRecord(this, DATA.globa_list_device_color_type, true);
        //设置列表回调监听
        mAdapterReleaseRecord.setOnDeviceClickListener(new AdapterReleaseRecord.OnDeviceClickListener() {
            @Override
            public void OnBtnDisplayInfo(T_ReleaseRecord tbd) {
                // Only records whose task type is a single character open the detail screen. The
                // record is passed through the global DATA.globa_current_display_release_record,
                // which must be set before startActivity so the new screen can read it.
                if (tbd.getTaskType().length() == 1) {
                    Intent intent = new Intent(ctx, Set_CurrentTaskInfo_Activity.class);
                    DATA.globa_current_display_release_record = tbd;
                    startActivity(intent);
                }
            }

            @Override
            public void OnBtnSendAgain(final T_ReleaseRecord tbd) {
                // Records without a task ID cannot be matched to a queued task, so the button does
                // nothing for them. Otherwise the user confirms in a dialog, whose title is built
                // from the tag name.
                if (tbd != null && tbd.getTaskID() != null && tbd.getTaskID().length() > 0) {
                    String title = String.format(getString(R.string.strID_409), tbd.getTagName());


                    DialogUtil.showDialog(ctx, title, new DialogUtil.ResultCallBack() {
                        @Override
                        public void callback(boolean flag) {
                            if (flag == true) {
                                ReleaseAgain(tbd);
                            }
                        }
                    });
                }
            }

            @Override
            public void OnBtnStop(final T_ReleaseRecord tbd) {
                // Stopping needs confirmation. It then finds the first queued task with the same
                // ID, sets its run state to 3 and saves it. If no queued task has that ID, nothing
                // changes.
                if (tbd != null && tbd.getTaskID() != null && tbd.getTaskID().length() > 0) {
                    DialogUtil.showDialog(ctx, getString(R.string.strID_410), new DialogUtil.ResultCallBack() {
                        @Override
                        public void callback(boolean flag) {
                            if (flag) {
                                for (int i = 0; i < DATA.globa_list_tasks.size(); i++) {
                                    if (CharUtil.Strcmp(tbd.getTaskID(), DATA.globa_list_tasks.get(i).getTaskID(), true)) {
                                        DATA.globa_list_tasks.get(i).setTaskRunState(3);

                                        // Saves the changed task through INIReleaseRecordInfo; the
                                        // boolean argument is passed as false here, as in
                                        // ReleaseAgain.
                                        INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);

                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        ListView listView_record = findViewById(R.id.list_task_info);
        listView_record.setAdapter(mAdapterReleaseRecord);



        // First fill of the list with every record, before any filter has been chosen.
        AddReleaseRecord();
    }

    /**
     * Sends a record again. If a task with the same ID is still queued, that task is reset to run
     * state 0 and saved, and nothing new is built. If not, a new task is built from the record's
     * stored fields and queued. Any field that fails a check ends the method silently, so nothing
     * is queued and the user gets no message.
     */
    private void ReleaseAgain(T_ReleaseRecord tbd) {
        // The lookup is skipped when there is no task ID or no task list; the method then falls
        // through and builds a fresh task.
        if(tbd.getTaskID() != null && DATA.globa_list_tasks != null){
            for(int i = 0; i < DATA.globa_list_tasks.size(); i ++){
                if(CharUtil.Strcmp(tbd.getTaskID(), DATA.globa_list_tasks.get(i).getTaskID(), true)){
                    DATA.globa_list_tasks.get(i).setTaskRunState(0);
                    INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);
                    return;
                }
            }
        }

        // The new task takes its name, MAC, log path and task ID from the record. It takes its
        // creation time and its send interval and reconnect settings from the current globals, so
        // these can differ from the first send.
        T_TaskInfo tt = new T_TaskInfo();
        tt.setName(tbd.getTagName());
        tt.setMacRes(tbd.getMac());
        tt.setMadeTime(TimeUtil.GetLocalTime());
        tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
        tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);
        tt.setTaskID(tbd.getTaskID());
        tt.setTaskLogPath(tbd.getLogPath());
        tt.setTaskRunState(0);

        // The task type must be exactly one digit. Cases 0 to 4 choose picture, OTA, message, LED
        // or front light; any other value, or a missing type, queues nothing.
        if(tbd.getTaskType() != null && tbd.getTaskType().length() == 1){
            switch (CharUtil.Atoi(tbd.getTaskType())){
                case 0:{//当前是图片任务
                    tt.setTaskType(EnumTaskType.PIC);


                    if(tbd.getRes() == null){
                        return;
                    }
                    // The resolution is stored as "W*H". The asterisk is escaped because split
                    // takes a regular expression. For example, "296*128" gives picW 296 and picH
                    // 128. Exactly two parts, both greater than zero, are required.
                    String[] split = tbd.getRes().split("\\*");
                    if(split == null || split.length != 2){
                        return;
                    }
                    if(CharUtil.Atoi(split[0]) <= 0){
                        return;
                    }
                    if(CharUtil.Atoi(split[1]) <= 0){
                        return;
                    }
                    tt.setPicW(CharUtil.Atoi(split[0]));
                    tt.setPicH(CharUtil.Atoi(split[1]));

                    // The colour must be one digit from 0 to 5, mapped in order to the six
                    // EnumDeviceColorType values below; anything else aborts.
                    if (tbd.getColor() == null) {
                        return;
                    }
                    if (tbd.getColor().length() != 1) {
                        return;
                    }
                    switch (CharUtil.Atoi(tbd.getColor())) {
                        case 0: {
                            tt.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_0);
                        }
                        break;
                        case 1: {
                            tt.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_YELLOW_1);
                        }
                        break;
                        case 2: {
                            tt.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_2);
                        }
                        break;
                        case 3: {
                            tt.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3);
                        }
                        break;
                        case 4: {
                            tt.setDeviceColorType(EnumDeviceColorType.N_COLOR_4);
                        }
                        break;
                        case 5: {
                            tt.setDeviceColorType(EnumDeviceColorType.E6_5);
                        }
                        break;
                        default:{
                            return;
                        }
                    }

                    // Only the A picture path is copied from the record.
                    tt.setPicPath_A(tbd.getPicPath_A());
                }
                break;
                case 1:{//当前是OTA任务
                    tt.setTaskType(EnumTaskType.OTA);
                    // An OTA task needs nothing but the firmware path, which is copied without any
                    // check.
                    tt.setOtaPath(tbd.getOtaPath());
                }
                break;
                case 2:{//当前是消息任务
                    tt.setTaskType(EnumTaskType.MSG);

                    // Rebuilds the message payload from the stored text fields, which are
                    // converted to numbers with Atoi and Atol. FileUtil.GetMsgBinInfo is called
                    // after every other field is set, so the data it produces reflects them.
                    T_MsgTask tms = new T_MsgTask();
                    tms.setMsgTaskContnet(tbd.getMsg_content());
                    tms.setMsgTaskFontType(CharUtil.Atoi(tbd.getMsgTaskFontType()));
                    tms.setMsgTaskID(CharUtil.Atol(tbd.getMsgTaskID()));
                    tms.setMsgTaskMsgType(CharUtil.Atoi(tbd.getMsgTaskMsgType()));
                    tms.setMsgTaskTitle(tbd.getMsg_title());
                    tms.setSendInfo(FileUtil.GetMsgBinInfo(tms));

                    tt.setMsgTask(tms);
                }
                break;
                case 3:{//当前是LED任务
                    tt.setTaskType(EnumTaskType.LED);

                    // The LED colour must be one digit from 0 to 6. The FRONTLIGHT starting value
                    // is always either replaced in a case below or never used, because the default
                    // case returns.
                    if(tbd.getLed_light_type() == null || tbd.getLed_light_type().length() != 1){
                        return;
                    }
                    EnumLightType elt = EnumLightType.FRONTLIGHT;
                    switch (CharUtil.Atoi(tbd.getLed_light_type())){
                        case 0:{
                            elt = EnumLightType.RED;
                        }
                        break;
                        case 1:{
                            elt = EnumLightType.GREEN;
                        }
                        break;
                        case 2:{
                            elt = EnumLightType.BLUE;
                        }
                        break;
                        case 3:{
                            elt = EnumLightType.YELLOW;
                        }
                        break;
                        case 4:{
                            elt = EnumLightType.PURPLE;
                        }
                        break;
                        case 5:{
                            elt = EnumLightType.CYAN;
                        }
                        break;
                        case 6:{
                            elt = EnumLightType.WHITE;
                        }
                        break;
                        default:{
                            return;
                        }
                    }

                    // The control type and duration are stored as text and turned into numbers
                    // with Atoi when the light task is built.
                    T_LightControlStateTask lightControlStateTask = new T_LightControlStateTask(CharUtil.Atoi(tbd.getLed_control_type()),
                            elt,
                            CharUtil.Atoi(tbd.getLed_duration_second()));
                    tt.setLEDTask(lightControlStateTask);
                }
                break;
                case 4:{//当前是前光LED
                    tt.setTaskType(EnumTaskType.FRONTLIGHT);
                    // A front-light task always uses EnumLightType.FRONTLIGHT, so only the control
                    // type and duration come from the record.
                    T_LightControlStateTask lightControlStateTask = new T_LightControlStateTask(CharUtil.Atoi(tbd.getLed_control_type()),
                                                                                                EnumLightType.FRONTLIGHT,
                                                                                                CharUtil.Atoi(tbd.getLed_duration_second()));
                    tt.setLEDTask(lightControlStateTask);
                }
                break;
                default:{
                    return;
                }
            }
        } else {
            return;
        }

        // The task is queued only when the sender thread exists. Without it, the task built above
        // is dropped.
        if(DATA.gst_ThreadUpdatePicToDevice != null) {
            DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
        }
    }

    /**
     * Appends every global record without clearing the adapter first, so a caller must call
     * removeAll beforehand unless the adapter is empty, as it is in initView.
     */
    private void AddReleaseRecord() {
        for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
        }

        mAdapterReleaseRecord.notifyDataSetChanged();
    }

    private void SetColor() {
        // Entry 0 is the "all" label; after it come the info strings of each device colour type,
        // in list order.
        List<String> dataset = new ArrayList<>();
        if (dataset.size() <= 0) {
            dataset.add(getString(R.string.strID_241));
            for (int i = 0; i < DATA.globa_list_device_color_type.size(); i++) {
                dataset.add(DATA.globa_list_device_color_type.get(i).getDeviceColorInfo());
            }
        }

        spinner_color = findViewById(R.id.spinner_color);
        spinner_color.attachDataSource(dataset);
        spinner_color.setSelectedIndex(0);
        spinner_color.setPadding(0, 0, 0, 0);
        spinner_color.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        spinner_color.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Picking the "all" label restores every record. Any other label keeps only
                // records whose colour is one digit and matches that label.
                String value = (String) parent.getItemAtPosition(position);

                if (value != null) {
                    mAdapterReleaseRecord.removeAll();
                    for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                        if (CharUtil.Strcmp(getString(R.string.strID_241), value, false)) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            if(DATA.globa_list_release_record.get(i).getColor() == null || DATA.globa_list_release_record.get(i).getColor().length() != 1){
                                continue;
                            }

                            // Labels strID_218 to strID_222 stand for colour codes 0 to 4. Code 5
                            // has no label here, so a record with colour 5 appears only under
                            // "all". A record appears only if the selected text equals one of
                            // these five strings exactly.
                            if (CharUtil.Strcmp(value, getString(R.string.strID_218), true) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getColor()) == 0) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_219), true) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getColor()) == 1) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_220), true) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getColor()) == 2) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_221), true) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getColor()) == 3) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_222), true) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getColor()) == 4) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                        }
                    }

                    // Like every filter here, this one starts from the full global list, so it
                    // replaces the result of any other filter or of the search.
                    mAdapterReleaseRecord.notifyDataSetChanged();
                }
            }
        });
    }

    private void SetReleaseTime() {
        // Entry 0 means any time. The next four entries limit by age, using the hour thresholds
        // below.
        List<String> dataset = new ArrayList<>();
        if (dataset.size() <= 0) {
            dataset.add(getString(R.string.strID_401));
            dataset.add(getString(R.string.strID_412));
            dataset.add(getString(R.string.strID_413));
            dataset.add(getString(R.string.strID_414));
            dataset.add(getString(R.string.strID_415));
        }

        spinner_release_time = findViewById(R.id.spinner_release_time);
        spinner_release_time.attachDataSource(dataset);
        spinner_release_time.setSelectedIndex(0);
        spinner_release_time.setPadding(0, 0, 0, 0);
        spinner_release_time.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        spinner_release_time.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);

                if (value != null) {
                    mAdapterReleaseRecord.removeAll();
                    for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                        if (CharUtil.Strcmp(getString(R.string.strID_401), value, false)) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            // The release time must be a 14-character "yyyyMMddHHmmss" string;
                            // records without one are skipped for every entry except "all".
                            if(DATA.globa_list_release_record.get(i).getTime() == null ||
                                    DATA.globa_list_release_record.get(i).getTime().length() != 14){
                                continue;
                            }

                            //数据的发布时间和现在的系统时间比较，得到具体的时间差，和需要比较的时间进行比较
                            String sCurrentTime = TimeUtil.GetCurrentSystemTimeF();

                            // The age is computed on each record's pass, as whole hours between
                            // the record's time and the current system time, both in
                            // "yyyyMMddHHmmss" format.
                            long lTime = TimeUtil.DateDiffHour(DATA.globa_list_release_record.get(i).getTime(), sCurrentTime, "yyyyMMddHHmmss");

                            // The thresholds are under 1, under 24, under 168 (24*7) and under 720
                            // (24*30) hours. For example, a record 30 hours old shows under the
                            // 168 and 720 entries but not under the 1 or 24 entries.
                            if (CharUtil.Strcmp(value, getString(R.string.strID_412), true)) {
                                if(lTime < 1){
                                    mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                                }
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_413), true)) {
                                if(lTime < 24){
                                    mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                                }
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_414), true)) {
                                if(lTime < 24*7){
                                    mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                                }
                            }
                            else if (CharUtil.Strcmp(value, getString(R.string.strID_415), true)) {
                                if(lTime < 24*30){
                                    mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                                }
                            }
                        }
                    }

                    mAdapterReleaseRecord.notifyDataSetChanged();
                }
            }
        });
    }

    private void SetReleaseType() {
        // The fixed entries map to task type codes: all, then 0 for picture, 1 for "OTA", 2 for
        // message, and both 3 and 4 for the light entry.
        List<String> dataset = new ArrayList<>();
        if (dataset.size() <= 0) {
            dataset.add(getString(R.string.strID_400));
            dataset.add(getString(R.string.strID_295));
            dataset.add("OTA");
            dataset.add(getString(R.string.strID_406));
            dataset.add(getString(R.string.strID_407));
        }

        spinner_release_type = findViewById(R.id.spinner_release_type);
        spinner_release_type.attachDataSource(dataset);
        spinner_release_type.setSelectedIndex(0);
        spinner_release_type.setPadding(0, 0, 0, 0);
        spinner_release_type.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        spinner_release_type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);

                if (value != null) {
                    mAdapterReleaseRecord.removeAll();
                    for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                        if (CharUtil.Strcmp(getString(R.string.strID_400), value, false)) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            // The task type must be one character, as ReleaseAgain also requires;
                            // other records appear only under "all".
                            if(DATA.globa_list_release_record.get(i).getTaskType() == null ||
                                    DATA.globa_list_release_record.get(i).getTaskType().length() != 1){
                                continue;
                            }

                            if (CharUtil.Strcmp(getString(R.string.strID_295), value, false) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskType()) == 0) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp("OTA", value, false) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskType()) == 1) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(getString(R.string.strID_406), value, false) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskType()) == 2) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(getString(R.string.strID_407), value, false) &&
                                    (CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskType()) == 3 ||
                                            CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskType()) == 4)) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                        }
                    }

                    mAdapterReleaseRecord.notifyDataSetChanged();
                }
            }
        });
    }

    private void SetReleaseState() {
        // Entry 0 means all states. The other three entries match task state codes 1, 2, and 0 or
        // 3.
        List<String> dataset = new ArrayList<>();
        if (dataset.size() <= 0) {
            dataset.add(getString(R.string.strID_399));
            dataset.add(getString(R.string.strID_402));
            dataset.add(getString(R.string.strID_403));
            dataset.add(getString(R.string.strID_404));
        }

        spinner_release_state = findViewById(R.id.spinner_release_state);
        spinner_release_state.attachDataSource(dataset);
        spinner_release_state.setSelectedIndex(0);
        spinner_release_state.setPadding(0, 0, 0, 0);
        spinner_release_state.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        spinner_release_state.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);

                if (value != null) {
                    mAdapterReleaseRecord.removeAll();
                    for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                        if (CharUtil.Strcmp(getString(R.string.strID_399), value, false)) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            // The task state must be a single character; a missing or longer state
                            // appears only under "all".
                            if(DATA.globa_list_release_record.get(i).getTaskState() == null ||
                                    DATA.globa_list_release_record.get(i).getTaskState().length() != 1){
                                continue;
                            }

                            if (CharUtil.Strcmp(getString(R.string.strID_402), value, false) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskState()) == 1) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(getString(R.string.strID_403), value, false) &&
                                    CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskState()) == 2) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                            else if (CharUtil.Strcmp(getString(R.string.strID_404), value, false) &&
                                    (CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskState()) == 0 ||
                                            CharUtil.Atoi(DATA.globa_list_release_record.get(i).getTaskState()) == 3)) {
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                        }
                    }

                    mAdapterReleaseRecord.notifyDataSetChanged();
                }
            }
        });
    }

    private void SetResolution() {
        // Entry 0 means any resolution. The remaining entries are "W*H" strings built from
        // DATA.globa_list_device_info, in the same form ReleaseAgain splits.
        List<String> dataset = new ArrayList<>();
        if (dataset.size() <= 0) {
            dataset.add(getString(R.string.strID_240));
            for (int i = 0; i < DATA.globa_list_device_info.size(); i++) {
                dataset.add(String.format("%d*%d", DATA.globa_list_device_info.get(i).getW(), DATA.globa_list_device_info.get(i).getH()));
            }
        }

        spinner_resolution = findViewById(R.id.spinner_resolution);
        spinner_resolution.attachDataSource(dataset);
        spinner_resolution.setSelectedIndex(0);
        spinner_resolution.setPadding(0, 0, 0, 0);
        spinner_resolution.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        spinner_resolution.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);

                if (value != null) {
                    mAdapterReleaseRecord.removeAll();
                    for (int i = 0; i < DATA.globa_list_release_record.size(); i++) {
                        if (CharUtil.Strcmp(getString(R.string.strID_240), value, false)) {
                            mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                        } else {
                            // A record matches only when its stored resolution string equals the
                            // selected label. For example, "296*128" matches only a record whose
                            // resolution is stored as exactly "296*128".
                            if(DATA.globa_list_release_record.get(i).getRes() != null && DATA.globa_list_release_record.get(i).getRes().length() > 0
                                    && CharUtil.Strcmp(DATA.globa_list_release_record.get(i).getRes(), value, false)){
                                mAdapterReleaseRecord.addDevice(DATA.globa_list_release_record.get(i));
                            }
                        }
                    }

                    mAdapterReleaseRecord.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still holds this instance's handler. If a newer
        // instance was created first, its handler stays in place.
        if (handlenRecvMessage != null && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
    }

    /**
     * Inner handler, so it can reach the adapter and AddReleaseRecord of the instance that created
     * it. Other code reaches it through the static field.
     */
    public class HandlenRecvMessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG.UPDATE_RELEASE_RECORD: {
                    // Message MSG.UPDATE_RELEASE_RECORD reloads the global list, so records queued while the screen is
                    // open show too. It does not reapply any filter.
                    mAdapterReleaseRecord.removeAll();
                    AddReleaseRecord();
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Compares against the enclosing instance, so onDestroy can tell whose handler the static
         * field holds.
         */
        boolean IsOf(Set_ReleaseRecord_Activity a) { return a == Set_ReleaseRecord_Activity.this; }
    }

}
