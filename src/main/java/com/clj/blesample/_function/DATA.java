/*
 * Holds the app's shared state as public static fields. These cover constants for device type
 * numbers, parameter keys, sizes and versions, plus mutable flags, counters and lists for
 * scanning, connection, release records, tasks, device templates and per-layer text styling.
 * Nothing here synchronizes access, so callers on different threads must order their reads and
 * writes themselves. Most lists and template objects start as empty instances, but
 * globa_list_current_bind_devices, the thread handles and the BleDevice fields start null.
 */
package com.clj.blesample._function;

import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_DeviceInfo;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_RGB;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample._thread.ThreadCheckRunMain;
import com.clj.blesample._thread.ThreadLoadFileInfo;
import com.clj.blesample._thread.ThreadUpdatePicToDevice;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class DATA {

    public static final int AB_DEVICE_NUMBER = 32; //AB2.13
    public static final int PRISM_DEVICE_NUMBER = 33; //AB3.97
    public static final int E6_DEVICE_NUMBER = 39; //AB7.5
    public static final String RELEASE_RECORD = "ReleaseRecord";  //最新发布的数据
    public static final int MAX_LAYER_COUNT = 20;
    /**
     * Its value is "XT_PARAMS_01", which puts it in the same key series as XT_PARAMS_02 through
     * XT_PARAMS_09 below.
     */
    public static final String XT_PARAMS_TEMPLAGE_EDIT_TYPE = "XT_PARAMS_01";
    public static final String XT_PARAMS_02 = "XT_PARAMS_02";
    public static final String XT_PARAMS_03 = "XT_PARAMS_03";
    public static final String XT_PARAMS_04 = "XT_PARAMS_04";
    public static final String XT_PARAMS_05 = "XT_PARAMS_05";
    public static final String XT_PARAMS_06 = "XT_PARAMS_06";
    public static final String XT_PARAMS_07 = "XT_PARAMS_07";
    public static final String XT_PARAMS_08 = "XT_PARAMS_08";
    public static final String XT_PARAMS_09 = "XT_PARAMS_09";
    /**
     * The leading dot makes this a hidden folder name by Unix convention.
     */
    public static final String SAVE_TEMP_FLOLER = ".xttempbl";
    public static final int globa_int_bind_device_max_count = 100;

    /**
     * Being static final and false, any branch that tests it is fixed at compile time.
     */
    public static final boolean useStartAdvertising = false;    //使用广播
    public static final int globa_n_bscy_device_width = 80;
    public static final int globa_n_bscy_device_height = 16;
    public static final int globa_n_current_ver = 45;
    public static final int globa_n_low_power = 20;//低电压
    /**
     * Not final, so other code can change it at run time.
     */
    public static int globa_n_send_data_page_interval_time = 100;

    /******全局变量******/
    public static boolean globa_b_model_load_finish = false; //模板加载完成
    /**
     * Mutable, unlike the constants above, so the reconnect count can be changed at run time.
     */
    public static int globa_n_send_fail_reconnect_count = 5;//发送失败重连接次数
    public static int globa_n_ble_scann_state = 0;//0 取消扫描 ， 1 耗时30秒 扫描 ，2 耗时 永久扫描
    public static boolean globa_b_ble_sanning = false; //正在进行扫描蓝牙
    /**
     * Read from the adapter when BlueToothUtils registers its receiver, then written by the
     * receiver on the final on or off states.
     */
    public static boolean globa_b_isBlueEnable = false;//蓝牙是否启动
    /**
     * Starts as an empty list and is shared by every reader and writer of this field.
     */
    public static List<T_BindDevice> globa_list_select_devices = new ArrayList<>();
    public static List<T_ReleaseRecord> globa_list_release_record = new ArrayList<>();//本次界面已经读取的数据
    public static T_ReleaseRecord globa_current_display_release_record = new T_ReleaseRecord();//当前显示的数据
    public static  String globa_str_device_model_save_path;//设备模板路径
    public static boolean globa_b_IsRunMainActivity = false;
    public static List<T_TaskInfo> globa_list_tasks = new ArrayList<>();//保存全部发布任务信息
    public static List<T_DeviceInfo> globa_list_device_info = new ArrayList<>(); //设备信息
    public static List<T_DeviceColorType> globa_list_device_color_type = new ArrayList<>(); //支持的 全部颜色
    /**
     * The only list here that starts null, so it must be assigned before any use.
     */
    public static List<T_BindDevice> globa_list_current_bind_devices;//当前任务相关的设备列表
    public static List<T_DeviceModel> globa_list_current_device_models = new ArrayList<>(); //当前设备模板列表，用来控制界面
    public static List<String> globa_list_current_task_log_info = new ArrayList<>(); //当前任务日志
    public static boolean globa_b_is_rlc_pic = false;
    /**
     * Thread handles start null; a null value shows that the thread has not yet been created or
     * stored.
     */
    public static ThreadUpdatePicToDevice gst_ThreadUpdatePicToDevice = null;
    public static ThreadLoadFileInfo gst_ThreadGetDeviceModesl = null;

    public static ThreadCheckRunMain gst_ThreadCheckRunMain = null;

    public static int gst_n_current_device_connect_state = 0;//0 未连接(等待结果)  1已连接  2连接失败  3已断开

    //当前设备模板 全部的字体大小、颜色、背景颜色、对齐控制
    public static List<String> globa_list_layer_font_size = new ArrayList<>();//当前设备模板 全部的字体大小
    public static List<T_RGB> globa_list_layer_font_color = new ArrayList<>();
    public static List<T_RGB> globa_list_layer_bkg_color = new ArrayList<>();
    public static List<String> globa_list_layer_font_name = new ArrayList<>();
    public static List<EnumTextAlgin> globa_list_layer_font_algin = new ArrayList<>();

    public static int globa_n_WaitAnswerRunning = 0;//等待答复运行
    /**
     * Both buffer sizes are mutable ints, so code can change them after startup.
     */
    public static int globa_n_SendBufferSize = 1204;//平台发送的数据缓冲大小
    public static int globa_n_SendBufferSizeBSCY = 1211;

    public static int globa_n_WaitPicSendResult = 0;    //1 等待写入完成 0 写入成功 2 失败
    public static List<Integer> globa_list_sub_page_date = new ArrayList<>();
    public static BleDevice globa_bd_scanning_success_device = null; //当前扫描到的设备信息

    /**
     * Starts null until a connection is stored, so readers must check it before use.
     */
    public static BleDevice globa_current_connect_device = null; //当前可以使用的设备连接
    public static List<BleDevice> globa_list_current_scanning_device = new ArrayList<BleDevice>(); //当前扫描到的设备列表

    /**
     * Both template objects are created eagerly, so they are never null before being reassigned.
     */
    public static T_DeviceModel globa_temp_device_model = new T_DeviceModel();
    public static T_DeviceModel globa_t_new_create_device_model = new T_DeviceModel();
    public static List<T_DeviceModel> globa_list_template_bush_pic_models = new ArrayList<>();

    /**
     * The constants are in alphabetical order, so ordinal() follows that order, and inserting a
     * constant shifts the ordinals of all constants after it.
     */
    public static enum POINT_HSV_COLOR {
        PC_BLACK,
        PC_BLUE,
        PC_CYAN,
        PC_GREEN,
        PC_GREY,
        PC_ORANGE,
        PC_OTHER,
        PC_RED,
        PC_VOILET,
        PC_WHITE,
        PC_YELLOW

    }
}
