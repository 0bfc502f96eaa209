/*
 * Collects devices as a name and a 12-character MAC into a temporary on-screen list and then
 * commits them to DATA.globa_list_current_bind_devices. Entries come from three places: typed
 * input, a QR scan returned through onActivityResult, or rows parsed from an xls/xlsx sheet. While
 * the screen is open, BLE scan results arrive through the handler and accumulate in
 * listScanDevices. On commit, each MAC is matched against those results. A match adds the scanned
 * device object marked online; a MAC that was not seen is added as DISPLAY_UNREGISTER.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterAddTempDevice;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DeviceManager;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function.UriUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_BulkAdd;
import com.clj.blesample._struct.T_DIR_INFO;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.z.fileselectorlib.FileSelectorSettings;

import java.util.ArrayList;
import java.util.List;

public class Bind_Device_Add_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imageView_add_a_tag;
    private ImageView imageView_bulk_add;
    private Button button_add_a_tag;
    private Button button_bulk_add;
    private Button button_del;
    private LinearLayout linearlayout_n_add;
    private LinearLayout linearlayout_1_add;
    private Button button_importfile;
    private TextView textView_download_template1;
    private TextView textView_download_template2;
    private static final int FILE_SELECTOR_REQUEST_CODE = 2016;
    private EditText editText_mac;
    private Button button_scann2;
    private EditText editText_name;
    private TextView textView_path;
    private LinearLayout linearlayout_add_to_list;
    private TextView textView_info_2;
    private Button button_add_to_globa;
    private static final String TAG = "AddDeviceActivity";
    /**
     * Holds the temporary list shown in listview_tag. Import, QR and manual entry fill it,
     * button_del empties it, and button_add_to_globa reads it.
     */
    private AdapterAddTempDevice mAdapterAddTempDevice;
    ListView listview_tag;
    /**
     * Every BLE_SCANING_RESULT is appended here and nothing removes entries. Its only reader is
     * the commit branch, which matches MACs against it.
     */
    List<T_BindDevice> listScanDevices = new ArrayList<>();
    /**
     * True selects the single-add panel and false the bulk-import panel. The two tab buttons
     * change it, and SetBtnState turns it into visibility.
     */
    private boolean bAddATag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device);
        // initView runs before ctx is assigned. That works because ctx is read only inside the
        // template span's onClick, which cannot fire until after onCreate returns.
        initView();
        ctx = this;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and Context.getColor(int) need API 23, so older devices
        // keep the default window colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        // MSG.BLE_BEGIN_SCANN is sent here and again from the cancel button; onDestroy sends
        // MSG.BLE_STOPSCAN.
        SystemUtil.SendMessageService(MSG.BLE_BEGIN_SCANN, "", 0, 0);
        // Handler() with no arguments binds to the calling thread's looper, here the main thread.
        // Scan results are therefore appended on the same thread that onClick reads them from.
        handlenRecvMessage = new HandlenRecvMessage();

        mAdapterAddTempDevice = new AdapterAddTempDevice(ctx);
        listview_tag = findViewById(R.id.listview_tag);
        listview_tag.setAdapter(mAdapterAddTempDevice);

        T_BindDevice tbd = new T_BindDevice();
        mAdapterAddTempDevice.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled picker or scanner leaves the list and fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            // MSG.SELECT_FILE_LFP is the LFilePicker request. It runs in single mode, so exactly one path is
            // expected and any other count is ignored.
            if (requestCode == MSG.SELECT_FILE_LFP) {
                List<String> listPath = data.getStringArrayListExtra(
                        Constant.RESULT_INFO);
                if (listPath != null && listPath.size() == 1) {
                    // The storage root prefix is cut off only for display. For example, with root
                    // "/storage/emulated/0", a pick of "/storage/emulated/0/xtfiles/a.xls" shows
                    // "/xtfiles/a.xls".
                    String rootDir = FileSelectorSettings.getSystemRootPath();
                    if (rootDir != null) {
                        String path = listPath.get(0).substring(rootDir.length());
                        textView_path.setText(this.getString(R.string.strID_371) + path);
                        //解析选中的xls文件
                        List<T_BulkAdd> list = ControlXLS.GetBulkAddDeviceInfoFormXls(ctx, listPath.get(0));
                        for (int i = 0; i < list.size(); i++) {
                            T_BindDevice tbd = new T_BindDevice();
                            tbd.setName(list.get(i).getName());
                            tbd.setMacRes(CharUtil.GetMacFormStr(list.get(i).getMac()));
                            // A row is kept only when its name is non-empty and its MAC is 12
                            // characters after GetMacFormStr. The counter label is refreshed per
                            // accepted row, and the list view is refreshed once after the loop.
                            if (tbd.getName() != null && tbd.getName().length() > 0 && tbd.getMacRes() != null && tbd.getMacRes().length() == 12) {
                                mAdapterAddTempDevice.addDevice(tbd);
                                textView_info_2.setText(String.format("%d", mAdapterAddTempDevice.getCount()));
                            }
                        }
                        mAdapterAddTempDevice.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == MSG.SCAN_QR_CAMERA) {
                //二维码扫描返回的MAC
                if (data != null) {
                    // Only a value that normalises to 12 characters replaces the MAC field.
                    // Otherwise the field keeps its previous text.
                    String result = data.getStringExtra("SCAN_RESULT");
                    if (result != null) {
                        result = CharUtil.GetMacFormStr(result);
                        if (result.length() == 12) {
                            editText_mac.setText(result);
                        }
                    }
                }
            } else if (requestCode == MSG.SELECT_FILE_DEFAULT) {
                if (data != null) {
                    Uri uri = data.getData();
                    // GetPicPath is used here only for the extension. The file is parsed only when
                    // that extension compares equal to "xls" or "xlsx" under CharUtil.Strcmp.
                    T_DIR_INFO diSrc = SystemUtil.GetPicPath(ctx, uri);
                    if (diSrc.getExtN() != null && diSrc.getExtN().length() > 0) {
                        if (CharUtil.Strcmp(diSrc.getExtN(), "xls", true) ||
                                CharUtil.Strcmp(diSrc.getExtN(), "xlsx", true)) {
                            //解析选中的xls文件
                            String path = UriUtils.getFileAbsolutePath(ctx, uri);
                            textView_path.setText(path);
                            List<T_BulkAdd> list = ControlXLS.GetBulkAddDeviceInfoFormXls(ctx, path);
                            for (int i = 0; i < list.size(); i++) {
                                T_BindDevice tbd = new T_BindDevice();
                                tbd.setName(list.get(i).getName());
                                tbd.setMacRes(CharUtil.GetMacFormStr(list.get(i).getMac()));
                                // As with the other picker, rows with an empty name or a MAC that
                                // is not 12 characters after normalising are skipped.
                                if (tbd.getName() != null && tbd.getName().length() > 0 && tbd.getMacRes() != null && tbd.getMacRes().length() == 12) {
                                    mAdapterAddTempDevice.addDevice(tbd);
                                    textView_info_2.setText(String.format("%d", mAdapterAddTempDevice.getCount()));
                                }
                            }
                            mAdapterAddTempDevice.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the click listeners and puts the screen in single-add mode, with the name defaulting
     * to "Tag" and the counter at "0".
     */
    private void initView() {
        button_add_a_tag = findViewById(R.id.button_add_a_tag);
        imageView_add_a_tag = findViewById(R.id.imageView_add_a_tag);
        button_bulk_add = findViewById(R.id.button_bulk_add);
        imageView_bulk_add = findViewById(R.id.imageView_bulk_add);
        button_add_a_tag.setOnClickListener(this);
        button_bulk_add.setOnClickListener(this);
        button_del = findViewById(R.id.button_del);
        button_del.setOnClickListener(this);
        button_importfile = findViewById(R.id.button_importfile);
        button_importfile.setOnClickListener(this);
        linearlayout_n_add = findViewById(R.id.linearlayout_n_add);
        linearlayout_1_add = findViewById(R.id.linearlayout_1_add);
        bAddATag = true;
        SetBtnState(bAddATag);
        textView_download_template1 = findViewById(R.id.textView_download_template1);
        textView_download_template2 = findViewById(R.id.textView_download_template2);
        SetTextClickDownload();
        editText_mac = findViewById(R.id.editText_mac);
        button_scann2 = findViewById(R.id.button_scann2);
        button_scann2.setOnClickListener(this);
        editText_name = findViewById(R.id.editText_name);
        textView_path = findViewById(R.id.textView_path);
        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);
        editText_name.setText("Tag");
        linearlayout_add_to_list = findViewById(R.id.linearlayout_add_to_list);
        linearlayout_add_to_list.setOnClickListener(this);
        textView_info_2 = findViewById(R.id.textView_info_2);
        textView_info_2.setText("0");
        button_add_to_globa = findViewById(R.id.button_add_to_globa);
        button_add_to_globa.setOnClickListener(this);
    }

    /**
     * Makes the phrase "download the template" inside the instruction sentence tappable and blue.
     * indexOf gives its start, and both spans cover site to site + 21, the phrase's length. If the
     * phrase were absent, site would be -1 and the plain sentence would be shown.
     */
    private void SetTextClickDownload() {
        String strSrc = "Select the path where the tag file is located and upload the file. Please download the template if no Excel template available.";
        String strClick = "download the template";
        int site = strSrc.indexOf(strClick);
        if (site < 0) {
            textView_download_template1.setText(strSrc);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(strSrc);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap writes a template file through ControlXLS and toasts its path with the
                    // storage root prefix removed.
                    String path = ControlXLS.WriteBulkAddDeviceTemplateFile(ctx, "device");
                    String rootDir = FileSelectorSettings.getSystemRootPath();
                    path = path.substring(rootDir.length());
                    ToastUtils.showToast(ctx, getString(R.string.strID_371) + path);
                }
            };
            style.setSpan(clickableSpan, site, site + strClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_download_template1.setText(style);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4095E5"));
            style.setSpan(foregroundColorSpan, site, site + strClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would receive no taps. The second
            // setText shows the text once both spans and the movement method are in place.
            textView_download_template1.setMovementMethod(LinkMovementMethod.getInstance());
            textView_download_template1.setText(style);
        }
        textView_download_template2.setText("Note: The default saved mobile folder path for downloaded Excel templates is \"Root directory:/xtfiles\"");
    }

    /**
     * Toggles the two tabs as mirror images. The active tab gets white text and a visible
     * indicator, and the matching panel is shown: linearlayout_1_add for single add,
     * linearlayout_n_add for bulk.
     */
    private void SetBtnState(boolean state) {
        if (state) {
            button_add_a_tag.setTextColor(Color.rgb(255, 255, 255));
            imageView_add_a_tag.setVisibility(View.VISIBLE);
            button_bulk_add.setTextColor(Color.rgb(59, 114, 232));
            imageView_bulk_add.setVisibility(View.GONE);

            linearlayout_n_add.setVisibility(View.GONE);
            linearlayout_1_add.setVisibility(View.VISIBLE);
        } else {
            button_add_a_tag.setTextColor(Color.rgb(59, 114, 232));
            imageView_add_a_tag.setVisibility(View.GONE);
            button_bulk_add.setTextColor(Color.rgb(255, 255, 255));
            imageView_bulk_add.setVisibility(View.VISIBLE);

            linearlayout_n_add.setVisibility(View.VISIBLE);
            linearlayout_1_add.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        SystemUtil.SendMessageService(MSG.BLE_STOPSCAN, "", 0, 0);
        // The field is static, so it is cleared only when it still holds this instance's handler.
        // A newer instance's handler survives an older instance being destroyed.
        if (handlenRecvMessage != null && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
        super.onDestroy();
    }

    //====================================
    public static HandlenRecvMessage handlenRecvMessage;
    Context ctx;
    LinearLayout linearlayout_cancel;

    //==========Bluetooth==================
    boolean bIsBleScanning = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_a_tag://单个的添加
                bAddATag = true;
                SetBtnState(bAddATag);
                break;
            case R.id.button_bulk_add://批量的添加
                bAddATag = false;
                SetBtnState(bAddATag);
                break;
            // Clears only the temporary list, the path label and the counter. listScanDevices and
            // the global bound list are untouched.
            case R.id.button_del://清空本地列表
                textView_path.setText("");
                mAdapterAddTempDevice.removeAll();
                textView_info_2.setText(String.format("%d", mAdapterAddTempDevice.getCount()));
                mAdapterAddTempDevice.notifyDataSetChanged();
                break;
            case R.id.button_importfile://调用文件管理器
                // FILE_SELECT_TYPE 0 uses the system dialog (MSG.SELECT_FILE_DEFAULT); any other value uses
                // LFilePicker (MSG.SELECT_FILE_LFP). Each path has its own branch in onActivityResult.
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {
                    SystemUtil.FileSelectDialog(this, MSG.SELECT_FILE_DEFAULT, 0);
                } else {
                    new LFilePicker()
                            .withActivity(this)
                            .withRequestCode(MSG.SELECT_FILE_LFP)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())
                            .withFileFilter(new String[]{".xls", ".xlsx"})
                            .start();
                }
                break;
            // The scanned MAC comes back through onActivityResult under MSG.SCAN_QR_CAMERA.
            case R.id.button_scann2://二维码扫描添加
                Intent intent = new Intent(ctx, Bind_Device_QRScan_Activity.class);
                startActivityForResult(intent, MSG.SCAN_QR_CAMERA);
                break;
            // Adds the typed MAC with the typed name to the temporary list. A MAC that does not
            // normalise to 12 characters shows a toast and returns before anything is added.
            case R.id.linearlayout_add_to_list: {
                T_BindDevice tbd = new T_BindDevice();
                if (editText_mac.getText() != null) {
                    String mac = editText_mac.getText().toString();
                    if (mac != null) {
                        mac = CharUtil.GetMacFormStr(editText_mac.getText().toString());
                        if (mac.length() != 12) {
                            ToastUtils.showToast(ctx, getString(R.string.strID_374));
                            return;
                        }
                        tbd.setName(editText_name.getText().toString());
                        tbd.setMacRes(mac);
                        mAdapterAddTempDevice.addDevice(tbd);
                        mAdapterAddTempDevice.notifyDataSetChanged();
                        textView_info_2.setText(String.format("%d", mAdapterAddTempDevice.getCount()));
                    }
                }
            }
            break;
            // A commit requires a non-empty name field in both modes; otherwise it shows the
            // strID_249 toast and stays open. A non-empty temporary list is committed entry by
            // entry. Only when that list is empty are the MAC and name fields used instead.
            case R.id.button_add_to_globa:
                if (editText_name.getText().toString() != null && editText_name.getText().toString().length() > 0) {
                    //遍历本地的，并添加进入全局的
                    List<T_BindDevice> listCurrent = mAdapterAddTempDevice.GetAll();
                    if (listCurrent != null && listCurrent.size() > 0) {
                        for (int j = 0; j < listCurrent.size(); j++) {//多个添加
                            boolean bFind = false;
                            // Each temporary entry is compared with every scanned device, so a MAC
                            // reported twice by the scan is passed to AddBindDevice twice. The
                            // scanned object, not the temporary one, is what gets renamed and
                            // stored.
                            String sMacDst = CharUtil.GetMacFormStr(listCurrent.get(j).getMacRes());
                            if (sMacDst != null && sMacDst.length() == 12) {
                                for (int i = 0; i < listScanDevices.size(); i++) {
                                    String sScanMac = CharUtil.GetMacFormStr(listScanDevices.get(i).getMacRes());
                                    if (sScanMac != null && sScanMac.length() == 12) {
                                        if (CharUtil.Strcmp(sScanMac, sMacDst, true)) {
                                            bFind = true;
                                            listScanDevices.get(i).setOnlineState(EnumOnLineState.DISPLAY_ONLINE);
                                            listScanDevices.get(i).setName(listCurrent.get(j).getName());
                                            // The global list is replaced by whatever
                                            // AddBindDevice returns.
                                            DATA.globa_list_current_bind_devices = DeviceManager.AddBindDevice(ctx, DATA.globa_list_current_bind_devices, listScanDevices.get(i));
                                        }
                                    }
                                }
                            }
                            // With no scan match, the temporary entry itself is stored, marked
                            // DISPLAY_UNREGISTER.
                            if (!bFind) {
                                listCurrent.get(j).setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);
                                DATA.globa_list_current_bind_devices = DeviceManager.AddBindDevice(ctx, DATA.globa_list_current_bind_devices, listCurrent.get(j));
                            }
                        }
                    }
                    else if (editText_mac.getText() != null) {//单个添加
                        String sMacDst = editText_mac.getText().toString();
                        if (sMacDst != null) {
                            sMacDst = CharUtil.GetMacFormStr(editText_mac.getText().toString());
                            if (sMacDst.length() == 12) {
                                boolean bFind = false;//是否在扫描到的设备中找到此地址
                                if (sMacDst != null && sMacDst.length() == 12) {
                                    for (int i = 0; i < listScanDevices.size(); i++) {
                                        String sScanMac = CharUtil.GetMacFormStr(listScanDevices.get(i).getMacRes());
                                        if (sScanMac != null && sScanMac.length() == 12) {
                                            if (CharUtil.Strcmp(sScanMac, sMacDst, true)) {
                                                bFind = true;//标志位
                                                listScanDevices.get(i).setOnlineState(EnumOnLineState.DISPLAY_ONLINE);
                                                listScanDevices.get(i).setName(editText_name.getText().toString());//设置内部数据
                                                DATA.globa_list_current_bind_devices = DeviceManager.AddBindDevice(ctx, DATA.globa_list_current_bind_devices, listScanDevices.get(i));
                                            }
                                        }
                                    }
                                }
                                if (!bFind) {
                                    //未扫描到此设备
                                    T_BindDevice tbd = new T_BindDevice();
                                    tbd.setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);
                                    tbd.setName(editText_name.getText().toString());
                                    tbd.setMacRes(sMacDst);
                                    DATA.globa_list_current_bind_devices = DeviceManager.AddBindDevice(ctx, DATA.globa_list_current_bind_devices, tbd);
                                }
                            } else {
                                ToastUtils.showToast(ctx, getString(R.string.strID_374));
                                return;
                            }
                        }
                    }
                    // An invalid MAC in the field shows a toast above and keeps the screen open.
                    finish();
                } else {
                    ToastUtils.showToast(ctx, getString(R.string.strID_249));
                }
                break;
            case R.id.linearlayout_cancel:
                SystemUtil.SendMessageService(MSG.BLE_BEGIN_SCANN, "", 0, 0);
                finish();
                break;
            case R.id.buttonDel:
                SearchMac(13);
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------------------
    private void SearchMac(int i) {
    }

    /**
     * Message MSG.BLE_SCANING_RESULT must carry a T_BindDevice in obj, otherwise the cast throws. Scan results are
     * appended with no duplicate check.
     */
    public class HandlenRecvMessage extends Handler {
        /**
         * Runs on the main looper, so appending to listScanDevices never overlaps the commit loop
         * in onClick.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG.BLE_SCANING_RESULT:
                    T_BindDevice tbd = (T_BindDevice) msg.obj;
                    Logging.i(TAG, "mac:%s;ver:%s", tbd.getMacRes(), tbd.getVer());
                    listScanDevices.add(tbd);

                    break;
                case MSG.BLE_SCANING_FINISH:
                    bIsBleScanning = false;
                    break;
                default:
                    ;
                    break;
            }
        }

        /**
         * Compares against the enclosing activity instance, letting onDestroy tell its own handler
         * from one created by a later instance.
         */
        boolean IsOf(Bind_Device_Add_Activity a) { return a == Bind_Device_Add_Activity.this; }
    }
    // ---------------------------------------------------------------------------
}
