/*
 * Lets the user pick bound devices to receive the template pictures and queues one picture upload
 * task per chosen device. Only devices that are online and match the width, height and color type
 * of the first template model in DATA.globa_list_template_bush_pic_models are listed, and the
 * search box rebuilds that list by substring match. Selection flags live on the shared
 * T_BindDevice objects of DATA.globa_list_current_bind_devices, which the adapter holds by
 * reference, so the checkbox and select-all handlers change global state. On confirm, the i-th
 * selected device gets the i-th template model, rendered and saved as a bitmap file, and each task
 * goes to the global upload thread.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterBindDevices;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample._msg.MSG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Template_SelectDevice_Activity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "SelectDeviceActivity";

    /**
     * Holds the devices currently listed; it is emptied and refilled by the search box and read by
     * the selected-count label and the send button.
     */
    private AdapterBindDevices mAdapterBindDevices;

    public EditText search_et_input;

    private LinearLayout linearlayout_select_all;
    private LinearLayout linearlayout_return;

    private ImageView imageview_select_all;

    /**
     * Select-all toggle state; onCreate sets it false before initView, so the icon drawn there
     * starts unchecked.
     */
    private boolean bIsSelectAllDevice;

    private TextView textView_select_all;
    private TextView textView_info_2;

    private Button button_brush_pic;

    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        bIsSelectAllDevice = false;

        ctx = this;

        initView();

        // Every later step compares against or pairs with the template list, so with no template
        // models the screen closes at once.
        if(DATA.globa_list_template_bush_pic_models != null && DATA.globa_list_template_bush_pic_models.size() > 0) {

            for (int index = 0; index < DATA.globa_list_current_bind_devices.size(); ++index) {

                AddToList(DATA.globa_list_current_bind_devices.get(index));
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Adds a device only if it is online and its width, height and color type equal those of
     * template model 0, then refreshes the label with the listed count. Example: with a 250 by 122
     * template, an online 250 by 122 device of the same color type is listed, while a 296 by 128
     * one is skipped. The template list must be non-empty, which onCreate checks before any call.
     */
    private void AddToList(T_BindDevice tbd)
    {
        if(tbd.getOnlineState() != EnumOnLineState.DISPLAY_ONLINE)
        {
            return;
        }

        if(tbd.getWidth() != DATA.globa_list_template_bush_pic_models.get(0).getW()
                || tbd.getHeight() != DATA.globa_list_template_bush_pic_models.get(0).getH()
                || tbd.getDeviceColorType() != DATA.globa_list_template_bush_pic_models.get(0).getDeviceColorType())
        {
            return;
        }

        mAdapterBindDevices.addDevice(tbd);

        textView_select_all.setText(String.format("%s(%d)",this.getString(R.string.strID_210),mAdapterBindDevices.getCount()));
    }

    private void initView() {

        search_et_input = findViewById(R.id.search_et_input);//搜索文本框

        //edittext的输入的监听器
        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            //文本改变之前执行
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            //文本改变的时候执行
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            //文本改变之后执行
            public void afterTextChanged(Editable s) {

                // Each edit rebuilds the list from the full global device list; an empty text
                // re-adds every device, still through the AddToList filter.
                String strInfo = s.toString();

                mAdapterBindDevices.removeAll();

                for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); ++i) {

                    if (strInfo == null || strInfo.length() == 0) {

                        AddToList(DATA.globa_list_current_bind_devices.get(i));
                    } else {

                        String sBz = DATA.globa_list_current_bind_devices.get(i).getBz();
                        String sName = DATA.globa_list_current_bind_devices.get(i).getName();
                        String sMacRes = DATA.globa_list_current_bind_devices.get(i).getMacRes();

                        // Case-sensitive substring match tried on getBz, then name, then MAC; the
                        // else-if chain adds a device only once even when several fields match,
                        // e.g. text "A1" lists a device named "BOX-A1".
                        if (sBz != null && sBz.length() > 0 && sBz.indexOf(strInfo) != -1) {

                            AddToList(DATA.globa_list_current_bind_devices.get(i));
                        } else if (sName != null && sName.length() > 0 && sName.indexOf(strInfo) != -1) {

                            AddToList(DATA.globa_list_current_bind_devices.get(i));
                        } else if (sMacRes != null && sMacRes.length() > 0 && sMacRes.indexOf(strInfo) != -1) {

                            AddToList(DATA.globa_list_current_bind_devices.get(i));
                        }
                    }
                }

                mAdapterBindDevices.notifyDataSetChanged();

                textView_select_all.setText(String.format("%s(%d)",ctx.getString(R.string.strID_210),mAdapterBindDevices.getCount()));
            }
        });

        mAdapterBindDevices = new AdapterBindDevices(this, DATA.globa_list_device_color_type, false);
        // Only the checkbox callback does work here; the other three callbacks are empty.
        mAdapterBindDevices.setOnDeviceClickListener(new AdapterBindDevices.OnDeviceClickListener() {

            @Override
            public void OnBtnSendPic(T_BindDevice t_bindDevice) {

            }

            @Override
            public void OnChangeTypeCount() {

            }

            @Override
            public void OnBtnChange(T_BindDevice t_bindDevice) {

            }

            // Finds the device in the global list by MAC (CharUtil.Strcmp, flag true) and flips
            // its select flag, stopping at the first match. A device that is not online is forced
            // back to unselected, so tapping it never leaves it checked. Because the adapter holds
            // these same objects, notifyDataSetChanged shows the change.
            @Override
            public void OnCheckBoxSelect(T_BindDevice t_bindDevice) {

                for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); ++i) {

                    if(CharUtil.Strcmp(DATA.globa_list_current_bind_devices.get(i).getMacRes(),t_bindDevice.getMacRes(),true))
                    {
                        boolean bSelect = DATA.globa_list_current_bind_devices.get(i).isSelect();

                        DATA.globa_list_current_bind_devices.get(i).setSelect(!bSelect);

                        if (DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_ONLINE) {

                            DATA.globa_list_current_bind_devices.get(i).setSelect(false);
                        }

                        mAdapterBindDevices.notifyDataSetChanged();

                        break;
                    }
                }

                // Shows the adapter's count of selected devices after the toggle.
                textView_info_2.setText(String.format("%d", mAdapterBindDevices.getSelectCount()));
            }
        });

        ListView listView_device = findViewById(R.id.list_device_model);

        listView_device.setAdapter(mAdapterBindDevices);

        linearlayout_select_all = findViewById(R.id.linearlayout_select_all);

        linearlayout_select_all.setOnClickListener(this);

        imageview_select_all = findViewById(R.id.imageview_select_all);

        imageview_select_all.setBackground(getResources().getDrawable(bIsSelectAllDevice ? R.drawable.select_ok : R.drawable.select_0));

        textView_info_2 = findViewById(R.id.textView_info_2);

        textView_info_2.setText("0");

        textView_select_all = findViewById(R.id.textView_select_all);

        button_brush_pic = findViewById(R.id.button_brush_pic);

        button_brush_pic.setOnClickListener(this);

        linearlayout_return = findViewById(R.id.linearlayout_return);

        linearlayout_return.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new bitmap path under external storage:
     * .xttempbl/temp/<GetCurrentSystemTimeD>/<GetCurrentSystemTimeF>_<index>.bmp, creating each
     * folder level first since the file is written into the last one. The index keeps paths made
     * in the same loop apart even when the time strings are equal.
     */
    private String GetTempPath(int index)
    {
        String sPath = Environment.getExternalStorageDirectory().getPath();

        String dir = sPath + File.separator + ".xttempbl";
        //先创建文件夹
        FileUtil.CreateFolder(dir);

        dir = dir + File.separator + "temp";
        //先创建文件夹
        FileUtil.CreateFolder(dir);

        dir = dir + File.separator + TimeUtil.GetCurrentSystemTimeD();
        //先创建文件夹
        FileUtil.CreateFolder(dir);

        dir = dir + File.separator + TimeUtil.GetCurrentSystemTimeF() + "_" + CharUtil.Itoa(index) + ".bmp";

        return dir;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linearlayout_return: {

                finish();

                break;
            }

            case R.id.linearlayout_select_all: {

                // Flips the select-all state and updates its icon before applying it to the
                // devices.
                bIsSelectAllDevice = !bIsSelectAllDevice;

                imageview_select_all.setBackground(getResources().getDrawable(bIsSelectAllDevice ? R.drawable.select_ok : R.drawable.select_0));

                if (bIsSelectAllDevice) {

                    // Marks every device in the global list whose state is not DISPLAY_UNREGISTER,
                    // including devices hidden by the size filter or the search; unlike the single
                    // checkbox, this does not require the online state.
                    for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); ++i) {

                        if (DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER) {

                            DATA.globa_list_current_bind_devices.get(i).setSelect(true);
                        }
                    }
                } else {

                    for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); ++i) {

                        if (DATA.globa_list_current_bind_devices.get(i).getOnlineState() != EnumOnLineState.DISPLAY_UNREGISTER) {

                            DATA.globa_list_current_bind_devices.get(i).setSelect(false);
                        }
                    }
                }

                mAdapterBindDevices.notifyDataSetChanged();

                textView_info_2.setText(String.format("%d", mAdapterBindDevices.getSelectCount()));

                break;
            }

            case R.id.button_brush_pic: {

                // Collects the selected devices in the adapter's order; only listed devices take
                // part, so a device selected but filtered out is not sent.
                List<T_BindDevice> listBindDevice = mAdapterBindDevices.GetAllDevice();

                final List<T_BindDevice> listSelectDevice = new ArrayList<>();

                if (listBindDevice != null && listBindDevice.size() > 0) {

                    for (int index = 0; index < listBindDevice.size(); ++index) {

                        if (listBindDevice.get(index).isSelect()) {

                            listSelectDevice.add(listBindDevice.get(index));
                        }
                    }

                    if (listSelectDevice.size() > 0) {

                        if(DATA.globa_list_template_bush_pic_models != null && mAdapterBindDevices.GetAllDevice() != null)
                        {
                            String sTitle = "";

                            // Chooses the dialog text by comparing the number of listed devices,
                            // not selected ones, with the number of template models. Example: 3
                            // models and 2 listed devices take strID_330 with 3 - 2 = 1; 2 models
                            // and 5 listed devices take strID_329 with 2.
                            if(mAdapterBindDevices.GetAllDevice().size() >= DATA.globa_list_template_bush_pic_models.size())
                            {
                                sTitle = String.format(getString(R.string.strID_329),DATA.globa_list_template_bush_pic_models.size());
                            }
                            else
                            {
                                sTitle = String.format(getString(R.string.strID_330),DATA.globa_list_template_bush_pic_models.size() - mAdapterBindDevices.GetAllDevice().size());
                            }

                            DialogUtil.showDialog(this, sTitle, new DialogUtil.ResultCallBack() {
                                @Override
                                public void callback(boolean b) {

                                    // Only a confirm queues tasks and closes the screen;
                                    // cancelling leaves it open with the selection kept.
                                    if (b) {

                                        if (listSelectDevice != null) {

                                            // Pairs selected device i with template model i;
                                            // selected devices beyond the model count get nothing,
                                            // e.g. 2 models and 3 selected devices send to the
                                            // first two only.
                                            for (int index = 0; index < listSelectDevice.size(); ++index) {

                                                if(index < DATA.globa_list_template_bush_pic_models.size())
                                                {
                                                    if (listSelectDevice.get(index).isSelect()) {

                                                        // The model's background is reloaded from its
                                                        // picture file before rendering, and the render is
                                                        // saved to a fresh temporary file that the task then
                                                        // refers to by path.
                                                        DATA.globa_list_template_bush_pic_models.get(index).setBkgBitmap(PicUtils.GetBitmapFormFile(DATA.globa_list_template_bush_pic_models.get(index).getPicPath()));

                                                        Bitmap sendBitmapA = PicUtils.GetSendPicBitmap(DATA.globa_list_template_bush_pic_models.get(index), -2, ctx, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);

                                                        String picPathSave = GetTempPath(index);

                                                        PicUtils.BitmapSaveFile(sendBitmapA, picPathSave);

                                                        T_TaskInfo tt = new T_TaskInfo();
                                                        tt.setTaskType(EnumTaskType.PIC);
                                                        tt.setPicPath_A(picPathSave);
                                                        tt.setDeviceNumber(listSelectDevice.get(index).getDeviceNumber());
                                                        // A device whose number equals DATA.AB_DEVICE_NUMBER
                                                        // gets the same file for its B picture as well.
                                                        if (listSelectDevice.get(index).getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
                                                            tt.setPicPath_B(picPathSave);
                                                        }

                                                        tt.setDeviceColorType(listSelectDevice.get(index).getDeviceColorType());
                                                        tt.setName(listSelectDevice.get(index).getName());
                                                        tt.setProType(listSelectDevice.get(index).getProType());
                                                        tt.setScreenSelectParam(3);

                                                        // The task is completed and queued only when
                                                        // rendering produced a bitmap, whose size becomes
                                                        // the task's picture size; otherwise this device is
                                                        // skipped.
                                                        if (sendBitmapA != null) {
                                                            tt.setPicW(sendBitmapA.getWidth());
                                                            tt.setPicH(sendBitmapA.getHeight());

                                                            tt.setMacRes(listSelectDevice.get(index).getMacRes());
                                                            tt.setMadeTime(TimeUtil.GetLocalTime());
                                                            tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
                                                            tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);

                                                            // The task ID is the current time string followed by
                                                            // the index, and the task's log file is named after
                                                            // it.
                                                            String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(index);
                                                            tt.setTaskID(sTaskID);

                                                            tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");
                                                            tt.setTaskRunState(0);

                                                            // The index is one more than the number of tasks in
                                                            // the global list at this moment.
                                                            tt.setIndex(DATA.globa_list_tasks.size() + 1);

                                                            // Tasks are handed over only when the upload thread
                                                            // exists; otherwise they are dropped.
                                                            if (DATA.gst_ThreadUpdatePicToDevice != null) {

                                                                DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // After the loop the main activity is asked to open
                                            // the release record screen, even if no task was
                                            // queued.
                                            SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
                                        }

                                        // Returns RESULT_OK with an empty intent to the caller and
                                        // closes.
                                        Intent intent = new Intent();

                                        setResult(RESULT_OK, intent);

                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }

                break;
            }

            default:
                break;
        }
    }

}
