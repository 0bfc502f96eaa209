/*
 * Main tab screen of a BLE sample app that prepares process-wide state in the shared DATA holder
 * and hosts three fragment pages. onCreate applies the saved language and then starts the
 * permission chain. initApp runs only after Bluetooth, location and camera permissions are
 * granted, or when a MSG_ID_INIT_APP message arrives. It then loads the native BLE library, fills
 * font, colour and device lists, builds the pager, starts the worker threads and service once per
 * process, and marks the main activity as running. HandlenRecvMessage receives messages from other
 * code to show dialogs, start initApp, install an APK, or start and stop a non-connectable BLE
 * wake-up advertisement.
 */
package com.clj.blesample;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._fragment.FragmentBindDevice;
import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._fragment.FragmentSet;
import com.clj.blesample._function.BlueToothUtils;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._function._language.LanguageUtil;
import com.clj.blesample._function._language.SpUserUtils;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._service.MyMainService;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_DeviceInfo;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_RGB;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample._thread.ThreadCheckRunMain;
import com.clj.blesample._thread.ThreadLoadFileInfo;
import com.clj.blesample._thread.ThreadUpdatePicToDevice;
import com.clj.fastble.utils.HexUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ChainTask;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.xt.pro.BLEControlJni;
import com.xt.pro.BLEDelegate;
import com.z.fileselectorlib.FileSelectorSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener so the three bottom tab layouts can share one onClick handler.
 */
public class _MainActivity extends AppCompatActivity implements View.OnClickListener
{

    private static final String TAG = "MainActivity";

    /**
     * Created pages in tab order: index 0 binds devices, 1 holds models and 2 holds settings. The
     * pager adapter returns these same instances.
     */
    private List<Fragment> mListFragments = new ArrayList<>();
    private FragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Last page index reported by the pager's onPageSelected.
     */
    private int currentFragmentIndex;

    /**
     * Set to this activity in onCreate, before any init step uses it as a Context.
     */
    Context ctx;

    // PermissionX 的 finish() 与 MSG_ID_INIT_APP 都会调用 initApp，本界面只执行一次
    private boolean bInitApp = false;

    //define handler
    public static HandlenRecvMessage handlenRecvMessage;


    //----------------------------------------------------------------------------------------
    // 3个控件
    private LinearLayout mLinearLayoutTab1;
    private LinearLayout mLinearLayoutTab2;
    private LinearLayout mLinearLayoutTab3;

    // 3个控件,文字
    TextView tab1_text;
    TextView tab2_text;
    TextView tab3_text;

    // 3个控件，ICON
    private ImageView mImageViewTab1;
    private ImageView mImageViewTab2;
    private ImageView mImageViewTab3;



    /**
     * Filled in initView. initEvent and setTab use it, so both must run after initView.
     */
    private ViewPager mViewPager;
    //----------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Status bar and navigation bar are made transparent with light (dark-icon) styling on API
        // 23 and later only.
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(option);

            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }
        Logging.i(TAG,new Exception(),"check");


        String sLanguage = SpUserUtils.getString(_MainActivity.this,"language");
        // A missing or empty saved language counts as FOLLOWSYSTEM and is stored back, so later
        // reads find a value. Any other value overrides the resource locale before setContentView,
        // so the layout inflates with strings in that language.
        if ((sLanguage == null) || (sLanguage.length() <= 0) || (CharUtil.Strcmp(sLanguage,"FOLLOWSYSTEM",true)))
        {
            SpUserUtils.putString(_MainActivity.this, "language", "FOLLOWSYSTEM");
        }
        else
        {
            //设置语言
            Resources resources = getResources();//获得res资源对象
            Configuration config = resources.getConfiguration();//获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            Locale locale = LanguageUtil.getLocaleByLanguage(SpUserUtils.getString(_MainActivity.this,"language"));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                config.setLocale(locale);
            }
            else
            {
                config.locale = locale;
            }
            resources.updateConfiguration(config, dm);
        }

        setContentView(R.layout.activity_main);

        int version  = android.os.Build.VERSION.SDK_INT;
        ctx = this;

        // Stays false until initApp finishes and sets it true. Other code can therefore tell a
        // fully initialised main screen from one still waiting on permissions.
        DATA.globa_b_IsRunMainActivity = false;


        // Each new instance replaces the static handler, so messages go to the newest main screen.
        // The handler is built on the UI thread without a Looper, so it binds to the main looper
        // and handleMessage runs on the UI thread.
        handlenRecvMessage = new HandlenRecvMessage();

        //请求打开Android读写存储模块权限

        requestPermission();

        // Requests Bluetooth, location and camera permissions. Only when all are granted does the
        // chain reach requestManageExternalStorage, which leads to initApp.
        OpenPerm();

        //注册蓝牙状态广播接收器
        BlueToothUtils.getInstance().registerBlueToothStateReceiver(ctx);

        Logging.i(TAG,new Exception(),"check");
    }

    private void startInstall(String filePath)
    {
        // Installs an APK by path. If the file is missing, the method returns silently.
        Logging.i(TAG,new Exception(),"check");

        File apkfile = new File(filePath);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.xt.hhble.provider", apkfile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        startActivity(intent);

        Logging.i(TAG,new Exception(),"check");
    }
    //---------------------------------------------------------------------------------
    //刚进入这个界面，首先需要确保所有的全局数据中的值是初始化过的
    //



    private void initApp()
    {
        // The guard makes repeat calls, from PermissionX finish() or MSG_ID_INIT_APP, return at
        // once. Without it the fragments would be added to mListFragments a second time.
        if (bInitApp)
        {
            return;
        }
        bInitApp = true;
        Logging.i(TAG,new Exception(),"check");
        // Template folder path is the app temp directory plus "TEMPLATE" and a trailing separator.
        // It is created before anything loads or saves templates there.
        DATA.globa_str_device_model_save_path = String.format("%s%s%s",SystemUtil.GetAppTempFilesPath(),"TEMPLATE",File.separator);
        FileUtil.CreateFolder(DATA.globa_str_device_model_save_path);

        //初始化JNI开始
        LoadBleJNI();


        // Font and device lists are filled before initView builds the fragments, so the pages find
        // the shared lists populated.
        initFontInfo();

        initDeviceInfo();


        initData();

        initView();


        initEvent();
        // Must follow initView and initEvent, since it touches the tab icons and the pager's
        // current item.
        setTab(0);


        // Runs after the pages exist. It edits layer names in
        // DATA.globa_list_current_device_models only when the activity was restarted for a
        // language change.
        ChangeLanguageTemplateInfo();

        //启动加载文件线程与发送任务线程(每个进程一次)
        if (DATA.gst_ThreadGetDeviceModesl == null)
        {
            // The null check on the loader thread ties both threads to one start per process. A
            // main screen recreated later reuses the running threads. The upload thread gets
            // setRunning(true) before start.
            DATA.gst_ThreadGetDeviceModesl = new ThreadLoadFileInfo(ctx);
            DATA.gst_ThreadGetDeviceModesl.start();
            DATA.gst_ThreadUpdatePicToDevice = new ThreadUpdatePicToDevice(ctx);
            DATA.gst_ThreadUpdatePicToDevice.setRunning(true);
            DATA.gst_ThreadUpdatePicToDevice.start();
        }

        //启动服务
        Intent intent = new Intent(this, MyMainService.class);
        // Started from every initApp call. onDestroy stops it only when the static handler still
        // belongs to that instance.
        startService(intent);

        DATA.globa_b_IsRunMainActivity = true;
        Logging.i(TAG,new Exception(),"check");



        // When SystemUtil reports the first-use flag as unset, the first-use screen opens on top
        // of the tabs.
        if (!SystemUtil.GetIsNewBie(ctx))
        {
            Intent intent1 = new Intent(ctx, Set_NewBie_Activity.class);
            startActivity(intent1);
        }

    }

    /**
     * Used after a language switch. It copies layer names from the default templates, rebuilt by
     * SystemUtil, onto the in-use templates with the same model ID.
     */
    private void ChangeLanguageTemplateInfo()
    {
        Logging.i(TAG,new Exception(),"check");

        // 0:正常启动，1:切换语言
        int n_type = getIntent().getIntExtra("CHANGE_LANGUAGE",-1);
        // The extra defaults to -1, so a normal launch without it exits here. Only the value 1
        // continues.
        if (n_type != 1)
        {
            return;
        }

        // Default model names that are missing or empty are numbered from one with two digits;
        // list index 0 becomes "Template:01" and index 11 becomes "Template:12".
        List<T_DeviceModel> listDefaultModel = SystemUtil.GetDeviceModelsDefault(ctx);

        //不要盲目修改都正在使用的模板信息
        for (int i=0;i<listDefaultModel.size();i++)
        {

            if ((listDefaultModel.get(i).getModelName() == null) || (listDefaultModel.get(i).getModelName().length() <= 0)) {
                listDefaultModel.get(i).setModelName(String.format("Template:%02d", (i + 1)));
            }

            String defaultModelID = listDefaultModel.get(i).getModelID();

            for (int j=0;j<DATA.globa_list_current_device_models.size();j++)
            {

                // Finds the in-use model whose ID matches this default, compared with
                // CharUtil.Strcmp. The break stops at the first match, so a duplicate ID further
                // on is left alone.
                if (CharUtil.Strcmp(defaultModelID,DATA.globa_list_current_device_models.get(j).getModelID(),true))
                {
                    // Layer names are copied by position only when both models have the same
                    // number of layers. Otherwise the in-use model keeps its names rather than
                    // being partly relabelled.
                    if (DATA.globa_list_current_device_models.get(j).getListLayerInfo().size() == listDefaultModel.get(i).getListLayerInfo().size())
                    {
                        for (int m=0;m<DATA.globa_list_current_device_models.get(j).getListLayerInfo().size();m++)
                        {
                            String s = listDefaultModel.get(i).getListLayerInfo().get(m).getLayerName();
                            DATA.globa_list_current_device_models.get(j).getListLayerInfo().get(m).setLayerName(s);
                        }

                    }
                    
                    break;
                }

            }


        }
        Logging.i(TAG,new Exception(),"check");

    }


    //---------------------------------------------------------------------------------
    //
    private void requestPermission()
    {
        // API 30+: when all-files access is missing, opens the system settings page for this
        // package with request code 100. API 23 to 29: asks for WRITE_EXTERNAL_STORAGE at runtime.
        // Older versions need nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否有管理所有文件的权限
            if(!Environment.isExternalStorageManager()) {
                Intent intent =new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri= Uri.parse("package:" + ctx.getPackageName());
                intent.setData(uri);
                startActivityForResult(intent,100);
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            //SDK6.0以上动态权限申请方式
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }
    //---------------------------------------------------------------------------------
    //
    private void OpenPerm()
    {
        Logging.i(TAG,new Exception(),"check");

        // PermissionX asks for the four permissions together. The callback reports allGranted only
        // when every one is granted. A denial just logs, and initApp is not called from this path.
        PermissionX.init(this)
                .permissions(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @Nullable List<String> grantedList, @Nullable List<String> deniedList) {
                if (allGranted)//允许
                {
                    Logging.i(TAG,"PermissionX 蓝牙 success");
                    requestManageExternalStorage();
                }
                else//拒绝
                {
                    Logging.i(TAG,"PermissionX 蓝牙 fail");
                }
            }
        });
        Logging.i(TAG,new Exception(),"check");
    }

    //---------------------------------------------------------------------------------
    //
    //直接OTA
    private void ToOta_1(String path)
    {

        // Builds one OTA task per selected device from a single firmware path. A null path returns
        // before any task is queued or message sent.
        if (path == null)
        {
            return;
        }
        // With no selected devices the loop adds nothing, but the notification message below is
        // still sent.
        for (int i=0;i<DATA.globa_list_select_devices.size();i++)
        {
            T_DIR_INFO di = FileUtil.GetCurFileInfo(path);

            T_TaskInfo tt = new T_TaskInfo();
            tt.setTaskType(EnumTaskType.OTA);

            DATA.globa_list_select_devices.get(i).getName();

            // Each task gets its own preview picture. The R.drawable.ota bitmap is saved as a PNG
            // in the temp folder, named timestamp + "_" + file name + ".png", and the task keeps
            // that path as picture A.
            String pathDst = SystemUtil.GetTempPath()+TimeUtil.GetCurrentSystemTimeF() +"_"+ di.getName() + ".png";

            Bitmap b = PicUtils.readBitmapById(ctx, R.drawable.ota);
            PicUtils.BitmapSaveFile(b,pathDst);

            tt.setPicPath_A(pathDst);
            tt.setOtaPath(path);

            tt.setMacRes(DATA.globa_list_select_devices.get(i).getMacRes());
            tt.setName(DATA.globa_list_select_devices.get(i).getName());


            //制造时间
            tt.setMadeTime(TimeUtil.GetLocalTime());

            // Send interval and reconnect count come from the values initData clamped, so every
            // task in the batch uses the same limits.
            tt.setSendDataIntervalTime(DATA.globa_n_send_data_page_interval_time);
            tt.setSendFailReConnectCount(DATA.globa_n_send_fail_reconnect_count);
            tt.setProType(DATA.globa_list_select_devices.get(i).getProType());
            tt.setPicW(DATA.globa_list_select_devices.get(i).getWidth());
            tt.setPicH(DATA.globa_list_select_devices.get(i).getHeight());
            tt.setDeviceColorType(DATA.globa_list_select_devices.get(i).getDeviceColorType());

            // Task ID is the current timestamp string followed by the loop index. For example,
            // device 2 gets the timestamp with "2" appended, which separates IDs made within the
            // same timestamp. The log file path reuses the ID.
            String sTaskID = TimeUtil.GetCurrentSystemTimeF() + CharUtil.Itoa(i);

            tt.setTaskID(sTaskID);
            tt.setTaskRunState(0);
            tt.setTaskLogPath(SystemUtil.GetTempTaskInfoPath() + sTaskID +".txt");

            // Index is one more than the size of DATA.globa_list_tasks when this task is built.
            tt.setIndex(DATA.globa_list_tasks.size()+1);

            // Tasks are queued only if the upload thread exists, which initApp ensures once per
            // process. The loop then sends MSG_ID_NOTIFY_UNDISCONNECT_TASKS through SystemUtil.
            if (DATA.gst_ThreadUpdatePicToDevice != null)
            {
                DATA.gst_ThreadUpdatePicToDevice.AddTaskToList(tt);
            }
        }

        //------------------------------------------------------------------
        SystemUtil.SendMessageToMainActivity(HandlenRecvMessage.MSG_ID_NOTIFY_UNDISCONNECT_TASKS,"",0,0);
        //------------------------------------------------------------------

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //最大数量
        int maxNum = 1;

        // Only file-selector results returned with selections are handled. Any other request code
        // or result code is ignored here.
        if ( requestCode== FileSelectorSettings.FILE_LIST_REQUEST_CODE )
        {
            if ( resultCode== FileSelectorSettings.BACK_WITH_SELECTIONS )
            {
                // A selector result with selections must carry an Intent and extras. If either is
                // null, an AssertionError is thrown instead of a NullPointerException later.
                if ( data == null )
                {
                    throw new AssertionError();
                }
                Bundle mBundle= data.getExtras();
                if ( mBundle == null )
                {
                    throw new AssertionError();
                }
                //获取选择后的路径列表
                ArrayList<String> FilePathSelected = mBundle.getStringArrayList(FileSelectorSettings.FILE_PATH_LIST_REQUEST);


                if (FilePathSelected == null)
                {
                    return;
                }

                // Exactly one file must be chosen (maxNum is 1). A null list, no selection or two
                // or more paths are ignored and no OTA starts.
                if (FilePathSelected.size() != maxNum)
                {
                    return;
                }


                ToOta_1(FilePathSelected.get(0));
            }
        }
    }


    private void requestManageExternalStorage()
    {
        // API 30 and later send the all-files request through PermissionX. The ChainTask callbacks
        // only log, except finish(), which runs initApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            PermissionX.init(this)
                    .permissions(
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .requestManageExternalStoragePermissionNow(new ChainTask() {
                        @Override
                        public ExplainScope getExplainScope() {
                            Logging.i(TAG,"getExplainScope");
                            return null;
                        }

                        @Override
                        public ForwardScope getForwardScope() {
                            Logging.i(TAG,"getForwardScope");
                            return null;
                        }

                        @Override
                        public void request() {
                            Logging.i(TAG,"request");
                        }

                        @Override
                        public void requestAgain(@NonNull List<String> permissions)
                        {
                            Logging.i(TAG,"requestAgain");
                        }


                        @Override
                        public void finish()
                        {
                            initApp();

                        }
                    });

            // Started once per process and only on API 30+. The DATA field is the guard, so a
            // recreated main screen does not start a second checker.
            if (DATA.gst_ThreadCheckRunMain == null)
            {
                DATA.gst_ThreadCheckRunMain = new ThreadCheckRunMain(this);
                DATA.gst_ThreadCheckRunMain.start();
            }
        }
        else
        {
            // Below API 30 no further storage step is needed, so initialisation runs straight
            // away.
            initApp();
        }
    }


    //---------------------------------------------------------------------------------
    //刚进入程序,加载算法解析库
    //
    private void LoadBleJNI()
    {
        Logging.i(TAG,new Exception(),"check");

        // A marker line is written to the native log file first, so the file exists before the
        // native side is given its path.
        String jniLogPath = SystemUtil.GetJniLogPath(ctx);

        FileUtil.WriteFile(ctx,jniLogPath,"LoadBleJNI",true);


        BLEDelegate delegateLight = new BLEDelegate();

        // The log path goes to native code as GB2312-encoded bytes. The length passed is
        // jniLogPath.length(), the count of Java chars.
        BLEControlJni.init(delegateLight,CharUtil.StringToByte2(jniLogPath,"GB2312"),jniLogPath.length());

        Logging.i(TAG,new Exception(),"check");
    }


    private void Test()
    {
    }

    private void TESTNONE()
    {
    }
    //------------------------------------------------------------------------------
    //
    //初始化字体大小、颜色、名称和对齐方式列表
    private void initFontInfo()
    {
        // Fills the shared option lists that layers choose font size, colour, typeface name and
        // alignment from.
        Logging.i(TAG,new Exception(),"check");
        // Font sizes grow in coarser steps: 2..18 by 2 (9 values), 20..36 by 4 (5), 40..72 by 8
        // (5), 80..110 by 10 (4), 120..156 by 12 (4), giving 27 entries. The lists are cleared
        // first, so a re-created activity refills them in its language instead of adding a copy.
        DATA.globa_list_layer_font_size.clear();
        DATA.globa_list_layer_font_color.clear();
        DATA.globa_list_layer_bkg_color.clear();
        DATA.globa_list_layer_font_name.clear();
        DATA.globa_list_layer_font_algin.clear();
        for (int i=2;i<20;)
        {
            DATA.globa_list_layer_font_size.add(String.format("%d",i));
            i+=2;
        }

        for (int i=20;i<40;)
        {
            DATA.globa_list_layer_font_size.add(String.format("%d",i));
            i+=4;
        }


        for (int i=40;i<80;)
        {
            DATA.globa_list_layer_font_size.add(String.format("%d",i));
            i+=8;
        }


        for (int i=80;i<120;)
        {
            DATA.globa_list_layer_font_size.add(String.format("%d",i));
            i+=10;
        }




        for (int i=120;i<160;)
        {
            DATA.globa_list_layer_font_size.add(String.format("%d",i));
            i+=12;
        }




        // Seven font colours as red, green and blue components. The background list below repeats
        // them in the same order.
        DATA.globa_list_layer_font_color.add(new T_RGB(0,0,0,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(255,255,255,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(255,0,0,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(0,255,0,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(0,0,255,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(255,255,0,ctx));
        DATA.globa_list_layer_font_color.add(new T_RGB(255,127,0,ctx));

        DATA.globa_list_layer_bkg_color.add(new T_RGB(0,0,0,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(255,255,255,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(255,0,0,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(0,255,0,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(0,0,255,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(255,255,0,ctx));
        DATA.globa_list_layer_bkg_color.add(new T_RGB(255,127,0,ctx));
        // The background list has one more entry than the font list, T_RGB(-1,-1,-1), appended
        // last, so its indices 0 to 6 match the font colours.
        DATA.globa_list_layer_bkg_color.add(new T_RGB(-1,-1,-1,ctx));



        // Typeface choices are stored as plain strings in this order.
        DATA.globa_list_layer_font_name.add("DEFAULT");
        DATA.globa_list_layer_font_name.add("DEFAULT_BOLD");
        DATA.globa_list_layer_font_name.add("MONOSPACE");
        DATA.globa_list_layer_font_name.add("SANS_SERIF");
        DATA.globa_list_layer_font_name.add("SERIF");

        DATA.globa_list_layer_font_algin.add(EnumTextAlgin.LEFT);
        DATA.globa_list_layer_font_algin.add(EnumTextAlgin.CENTER);
        DATA.globa_list_layer_font_algin.add(EnumTextAlgin.RIGHT);
        Logging.i(TAG,new Exception(),"check");
    }

    /**
     * Both lists are cleared before filling, so recreating the activity refreshes them rather than
     * appending duplicates. This also reloads the colour-type labels in the current language.
     */
    private void initDeviceInfo()
    {
        DATA.globa_list_device_info.clear();
        DATA.globa_list_device_color_type.clear();
        // Seventeen fixed width-and-height pairs, in this order.
        DATA.globa_list_device_info.add(new T_DeviceInfo(1024,576));
        DATA.globa_list_device_info.add(new T_DeviceInfo(800,480));
        DATA.globa_list_device_info.add(new T_DeviceInfo(880,528));
        DATA.globa_list_device_info.add(new T_DeviceInfo(960,640));


        DATA.globa_list_device_info.add(new T_DeviceInfo(750,200));
        DATA.globa_list_device_info.add(new T_DeviceInfo(680,384));
        DATA.globa_list_device_info.add(new T_DeviceInfo(480,240));
        DATA.globa_list_device_info.add(new T_DeviceInfo(400,300));
        DATA.globa_list_device_info.add(new T_DeviceInfo(240,416));
        DATA.globa_list_device_info.add(new T_DeviceInfo(168,384));
        DATA.globa_list_device_info.add(new T_DeviceInfo(122,250));
        DATA.globa_list_device_info.add(new T_DeviceInfo(184,360));
        DATA.globa_list_device_info.add(new T_DeviceInfo(128,296));
        DATA.globa_list_device_info.add(new T_DeviceInfo(152,296));
        DATA.globa_list_device_info.add(new T_DeviceInfo(152,152));
        DATA.globa_list_device_info.add(new T_DeviceInfo(200,300));
        DATA.globa_list_device_info.add(new T_DeviceInfo(200,200));

        // The eighteenth and last entry takes its size from the DATA width and height fields as
        // they stand when this runs.
        DATA.globa_list_device_info.add(new T_DeviceInfo(DATA.globa_n_bscy_device_width,DATA.globa_n_bscy_device_height));

        // Six colour types, each paired with a label from string resources, so their text follows
        // the active locale.
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_0,getString(R.string.strID_218)));
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_YELLOW_1,getString(R.string.strID_219)));
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_2,getString(R.string.strID_220)));
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3,getString(R.string.strID_221)));
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.N_COLOR_4,getString(R.string.strID_222)));
        DATA.globa_list_device_color_type.add(new T_DeviceColorType(EnumDeviceColorType.E6_5,getString(R.string.strID_443)));
        Logging.i(TAG,new Exception(),"check");
    }
    //------------------------------------------------------------------------------
    //

    private void initData()
    {
        Logging.i(TAG,new Exception(),"check");

        // The page send interval is clamped and any change written back. A stored 0 becomes 100.
        // Values below 5 become 5, so 3 or -10 turn into 5. Values above 2000 become 2000, so 2500
        // turns into 2000. Anything from 5 to 2000 is kept.
        DATA.globa_n_send_data_page_interval_time = INI.getInt(this,"SEND_DATA_PAGE_INTERVAL_TIME");//传递页间隔时间
        if (DATA.globa_n_send_data_page_interval_time == 0)
        {
            DATA.globa_n_send_data_page_interval_time = 100;
            INI.putInt(this,"SEND_DATA_PAGE_INTERVAL_TIME",DATA.globa_n_send_data_page_interval_time);
        }
        else
        {
            if (DATA.globa_n_send_data_page_interval_time < 5)
            {
                DATA.globa_n_send_data_page_interval_time = 5;
                INI.putInt(this,"SEND_DATA_PAGE_INTERVAL_TIME",DATA.globa_n_send_data_page_interval_time);
            }
            else if (DATA.globa_n_send_data_page_interval_time > 2000)
            {
                DATA.globa_n_send_data_page_interval_time = 2000;
                INI.putInt(this,"SEND_DATA_PAGE_INTERVAL_TIME",DATA.globa_n_send_data_page_interval_time);
            }
        }


        // Same pattern for the reconnect count: 0 becomes 10, values under 3 become 3, values over
        // 20 become 20, and the new value is saved. For example, a stored 1 becomes 3.
        DATA.globa_n_send_fail_reconnect_count = INI.getInt(this,"SEND_FAIL_RECONNECT_COUNT");
        if (DATA.globa_n_send_fail_reconnect_count == 0)
        {
            DATA.globa_n_send_fail_reconnect_count = 10;
            INI.putInt(this,"SEND_FAIL_RECONNECT_COUNT",DATA.globa_n_send_fail_reconnect_count);
        }
        else
        {
            if (DATA.globa_n_send_fail_reconnect_count < 3)
            {
                DATA.globa_n_send_fail_reconnect_count = 3;
                INI.putInt(this,"SEND_FAIL_RECONNECT_COUNT",DATA.globa_n_send_fail_reconnect_count);
            }
            else if (DATA.globa_n_send_fail_reconnect_count > 20)
            {
                DATA.globa_n_send_fail_reconnect_count = 20;
                INI.putInt(this,"SEND_FAIL_RECONNECT_COUNT",DATA.globa_n_send_fail_reconnect_count);
            }
        }



        // RLC picture compression is read with false as the fallback.
        DATA.globa_b_is_rlc_pic = INI.getBoolean(this,"IS_RLC_PIC",false);//默认不使用RLC压缩
        Logging.i(TAG,new Exception(),"check");
    }


    //-------------------------------------------------------------------------------
    //初始化事件
    private void initEvent()
    {
        Logging.i(TAG,new Exception(),"check");
        // The adapter from initView is attached here, so initView must already have run.
        mViewPager.setAdapter(mFragmentPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            /**
             * state滑动中的状态:有三种状态(0,1,2) 1:正在滑动，2:滑动完毕，0:什么都没做。
             */
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            /**
             * position :当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比
             * positionOffsetPixels:当前页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            /**
             * 这个方法有一个参数position，代表哪个页面被选中。
             * 当用手指滑动翻页的时候，如果翻动成功了（滑到了下一页），那么这个方法就会被执行。
             * 也就是说如果手指滑动翻页的时候，翻到了下一页，此时标签页也应该作出相应的变化。
             */
            @Override
            public void onPageSelected(int position)
            {
                // A swipe to another page moves the tab highlight to match, the same way a tab
                // click does.
                currentFragmentIndex = position;
                setSelect(currentFragmentIndex);
            }
        });

        // All three tabs share one listener and are told apart by view ID in onClick.
        mLinearLayoutTab1.setOnClickListener(this);
        mLinearLayoutTab2.setOnClickListener(this);
        mLinearLayoutTab3.setOnClickListener(this);
        Logging.i(TAG,new Exception(),"check");
    }

    /**
     * Highlights the tab first, then moves the pager. If the page actually changes, onPageSelected
     * calls setSelect again with the same index, which leaves the same result.
     */
    private void setTab(int index)
    {
        Logging.i(TAG,new Exception(),"check");
        // 图片与文字颜色变化
        setSelect(index);
        // viewpager显示当前的页面
        mViewPager.setCurrentItem(index);
        Logging.i(TAG,new Exception(),"check");
    }

    //------------------------------------------------------
    //实现当点击下方按钮的时候，更改上方图标和字体颜色
    private void setSelect(int index)
    {
        Logging.i(TAG,new Exception(),"check");
        // Every tab is reset to its unselected icon and colour before one is highlighted, so
        // exactly one tab shows selected for indices 0 to 2.
        resetLayout();
        switch (index)
        {
            case 0:
                mImageViewTab1.setImageResource(R.drawable.tab12);
                tab1_text.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case 1:
                mImageViewTab2.setImageResource(R.drawable.tab22);
                tab2_text.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            case 2:
                mImageViewTab3.setImageResource(R.drawable.tab32);
                tab3_text.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            // An index outside 0 to 2 leaves all three tabs unselected.
            default:
                break;
        }
        Logging.i(TAG,new Exception(),"check");
    }
    // ----------------------------------------------------------------------------
    // 重写onResume方法
    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The receiver registered in onCreate is unregistered with the same context, keeping the
        // pair balanced.
        BlueToothUtils.getInstance().unregisterBlueToothStateReceiver(ctx);

        //关闭服务
        Intent intent = new Intent(_MainActivity.this, MyMainService.class);
        // Stops the service started in initApp, unless a newer main screen (language restart) now
        // uses it; this also runs when initApp never started it.
        if (handlenRecvMessage.IsOf(this))
            stopService(intent);
    }


    // ----------------------------------------------------------------------------
    // 重写onClick方法
    @Override
    public void onClick(View v)
    {

        // When DATA.globa_b_isBlueEnable is false, tab clicks only show a toast and the page does
        // not change. Swiping is not blocked by this check.
        if (!DATA.globa_b_isBlueEnable)
        {
            ToastUtils.showToast(ctx,ctx.getString(R.string.please_open_blue));
            return;
        }

        // Tab layout IDs map to pages 0, 1 and 2. Clicks from other views fall through without
        // effect.
        switch (v.getId())
        {
            case R.id.tab_layout_bind_devices:
            {
                setTab(0);
                break;
            }
            case R.id.tab_layout_models:
            {
                setTab(1);
                break;
            }
            case R.id.tab_layout_set:
            {
                setTab(2);
                break;
            }

        }
    }

    // ----------------------------------------------------------------------------
    // 复位3个按钮的状态
    private void resetLayout()
    {

        Logging.i(TAG,new Exception(),"check");
        // Unselected state is the first icon of each pair with the kuang colour. setSelect then
        // applies the second icon and accent colour to one tab.
        mImageViewTab1.setImageResource(R.drawable.tab11);
        mImageViewTab2.setImageResource(R.drawable.tab21);
        mImageViewTab3.setImageResource(R.drawable.tab31);

        final int mColor = getResources().getColor(R.color.kuang);
        tab1_text.setTextColor(mColor);
        tab2_text.setTextColor(mColor);
        tab3_text.setTextColor(mColor);

        Logging.i(TAG,new Exception(),"check");
    }

    // ----------------------------------------------------------------------------
    // 初始化控件
    private void initView()
    {
        Logging.i(TAG,new Exception(),"check");

        // The three tab layouts, icons and labels are looked up by ID, and their order defines the
        // tab index used by setSelect.
        mLinearLayoutTab1 = findViewById(R.id.tab_layout_bind_devices);
        mLinearLayoutTab2 = findViewById(R.id.tab_layout_models);

        mLinearLayoutTab3 = findViewById(R.id.tab_layout_set);

        // ICON
        mImageViewTab1 = findViewById(R.id.mImageViewTab1);
        mImageViewTab2 = findViewById(R.id.mImageViewTab2);
        mImageViewTab3 = findViewById(R.id.mImageViewTab3);

        // TEXT
        tab1_text = findViewById(R.id.tab1_text);
        tab2_text = findViewById(R.id.tab2_text);
        tab3_text = findViewById(R.id.tab3_text);

        // ViewPager
        mViewPager = findViewById(R.id.mViewPager);

        //--------------------------------------------------------------------------
        //

        mListFragments.add(new FragmentBindDevice());
        // Fragments are created once per activity, because initApp's guard stops initView from
        // running twice.
        mListFragments.add(new FragmentDeviceModels());
        mListFragments.add(new FragmentSet());

        // The pager uses the supplied FragmentManager. getItem returns the pre-built instances
        // instead of creating new ones.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public Fragment getItem(int position)
            {
                return mListFragments.get(position);
            }

            @Override
            public int getCount()
            {
                return mListFragments.size();
            }
        };

        Logging.i(TAG,new Exception(),"check");
    }

    //-------------------------------------------------------------------------
    //communication message
    public class HandlenRecvMessage extends Handler
    {
        /**
         * Lets onDestroy check whether the static handler was created by that activity or by a
         * newer instance.
         */
        boolean IsOf(_MainActivity a) { return a == _MainActivity.this; }

        /**
         * Private IDs reuse values from MSG, so senders must use those MSG values to reach these
         * cases.
         */
        private static final int MSG_ID_NOTIFY_UNDISCONNECT_TASKS = MSG.OPEN_RELEASE_RECORD_ACTIVITY;


        /**
         * Public so other code can start initApp through this handler; the bInitApp guard turns
         * repeat calls into no-ops.
         */
        public static final int MSG_ID_INIT_APP = 2033;
        private static final int MSG_ID_NOTIFY_NEW_VERSION = MSG.UPDATEAPPMAIN;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Asks the user with a dialog, and opens the release record screen only if they
                // confirm.
                case MSG_ID_NOTIFY_UNDISCONNECT_TASKS:
                    DialogUtil.showDialog(ctx, getString(R.string.strID_416), new DialogUtil.ResultCallBack() {
                        @Override
                        public void callback(boolean flag)
                        {
                            if (flag)
                            {
                                Intent intent = new Intent(ctx, Set_ReleaseRecord_Activity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case MSG_ID_INIT_APP:
                    initApp();
                    break;
                // msg.obj must be the APK file path as a String, which startInstall then checks
                // for existence.
                case MSG_ID_NOTIFY_NEW_VERSION:
                {
                    startInstall((String)msg.obj);
                    break;
                }
                // For both wake-up messages, msg.obj carries the MAC string and msg.arg2 the type.
                // The stop handler receives both but uses neither.
                case MSG.WAKE_UP_BLE:
                    WakeUpBleDevice((String)msg.obj, msg.arg2);
                    break;
                case MSG.WAKE_UP_BLE_STOP:
                    WakeUpBleDeviceStop((String)msg.obj, msg.arg2);
                    break;

            }
        }
    }
    //---------------------------------------------------------------------------
    //
    private static final int MANUFACTURER_ID = 0x5458;
    /**
     * Two 16-bit-style service UUIDs built on the Bluetooth base UUID. The first also carries the
     * service data bytes in every advertisement.
     */
    private static final ParcelUuid PARCEL_UUID_1 = ParcelUuid.fromString("0000ccc0-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid PARCEL_UUID_2 = ParcelUuid.fromString("0000bbb0-0000-1000-8000-00805f9b34fb");

    /**
     * Kept between calls so WakeUpBleDeviceStop can stop the advertiser started here. It is set to
     * null after stopping.
     */
    BluetoothLeAdvertiser bluetoothLeAdvertiser;

    private void WakeUpBleDevice(String mac, int type)
    {
        Logging.i(TAG,new Exception(),"check");


        // The MAC is normalised by CharUtil.GetMacFormStr and must come back as exactly 12
        // characters. Otherwise nothing is advertised.
        if ((mac = CharUtil.GetMacFormStr(mac)) == null)
        {
            return;
        }

        if (mac.length() != 12)
        {
            return;
        }


        // Only the last four characters are used. For "AABBCCDDEEFF" this gives "EEFF"; "EE" is
        // passed to XTHH_DectoBCD for high and "FF" for low.
        mac = mac.substring(8, 10) + mac.substring(10, 12);

        int high = CharUtil.XTHH_DectoBCD(mac.substring(0, 2));
        int low = CharUtil.XTHH_DectoBCD(mac.substring(2, 4));


        // Six-byte payload: 0x40, two zero bytes, a command byte (4 when type is 1, 5 for any
        // other type), then the high and low values from the MAC tail.
        byte[] bBroadCastCata = new byte[6];
        for (int i = 0; i < bBroadCastCata.length; i++)
        {
            bBroadCastCata[i] = 0;
        }

        int index = 0;
        bBroadCastCata[index++] = (byte)(0x40);
        bBroadCastCata[index++] = (byte)(0);
        bBroadCastCata[index++] = (byte)(0);


        bBroadCastCata[index++] = (byte)(type == 1 ? 4 : 5);
        bBroadCastCata[index++] = (byte)(high);
        bBroadCastCata[index++] = (byte)(low);



        Logging.i(TAG,"广播数据:%s", HexUtil.formatHexString(bBroadCastCata,true));

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // When the adapter gives no advertiser, nothing is broadcast and only logging happens.
        bluetoothLeAdvertiser =  bluetoothAdapter.getBluetoothLeAdvertiser();
        if(bluetoothLeAdvertiser != null)
        {
            // Stopping with the same callback first lets a new wake-up replace one already
            // running. Android rejects a second start on a callback that is still advertising.
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            // The advert is non-connectable, and a timeout of 0 means it keeps running until
            // WakeUpBleDeviceStop or the next wake-up stops it.
            bluetoothLeAdvertiser.startAdvertising(createAdvertiseSettings(false, 0), createAdvertiseData(bBroadCastCata), advertiseCallback);
        }

        Logging.i(TAG,new Exception(),"check");
    }

    private void WakeUpBleDeviceStop(String mac, int type)
    {
        Logging.i(TAG,new Exception(),"check");
        // Safe to call when no advert was started, because a null advertiser skips the stop.
        if(bluetoothLeAdvertiser != null) {
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            bluetoothLeAdvertiser = null;
        }

        Logging.i(TAG,"WakeUpBleDeviceStop");
        Logging.i(TAG,new Exception(),"check");
    }

    /**
     * Results of startAdvertising arrive here asynchronously. Both success and failure with its
     * error code are only logged.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback()
    {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect)
        {
            super.onStartSuccess(settingsInEffect);
            Logging.i(TAG,"开启BLE广播成功");
        }

        @Override
        public void onStartFailure(int errorCode)
        {
            super.onStartFailure(errorCode);
            Logging.i(TAG,"开启BLE广播失败:%d",errorCode);
        }
    };

    private AdvertiseSettings createAdvertiseSettings(boolean connectable, int timeoutMillis) {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        // Low-latency mode and high transmit power are applied together with the connectable flag
        // and timeout the caller passes.
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setConnectable(connectable);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        builder.setTimeout(timeoutMillis);

        return builder.build();
    }

    private AdvertiseData createAdvertiseData(byte[] broadcastData) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // Each advertisement lists both service UUIDs, four 0x33 bytes as service data on the
        // first UUID, the six-byte payload as manufacturer data, and the transmit power level.
        builder.addServiceUuid(PARCEL_UUID_1);
        builder.addServiceUuid(PARCEL_UUID_2);

        byte[] serviceData = new byte[4];
        serviceData[0] = 0x33;
        serviceData[1] = 0x33;
        serviceData[2] = 0x33;
        serviceData[3] = 0x33;

        builder.addServiceData(PARCEL_UUID_1, serviceData);

        // The payload from WakeUpBleDevice goes under manufacturer ID 0x5458.
        builder.addManufacturerData(MANUFACTURER_ID, broadcastData);
        builder.setIncludeTxPowerLevel(true);

        return builder.build();
    }


}
