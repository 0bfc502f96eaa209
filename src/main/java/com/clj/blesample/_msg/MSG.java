/*
 * Holds the int codes that screens, threads and handlers exchange to signal events and results,
 * all static final constants between 2001 and 2053. As compile-time constants they are copied into
 * every class that reads them, so changing a value means rebuilding those classes. Several names
 * share one value, so a receiver cannot tell those names apart.
 */
package com.clj.blesample._msg;

public class MSG {
    public final static int FILE_SELECT_RESULT = 2001;                  //文件名称通知 已经有文件选择。
    public final static int BLE_SCANING_RESULT = 2006;                  //蓝牙搜索结果
    public final static int BLE_STOPSCAN = 2005;                        //主线程通知搜索蓝牙界面 停止搜索。
    public final static int BLE_BEGIN_SCANN = 2012;                     //通知开始搜索蓝牙
    public final static int MESSAGEBOX_YES = 2008;                      //通用单独yes的messagebox返回值
    public final static int EXIT_CURRENT_MADE_PIC_ACTIVIEY = 2010;      //关闭此activity
    public final static int RESULT_BIND_DEVICE_BRUSH_ALL_PIC = 2011;    //选取所有文件图片
    public final static int DIS_DEVICE = 2013;                          //默认断开当前连接的蓝牙设备。
    public final static int MADE_MODEL_UPDATE = 2015;
    public final static int BLE_BEGIN_CONNECT = 2016;
    public final static int ADD_TASK_LOG_INFO = 2017;                   //添加任务日志信息
    public final static int MODELS_LOAD_FINISH = 2018;
    public final static int MADE_MSG = 2020;
    public final static int RESULT_BIND_DEVICE_CHANGE_NAME = 2021;
    public final static int FTP_DOWNLOAD_RESUILT =2022;                    //下载返回
    public final static int CHANGE_CURRENT_MODEL = 2023;
    public final static int EXIT_CURRENT_LIGHT_CONTROL_ACTIVIEY = 2026 ;           //结束当前的灯光控制界面
    public final static int BLE_SCANING_FINISH = 2027;                             //蓝牙搜索结束
    public final static int CHANGE_DEVICE_LIST = 2028;                              //改变设备
    public final static int SELECT_FILE_DEFAULT = 2029;                            //选择图片
    public final static int RESULT_BIND_DEVICE_SELECT_PIC = 2030;
    public final static int TEMPLATE_BRUSH_PIC = 2031;
    public final static int TAG_BRUSH_PIC_INFO = 2032;
    /**
     * Equals TAG_BRUSH_PIC_INFO (2032), so a switch on these codes can carry only one of the two
     * as a case label.
     */
    public final static int SET_MODEL_PARAMS = 2032;
    public final static int MODEL_EDIT = 2033;
    /**
     * Equals MODEL_EDIT (2033). A switch can list only one of them, and either name matches the
     * same handler.
     */
    public final static int ISSM = 2033;
    public final static int SCAN_QR_CAMERA = 2034;
    /**
     * Equals SCAN_QR_CAMERA (2034), so a receiver checking for one also reacts to the other.
     */
    public final static int UPDATEAPP = 2034; //更新APP
    public final static int UPDATEAPPMAIN = 2035; //更新APP
    public final static int UPDATE_RELEASE_RECORD = 2038;               //更新通知
    public final static int OPEN_RELEASE_RECORD_ACTIVITY =2039;               //打开通知
    public final static int CHANGE_CACHE = 2040;                         //改变缓存
    public final static int SELECT_LAYER = 2043;                         //选择图层
    /**
     * Equals TEMPLATE_BRUSH_PIC (2031), so both names reach the same branch of any handler.
     */
    public final static int CHANGE_LAYER_TEXT = 2031;                    //改变图层文本

    public final static int CHOOSE_REQUEST_LAYER = 2046;                 //关闭当前选取图层
    public final static int DEVICES_LOAD_FINISH = 2037;                  //刷新设备列表
    public final static int SELECT_FILE_LFP = 2042;                      //打开灯们屏选图
    public final static int SELECT_FILE_LFP_LAYER = 2044;                //打开灯们屏选图(选图层)
    public final static int SELECT_FILE_DEFAULT_LAYER = 2045;
    public final static int REQUEST_CROP_LAYER = 2047;                   //图块剪切
    public final static int REQUEST_CROP_BKG = 2048;                     //底板剪切

    /**
     * Equals REQUEST_CROP_BKG (2048). A result arriving with 2048 matches both names.
     */
    public final static int  WAKE_UP_BLE =2048;                    //唤醒蓝牙消息
    public final static int  WAKE_UP_BLE_STOP =2049;               //唤醒蓝牙消息关闭
    public final static int  TEMPLAGE_EDIT_KEY_INDEX = 2050;                //当模板列表模式下的


    /**
     * Equals WAKE_UP_BLE_STOP (2049), so a switch can hold only one of the two as a case.
     */
    public final static int  EXIT_CURRENT_PRISM_CONTROL_ACTIVIEY = 2049 ;           //结束当前的光塔控制界面

    /**
     * These three continue from TEMPLAGE_EDIT_KEY_INDEX at 2050 as consecutive codes 2051 to 2053,
     * and no other name here shares them.
     */
    public static final int TEMPLAGE_EDIT_TYPE_ADD = 2051;             //只有添加阶段信息
    public static final int TEMPLAGE_EDIT_TYPE_EDIT = 2052;           //编辑模式
    public static final int TEMPLAGE_EDIT_TYPE_VIEW = 2053;            //只读模式。
}
