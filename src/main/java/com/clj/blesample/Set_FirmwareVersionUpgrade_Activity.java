/*
 * Lets the user pick one online bound device, view its details, choose a firmware .bin file and
 * queue an OTA upgrade task for it. initView copies the online devices from
 * DATA.globa_list_current_bind_devices into listUseDevice and builds the dropdown; if none are
 * online it closes at once. The dropdown and onItemClick update nSelectSelectDevice, and the file
 * pickers report back through onActivityResult, which sets strBinPath. When the upgrade button is
 * pressed, OTA reads these two fields together to build a T_TaskInfo. It hands the task to the
 * shared upload thread, then asks the main activity to open the release record screen.
 */
package com.clj.blesample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function.UriUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.xtspinner.SpinerDeviceAdapter;
import com.clj.blesample.xtspinner.SpinerPopDeviceWindow;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.z.fileselectorlib.FileSelectorSettings;

import java.util.ArrayList;
import java.util.List;

public class Set_FirmwareVersionUpgrade_Activity extends AppCompatActivity implements View.OnClickListener, SpinerDeviceAdapter.IOnItemSelectListener {
    private static final String TAG = "FirmwareVersionUpgradeActivity";

    Context ctx;
    private Toolbar toolbar;

    /**
     * Records which dropdown was last opened so onItemClick knows how to read the position it
     * gets; only type 1 (device selection) is handled.
     */
    private int nPopWindowType = 0;

    Button button_upgrade;

    /**
     * Snapshot of the devices that were online when initView ran; dropdown positions and
     * nSelectSelectDevice index into this list, and it is not refreshed afterwards.
     */
    private List<T_BindDevice> listUseDevice = new ArrayList<>();
    private SpinerPopDeviceWindow mPopWindowSpinerSelectDevice;
    /**
     * Stays -1 until initView finds at least one online device and sets it to 0; OTA reads it as
     * an index, so it must be valid by the time the upgrade button works.
     */
    int nSelectSelectDevice = -1;
    private SpinerDeviceAdapter mAdapterSpinerSelectDevice;
    RelativeLayout lineralayout_tag_search;
    TextView textView_tag_name;
    TextView txt_name;
    TextView txt_mac;
    TextView txt_signal;
    TextView txt_battery;
    TextView txt_size;
    TextView txt_res;
    TextView txt_colortype;


    Button button_importfile;
    TextView textView_path;
    LinearLayout linearlayout_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_version_upgrade);

        // Context.getColor(int) exists only from API 23 (M), so the bar styling is skipped on
        // older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        // Kept as a field so the click and result handlers can pass it to INI, SystemUtil and
        // UriUtils.
        ctx = this;
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lineralayout_tag_search = findViewById(R.id.lineralayout_tag_search);
        lineralayout_tag_search.setOnClickListener(this);
        textView_tag_name = findViewById(R.id.textView_tag_name);

        txt_name = findViewById(R.id.txt_name);
        txt_mac = findViewById(R.id.txt_mac);
        txt_signal = findViewById(R.id.txt_signal);
        txt_battery = findViewById(R.id.txt_battery);
        txt_size = findViewById(R.id.txt_size);
        txt_res = findViewById(R.id.txt_res);
        txt_colortype = findViewById(R.id.txt_colortype);

        button_importfile = findViewById(R.id.button_importfile);
        button_importfile.setOnClickListener(this);
        textView_path = findViewById(R.id.textView_path);
        linearlayout_path = findViewById(R.id.linearlayout_path);
        linearlayout_path.setVisibility(View.GONE);

        button_upgrade = findViewById(R.id.button_upgrade);
        button_upgrade.setOnClickListener(this);

        // Only devices whose state is DISPLAY_ONLINE are offered; any other state is left out.
        for (int i = 0; i < DATA.globa_list_current_bind_devices.size(); i++) {
            if (DATA.globa_list_current_bind_devices.get(i).getOnlineState() == EnumOnLineState.DISPLAY_ONLINE) {
                listUseDevice.add(DATA.globa_list_current_bind_devices.get(i));
            }
        }

        // The adapter and popup are created only in this branch, so showSpinWindow and onItemClick
        // rely on at least one online device having been found.
        if (listUseDevice.size() > 0) {

            nSelectSelectDevice = 0;

            mAdapterSpinerSelectDevice = new SpinerDeviceAdapter(Set_FirmwareVersionUpgrade_Activity.this, listUseDevice);
            mAdapterSpinerSelectDevice.refreshData(listUseDevice, nSelectSelectDevice);
            mPopWindowSpinerSelectDevice = new SpinerPopDeviceWindow(Set_FirmwareVersionUpgrade_Activity.this);
            mPopWindowSpinerSelectDevice.setAdatper(mAdapterSpinerSelectDevice);
            mPopWindowSpinerSelectDevice.setItemListener(this);

            // Preselects the first online device and fills the info panel with its details, so the
            // screen never shows an empty selection.
            textView_tag_name.setText(listUseDevice.get(nSelectSelectDevice).getName());
            SetOTADeviceInfo(listUseDevice.get(nSelectSelectDevice));

        } else {

            // With no online device there is nothing to upgrade, so the screen closes without
            // building the dropdown.
            finish();

        }
    }

    private void showSpinWindow(int type) {

        nPopWindowType = type;

        switch (type) {

            case 1:
                // Matches the popup's width to the search row it drops down from.
                mPopWindowSpinerSelectDevice.setWidth(lineralayout_tag_search.getWidth());
                mPopWindowSpinerSelectDevice.showAsDropDown(lineralayout_tag_search);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_upgrade: {

                // On success the task is queued and this screen closes. On failure, when no file
                // exists at strBinPath, the screen stays open so a file can be picked.
                if (OTA()) {

                    finish();
                }

            }
            break;

            case R.id.lineralayout_tag_search: {

                showSpinWindow(1);
            }
            break;

            case R.id.button_importfile: {

                // Any earlier selection is cleared before the picker opens, so a cancelled or
                // rejected pick leaves no path shown or stored.
                strBinPath = "";
                textView_path.setText(strBinPath);
                linearlayout_path.setVisibility(View.GONE);

                // FILE_SELECT_TYPE 0 uses the system dialog with request code MSG.SELECT_FILE_DEFAULT. Any other
                // value uses LFilePicker with MSG.SELECT_FILE_LFP. onActivityResult branches on these same two
                // codes.
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {

                    SystemUtil.FileSelectDialog(Set_FirmwareVersionUpgrade_Activity.this, MSG.SELECT_FILE_DEFAULT, 0);
                } else {

                    new LFilePicker()
                            .withActivity(Set_FirmwareVersionUpgrade_Activity.this)
                            .withRequestCode(MSG.SELECT_FILE_LFP)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())
                            .withFileFilter(new String[]{".bin"})
                            .start();
                }
            }

            default:
                break;
        }
    }


    @Override
    public void onItemClick(int pos) {

        switch (nPopWindowType) {

            case 1: {

                // The adapter was built from listUseDevice, so pos indexes the same list; the
                // adapter is refreshed with the new index and the info panel is redrawn.
                nSelectSelectDevice = pos;
                textView_tag_name.setText(listUseDevice.get(pos).getName());

                mAdapterSpinerSelectDevice.refreshData(listUseDevice, nSelectSelectDevice);

                SetOTADeviceInfo(listUseDevice.get(nSelectSelectDevice));

            }
            break;

            default:
                break;
        }
    }

    /**
     * Fills the info panel from one device. The color type text is the first entry in
     * DATA.globa_list_device_color_type with the same color type code, or empty if none matches.
     * The resolution is formatted as width*height, e.g. 296 and 128 give "296*128". The battery
     * line appends a literal percent sign, e.g. 85 gives "<label>:85%".
     */
    private void SetOTADeviceInfo(T_BindDevice bd) {
        String name = bd.getName();
        String mac = bd.getMacRes();
        String size = String.format("%d*%d", bd.getWidth(), bd.getHeight());
        String colorType = "";
        for (T_DeviceColorType ct : DATA.globa_list_device_color_type) {
            if (ct.getColorType() == bd.getDeviceColorType()) {
                colorType = ct.getDeviceColorInfo();
                break;
            }
        }

        txt_name.setText(name);
        txt_mac.setText("Mac:" + mac);
        txt_signal.setText(String.format("%s:%d", getString(R.string.strID_391), bd.getDbm()));
        txt_battery.setText(String.format("%s:%d%%", getString(R.string.strID_392), bd.getBatteryB()));
        txt_size.setText(bd.getSize());
        txt_res.setText(String.format("%d*%d", bd.getWidth(), bd.getHeight()));
        txt_colortype.setText(colorType);
    }

    /**
     * Path of the chosen firmware file, set only by onActivityResult after its extension check
     * passes; it is null until the first pick and reset to "" whenever the import button is
     * pressed.
     */
    String strBinPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through here, leaving strBinPath as cleared by the import
        // button.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == MSG.SELECT_FILE_LFP) {

                List<String> listPath = data.getStringArrayListExtra(Constant.RESULT_INFO);

                if (listPath != null) {

                    // The LFilePicker was started with multi-select off, so exactly one path is
                    // expected; any other count is ignored.
                    if (listPath.size() == 1) {

                        T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(listPath.get(0));

                        // The file is accepted only when it has a non-empty extension that
                        // CharUtil.Strcmp matches against "bin"; otherwise the path row stays
                        // hidden.
                        if (diSrc.getExtN() != null && diSrc.getExtN().length() > 0 && CharUtil.Strcmp(diSrc.getExtN(), "bin", true)) {

                            linearlayout_path.setVisibility(View.VISIBLE);
                            strBinPath = listPath.get(0);
                            textView_path.setText(diSrc.getName());

                        }

                    }
                }

            } else if (requestCode == MSG.SELECT_FILE_DEFAULT) {

                // The system dialog's result is checked for null data before its Uri is read.
                if (data != null) {

                    Uri uri = data.getData();

                    // The extension comes from SystemUtil.GetPicPath, but the stored path is
                    // resolved separately from the same Uri by UriUtils.
                    T_DIR_INFO diSrc = SystemUtil.GetPicPath(ctx, uri);

                    if (diSrc.getExtN() != null && diSrc.getExtN().length() > 0 && CharUtil.Strcmp(diSrc.getExtN(), "bin", true)) {

                        String path = UriUtils.getFileAbsolutePath(ctx, uri);

                        linearlayout_path.setVisibility(View.VISIBLE);
                        strBinPath = path;
                        textView_path.setText(diSrc.getName());
                    }
                }
            }
        }
    }

    /**
     * Builds and queues an OTA task for the selected device and file. It returns false only when
     * no file exists at strBinPath; every other path returns true, even if the upload thread is
     * absent and the task is not queued.
     */
    private boolean OTA() {

        if (FileUtil.IsExists(strBinPath) == false) {

            return false;
        }

        T_TaskInfo tt = new T_TaskInfo();
        tt.setTaskType(EnumTaskType.OTA);

        T_DIR_INFO di = FileUtil.GetCurFileInfo(strBinPath);

        // A preview image for the task is made by saving the ota drawable as a PNG. Its name is
        // the temp path, a timestamp, "_", the firmware file name and ".png"; e.g. a file named
        // "fw" gives "<temp><time>_fw.png".
        String pathDst = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF() + "_" + di.getName() + ".png";
        PicUtils.BitmapSaveFile(PicUtils.readBitmapById(ctx, R.drawable.ota), pathDst);

        tt.setPicPath_A(pathDst);
        tt.setOtaPath(strBinPath);
        tt.setMacRes(listUseDevice.get(nSelectSelectDevice).getMacRes());
        tt.setName(listUseDevice.get(nSelectSelectDevice).getName());
        tt.setMadeTime(TimeUtil.GetLocalTime());
        tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
        tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);
        // The task ID is the current timestamp followed by CharUtil.Itoa(1); the same ID also
        // names the task's log file below.
        String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(1);
        tt.setPicW(listUseDevice.get(nSelectSelectDevice).getWidth());
        tt.setPicH(listUseDevice.get(nSelectSelectDevice).getHeight());
        tt.setDeviceColorType(listUseDevice.get(nSelectSelectDevice).getDeviceColorType());
        tt.setTaskID(sTaskID);
        tt.setTaskRunState(0);
        tt.setProType(listUseDevice.get(nSelectSelectDevice).getProType());
        tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID + ".txt");
        // Indexes are 1-based and follow the current queue length, e.g. with 3 tasks already
        // listed the new task gets 4.
        tt.setIndex(DATA.globa_list_tasks.size() + 1);
        tt.setProType(listUseDevice.get(nSelectSelectDevice).getProType());

        // If the upload thread has not been created, the task is dropped silently but the record
        // screen is still opened.
        if (DATA.gst_ThreadUpdatePicToDevice != null) {

            DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
        }

        SystemUtil.SendMessageToMainActivity(MSG.OPEN_RELEASE_RECORD_ACTIVITY, "", 0, 0);
        return true;
    }
}
