/*
 * Static helpers for an app that designs device templates: a background image plus text, picture,
 * QR and barcode layers. The helpers post Android messages to screen and service handlers, do
 * numeric and byte conversions including a CRC-16, query packages and the input method, and build
 * paths under a hidden folder on external storage. Templates are either built in code by
 * GetDeviceModelsDefault or read back by GetDeviceModelsFormLocal from the per-model folders that
 * SaveModesToFile and ChangeModesToFile write under DATA.globa_str_device_model_save_path. Layer
 * bitmaps are never written to those files. After a load or a serialized clone,
 * DrawCurrentModelBitmap and SetPicLayerBitmap rebuild them from the background file, picture
 * files and the QR and barcode encoders. State shared between calls lives outside this class, in
 * the static handler fields of screens and the service and in the DATA globals.
 */
package com.clj.blesample._function;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.clj.blesample.Bind_Device_Add_Activity;
import com.clj.blesample.R;
import com.clj.blesample.Set_CurrentTaskInfo_Activity;
import com.clj.blesample.Set_ReleaseRecord_Activity;
import com.clj.blesample.Template_ModelEdit_Activity;
import com.clj.blesample._MainActivity;
import com.clj.blesample._enum.EnumColorType;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._fragment.FragmentBindDevice;
import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._fragment.FragmentSet;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._function._language.LanguageUtil;
import com.clj.blesample._function._pic_select.IUtils;
import com.clj.blesample._function._zxing.EncodingHandler;
import com.clj.blesample._service.MyMainService;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_FILEFOLDER;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_ModelSize;
import com.clj.blesample._struct.T_RGB;
import com.clj.blesample._msg.MSG;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members and no mutable fields of its own. Anything that must persist between
 * calls goes through the handler fields of other classes, the DATA globals, or files on storage.
 */
public class SystemUtil {

    /**
     * Tag passed to Logging when a message cannot be delivered because the target handler is null.
     */
    private static final String TAG = "XTHH_SystemUtil";
    /**
     * Field separator that joins the entries of the local delete list and the fields of every
     * layerinfo.txt line. A tab inside layer text or a font name therefore splits that field when
     * the file is read back.
     */
    private static final String FILE_SEP = "\t";
    /**
     * Separator between layer records in layerinfo.txt. GetDeviceModelsFormLocal splits on it, so
     * a newline inside layer text ends the record early.
     */
    private static final String FILE_SEP_LINE_OVER = "\n";// 换行符


    /**
     *
     * 发送消息
     * */
    public static void SendMessage(Handler handler, int what, Object obj, int arg1, int arg2)
    {
        // Builds a Message carrying all four values and posts it to the given handler, so
        // handleMessage runs later on that handler's thread rather than inside this call. A null
        // handler drops the message and only logs.
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG, "SendMessage fail");
        }
    }
    /**
     *
     * 发送消息
     * */
    public static void SendMessageToMainActivity(int what, Object obj,int arg1, int arg2)
    {
        // Same message shape as SendMessage, sent to the handler _MainActivity keeps in a static
        // field. While that field is null the message is lost and only a log line remains.
        if(_MainActivity.handlenRecvMessage != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            _MainActivity.handlenRecvMessage.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 发送消息,模板加载完毕
     * */
    public static void SendMessageModelLoadFinish(int what, Object obj, int arg1, int arg2){
        // Delivers to the static handler FragmentDeviceModels exposes; the what code tells the
        // receiver which event finished. With no handler set the message is dropped and logged.
        if(FragmentDeviceModels.handlenRecvMessage != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            FragmentDeviceModels.handlenRecvMessage.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     * Posts what, obj, arg1 and arg2 to FragmentSet's handler. Holding the field in a local makes
     * the null check and the send use the same object.
     */
    public static void SendMessageFragmentSet(int what, Object obj ,int arg1, int arg2){
        // Read once: the screen clears the field when it is destroyed.
        Handler handler = FragmentSet.handlenRecvMessage;
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 发送消息,所有门牌加载完毕
     * */
    public static void SendMessageDevicesLoadFinish(int what, Object obj, int arg1, int arg2){
        // Delivers to FragmentBindDevice's static handler; while that screen has not set it, the
        // message is dropped and logged.
        if(FragmentBindDevice.handlenRecvMessage != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            FragmentBindDevice.handlenRecvMessage.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *发送消息给所有门牌
     * */
    public static void SendMessageToFragementBindDevice(int what, Object obj, int arg1, int arg2){
        // Same target and the same message as SendMessageDevicesLoadFinish; the two differ only in
        // name, so either reaches FragmentBindDevice's handler.
        if(FragmentBindDevice.handlenRecvMessage != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            FragmentBindDevice.handlenRecvMessage.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 添加门牌
     * */
    public static void SendMessageAddDevice(int what, Object obj, int arg1, int arg2){
        // Read once: the screen clears the field when it is destroyed.
        Handler handler = Bind_Device_Add_Activity.handlenRecvMessage;
        // Delivers to the handler of Bind_Device_Add_Activity, read once into a local so the check
        // and the send agree.
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 添加,删除，修改，查看模板
     * */
    public static void SendMessageModelEdit(int what, Object obj, int arg1, int arg2){
        // Read once: the screen clears the field when it is destroyed.
        Handler handler = Template_ModelEdit_Activity.handlenRecvMessage;
        // Delivers to the handler of Template_ModelEdit_Activity; the what code selects which edit
        // action the screen handles.
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 发送解绑记录消息
     * */
    public static void SendMessageReleaseRecordInfo(int what, Object obj, int arg1, int arg2){
        // Read once: the screen clears the field when it is destroyed.
        Handler handler = Set_ReleaseRecord_Activity.handlenRecvMessage;
        // Delivers to the handler of Set_ReleaseRecord_Activity, using the same one-read pattern
        // as the other screen senders.
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 发送任务单操作记录消息
     * */
    public static void SendMessageAddTaskLogInfo(int what, Object obj, int arg1, int arg2){
        // Read once: the screen clears the field when it is destroyed.
        Handler handler = Set_CurrentTaskInfo_Activity.handlenRecvMessage;
        // Delivers to the handler of Set_CurrentTaskInfo_Activity; a null handler means the screen
        // is not listening and the message is only logged.
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            handler.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessage fail");
        }
    }

    /**
     *
     * 发送消息
     * */
    public static void SendMessageService(int what, Object obj, int arg1, int arg2)
    {
        // Delivers to MyMainService's static handler. GetServerVersionFtp reports all of its FTP
        // results through this method, so those reports are lost whenever the service has not set
        // the field.
        if(MyMainService.handlenRecvMessageService != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;

            msg.arg1 = arg1;
            msg.arg2 = arg2;

            MyMainService.handlenRecvMessageService.sendMessage(msg);
        }
        else
        {
            Logging.i(TAG,"SendMessageService fail");
        }
    }

    /**
     *
     * @param ev string数字转成int型数字
     */
    public static int atoi(String ev) {
        // Integer.valueOf throws NumberFormatException for null, blank or non-digit text and for
        // values outside int range. For example, atoi("42") gives 42, while atoi("4x") throws, and
        // nothing here catches it.
        return Integer.valueOf(ev).intValue();
    }

    /**
     *
     * @param ev int数字转成String数字
     */
    public static String itoa(int ev) {
        return String.valueOf(ev);
    }

    /**
     *
     * @param pcrc 求校验和的数据
     */
    public static int Crc16(byte[] pcrc) {
        // Bitwise CRC-16 with polynomial 0x1021, start value 0, bits taken most significant first
        // and no final XOR. For each bit, the next data bit is compared with bit 15 of the running
        // value; when they differ, the shifted value is XORed with the polynomial. Example: the
        // single byte 0x01 leaves crc at 0 for seven bits; the eighth bit is 1 while bit 15 is 0,
        // so the result is 0x1021.
        int crc = 0; // 初始值
        int polynomial = 0x1021; // 校验公式
        for (int index = 0; index < pcrc.length; index++) {
            byte b = pcrc[index];
            for (int i = 0; i < 8; i++) {
                // Shifts by 7-i, so bit 7 of each byte is processed first and bit 0 last.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                // crc is an int, so repeated shifts let it grow past 16 bits. Only bit 15 is ever
                // tested, and the final mask drops the higher bits.
                crc <<= 1;
                if (c15 ^ bit)
                    crc ^= polynomial;
            }
        }
        // Empty input never enters the loop and returns 0.
        crc &= 0xffff;
        return crc;
    }

    /**
     * 睡眠
     */
    public static void Sleep(int ms) {
        try {
            // An interrupt ends the sleep early and is only printed. Thread.sleep clears the
            // thread's interrupt status when it throws, so the caller returns normally and cannot
            // see it.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param context
     * @return 包信息
     */
    private static PackageInfo GetPackageInfo(Context context) {
        // Looks up the package that the given context belongs to, which is why the version helpers
        // first create a context for the other package. Any failure is printed and null is
        // returned.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取指定包的版本名
     */
    public static String GetAppVersionName(Context mContext, String packageName) {
        try {
            // CONTEXT_IGNORE_SECURITY lets a context be created for another installed package. A
            // name that is not installed raises NameNotFoundException, which gives the empty
            // string.
            Context con = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            PackageInfo packInfo = GetPackageInfo(con);
            String version = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 获取指定包的版本号
     */
    public static int GetAppVersionCode(Context mContext, String packageName) {
        Context con;
        int version;
        try {
            // Same lookup as GetAppVersionName, returning the integer version code instead; an
            // unknown package yields 0.
            con = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            PackageInfo packInfo = GetPackageInfo(con);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return version;
    }

    /**
     * 判断指定包是否已安装
     */
    public static boolean IsAvilible(Context context, String packageName) {
        // Walks every installed package and compares names ignoring case, so "COM.EXAMPLE.APP"
        // matches "com.example.app". It returns on the first match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * 计算字符串的MD5（小写十六进制）
     */
    public static String MD5(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    sb.append(Integer.toHexString(0xff & encryption[i]));
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从路径中取出不带扩展名的文件名
     */
    public static String GetNameFromPath(String path) {
        if (path == null)
            return "";
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return path.substring(start + 1, end);
        } else {
            return "";
        }
    }

    public static boolean CheckIpAddress(String ip) {
        if ((ip == null) || (ip.length() < 7))
            return false;

        int b = 255;

        String[] all = ip.split("\\.");
        if (all.length != 4)
            return false;

        for (int i = 0; i < 4; i++) {
            b = CharUtil.Atoi(all[i]);
            if ((b < 0) || (b > 255))
                return false;
        }

        return true;
    }

    // app是否在运行
    public static boolean IsAppRunning(Context context, String packageName) {
        // getRunningTasks is asked for at most 100 tasks. A package counts as running only when it
        // is the package of a task's base activity.
        ActivityManager am = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        if (list.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Starts the first activity of packageName that answers ACTION_MAIN, in whatever order
     * PackageManager lists them. No launcher category is set, so that activity need not be the
     * launcher entry. An unknown package is printed and nothing starts.
     */
    public static void RunApp(Context ctx, String packageName) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            PackageManager pManager = ctx.getPackageManager();
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName1 = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                // An explicit component makes the start go to exactly the resolved activity rather
                // than to a chooser.
                ComponentName cn = new ComponentName(packageName1, className);
                intent1.setComponent(cn);
                ctx.startActivity(intent1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到本地删除的名单
     *
     * @return
     */
    public static List<String> GetLocalDeleteRcontact(Context ctx, String path) {
        // A null path or a missing file gives an empty list. Otherwise the file's content is split
        // on tabs, with one list entry per field in file order.
        List<String> ls = new ArrayList<String>();
        if (path == null)
            return ls;

        // 文件不存在
        if (!FileUtil.IsExists(path))
            return ls;

        String content = FileUtil.ReadFile(ctx, path);
        // A null read is treated as empty text. "".split returns one empty string, so an empty
        // file gives a list holding a single "" entry, not an empty list.
        if (content == null)
            content = "";

        String[] arr = content.split(FILE_SEP);
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                ls.add(arr[i]);
            }
        }

        return ls;
    }

    /**
     * 根据输入的手机号码串，返回电信运营商
     *
     * @return 移动、联通、电信，其它返回空串
     */
    public static String GetPhoneOperator(String src) {
        // Uses only the last 11 characters, so anything before an 11-digit number is ignored;
        // shorter or null input returns "". The first three of those digits pick one of three
        // operator labels from a fixed prefix table. A prefix not in the table returns the empty
        // string.
        if (src == null)
            return "";

        // 长度不够直接返回
        if (src.length() < 11)
            return "";

        int nSrcLen = src.length();
        // For example, a 13-character input keeps its characters 2 to 12; exactly 11 characters
        // are kept whole.
        String tel = src.substring(nSrcLen - 11);

        if (tel == null)
            return "";

        if (tel.length() != 11)
            return "";

        // Only this three-digit head is compared; for example, every head from 134 to 139 maps to
        // the same label.
        String tHead = tel.substring(0, 3);

        if (tHead.equals("134"))
            return "移动";
        else if (tHead.equals("135"))
            return "移动";
        else if (tHead.equals("136"))
            return "移动";
        else if (tHead.equals("137"))
            return "移动";
        else if (tHead.equals("138"))
            return "移动";
        else if (tHead.equals("139"))
            return "移动";
        else if (tHead.equals("147"))
            return "移动";
        else if (tHead.equals("150"))
            return "移动";
        else if (tHead.equals("151"))
            return "移动";
        else if (tHead.equals("152"))
            return "移动";
        else if (tHead.equals("157"))
            return "移动";
        else if (tHead.equals("158"))
            return "移动";
        else if (tHead.equals("159"))
            return "移动";
        else if (tHead.equals("172"))
            return "移动";
        else if (tHead.equals("178"))
            return "移动";
        else if (tHead.equals("182"))
            return "移动";
        else if (tHead.equals("183"))
            return "移动";
        else if (tHead.equals("184"))
            return "移动";
        else if (tHead.equals("187"))
            return "移动";
        else if (tHead.equals("188"))
            return "移动";
        else if (tHead.equals("195"))
            return "移动";
        else if (tHead.equals("198"))
            return "移动";

        else if (tHead.equals("130"))
            return "联通";
        else if (tHead.equals("131"))
            return "联通";
        else if (tHead.equals("132"))
            return "联通";
        else if (tHead.equals("145"))
            return "联通";
        else if (tHead.equals("155"))
            return "联通";
        else if (tHead.equals("156"))
            return "联通";
        else if (tHead.equals("166"))
            return "联通";
        else if (tHead.equals("171"))
            return "联通";
        else if (tHead.equals("175"))
            return "联通";
        else if (tHead.equals("176"))
            return "联通";
        else if (tHead.equals("185"))
            return "联通";
        else if (tHead.equals("186"))
            return "联通";

        else if (tHead.equals("133"))
            return "电信";
        else if (tHead.equals("149"))
            return "电信";
        else if (tHead.equals("153"))
            return "电信";
        else if (tHead.equals("173"))
            return "电信";
        else if (tHead.equals("177"))
            return "电信";
        else if (tHead.equals("180"))
            return "电信";
        else if (tHead.equals("181"))
            return "电信";
        else if (tHead.equals("189"))
            return "电信";
        else if (tHead.equals("191"))
            return "电信";
        else if (tHead.equals("193"))
            return "电信";
        else if (tHead.equals("199"))
            return "电信";
        else
            return "";
    }

    /**
     * 删除旧的记录文件
     *
     * @param path
     */
    public static int DeleteOldRecordFile(String path) {
        // Deletes at most one file per call: the one whose name carries the smallest time token.
        // It returns -1 for a null path and 0 when the folder yields no files. It returns 1
        // otherwise, including when no name has a time token and nothing was deleted.
        if (path == null)
            return -1;

        List<String> listFiles = FileUtil.SearchFiles(path, false);

        // 没有记录文件
        if (listFiles != null && listFiles.size() == 0)
            return 0;

        int i = 0;
        List<String> listTimeInfo = new ArrayList<String>();
        for (i = 0; i < listFiles.size(); i++) {
            // The time token is the second-last underscore part of the whole returned string. For
            // example, "rec_0007_a.txt" splits into three parts and gives "0007". Strings with
            // fewer than three parts are skipped.
            String[] ones = listFiles.get(i).split("_");
            if (ones.length >= 3) {
                String sT = ones[ones.length - 2];
                listTimeInfo.add(sT);
            }
        }

        // Sorting is by string, so tokens of equal length order as numbers do, while "10" sorts
        // before "9".
        Collections.sort(listTimeInfo);

        if (listTimeInfo.size() <= 0)
            return 1;

        for (i = 0; i < listFiles.size(); i++) {
            String src = listFiles.get(i);
            // The first file whose full string contains the smallest token is deleted, and the
            // loop stops there.
            if (src.indexOf(listTimeInfo.get(0)) >= 0) {
                File recordFile = new File(src);
                recordFile.delete();
                break;
            }
        }

        return 1;
    }

    // 删除其他类型的文件
    public static void DelOtherWxFiles(String path, String ext) {
        // Removes every file ending in "." + ext anywhere under path. For example, ext "tmp"
        // deletes a.tmp both in the folder and in all its subfolders. ext is given without the
        // dot.
        File dir = new File(path);
        ListDeleteFile(dir, ext);
    }

    // 递归删除指定扩展名的文件
    private static void ListDeleteFile(File dir, String ext) {
        // 过滤列出所有文件
        File[] fileArray = dir.listFiles();

        // 空文件夹
        if (fileArray == null)
            return;

        // Each entry that is not a matching file is recursed into. For a plain file, listFiles
        // returns null, so that call returns at once and only directories go deeper.
        for (File f : fileArray) {
            // 过滤文件
            if (f.isFile() && (f.getName().endsWith("." + ext))) {
                // 删除
                FileUtil.DeleteFile(f.getAbsolutePath());
            }
            // 过滤目录
            else {
                ListDeleteFile(f, ext);
            }

        }
    }

    /*
     * 生成随机数 include min and max
     */
    public static int MadeRandom(int min, int max) {
        // Both ends are inclusive: nextInt(max-min+1) gives 0 to max-min, then min is added, so
        // (3, 5) returns 3, 4 or 5. max must be at least min, since nextInt throws
        // IllegalArgumentException on a bound of zero or less.
        java.util.Random rand = new java.util.Random(); // 生成随机数
        return rand.nextInt(max - min + 1) + min; // 生成区间随机数
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean ContainsEmoji(String source) {
        // source must not be null. Each UTF-16 unit is tested on its own, so characters above
        // 0xFFFF, such as most emoji, are caught through their surrogate halves. Those halves lie
        // in 0xD800-0xDFFF, outside every accepted range.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A false result from IsNotEmojiCharacter marks a hit. Besides emoji, this also catches
            // most control chars and 0xFFFE/0xFFFF.
            if (!IsNotEmojiCharacter(codePoint)) {
                // 如果不能匹配，则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    public static boolean IsNotEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and the ranges 0x20-0xD7FF and
        // 0xE000-0xFFFD. For example, 'A' (0x41) returns true, while 0x1F and each surrogate half
        // return false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 用空字符过滤无效字符（如emoji表情）
     *
     */
    public static String RemoveTheInvalidCharacter(String src) {
        // Keeps each unit that IsNotEmojiCharacter accepts and drops the rest, so both surrogate
        // halves of an emoji vanish: "a", an emoji, then "b" becomes "ab". source must not be
        // null.
        String dst = "";
        for (int i = 0; i < src.length(); i++) {
            char codePoint = src.charAt(i);
            if (!IsNotEmojiCharacter(codePoint))
                dst = dst + "";
            else
                dst = dst + codePoint;
        }

        return dst;
    }

    /**
     * 删除 List 中重复的元素，保持原来顺序
     *
     * @param srclist
     */
    public static synchronized List<String> RemoveDuplicate(
            List<String> srclist) {
        // Copies the input first, so the caller's list is never modified. A LinkedHashSet keeps
        // the first occurrence of each value in its original position, so [b, a, b, c] becomes [b,
        // a, c]. A null input returns null rather than an empty list. The method is synchronized
        // on the class, so concurrent callers run one at a time.
        List<String> list = new ArrayList<String>();
        if (srclist != null) {
            for (String s : srclist) {
                list.add(s);
            }

            // A single element cannot repeat, so that copy is returned without building the set.
            if (list.size() == 1)
                return list;

            Set<String> set = new LinkedHashSet<String>();
            set.addAll(list);
            list.clear();
            list.addAll(set);

            return list;
        }
        return null;

    }

    /*
     * 生成发送流水号
     */
    public static String MadeSendSerial() {
        // Builds a 17-digit local timestamp from the device clock. The parts are a 4-digit year;
        // month, day, hour (0-23), minute and second as 2 digits each; then 3-digit milliseconds.
        // Calls within the same millisecond return the same value.
        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        String mill = "";

        Calendar calendar = Calendar.getInstance();

        year = String.format("%04d", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to give 01-12.
        month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
        minute = String.format("%02d", calendar.get(Calendar.MINUTE));
        second = String.format("%02d", calendar.get(Calendar.SECOND));
        mill = String.format("%03d", calendar.get(Calendar.MILLISECOND));

        String ret = year + month + day + hour + minute + second + mill;
        return ret;
    }

    /**
     * 多media格式数据格式转化为base64
     *
     * @param file
     * @return
     */

    public static String fileToBase64(File file) {
        // Sizes the buffer from available() and reads once, then encodes as many bytes as that
        // read returned. Base64.DEFAULT inserts line breaks into the output. A missing file or
        // read error is printed and null is returned, and the stream is closed in finally either
        // way.
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes;
            bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 设置剪切板内容
     */
    public static void SetClipData(String s, Context ctx) {
        // Does nothing for null or empty text or a null context. Otherwise the text becomes the
        // system's primary plain-text clip, replacing what was there.
        if (s == null || s.length() <= 0 || ctx == null)
            return;

        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", s);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }


    /**
     * 获取原图质量bitmap
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100 into memory and returns those bytes. Any
        // exception, including one from a null bitmap, returns null. Closing a
        // ByteArrayOutputStream leaves its buffer intact, so toByteArray still works after close.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            //将压缩后的图片保存的ByteArrayOutputStream中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeByteArray fills only the size fields of options
            // and allocates no pixels.
            options.inJustDecodeBounds = true;
            byte[] buffer = baos.toByteArray();
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            int outWidth = options.outWidth;
            int samplesize = 0;
            if (samplesize > 1) {
                options.inSampleSize = samplesize;
                options.inJustDecodeBounds = false;
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                baos = new ByteArrayOutputStream();
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.close();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    /**
     * 根据当前小时和日期生成解锁密码
     */
    public static String MadeUnLockPwd() {
        // The code is hour*10 + day of month in lower-case hex, taken from the device clock. For
        // example, hour 14 on day 5 gives 145, written "91". Values run from 1 ("1") to 261
        // ("105"), and different hour/day pairs can give the same code: hour 1 day 20 and hour 2
        // day 10 both give 30.
        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        String hex = Integer.toHexString(hour * 10 + day);
        hex = hex.toLowerCase();
        return hex;
    }

    /**
     * Variable16ToArray
     *
     * @param Variable
     * @return
     */
    public static byte[] Variable16ToArray(long Variable) {
        // Big-endian, high byte first: 0x1234 gives {0x12, 0x34}. Bits above 16 are dropped, so
        // 0x12345 gives {0x23, 0x45}.
        byte[] array = new byte[2];
        array[0] = (byte) (Variable >> 8);
        array[1] = (byte) (Variable);
        return array;
    }

    /**
     * int form of the same two-byte big-endian split; as with the long form, only the low 16 bits
     * survive.
     */
    public static byte[] Variable16ToArray(int Variable) {
        byte[] array = new byte[2];
        array[0] = (byte) (Variable >> 8);
        array[1] = (byte) Variable;
        return array;
    }

    /**
     * Variable32ToArray
     *
     * @param Variable
     * @return
     */
    public static byte[] Variable32ToArray(long Variable) {
        // Four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}. In this long form,
        // bits above 32 are dropped.
        byte[] array = new byte[4];
        array[0] = (byte) (Variable >> 24);
        array[1] = (byte) (Variable >> 16);
        array[2] = (byte) (Variable >> 8);
        array[3] = (byte) (Variable);
        return array;
    }

    public static byte[] Variable32ToArray(int Variable) {
        byte[] array = new byte[4];
        array[0] = (byte) (Variable >> 24);
        array[1] = (byte) (Variable >> 16);
        array[2] = (byte) (Variable >> 8);
        array[3] = (byte) (Variable);
        return array;
    }

    public static byte[] ListToArray(List<Byte> list) {
        // Unboxes each element in order into a new array of the same size; a null element throws
        // NullPointerException.
        int nSize = list.size();
        byte[] array = new byte[nSize];

        for (int i = 0; i < nSize; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static List<List<Integer>> splitList(List<Integer> list, int len) {
        // Returns null, not an empty list, for null or empty input or a len below 1. count rounds
        // up, so 7 items with len 3 give 3 chunks: [0,3), [3,6) and [6,7).
        if (list == null || list.size() == 0 || len < 1) {
            return null;
        }
        List<List<Integer>> result = new ArrayList<>();
        int size = list.size();
        int count = (size + len - 1) / len;

        for (int i = 0; i < count; i++) {
            // subList returns views backed by list, not copies. Writes through a chunk reach the
            // source, and structurally changing the source afterwards leaves the chunks' behaviour
            // undefined.
            List<Integer> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
            result.add(subList);
        }
        return result;
    }

    public static List<List<Integer>> splitList(int[] data, int len) {
        if (data == null || data.length == 0 || len < 1) {
            return null;
        }
        List<List<Integer>> result = new ArrayList<>();
        int size = data.length;
        int count = (size + len - 1) / len;

        for (int i = 0; i < count; i++) {
            // Same chunking as the List overload, but each chunk is a new ArrayList filled from
            // the array, so chunks stay valid whatever later happens to data.
            List<Integer> subList = new ArrayList<>();
            for (int n = i * len; n < ((i + 1) * len > size ? size : len * (i + 1)); n++) {
                subList.add(data[n]);
            }
            result.add(subList);
        }
        return result;
    }

    /**
     * 根据文件的uri获取文件名
     *
     * @param context
     * @param fileUri
     * @return
     */

    public static String getRealFilePath(final Context context, final Uri fileUri) {
        // What comes back is the display name DocumentFile reports for a single document, such as
        // "photo.jpg", not a filesystem path. It returns null for a null context or uri, or when
        // no DocumentFile can be made.
        if (context == null || fileUri == null) return null;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUri);
        if (documentFile == null) return null;
        return documentFile.getName();
    }


    public static String reverseMac(String mac) {
        // Reverses the order of the six colon-separated parts, so p1:p2:p3:p4:p5:p6 becomes
        // p6:p5:p4:p3:p2:p1. Null, any length other than 17, or text that does not split into six
        // parts comes back unchanged.
        if (mac != null && mac.length() == 17) {
            String temp[] = mac.split(":");
            if (temp.length == 6) {
                return temp[5] + ":" + temp[4] + ":" + temp[3] + ":" + temp[2] + ":" + temp[1] + ":" + temp[0];
            } else {
                return mac;
            }
        }
        return mac;
    }

    /**
     * Toast显示事件
     *
     * @param context 上下文
     * @param info    事件信息
     */
    public static void MessageBox(Context context, String info) {
        // Shows a short toast. Toast.makeText needs a thread with a Looper, in practice the main
        // thread.
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     *  通过url获取图片路径
     */
    public static T_DIR_INFO GetPicPath(Context context, Uri uri) {
        // When the uri's own path yields no extension, as content uris often do, the uri is
        // resolved to an absolute path through UriUtils and that file is described instead.
        // Otherwise the info for the uri path is returned directly.
        T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(uri.getPath());
        if(diSrc.getExtN() == null || diSrc.getExtN().length() <= 0)
        {
            String sDstPath = UriUtils.getFileAbsolutePath(context, uri);
            T_DIR_INFO diDst = FileUtil.GetCurFileInfo(sDstPath);
            return diDst;
        }
        return diSrc;
    }

    /**
     * 选择文件，可以选择任意类型，返回数据
     */
    public static void FileSelectDialog(Activity act, final int returnResult, int fileType) {
        // Opens the system content picker; fileType 1 limits it to images, and any other value
        // allows every type. The result arrives in the activity's onActivityResult with
        // returnResult as the request code, where GetSelectPicPath with type 0 can read it. If no
        // app can handle the intent, nothing happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        switch (fileType) {
            case 0:
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                break;
            case 1:
                intent.setType("image/*");
                break;
            default:
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                break;
        }

        if (intent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivityForResult(intent, returnResult);
        }
    }

    /**
     * Fragment variant of the same picker; the result is delivered to the fragment's
     * onActivityResult with returnResult as the request code.
     */
    public static void FileSelectDialog(Fragment act, final int returnResult, int fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        switch (fileType) {
            case 0:
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                break;
            case 1:
                intent.setType("image/*");
                break;
            default:
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                break;
        }

        act.startActivityForResult(intent, returnResult);
    }

    /**
     * 褪色验收机的默认模板（当前为空）
     */
    public static List<T_DeviceModel> GetDiscolorationBenchModelsDefault(Context ctx) {
        // Returns a new, empty, modifiable list on every call.
        List<T_DeviceModel> list = new ArrayList<>();

        return list;
    }


    /**
     * 单色显示数据处理，按行倒序拆分到8行缓冲
     */
    private static void GetLineOneSereenData(byte[] data, int width, int height,
                                             byte[] bLine_0, byte[] bLine_1, byte[] bLine_2, byte[] bLine_3,
                                             byte[] bLine_4, byte[] bLine_5, byte[] bLine_6, byte[] bLine_7) {
        // Copies bytes from data in order into the eight line buffers, filling index width/4-1 of
        // each first and counting down to 0, so byte order inside every buffer is reversed. It
        // reads 8*(width/4) bytes. For example, width 8 sends data[0..7] to index 1 of buffers 0-7
        // and data[8..15] to index 0. Each buffer needs at least width/4 bytes.
        int nSrcPos = 0;
        for (int j = (width / 4 - 1); j >= 0; j--) {
            bLine_0[j] = data[nSrcPos++];
            bLine_1[j] = data[nSrcPos++];
            bLine_2[j] = data[nSrcPos++];
            bLine_3[j] = data[nSrcPos++];
            bLine_4[j] = data[nSrcPos++];
            bLine_5[j] = data[nSrcPos++];
            bLine_6[j] = data[nSrcPos++];
            bLine_7[j] = data[nSrcPos++];
        }

        return;
    }

    /**
     * 显示默认门牌模板
     */
    public static List<T_DeviceModel> GetDeviceModelsDefault(Context context) {
        // Builds the built-in templates in a fixed order. Every call writes every background image
        // to the template folder again through AddDefaultModel, so it touches storage and is
        // costly. Most text layers take their layer names from string resources; the text values
        // are sample content.
        List<T_DeviceModel> list = new ArrayList<>();

        // Decided once and passed to every getLanguageStr call, so all resource-based layer names
        // come out in the same language.
        boolean isChina = LanguageUtil.isChinaLanguage(context);

        List<List<T_LayerInfo>> listData = new ArrayList<>();

        // One counter per width/height pair; the counter supplies the last four digits of a model
        // ID, so templates of the same size get 0001, 0002 and so on. The ID is "ID0000" followed
        // by width, height and counter as four digits each, so 960, 640 and 1 give
        // "ID0000096006400001".
        int n_960_640_index = 1;
        int n_800_480_index = 1;
        int n_400_300_index = 1;
        int n_240_416_index = 1;
        int n_168_384_index = 1;
        int n_184_360_index = 1;
        int n_122_250_index = 1;
        int n_128_296_index = 1;
        int n_152_296_index = 1;
        int n_152_152_index = 1;
        int n_200_300_index = 1;
        int n_200_200_index = 1;
        int n_480_800_index = 1;
        int n_750_200_index = 1;
        int n_880_528_index = 1;
        int n_1024_576_index = 1;

        List<T_LayerInfo> listLayerInfo = new ArrayList<>();
        listLayerInfo.add(new T_LayerInfo(559, 23, 366, 64, 80, "DEFAULT_BOLD",
                EnumColorType.WHITE, EnumTextAlgin.LEFT, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_331), "306"));
        listLayerInfo.add(new T_LayerInfo(483, 144, 69, 48, 48, "DEFAULT_BOLD",
                EnumColorType.RED, EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_332), "12"));
        listLayerInfo.add(new T_LayerInfo(590, 144, 71, 48, 48, "DEFAULT_BOLD",
                EnumColorType.RED, EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_333), "16"));
        listLayerInfo.add(new T_LayerInfo(631, 265, 273, 32, EnumColorType.BLACK,
                EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_334), "Lanessa"));
        listLayerInfo.add(new T_LayerInfo(631, 371, 273, 32, EnumColorType.BLACK,
                EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_335), "Lucila"));
        // The post-increment hands this model index 1 and leaves 2 for the next 960x640 template.
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 960, 640, n_960_640_index++), 960, 640, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000096006400001, listLayerInfo, "Digital doorplate template1"));

        List<T_LayerInfo> listLayerInfo1 = new ArrayList<>();
        listLayerInfo1.add(new T_LayerInfo(161, 25, 140, 40, EnumColorType.RED, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_336), "112"));
        listLayerInfo1.add(new T_LayerInfo(164, 117, 138, 24, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_337), "Dr.Wang"));
        listLayerInfo1.add(new T_LayerInfo(164, 142, 138, 24, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_338), "Nurse Wang"));
        listLayerInfo1.add(new T_LayerInfo(194, 173, 109, 24, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_339), "2020"));

        listLayerInfo1.add(new T_LayerInfo(0, 265, 300, 50, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_352), "Nancy"));

        listLayerInfo1.add(new T_LayerInfo(310, 96, 489, 30, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_340), "Hyperglycemia"));
        listLayerInfo1.add(new T_LayerInfo(310, 155, 489, 30, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_341), "Allergic to penicillin"));

        listLayerInfo1.add(new T_LayerInfo(106, 342, 195, 30, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_342), "female"));
        listLayerInfo1.add(new T_LayerInfo(106, 403, 195, 30, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_343), "31 years old"));

        listLayerInfo1.add(new T_LayerInfo(337, 258, 440, 23, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_344), "Blood suger testing"));
        listLayerInfo1.add(new T_LayerInfo(337, 295, 440, 23, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_345), "Amniotic fluid monitoring"));
        listLayerInfo1.add(new T_LayerInfo(337, 334, 440, 23, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_346), "Vein detained needle nursing"));
        listLayerInfo1.add(new T_LayerInfo(337, 369, 440, 23, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_347), "No falling off"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 800, 480, n_800_480_index++), 800, 480, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000080004800001, listLayerInfo1, "patient care sign template1"));


        List<T_LayerInfo> listLayerInfo2 = new ArrayList<>();
        listLayerInfo2.add(new T_LayerInfo(100, 134, 667, 77, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_342), "Diana"));
        listLayerInfo2.add(new T_LayerInfo(100, 247, 667, 45, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_343), "HR Manager"));
        listLayerInfo2.add(new T_LayerInfo(100, 376, 667, 31, EnumColorType.WHITE, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_344), "Acme Sample Corp."));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 800, 480, n_800_480_index++), 800, 480, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000080004800002, listLayerInfo2, "patient care sign template1"));


        List<T_LayerInfo> listLayerInfo3 = new ArrayList<>();
        listLayerInfo3.add(new T_LayerInfo(177, 27, 66, 30, 36, "DEFAULT_BOLD",
                EnumColorType.WHITE, EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_348), "089"));
        listLayerInfo3.add(new T_LayerInfo(17, 109, 201, 40, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_349), "Nancy"));
        listLayerInfo3.add(new T_LayerInfo(103, 184, 72, 26, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_350), "Male"));
        listLayerInfo3.add(new T_LayerInfo(129, 243, 41, 26, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_351), "47"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 400, 300, n_400_300_index++), 400, 300, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000040003000001, listLayerInfo3, "patient bed label template1"));

        List<T_LayerInfo> listLayerInfo4 = new ArrayList<>();
        listLayerInfo4.add(new T_LayerInfo(7, 67, 223, 30, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_352), "Huaxin Zhong", true));
        listLayerInfo4.add(new T_LayerInfo(7, 102, 227, 16, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_353), "Technology Co"));
        listLayerInfo4.add(new T_LayerInfo(0, 262, 240, 20, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_354), "R & D DEPARMENT", true));
        listLayerInfo4.add(new T_LayerInfo(0, 294, 240, 20, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_355), "Project Manager", true));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 240, 416, n_240_416_index++), 240, 416, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000024004160001, listLayerInfo4, "Staff Baget template"));

        List<T_LayerInfo> listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(7, 67, 223, 30, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_352), "Huaxin Zhong", true));
        listLayerInfo5.add(new T_LayerInfo(7, 102, 227, 16, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_353), "Technology Co"));
        listLayerInfo5.add(new T_LayerInfo(0, 262, 240, 20, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_354), "R & D DEPARMENT", true));
        listLayerInfo5.add(new T_LayerInfo(0, 294, 240, 20, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_355), "Project Manager", true));
        // Same layers as the template before, with a different colour type and its own background
        // drawable.
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 240, 416, n_240_416_index++), 240, 416, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, R.drawable.id0000024004160002, listLayerInfo5, "Staff Baget template"));


        // A fresh list is made for each template. Reusing the previous one would share T_LayerInfo
        // objects, and AddDefaultModel's name fill-in, between two models.
        listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(111, 79, 277, 18, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_356), "HR ADMINISTRATION"));
        listLayerInfo5.add(new T_LayerInfo(111, 101, 277, 18, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_357), "HR MANAGER"));
        listLayerInfo5.add(new T_LayerInfo(24, 173, 365, 48, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_358), "VIVIAN"));
        listLayerInfo5.add(new T_LayerInfo(11, 258, 378, 14, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_359), "If you want to be poor, go to the next level"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 400, 300, n_400_300_index++), 400, 300, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000040003000002, listLayerInfo5, "Workplace sign template1"));

        listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(174, 38, 506, 41, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_360), "No .3,8th Floor"));
        listLayerInfo5.add(new T_LayerInfo(60, 131, 100, 31, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_361), "09:30"));
        listLayerInfo5.add(new T_LayerInfo(190, 131, 100, 31, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_362), "12:00"));
        listLayerInfo5.add(new T_LayerInfo(60, 255, 620, 60, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_363), "Marketing Brainstorm"));
        listLayerInfo5.add(new T_LayerInfo(60, 560, 620, 29, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_354), "Marketing Dept."));
        listLayerInfo5.add(new T_LayerInfo(117, 512, 563, 29, EnumColorType.WHITE, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_365), "Alexi"));
        listLayerInfo5.add(new T_LayerInfo(723, 221, 212, 22, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_366), "14:30-15:30"));
        listLayerInfo5.add(new T_LayerInfo(723, 271, 212, 30, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_367), "HR interview"));
        listLayerInfo5.add(new T_LayerInfo(764, 490, 170, 30, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_368), "Nora"));
        listLayerInfo5.add(new T_LayerInfo(722, 540, 212, 30, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_369), "Marketing Dept."));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 960, 640, n_960_640_index++), 960, 640, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000096006400002, listLayerInfo5, "Digital Doorplate template2"));


        listLayerInfo5 = new ArrayList<>();
        // This overload takes an explicit font name, size and colour components instead of
        // EnumColorType; the values are passed to T_LayerInfo as they stand.
        listLayerInfo5.add(new T_LayerInfo(48, 136, 110, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "SZX"));
        listLayerInfo5.add(new T_LayerInfo(48, 167, 110, 12, "SERIF", 12, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "ZH9014 21DEC"));
        listLayerInfo5.add(new T_LayerInfo(48, 197, 110, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "FRA"));
        listLayerInfo5.add(new T_LayerInfo(48, 225, 110, 12, "SERIF", 12, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "ZH9014 21DEC"));
        listLayerInfo5.add(new T_LayerInfo(8, 258, 150, 18, "SERIF", 18, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "1/10KG"));
        listLayerInfo5.add(new T_LayerInfo(8, 291, 150, 18, "SERIF", 18, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "KAI/JIANG MR"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 168, 384, n_168_384_index++), 168, 384, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.device_model_168_384_bwr_01, listLayerInfo5, ""));

        listLayerInfo5 = new ArrayList<>();
        // Layer names here are literal strings rather than resources, so they stay the same
        // whatever the language setting.
        listLayerInfo5.add(new T_LayerInfo(19, 119, 150, 13, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                "name", "Micheal Clarke"));
        listLayerInfo5.add(new T_LayerInfo(19, 168, 150, 13, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                "pnone", "18812345567788"));
        listLayerInfo5.add(new T_LayerInfo(131, 196, 38, 13, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                "KG", "1.1KG"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 184, 360, n_184_360_index++), 184, 360, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000018403600001, listLayerInfo5, "SF template"));

        listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(19, 119, 150, 13, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                "name", "Micheal Clarke"));
        listLayerInfo5.add(new T_LayerInfo(19, 168, 150, 13, EnumColorType.BLACK, EnumTextAlgin.LEFT,
                "pnone", "18812345567788"));
        listLayerInfo5.add(new T_LayerInfo(131, 196, 38, 13, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                "KG", "1.1KG"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 184, 360, n_184_360_index++), 184, 360, EnumDeviceColorType.BLACK_WHITE_YELLOW_1, R.drawable.id0000018403600002, listLayerInfo5, "SF template"));


        listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(0, 60, 54, 23, EnumColorType.BLACK, EnumTextAlgin.RIGHT, "begin", "JFK"));
        listLayerInfo5.add(new T_LayerInfo(74, 60, 54, 23, EnumColorType.BLACK, EnumTextAlgin.LEFT, "end", "LHR"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 122, 250, n_122_250_index++), 122, 250, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000012202500001, listLayerInfo5, "HB"));


        listLayerInfo5 = new ArrayList<>();
        listLayerInfo5.add(new T_LayerInfo(32, 47, 204, 46, "宋体", 48, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "025"));
        listLayerInfo5.add(new T_LayerInfo(32, 111, 204, 34, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Gynecologic"));
        listLayerInfo5.add(new T_LayerInfo(339, 47, 202, 46, "宋体", 36, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Ashley"));
        listLayerInfo5.add(new T_LayerInfo(339, 118, 202, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "28 years old"));
        listLayerInfo5.add(new T_LayerInfo(643, 45, 130, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Emma"));
        listLayerInfo5.add(new T_LayerInfo(643, 107, 130, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Joyce"));
        listLayerInfo5.add(new T_LayerInfo(244, 195, 529, 66, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Levofloxacin injection;gama blasto disc"));
        listLayerInfo5.add(new T_LayerInfo(207, 305, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "Fall prevention"));
        listLayerInfo5.add(new T_LayerInfo(207, 357, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "Pay attention"));
        listLayerInfo5.add(new T_LayerInfo(207, 408, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "No gress"));
        listLayerInfo5.add(new T_LayerInfo(491, 305, 273, 50, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "high protein;low fat"));
        listLayerInfo5.add(new T_LayerInfo(610, 396, 154, 16, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "2022/09/06"));
        listLayerInfo5.add(new T_LayerInfo(610, 427, 154, 16, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "030654"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 800, 480, n_800_480_index++), 800, 480, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, R.drawable.device_model_800_480_bwry_01, listLayerInfo5, "XT"));


        List<T_LayerInfo> listLayerInfo6 = new ArrayList<>();
        listLayerInfo6.add(new T_LayerInfo(135, 22, 128, 79, "黑体", 79, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "2"));
        listLayerInfo6.add(new T_LayerInfo(286, 22, 79, 79, "黑体", 79, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "3"));
        listLayerInfo6.add(new T_LayerInfo(662, 9, 72, 47, "黑体", 47, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "23"));
        listLayerInfo6.add(new T_LayerInfo(662, 64, 72, 47, "黑体", 47, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "68"));
        listLayerInfo6.add(new T_LayerInfo(461, 146, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "王梅"));
        listLayerInfo6.add(new T_LayerInfo(461, 216, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "刘梅梅"));
        listLayerInfo6.add(new T_LayerInfo(461, 293, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "陈浩"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 800, 480, n_800_480_index++), 800, 480, EnumDeviceColorType.N_COLOR_4, R.drawable.device_model_800_480_ncolor_01, listLayerInfo6, "XT"));

        listLayerInfo6 = new ArrayList<>();
        listLayerInfo6.add(new T_LayerInfo(662, 9, 72, 47, "黑体", 47, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "23"));
        listLayerInfo6.add(new T_LayerInfo(662, 64, 72, 47, "黑体", 47, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "68"));
        listLayerInfo6.add(new T_LayerInfo(461, 146, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "王梅"));
        listLayerInfo6.add(new T_LayerInfo(461, 216, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "刘梅梅"));
        listLayerInfo6.add(new T_LayerInfo(461, 293, 291, 42, "黑体", 42, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "陈浩"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 800, 480, n_800_480_index++), 800, 480, EnumDeviceColorType.N_COLOR_4, R.drawable.device_model_800_480_ncolor_01, listLayerInfo6, "XT"));

        List<T_LayerInfo> listLayerInfo7 = new ArrayList<>();
        listLayerInfo7.add(new T_LayerInfo(0, 0, 128, 100, "黑体", 20, 0, 0, 0, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo7.add(new T_LayerInfo(0, 100, 128, 100, "黑体", 20, 255, 255, 255, 0, 0, 0, EnumTextAlgin.CENTER, "YELLOW"));
        listLayerInfo7.add(new T_LayerInfo(0, 200, 128, 100, "黑体", 20, 255, 0, 0, 255, 255, 0, EnumTextAlgin.CENTER, "RED"));
        // The colour overload of AddDefaultModel: instead of a drawable, a plain background of
        // 255,255,255 at the model's full size is generated and saved.
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 128, 296, n_128_296_index++), 128, 296, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, 255, 255, 255, listLayerInfo7, "XT"));

        List<T_LayerInfo> listLayerInfo8 = new ArrayList<>();
        listLayerInfo8.add(new T_LayerInfo(0, 0, 152, 100, "黑体", 20, 0, 0, 0, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo8.add(new T_LayerInfo(0, 100, 152, 100, "黑体", 20, 255, 255, 255, 0, 0, 0, EnumTextAlgin.CENTER, "YELLOW"));
        listLayerInfo8.add(new T_LayerInfo(0, 200, 152, 100, "黑体", 20, 255, 0, 0, 255, 255, 0, EnumTextAlgin.CENTER, "RED"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 152, 296, n_152_296_index++), 152, 296, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, 255, 255, 255, listLayerInfo8, "XT"));

        List<T_LayerInfo> listLayerInfo9 = new ArrayList<>();
        listLayerInfo9.add(new T_LayerInfo(0, 0, 122, 100, "黑体", 20, 0, 0, 0, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo9.add(new T_LayerInfo(0, 100, 122, 100, "黑体", 20, 255, 255, 255, 0, 0, 0, EnumTextAlgin.CENTER, "YELLOW"));
        listLayerInfo9.add(new T_LayerInfo(0, 200, 122, 50, "黑体", 20, 255, 0, 0, 255, 255, 0, EnumTextAlgin.CENTER, "RED"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 122, 250, n_122_250_index++), 122, 250, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, 255, 255, 255, listLayerInfo9, "XT"));

        List<T_LayerInfo> listLayerInfo10 = new ArrayList<>();
        listLayerInfo10.add(new T_LayerInfo(0, 0, 152, 50, "黑体", 20, 0, 0, 0, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo10.add(new T_LayerInfo(0, 50, 152, 50, "黑体", 20, 255, 255, 255, 0, 0, 0, EnumTextAlgin.CENTER, "YELLOW"));
        listLayerInfo10.add(new T_LayerInfo(0, 100, 152, 50, "黑体", 20, 255, 0, 0, 255, 255, 0, EnumTextAlgin.CENTER, "RED"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 152, 152, n_152_152_index++), 152, 152, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, 255, 255, 255, listLayerInfo10, "XT"));

        List<T_LayerInfo> listLayerInfo11 = new ArrayList<>();
        listLayerInfo11.add(new T_LayerInfo(0, 0, 200, 150, "黑体", 20, 255, 255, 255, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo11.add(new T_LayerInfo(0, 150, 200, 150, "黑体", 20, 255, 0, 0, 0, 0, 0, EnumTextAlgin.CENTER, "RED"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 200, 300, n_200_300_index++), 200, 300, EnumDeviceColorType.BLACK_WHITE_RED_2, 255, 255, 255, listLayerInfo11, "XT"));

        List<T_LayerInfo> listLayerInfo12 = new ArrayList<>();
        listLayerInfo12.add(new T_LayerInfo(0, 0, 200, 100, "黑体", 20, 255, 255, 255, 255, 0, 0, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo12.add(new T_LayerInfo(0, 100, 200, 100, "黑体", 20, 255, 0, 0, 0, 0, 0, EnumTextAlgin.CENTER, "RED"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 200, 200, n_200_200_index++), 200, 200, EnumDeviceColorType.BLACK_WHITE_RED_2, 255, 255, 255, listLayerInfo12, "XT"));

        List<T_LayerInfo> listLayerInfo13 = new ArrayList<>();
        listLayerInfo13.add(new T_LayerInfo(0, 0, 200, 100, "黑体", 20, 0, 0, 0, 255, 255, 255, EnumTextAlgin.CENTER, "BLACK"));
        listLayerInfo13.add(new T_LayerInfo(0, 100, 200, 100, "黑体", 20, 255, 255, 255, 0, 0, 0, EnumTextAlgin.CENTER, "WHITE"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 200, 200, n_200_200_index++), 200, 200, EnumDeviceColorType.BLACK_WHITE_0, 255, 255, 255, listLayerInfo13, "XT"));

        List<T_LayerInfo> listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(9, 27, 214, 52, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_01", "025"));
        listLayerInfo14.add(new T_LayerInfo(338, 30, 119, 24, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_02", "Emma"));
        listLayerInfo14.add(new T_LayerInfo(338, 90, 119, 24, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_03", "Joyce"));
        listLayerInfo14.add(new T_LayerInfo(257, 384, 200, 58, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_04", "Ashley"));
        listLayerInfo14.add(new T_LayerInfo(256, 457, 65, 27, EnumColorType.BLACK, EnumTextAlgin.RIGHT,
                "layer_05", "28"));
        listLayerInfo14.add(new T_LayerInfo(175, 722, 182, 25, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_06", "2022/09/06"));
        listLayerInfo14.add(new T_LayerInfo(175, 757, 182, 25, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                "layer_07", "030654"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 480, 800, n_480_800_index++), 480, 800, EnumDeviceColorType.BLACK_WHITE_RED_2, R.drawable.id0000048008000001, listLayerInfo14, "patient care sign template1"));


        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(83, 20, 290, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "YWV221210001773"));
        listLayerInfo14.add(new T_LayerInfo(83, 50, 290, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "A1.05.01.00.000020"));
        listLayerInfo14.add(new T_LayerInfo(83, 80, 290, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "P15987QWERQW.EGG098U.HSF"));

        listLayerInfo14.add(new T_LayerInfo(495, 20, 100, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "无色坐标"));
        listLayerInfo14.add(new T_LayerInfo(430, 50, 165, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "AERM212055-FA"));
        listLayerInfo14.add(new T_LayerInfo(430, 80, 165, 30, "SERIF", 20, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "21296"));
        listLayerInfo14.add(new T_LayerInfo(636, 30, 70, 20, "SERIF", 12, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "2023/03/17"));
        // The ID argument already incremented n_750_200_index, since arguments are evaluated left
        // to right. index - 1 is therefore the number just used, and the first such template is
        // named "750-200 templage-1".
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 750, 200, n_750_200_index++), 750, 200, EnumDeviceColorType.BLACK_WHITE_0, R.drawable.device_model_750_200_bw_01, listLayerInfo14, String.format("%d-%d templage-%d", 750, 200, n_750_200_index - 1)));


        listLayerInfo14 = new ArrayList<>();
        //简单标签

        listLayerInfo14.add(new T_LayerInfo(0, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "IPN"));
        listLayerInfo14.add(new T_LayerInfo(83, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "QTY"));
        listLayerInfo14.add(new T_LayerInfo(167, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "D/C"));
        listLayerInfo14.add(new T_LayerInfo(250, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "L/C"));
        listLayerInfo14.add(new T_LayerInfo(334, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "产品说明"));
        listLayerInfo14.add(new T_LayerInfo(417, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "供应商名称"));
        listLayerInfo14.add(new T_LayerInfo(501, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "供应商代码"));
        listLayerInfo14.add(new T_LayerInfo(584, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "原产地"));
        listLayerInfo14.add(new T_LayerInfo(669, 6, 83, 17, "SERIF", 15, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "修订"));
        listLayerInfo14.add(new T_LayerInfo(0, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "12805-000"));
        listLayerInfo14.add(new T_LayerInfo(83, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "384"));
        listLayerInfo14.add(new T_LayerInfo(167, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "20230419"));
        listLayerInfo14.add(new T_LayerInfo(250, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "SPPXXD"));
        listLayerInfo14.add(new T_LayerInfo(334, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "电子纸模组"));
        listLayerInfo14.add(new T_LayerInfo(417, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "泽普贸易有"));
        listLayerInfo14.add(new T_LayerInfo(501, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "00010233"));
        listLayerInfo14.add(new T_LayerInfo(584, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "中国"));
        listLayerInfo14.add(new T_LayerInfo(669, 50, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "A2"));
        listLayerInfo14.add(new T_LayerInfo(0, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "034R-04"));
        listLayerInfo14.add(new T_LayerInfo(83, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(167, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(250, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(334, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "/E0154A94"));
        listLayerInfo14.add(new T_LayerInfo(417, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "限公司"));
        listLayerInfo14.add(new T_LayerInfo(501, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "047"));
        listLayerInfo14.add(new T_LayerInfo(584, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, ""));
        listLayerInfo14.add(new T_LayerInfo(669, 70, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, ""));
        listLayerInfo14.add(new T_LayerInfo(0, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(83, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(167, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(250, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(334, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "/黑白红"));
        listLayerInfo14.add(new T_LayerInfo(417, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(501, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(584, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));
        listLayerInfo14.add(new T_LayerInfo(669, 90, 83, 17, "SERIF", 15, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, " "));

        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 750, 200, n_750_200_index++), 750, 200, EnumDeviceColorType.BLACK_WHITE_0, R.drawable.device_model_750_200_bw_02, listLayerInfo14, String.format("%d-%d templage-%d", 750, 200, n_750_200_index - 1)));


        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(0, 10, 750, 30, "SERIF", 30, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "椰子糖块 G a K a L a"));
        listLayerInfo14.add(new T_LayerInfo(73, 56, 100, 18, "SERIF", 18, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "成   份"));
        listLayerInfo14.add(new T_LayerInfo(199, 56, 100, 18, "SERIF", 18, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "净   重"));
        listLayerInfo14.add(new T_LayerInfo(324, 56, 100, 18, "SERIF", 18, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "产   地"));
        listLayerInfo14.add(new T_LayerInfo(450, 56, 100, 18, "SERIF", 18, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "保质期"));
        listLayerInfo14.add(new T_LayerInfo(574, 56, 100, 18, "SERIF", 18, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "数   量"));

        listLayerInfo14.add(new T_LayerInfo(63, 86, 120, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "椰子/糖"));
        listLayerInfo14.add(new T_LayerInfo(189, 86, 120, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "300g"));
        listLayerInfo14.add(new T_LayerInfo(314, 86, 120, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "印尼"));
        listLayerInfo14.add(new T_LayerInfo(440, 86, 120, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "36个月"));
        listLayerInfo14.add(new T_LayerInfo(564, 86, 120, 24, "SERIF", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "6份"));

        listLayerInfo14.add(new T_LayerInfo(0, 138, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "生产日期"));
        listLayerInfo14.add(new T_LayerInfo(250, 138, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "生产商"));
        listLayerInfo14.add(new T_LayerInfo(500, 138, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "电话"));

        listLayerInfo14.add(new T_LayerInfo(0, 165, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "2023/4/19"));
        listLayerInfo14.add(new T_LayerInfo(250, 165, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "以尼有限公司"));
        listLayerInfo14.add(new T_LayerInfo(500, 165, 250, 19, "SERIF", 19, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "077187919"));

        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 750, 200, n_750_200_index++), 750, 200, EnumDeviceColorType.BLACK_WHITE_0, R.drawable.device_model_750_200_bw_03, listLayerInfo14, String.format("%d-%d templage-%d", 750, 200, n_750_200_index - 1)));


        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(0, 0, 750, 40, "SERIF", 40, 255, 255, 255, -1, -1, -1, EnumTextAlgin.CENTER, "磷酸锂电池"));

        listLayerInfo14.add(new T_LayerInfo(50, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "产品型号:"));
        listLayerInfo14.add(new T_LayerInfo(157, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "LF82B"));

        listLayerInfo14.add(new T_LayerInfo(295, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "供应商:"));
        listLayerInfo14.add(new T_LayerInfo(392, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "经纬动力"));

        listLayerInfo14.add(new T_LayerInfo(526, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "批量数:"));
        listLayerInfo14.add(new T_LayerInfo(625, 90, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "1100PCS"));

        listLayerInfo14.add(new T_LayerInfo(50, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "包装数量:"));
        listLayerInfo14.add(new T_LayerInfo(157, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "14PCS"));

        listLayerInfo14.add(new T_LayerInfo(295, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "订单数量:"));
        listLayerInfo14.add(new T_LayerInfo(392, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "2022301A"));

        listLayerInfo14.add(new T_LayerInfo(526, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "物料代码:"));
        listLayerInfo14.add(new T_LayerInfo(625, 130, 100, 21, "SERIF", 21, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "910402"));

        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 750, 200, n_750_200_index++), 750, 200, EnumDeviceColorType.BLACK_WHITE_0, R.drawable.device_model_750_200_bw_04, listLayerInfo14, String.format("%d-%d templage-%d", 750, 200, n_750_200_index - 1)));


        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(177, 27, 66, 30, 36, "DEFAULT_BOLD",
                EnumColorType.WHITE, EnumTextAlgin.CENTER, LanguageUtil.getLanguageStr(context, isChina, R.string.strID_348), "089"));
        listLayerInfo14.add(new T_LayerInfo(17, 109, 201, 40, EnumColorType.BLACK, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_349), "Nancy"));
        listLayerInfo14.add(new T_LayerInfo(103, 184, 72, 26, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_350), "Male"));
        listLayerInfo14.add(new T_LayerInfo(129, 243, 41, 26, EnumColorType.WHITE, EnumTextAlgin.CENTER,
                LanguageUtil.getLanguageStr(context, isChina, R.string.strID_351), "47"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 400, 300, n_400_300_index++), 400, 300, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, R.drawable.device_model_400_300_bwry_01, listLayerInfo14, "patient bed label template1"));

        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(69, 73, 204, 46, "宋体", 48, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "025"));
        listLayerInfo14.add(new T_LayerInfo(69, 137, 204, 34, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Gynecologic"));
        listLayerInfo14.add(new T_LayerInfo(376, 73, 202, 46, "宋体", 36, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Ashley"));
        listLayerInfo14.add(new T_LayerInfo(376, 144, 202, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "28 years old"));
        listLayerInfo14.add(new T_LayerInfo(680, 71, 130, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Emma"));
        listLayerInfo14.add(new T_LayerInfo(680, 133, 130, 20, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Joyce"));
        listLayerInfo14.add(new T_LayerInfo(281, 221, 529, 66, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "Levofloxacin injection;gama blasto disc"));
        listLayerInfo14.add(new T_LayerInfo(244, 331, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "Fall prevention"));
        listLayerInfo14.add(new T_LayerInfo(244, 383, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "Pay attention"));
        listLayerInfo14.add(new T_LayerInfo(244, 434, 194, 48, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "No gress"));
        listLayerInfo14.add(new T_LayerInfo(528, 331, 273, 50, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "high protein;low fat"));
        listLayerInfo14.add(new T_LayerInfo(647, 422, 154, 16, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "2022/09/06"));
        listLayerInfo14.add(new T_LayerInfo(647, 453, 154, 16, "宋体", 24, 0, 0, 0, -1, -1, -1, EnumTextAlgin.LEFT, "030654"));
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 880, 528, n_880_528_index++), 880, 528, EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3, R.drawable.device_model_880_528_bwry_01, listLayerInfo14, "XT"));


        listLayerInfo14 = new ArrayList<>();
        listLayerInfo14.add(new T_LayerInfo(176, 17, 220, 86, "宋体", 80, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "2"));
        listLayerInfo14.add(new T_LayerInfo(410, 17, 77, 86, "宋体", 80, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "3"));
        listLayerInfo14.add(new T_LayerInfo(860, 14, 66, 43, "宋体", 40, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "23"));
        listLayerInfo14.add(new T_LayerInfo(860, 72, 66, 43, "宋体", 40, 0, 0, 0, -1, -1, -1, EnumTextAlgin.RIGHT, "68"));
        listLayerInfo14.add(new T_LayerInfo(657, 184, 274, 63, "宋体", 40, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "LiMing"));
        listLayerInfo14.add(new T_LayerInfo(657, 260, 274, 63, "宋体", 40, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "ZZ"));
        listLayerInfo14.add(new T_LayerInfo(657, 337, 274, 63, "宋体", 40, 0, 0, 0, -1, -1, -1, EnumTextAlgin.CENTER, "WanXiaoLiu"));
        // Last built-in template; the order of the calls above is the order of the returned list.
        list.add(AddDefaultModel(context, String.format("%s%04d%04d%04d", "ID0000", 1024, 576, n_1024_576_index++), 1024, 576, EnumDeviceColorType.E6_5, R.drawable.device_model_1024_576_e6_01, listLayerInfo14, "XT"));

        return list;
    }


    /**
     * 添加默认模板
     */
    private static T_DeviceModel AddDefaultModel(Context ctx, String modelID, int modelW, int modelH, EnumDeviceColorType deviceColorType, int bkResID, List<T_LayerInfo> li, String modelName) {
        // Fills a template from its arguments and writes its background to disk. Any layer with a
        // null or empty name gets a positional one, so the third becomes "Layer 03". li itself is
        // changed and kept, not copied.
        T_DeviceModel td = new T_DeviceModel();

        td.setModelID(modelID);
        td.setW(modelW);
        td.setH(modelH);
        td.setModelName(modelName);

        for (int i = 0; i < li.size(); i++) {
            if (li.get(i).getLayerName() == null || li.get(i).getLayerName().length() <= 0)
                li.get(i).setLayerName(String.format("Layer %02d", i + 1));
        }

        td.setListLayerInfo(li);
        td.setDeviceColorType(deviceColorType);

        // The per-model folder is keyed by modelID, so two templates with the same ID write the
        // same file.
        FileUtil.CreateFolder(DATA.globa_str_device_model_save_path + modelID + File.separator);
        // The background is stored as "_background.bmp", while SaveModesToFile writes, and
        // GetDeviceModelsFormLocal requires, "background.bmp". Saving such a template therefore
        // copies this file across.
        td.setPicPath(DATA.globa_str_device_model_save_path + modelID + File.separator + "_background.bmp");

        // The drawable is decoded and saved under the path just set, so the template's picture
        // path points at a real file on return.
        Bitmap bitmapBkg = PicUtils.readBitmapById(ctx, bkResID);
        PicUtils.BitmapSaveFile(bitmapBkg, td.getPicPath());

        return td;
    }

    /**
     * 添加默认模板
     */
    private static T_DeviceModel AddDefaultModel(Context ctx, String modelID, int modelW, int modelH, EnumDeviceColorType deviceColorType, int bkg_r, int bkg_g, int bkg_b, List<T_LayerInfo> li, String modelName) {
        // Same steps as the drawable overload, except that the background is generated instead of
        // decoded.
        T_DeviceModel td = new T_DeviceModel();

        td.setModelID(modelID);
        td.setW(modelW);
        td.setH(modelH);
        td.setModelName(modelName);

        for (int i = 0; i < li.size(); i++) {
            if (li.get(i).getLayerName() == null || li.get(i).getLayerName().length() <= 0)
                li.get(i).setLayerName(String.format("Layer %02d", i + 1));
        }

        td.setListLayerInfo(li);
        td.setDeviceColorType(deviceColorType);

        FileUtil.CreateFolder(DATA.globa_str_device_model_save_path + modelID + File.separator);
        td.setPicPath(DATA.globa_str_device_model_save_path + modelID + File.separator + "_background.bmp");

        // A picture of modelW x modelH in one colour is made from bkg_r, bkg_g and bkg_b. For
        // example, 255,255,255 with 128 and 296 gives an all-white 128x296 background.
        Bitmap bitmapBkg = PicUtils.MadePureColorPic(new T_RGB(bkg_r, bkg_g, bkg_b, ctx), modelW, modelH);
        PicUtils.BitmapSaveFile(bitmapBkg, td.getPicPath());

        return td;
    }

    /**
     * 遍历的方式扫描指定的文件夹，读取所有模板
     */
    public static List<T_DeviceModel> GetDeviceModelsFormLocal(Context context, List<T_DeviceColorType> listDeviceColorType) {
        // Reads every template folder under the save path. A folder counts only if background.bmp,
        // config.txt and layerinfo.txt all exist; name.txt is read without a check. The model is
        // kept only when config.txt parsed into four fields and at least one layer loaded. A
        // folder with a bad config or only malformed lines is skipped without notice.
        List<T_DeviceModel> list = new ArrayList<>();

        // 获取全部的文件和文件夹
        T_FILEFOLDER tFileFolder = FileUtil.GetAllFilesAndFolders(DATA.globa_str_device_model_save_path);

        for (int i = 0; i < tFileFolder.getFolders().size(); i++) {
            // 获取模板文件夹路径
            String pathName = tFileFolder.getFolders().get(i);
            if (pathName == null)
                continue;

            String[] sp = pathName.split("/");
            if (sp == null || !(sp.length > 0))
                continue;

            String s = sp[sp.length - 1];

            String strBackgroundPath = pathName + File.separator + "background.bmp";
            String strConfigPath = pathName + File.separator + "config.txt";
            String strLayerInfoPath = pathName + File.separator + "layerinfo.txt";
            String strNamePath = pathName + File.separator + "name.txt";

            if ((!FileUtil.IsExists(strBackgroundPath)) || (!FileUtil.IsExists(strConfigPath)) || (!FileUtil.IsExists(strLayerInfoPath))) {
                continue;
            }

            boolean bConfigRead = false;

            T_DeviceModel td = new T_DeviceModel();
            td.setPicPath(strBackgroundPath);
            td.setModelName(FileUtil.ReadFile(context, strNamePath));

            // config.txt holds "width,height,modelID,colorTypeOrdinal" as SaveModesToFile writes
            // it, for example "400,300,ID0000040003000001,2". Any other field count leaves size,
            // ID and colour type unset and the folder is later skipped.
            String[] arrayConfig = FileUtil.ReadFile(context, strConfigPath).split(",");
            if (arrayConfig != null && arrayConfig.length == 4) {
                td.setW(CharUtil.Atoi(arrayConfig[0]));
                td.setH(CharUtil.Atoi(arrayConfig[1]));
                td.setModelID(arrayConfig[2]);
                // The stored number is matched against the ordinals of the types in
                // listDeviceColorType; a number with no match becomes NONE_6.
                td.setDeviceColorType(GetDeviceColorTypeFormIndex(CharUtil.Atoi(arrayConfig[3]), listDeviceColorType));

                bConfigRead = true;
            }

            // String.split drops trailing empty pieces, so a final newline does not create an
            // extra record.
            String[] arrayLayerInfos = FileUtil.ReadFile(context, strLayerInfoPath).split(FILE_SEP_LINE_OVER);
            if (arrayLayerInfos != null && arrayLayerInfos.length > 0) {
                for (int j = 0; j < arrayLayerInfos.length; j++) {
                    // Fields 0-15 are x, y, w, h, font name, font size, font RGB, alignment, text,
                    // background RGB, layer name and bold flag; field 16, when present, is the
                    // layer type. Lines with fewer than 16 fields are skipped.
                    String[] arrayLayerParams = arrayLayerInfos[j].split(FILE_SEP);

                    if (arrayLayerParams != null && arrayLayerParams.length >= 16) {
                        T_LayerInfo tli = new T_LayerInfo();
                        tli.setX(CharUtil.Atoi(arrayLayerParams[0]));
                        tli.setY(CharUtil.Atoi(arrayLayerParams[1]));

                        tli.setW(CharUtil.Atoi(arrayLayerParams[2]));
                        tli.setH(CharUtil.Atoi(arrayLayerParams[3]));

                        tli.setFontName(arrayLayerParams[4]);

                        tli.setFontSize(CharUtil.Atoi(arrayLayerParams[5]));

                        tli.setRGB(CharUtil.Atoi(arrayLayerParams[6]), CharUtil.Atoi(arrayLayerParams[7]), CharUtil.Atoi(arrayLayerParams[8]));

                        // Alignment is stored as an ordinal: 0 is left, 1 is centre, and any other
                        // number is right.
                        int textAlgin = CharUtil.Atoi(arrayLayerParams[9]);
                        switch (textAlgin) {
                            case 0:
                                tli.setTextAlgin(EnumTextAlgin.LEFT);
                                break;
                            case 1:
                                tli.setTextAlgin(EnumTextAlgin.CENTER);
                                break;
                            default:
                                tli.setTextAlgin(EnumTextAlgin.RIGHT);
                                break;
                        }

                        tli.setText(arrayLayerParams[10]);
                        tli.setBkgRGB(CharUtil.Atoi(arrayLayerParams[11]), CharUtil.Atoi(arrayLayerParams[12]), CharUtil.Atoi(arrayLayerParams[13]));

                        tli.setLayerName(arrayLayerParams[14]);
                        // Bold only when field 15 matches "1" under CharUtil.Strcmp with its flag
                        // set. Files from SaveModesToFile write "1" or "0" there.
                        tli.setBold(CharUtil.Strcmp(arrayLayerParams[15], "1", true) ? true : false);

                        // Exactly 16 fields is the text-only form. A 17th field chooses the layer
                        // type: 0 text, 1 picture, 2 QR, 3 barcode. Any other type number, or more
                        // than 17 fields, drops the layer.
                        if (arrayLayerParams.length == 16) {
                            tli.setLayerAttr(EnumLayerType.TYPE_TXT);
                            td.getListLayerInfo().add(tli);
                        } else if (arrayLayerParams.length == 17) {
                            int nLayerAttr = CharUtil.Atoi(arrayLayerParams[16]);

                            switch (nLayerAttr) {
                                case 0: {
                                    tli.setLayerAttr(EnumLayerType.TYPE_TXT);
                                    td.getListLayerInfo().add(tli);
                                    break;
                                }

                                case 1: {
                                    tli.setLayerAttr(EnumLayerType.TYPE_PIC);

                                    // For picture layers the text field holds the picture's file
                                    // path, and the bitmap is rebuilt from that file at layer
                                    // size.
                                    tli.setPicPath(arrayLayerParams[10]);
                                    tli.setBitmapPicLayer(GetLayerPicInfo(tli, td.getDeviceColorType()));
                                    td.getListLayerInfo().add(tli);

                                    break;
                                }

                                case 2: {
                                    tli.setLayerAttr(EnumLayerType.TYPE_QR);

                                    // QR and barcode bitmaps are regenerated from the stored text,
                                    // so only the text needs to be kept in the file.
                                    tli.setBitmapPicLayer(GetQrBitmap(tli.getText(), tli.getW(), tli.getBkgRGB()));
                                    td.getListLayerInfo().add(tli);

                                    break;
                                }

                                case 3: {
                                    tli.setLayerAttr(EnumLayerType.TYPE_BAR);

                                    tli.setBitmapPicLayer(GetBarBitmap(tli.getText(), tli.getW(), tli.getH(), tli.getBkgRGB()));
                                    td.getListLayerInfo().add(tli);

                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (bConfigRead && td.getListLayerInfo() != null && td.getListLayerInfo().size() > 0)
                list.add(td);
        }

        return list;
    }

    public static Bitmap GetLayerPicInfo(T_LayerInfo tli, EnumDeviceColorType dt) {
        // Loads the layer's picture file and scales it to the layer's width and height, passing
        // the layer background colour to zoomImg2. It then dithers the result for the device
        // colour type given by its ordinal. Any step that returns null makes the whole call return
        // null.
        if (tli == null)
            return null;

        Bitmap bi = PicUtils.GetBitmapFormFile(tli.getPicPath());
        if (null == bi)
            return null;

        bi = PicUtils.zoomImg2(bi, tli.getW(), tli.getH(), tli.getBkg_r(), tli.getBkg_g(), tli.getBkg_b());
        if (null == bi)
            return null;

        bi = PicUtils.PicDither(bi, dt.ordinal(), true, 7, 1, 5, 3);
        if (null == bi)
            return null;

        return bi;
    }

    /**
     * 根据序号，返回 T_DeviceColorType
     */
    public static EnumDeviceColorType GetDeviceColorTypeFormIndex(int index, List<T_DeviceColorType> listDeviceColorType) {
        // Returns the first entry whose colour type has ordinal index. A null or empty list, or no
        // match, gives NONE_6, so only types present in the list can come back.
        if (listDeviceColorType == null || listDeviceColorType.size() <= 0)
            return EnumDeviceColorType.NONE_6;

        for (int i = 0; i < listDeviceColorType.size(); i++) {
            if (index == listDeviceColorType.get(i).getColorType().ordinal())
                return listDeviceColorType.get(i).getColorType();
        }

        return EnumDeviceColorType.NONE_6;
    }

    /**
     * 根据信息，返回 T_DeviceColorType
     */
    public static EnumDeviceColorType GetDeviceColorTypeFormInfo(String info, List<T_DeviceColorType> listDeviceColorType) {
        // Returns NONE_6 for a null or empty list or info, or when no entry's colour description
        // matches info under CharUtil.Strcmp with its flag set.
        if (listDeviceColorType == null || listDeviceColorType.size() <= 0)
            return EnumDeviceColorType.NONE_6;

        if (info == null || info.length() <= 0)
            return EnumDeviceColorType.NONE_6;

        for (int i = 0; i < listDeviceColorType.size(); i++) {
            if (CharUtil.Strcmp(listDeviceColorType.get(i).getDeviceColorInfo(), info, true))
                return DATA.globa_list_device_color_type.get(i).getColorType();
        }

        return EnumDeviceColorType.NONE_6;
    }

    /**
     * 将模板保存到本地
     */
    public static boolean SaveModesToFile(Context ctx, T_DeviceModel td) {
        // Writes a template to the folder named by its model ID: background.bmp, config.txt,
        // name.txt and layerinfo.txt, each written with append false. GetDeviceModelsFormLocal
        // reads the same four files back. The result is always true.
        String strWriteInfo = "";

        String strPathLayerInfoTime = DATA.globa_str_device_model_save_path + td.getModelID() + File.separator;
        FileUtil.CreateFolder(strPathLayerInfoTime);

        String strPathBackground = strPathLayerInfoTime + "background.bmp";

        // The copy is skipped when the template already points at this folder's background.bmp, as
        // on a second save of the same model.
        if (!CharUtil.Strcmp(td.getPicPath(), strPathBackground, true)) {
            // 保存背景图
            FileUtil.CopyFile(td.getPicPath(), strPathBackground);
        }
        // From now on the template uses its saved copy, not the temporary file.
        td.setPicPath(strPathBackground);

        String strConfigPath = strPathLayerInfoTime + "config.txt";
        // For example, a 400x300 template whose colour type has ordinal 2 gives
        // "400,300,<modelID>,2". The number ties the file to the declaration order of
        // EnumDeviceColorType, so reordering that enum changes what existing files mean.
        strWriteInfo = String.format("%d,%d,%s,%d", td.getW(), td.getH(), td.getModelID(), td.getDeviceColorType().ordinal());
        FileUtil.WriteFile(ctx, strConfigPath, strWriteInfo, false);


        String strNamePath = strPathLayerInfoTime + "name.txt";
        FileUtil.WriteFile(ctx, strNamePath, td.getModelName(), false);

        String strLayerinfoPath = strPathLayerInfoTime + "layerinfo.txt";
        strWriteInfo = "";
        for (int i = 0; i < td.getListLayerInfo().size(); i++) {
            T_LayerInfo tl = td.getListLayerInfo().get(i);
            // One line per layer, holding 17 tab-separated fields and ending with the layer type
            // ordinal; a null layer name is written as an empty field. Text and font name are
            // written raw, so they must not contain tabs or newlines. The alignment ordinal must
            // keep 0 for left and 1 for centre, as the reader expects.
            String temp = new StringBuilder().append(tl.getX()).append("\t").append(tl.getY()).append("\t")
                    .append(tl.getW()).append("\t").append(tl.getH()).append("\t")
                    .append(tl.getFontName()).append("\t").append(tl.getFontSize()).append("\t")
                    .append(tl.getFont_r()).append("\t").append(tl.getFont_g()).append("\t")
                    .append(tl.getFont_b()).append("\t").append(tl.getTextAlgin().ordinal()).append("\t")
                    .append(tl.getText()).append("\t").append(tl.getBkg_r()).append("\t")
                    .append(tl.getBkg_g()).append("\t").append(tl.getBkg_b()).append("\t")
                    .append(tl.getLayerName() == null ? "" : tl.getLayerName()).append("\t")
                    .append(tl.isBold() ? "1" : "0").append("\t").append(tl.getLayerAttr().ordinal()).append("\n")
                    .toString();

            strWriteInfo += temp;
        }
        FileUtil.WriteFile(ctx, strLayerinfoPath, strWriteInfo, false);


        return true;
    }

    /**
     * Saves bt on external storage at .xttempbl/temp/<date>/<time><otherInfo>.bmp, creating each
     * folder level in turn, and returns that file path. Two saves with the same time text and
     * otherInfo write the same file.
     */
    public static String SaveTempFileToCurrentPath(Context ctx, Bitmap bt, String otherInfo) {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();

        //创建.xttempbl文件
        rootDataDir = rootDataDir + File.separator + ".xttempbl";
        FileUtil.CreateFolder(rootDataDir);

        //创建temp文件夹
        rootDataDir = rootDataDir + File.separator + "temp";
        FileUtil.CreateFolder(rootDataDir);

        //   .xttempbl/temp/Date
        rootDataDir = rootDataDir + File.separator + TimeUtil.GetCurrentSystemTimeD();
        FileUtil.CreateFolder(rootDataDir);

        //   .xttempbl/temp/Date/Time
        rootDataDir = rootDataDir + File.separator + TimeUtil.GetCurrentSystemTimeF() + otherInfo + ".bmp";

        PicUtils.BitmapSaveFile(bt, rootDataDir);

        return rootDataDir;
    }

    /**
     * 将图片保存到本地
     */
    public static String SaveTempFileToSD(Bitmap bt) {
        // A null bitmap returns "" and writes nothing. Otherwise the file goes to
        // .xttempbl/<width>_<height>/<date>/<time>.bmp, grouped by size, so a 400x300 bitmap lands
        // under 400_300. The value returned is the folder, not the file.
        if (bt == null)
            return "";

        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = rootDataDir + File.separator + ".xttempbl" + File.separator + bt.getWidth() + "_" + bt.getHeight() + File.separator + TimeUtil.GetCurrentSystemTimeD();

        FileUtil.CreateFolder(savePath);

        PicUtils.BitmapSaveFile(bt, savePath + File.separator + TimeUtil.GetCurrentSystemTimeF() + ".bmp");

        return savePath;
    }

    /**
     * 将数据追加写入按日期命名的临时文件
     */
    public static String SavePicBufferFileToSD(Context ctx, String data) {
        // Appends data plus CR LF to one text file per date inside GetTempPath's folder, so
        // repeated calls on the same day collect in one file. It returns the folder.
        String savePath = GetTempPath();

        // 按照日期保存
        FileUtil.WriteFile(ctx, savePath + TimeUtil.GetCurrentSystemTimeD() + ".txt", data + "\r\n", true);

        return savePath;
    }

    public static String GetAppTempPath(Context ctx) {
        // The storage root that FileUtil reports for ctx, with a separator appended so callers can
        // add a file name directly.
        String rootDataDir = FileUtil.GetStoragePath(ctx);
        String savePath = rootDataDir + File.separator;

        return savePath;
    }

    /**
     * 修改模板，保存到本地
     */
    public static boolean ChangeModesToFile(Context ctx, T_DeviceModel td) {
        // Rewrites only config.txt and layerinfo.txt of the template's folder. Unlike
        // SaveModesToFile, it leaves background.bmp and name.txt as they are and keeps td's
        // picture path. It returns true in all cases.
        String strWriteInfo = "";
        String strPathLayerInfoTime = DATA.globa_str_device_model_save_path + td.getModelID() + File.separator;
        FileUtil.CreateFolder(strPathLayerInfoTime);

        String strConfigPath = strPathLayerInfoTime + "config.txt";
        strWriteInfo = String.format("%d,%d,%s,%d", td.getW(), td.getH(), td.getModelID(), td.getDeviceColorType().ordinal());
        FileUtil.WriteFile(ctx, strConfigPath, strWriteInfo, false);

        String strLayerinfoPath = strPathLayerInfoTime + "layerinfo.txt";
        strWriteInfo = "";
        for (int i = 0; i < td.getListLayerInfo().size(); i++) {
            T_LayerInfo tl = td.getListLayerInfo().get(i);
            // Each line carries the same 17 fields as SaveModesToFile: position, size, font, font
            // color, alignment, text, background color, layer name, bold and layer type. Each field
            // is followed by a tab, except the last, which is followed by a newline.
            String temp = String.format("%d%s%d%s%d%s%d%s%s%s%d%s%d%s%d%s%d%s%d%s%s%s%d%s%d%s%d%s%s%s%s%s%d%s"
                    , tl.getX(), "\t", tl.getY(), "\t", tl.getW(), "\t", tl.getH(), "\t",
                    tl.getFontName(), "\t", tl.getFontSize(), "\t", tl.getFont_r(), "\t", tl.getFont_g(),
                    "\t", tl.getFont_b(), "\t", tl.getTextAlgin().ordinal(), "\t", tl.getText(), "\t",
                    tl.getBkg_r(), "\t", tl.getBkg_g(), "\t", tl.getBkg_b(), "\t",
                    tl.getLayerName() == null ? "" : tl.getLayerName(), "\t", tl.isBold() ? "1" : "0", "\t", tl.getLayerAttr().ordinal(), "\n");
            strWriteInfo += temp;
        }
        FileUtil.WriteFile(ctx, strLayerinfoPath, strWriteInfo, false);

        return true;
    }

    /**
     * 版本字符串 x.y.z 转成数字
     */
    public static int GetCurrentVersion(String ver) {
        // Packs "major.minor.patch" as major*10000 + minor*100 + patch, so "1.2.3" gives 10203 and
        // "2.10.5" gives 21005. Anything other than exactly three dot-separated parts gives 0, and
        // a minor or patch of 100 or more spills into the next place.
        if (ver == null)
            return 0;
        String[] arraySrc = ver.split("\\.");
        if (arraySrc == null || arraySrc.length != 3)
            return 0;
        int n = CharUtil.Atoi(arraySrc[0]) * 10000 +
                CharUtil.Atoi(arraySrc[1]) * 100 +
                CharUtil.Atoi(arraySrc[2]);
        return n;
    }

    /**
     * 更新版本信息
     */
    public static int GetServerVersionFtp() {
        // Starts an FTP download of 2.txt through DownloadFTPUtil and returns 0 at once. The
        // outcome arrives later on the service handler, so the return value carries no version.
        DownloadFTPUtil.OnDownloadListener downloadListener = new DownloadFTPUtil.OnDownloadListener() {
            @Override
            public void onFtpDownloadSuccess(String buffer) {
                // All results go to the service handler with what MSG.FTP_DOWNLOAD_RESUILT. arg1 is 1 on success, with
                // the downloaded text in obj, 2 on progress, 3 on failure and 4 on stop.
                SendMessageService(MSG.FTP_DOWNLOAD_RESUILT, buffer, 1, 0);
            }

            @Override
            public void onFtpDownloading(long total, long current, int progress) {
                // Progress numbers are not forwarded; each progress callback sends the same empty
                // message with arg1 2.
                SendMessageService(MSG.FTP_DOWNLOAD_RESUILT, "", 2, 0);
            }

            @Override
            public void onFtpDownloadFailed(Exception e) {
                SendMessageService(MSG.FTP_DOWNLOAD_RESUILT, "", 3, 0);
            }

            @Override
            public void onFtpStop() {
                SendMessageService(MSG.FTP_DOWNLOAD_RESUILT, "", 4, 0);
            }
        };
        DownloadFTPUtil.getInstance("203.0.113.10", 10707, "", "").getFileBuffer("2.txt", downloadListener);

        return 0;
    }

    public static String GetJniLogPath(Context ctx) {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        // Creates .xttempbl and its jni subfolder on external storage and returns a per-date .txt
        // path inside jni. The file itself is not created here, and calls on the same date return
        // the same path.
        String savePath = String.format("%s%s%s", rootDataDir, File.separator, ".xttempbl");
        FileUtil.CreateFolder(savePath);

        savePath = String.format("%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl", File.separator, "jni");
        FileUtil.CreateFolder(savePath);
        savePath += File.separator + TimeUtil.GetCurrentSystemTimeD() + ".txt";

        return savePath;
    }

    public static String GetAppTempFilesPath() {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        // Root for the app's temporary files, .xttempbl on external storage, returned with a
        // trailing separator and created if missing. The log, task-log and cache-size helpers
        // build on it.
        String savePath = String.format("%s%s%s%s", rootDataDir, File.separator, ".xttempbl", File.separator);
        FileUtil.CreateFolder(savePath);

        return savePath;
    }

    public static String GetTempPath() {
        // Returns .xttempbl/log/<date>/ with a trailing separator, creating both levels, so
        // callers can append a file name.
        String pathDst = GetAppTempFilesPath() + "log" + File.separator;
        FileUtil.CreateFolder(pathDst);
        pathDst += TimeUtil.GetCurrentSystemTimeD() + File.separator;
        FileUtil.CreateFolder(pathDst);

        return pathDst;
    }

    public static String GetLogPath() {
        // Returns .xttempbl/log/<date>.txt, a daily file next to the dated folders that
        // GetTempPath makes. Only the log folder is created.
        String pathDst = GetAppTempFilesPath() + "log" + File.separator;
        FileUtil.CreateFolder(pathDst);

        return pathDst + TimeUtil.GetCurrentSystemTimeD() + ".txt";
    }

    //创建路径
    public static String GetTempBmpPath(int i) {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();

        //创建.xttempbl文件
        rootDataDir = rootDataDir + File.separator + ".xttempbl";
        // Builds .xttempbl/temp/<date>/<time>_<i>.bmp, creating the folders but not the file. i
        // separates several pictures made at the same time, so i = 3 ends the name with "_3.bmp".
        FileUtil.CreateFolder(rootDataDir);

        //创建temp文件夹
        rootDataDir = rootDataDir + File.separator + "temp";
        FileUtil.CreateFolder(rootDataDir);

        //   .xttempbl/temp/Date
        rootDataDir = rootDataDir + File.separator + TimeUtil.GetCurrentSystemTimeD();
        FileUtil.CreateFolder(rootDataDir);

        //   .xttempbl/temp/Date/Time
        rootDataDir = rootDataDir + File.separator + TimeUtil.GetCurrentSystemTimeF() + "_" + CharUtil.Itoa(i) + ".bmp";

        return rootDataDir;
    }

    /**
     *    读取newbie.txt中的标志位
     */
    public static boolean GetIsNewBie(Context ctx) {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();

        //查找.xttempbl文件
        rootDataDir = rootDataDir + File.separator + ".xttempbl";
        // Reads .xttempbl/newbie.txt and returns true only when its text converts to 1 through
        // CharUtil.Atoi. WriteNewBieInfo(false) writes "1" and WriteNewBieInfo(true) writes "0",
        // so this returns true after the former and false after the latter.
        FileUtil.CreateFolder(rootDataDir);

        //查找.xttempbl/newbie.txt文件
        rootDataDir = rootDataDir + File.separator + "newbie.txt";

        String value = FileUtil.ReadFile(ctx, rootDataDir);

        return CharUtil.Atoi(value) == 1 ? true : false;
    }

    /**
     * 写到.xttempbl/newbie.txt
     */
    public static void WriteNewBieInfo(boolean bFirst) {
        //获取内存卡根目录
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();

        //创建.xttempbl文件
        rootDataDir = rootDataDir + File.separator + ".xttempbl";
        // Overwrites newbie.txt with a single character, creating .xttempbl first so the write has
        // a folder to land in.
        FileUtil.CreateFolder(rootDataDir);

        //查找.xttempbl/newbie.txt文件
        rootDataDir = rootDataDir + File.separator + "newbie.txt";

        if (bFirst)
            FileUtil.WriteFile(rootDataDir, "0", false);
        else
            FileUtil.WriteFile(rootDataDir, "1", false);
    }

    /**
     * 创建任务单日志路径
     */
    public static String GetTempTaskInfoPath() {
        // Returns .xttempbl/log/TASKINFOLOGS/<date>/ with a trailing separator, creating each
        // level so a task log file can be written straight into it.
        String pathDst = GetAppTempFilesPath() + "log" + File.separator;
        FileUtil.CreateFolder(pathDst);

        pathDst += "TASKINFOLOGS" + File.separator;
        FileUtil.CreateFolder(pathDst);

        pathDst += TimeUtil.GetCurrentSystemTimeD() + File.separator;
        FileUtil.CreateFolder(pathDst);

        return pathDst;
    }

    //获取缓存
    public static String GetCacheInfo(){
        // Reports as cache the size of the whole temporary root minus the bind-device folder and
        // the template folder, formatted by FileSizeUtil. A difference of zero or less gives
        // "0.0", and the cast to long drops any fraction before formatting.
        double dSizeTemplate = FileSizeUtil.getFileOrFilesSize(DATA.globa_str_device_model_save_path, 1);
        double dSizeBindDevices =  FileSizeUtil.getFileOrFilesSize(INIBindDeviceInfo.GetBindDeviceFolder(), 1);
        double dSizeApp = FileSizeUtil.getFileOrFilesSize(SystemUtil.GetAppTempFilesPath(), 1);

        double dCacheUseDel = dSizeApp - dSizeBindDevices - dSizeTemplate;
        if(dCacheUseDel > 0){
            return FileSizeUtil.FormetFileSize((long)dCacheUseDel);
        }

        return "0.0";
    }

    /**
     * 将数字版本号格式化为 x.y.z
     */
    public static String GetCurrentVer(int ver){
        // Takes one decimal digit each for patch and minor and the rest for major, so 123 gives
        // "1.2.3" and 1045 gives "10.4.5".
        int patch = ver % 10;
        int minor = ver % 100 / 10;
        int major = ver / 100;

        return String.format("%d.%d.%d", major, minor, patch);
    }

    // 根据模板串号查找模板
    public static T_DeviceModel GetCurrentModel(String modelID, List<T_DeviceModel> list){
        // Returns the first model whose ID matches under CharUtil.Strcmp with its flag set. It
        // returns null for an empty ID, an empty list or no match.
        if(modelID == null || modelID.length() <= 0)
            return null;

        if(list == null || !(list.size() > 0))
            return null;

        for(int i = 0; i < list.size(); i ++){
            if(CharUtil.Strcmp(list.get(i).getModelID(), modelID, true))
                return list.get(i);
        }
        return null;
    }

    // 返回门牌颜色类型
    public static String GetDeviceColorTxtInfo(EnumDeviceColorType type, List<T_DeviceColorType> list){
        // Returns the description of the first entry with the same colour type. Null arguments, a
        // missing or empty description, or no matching entry give "".
        if(list == null ||type == null){
            return "";
        }

        for (T_DeviceColorType ct : list) {
            if(ct.getColorType() == type){
                if(ct.getDeviceColorInfo() == null || ct.getDeviceColorInfo().length() <= 0){
                    return "";
                }

                return ct.getDeviceColorInfo();
            }
        }

        return "";
    }

    /**
     * fileType:1--bmp/jpg/jpeg/png
     *          2--xls/xlsx
     * */
    public static String GetSelectPicPath(Context ctx, Intent data, int type, int fileType){
        // Turns a picker result into a file path. type picks the source: 0 for the content picker
        // from FileSelectDialog, 1 for a file-picker list under Constant.RESULT_INFO, and 2 for a
        // PictureSelector result. fileType 1 accepts bmp, jpg, jpeg and png, and 2 accepts xls and
        // xlsx. Every other case, including a wrong extension, returns "".
        if(data == null)
            return "";

        if(type == 0){
            Uri uri = data.getData();
            T_DIR_INFO diSrc = GetPicPath(ctx,uri);
            if(diSrc.getExtN() != null && diSrc.getExtN().length() > 0){
                if(fileType == 1){
                    if(CharUtil.Strcmp(diSrc.getExtN(), "bmp", true) || CharUtil.Strcmp(diSrc.getExtN(), "jpg", true) ||  CharUtil.Strcmp(diSrc.getExtN(), "jpeg", true) ||  CharUtil.Strcmp(diSrc.getExtN(), "png", true)){
                        return UriUtils.getFileAbsolutePath(ctx, uri);
                    }
                }
                else if(fileType == 2){
                    if(CharUtil.Strcmp(diSrc.getExtN(), "xls", true) || CharUtil.Strcmp(diSrc.getExtN(), "xlsx", true)){
                        return UriUtils.getFileAbsolutePath(ctx, uri);
                    }
                }
            }
        }
        else if(type == 1){
            // Only a result with exactly one selected path is accepted; several paths or none fall
            // through to "".
            List<String> listPath = data.getStringArrayListExtra(Constant.RESULT_INFO);
            if(listPath != null && listPath.size() == 1){
                T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(listPath.get(0));
                if(diSrc.getExtN() != null && diSrc.getExtN().length() > 0){
                    if(fileType == 1){
                        if(CharUtil.Strcmp(diSrc.getExtN(), "bmp", true) || CharUtil.Strcmp(diSrc.getExtN(), "jpg", true) ||  CharUtil.Strcmp(diSrc.getExtN(), "jpeg", true) ||  CharUtil.Strcmp(diSrc.getExtN(), "png", true)){
                            return listPath.get(0);
                        }
                    }
                    else if(fileType == 2){
                        if(CharUtil.Strcmp(diSrc.getExtN(), "xls", true) || CharUtil.Strcmp(diSrc.getExtN(), "xlsx", true)){
                            return listPath.get(0);
                        }
                    }
                }
            }
        }
       else if(type == 2){
            // This branch checks neither extension nor fileType and returns the real path of the
            // first selected item.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if(selectList != null && selectList.size() > 0){
                return selectList.get(0).getRealPath();
            }
        }

        return  "";
    }

    /**
     * The clone comes back without any bitmaps, so call DrawCurrentModelBitmap on it before
     * drawing. The passed model's bitmaps are reloaded from files, so any bitmap that exists only
     * in memory is replaced. If the background file is missing, the model stays without bitmaps.
     */
    public static T_DeviceModel SCB_DeviceModel(T_DeviceModel model){
        // Bitmaps are cleared first; they are transient, so the serialized clone starts without
        // them. The passed model gets its bitmaps back afterwards.
        model.setBkgBitmap(null);

        for(int m = 0; m < model.getListLayerInfo().size(); m++){
            model.getListLayerInfo().get(m).setBitmapPicLayer(null);
        }

        T_DeviceModel copy = SerializedCloneDeviceModel.clone(model);
        DrawCurrentModelBitmap(model);
        return copy;
    }

    /**
     * Clears the layer's bitmap before the serialized clone, so neither the clone nor the passed
     * layer holds one afterwards; SetPicLayerBitmap can rebuild it.
     */
    public static T_LayerInfo SCB_LayerInfo(T_LayerInfo layerInfo){
        layerInfo.setBitmapPicLayer(null);

        return  SerializedCloneLayerInfo.clone(layerInfo);
    }

    public static T_DeviceModel DrawCurrentModelBitmap(T_DeviceModel td){
        // Loads the background file into the model, then regenerates each layer's bitmap for the
        // model's colour type. If the file is missing or cannot be decoded, the result is null and
        // the model is left unchanged; otherwise td itself is returned.
        if(td != null && FileUtil.IsExists(td.getPicPath())){
            Bitmap b = PicUtils.GetBitmapFormFile(td.getPicPath());
            if (b != null){
                td.setBkgBitmap(b);

                if(td.getListLayerInfo() != null){
                    for(int i = 0; i < td.getListLayerInfo().size(); i++)
                    {
                        SetPicLayerBitmap(td.getListLayerInfo().get(i), td.getDeviceColorType());
                    }
                }

                return td;
            }
        }

        return null;
    }

    public static void SetPicLayerBitmap(T_LayerInfo tl, EnumDeviceColorType dt){
        // Rebuilds a layer's bitmap according to its type. Text layers fall to default and keep
        // whatever bitmap they have.
        switch (tl.getLayerAttr()){
            case TYPE_PIC:{
                    // When the stored source size equals the layer size, the file is used as it
                    // is, without scaling or dithering. Otherwise it is scaled and dithered the
                    // same way as in GetLayerPicInfo.
                    if (tl.getPicSrcWidth() == tl.getW() && tl.getPicSrcHeight() == tl.getH()) {
                        // 尺寸未变，直接使用原图
                        Bitmap bi = PicUtils.GetBitmapFormFile(tl.getPicPath());
                        // return rather than break: the whole method ends, and the layer keeps
                        // whatever bitmap it had before.
                        if (null == bi)
                            return;

                        tl.setBitmapPicLayer(bi);
                        break;
                    }

                    Bitmap bi = PicUtils.GetBitmapFormFile(tl.getPicPath());
                    if (null == bi)
                        return;

                    bi = PicUtils.zoomImg2(bi, tl.getW(), tl.getH(), tl.getBkg_r(), tl.getBkg_g(), tl.getBkg_b());
                    if (null == bi)
                        return;

                    bi = PicUtils.PicDither(bi, dt.ordinal(), true, 7, 1, 5, 3);
                    if (null == bi)
                        return ;

                   tl.setBitmapPicLayer(bi);
            }
            break;

            case TYPE_QR: {
                // Only the layer width is passed to the QR encoder; the layer height plays no part
                // here.
                Bitmap bi = GetQrBitmap(tl.getText(), tl.getW(), tl.getBkgRGB());
                tl.setBitmapPicLayer(bi);
            }
            break;

            case TYPE_BAR: {
                // Text containing Chinese characters yields null here, which replaces any previous
                // bitmap on the layer.
                Bitmap bi = GetBarBitmap(tl.getText(), tl.getW(), tl.getH(), tl.getBkgRGB());
                tl.setBitmapPicLayer(bi);
            }
            break;

            default:
                break;
        }
    }


    public static Bitmap GetQrBitmap(String text, int width, T_RGB bc)
    {
        // Returns null when the encoder throws WriterException, as it does for content it cannot
        // encode.
        Bitmap bitmapDemo = null;
        try {
            bitmapDemo = EncodingHandler.createQRCode(text, width, bc);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmapDemo;
    }

    public static Bitmap GetBarBitmap(String text, int desiredWidth, int desiredHeight, T_RGB bc)
    {
        Bitmap ruseltBitmap = null;
        // CODE_128 carries ASCII only, so any character in the CJK range makes the method return
        // null before encoding.
        if(isChinese(text)){
            return ruseltBitmap;
        }

        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
        ruseltBitmap = EncodingHandler.encodeAsBitmap(text, barcodeFormat, desiredWidth, desiredHeight);

        // Each barcode is also written to a temporary .bmp file from IUtils.GetTempPath; the
        // bitmap returned is the encoded one, not one reread from that file.
        String rootDataDir = IUtils.GetTempPath(".bmp");
        PicUtils.BitmapSaveFile(ruseltBitmap, rootDataDir);

        return ruseltBitmap;
    }

    /**
     * 判断字符是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    public static boolean isChinese(char c) {
        // Covers 0x4E00-0x9FA5, the core block of CJK ideographs. For example, '中' (0x4E2D) is
        // true, while 'A' and the full-width comma (0xFF0C) are false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str 字符串
     * @return 是否包含中文
     */
    public static boolean isChinese(String str) {
        // null counts as containing no Chinese; the loop returns at the first ideograph found.
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            if (isChinese(c)) {
                return true;// 有一个中文字符就返回
            }
        }
        return false;
    }


    /**
     * 弹出软键盘
     */
    public static void showInput(final EditText et, Context ctx) {
        // Focus is requested first so the input method has a focused view to attach to.
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the system
        // may decline to show the keyboard.
        et.requestFocus();
        //自动打开输入框
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Activity act, Context ctx){
        // Uses the window token of the decor view, so it works whichever view has focus. Before
        // the decor view exists, peekDecorView returns null and nothing is hidden.
        InputMethodManager imm = (InputMethodManager)  ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        View v = act.getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 获取模板大小
     * */
    public static T_ModelSize GetModelSizeFormInfo(String info){
        // Parses "width*height", so "400*300" gives 400x300. Null or empty text, text that does
        // not split into two parts, or a side of zero or less falls back to 200x200.
        T_ModelSize modelSize = new T_ModelSize(200, 200);
        if(info == null ||info.length() <= 0){
            return modelSize;
        }

        String [] split = info.split("\\*");
        if(split == null || split.length != 2)
            return  modelSize;

        int w = CharUtil.Atoi(split[0]);
        int h = CharUtil.Atoi(split[1]);

        if(w <= 0 || h <= 0)
            return  modelSize;

        modelSize = new T_ModelSize(w, h);
        return  modelSize;
    }

    /**
     * 设置全局颜色
     * */
    public static List<String> SetUseColor(List<T_RGB> list, T_DeviceModel td){
        // Returns the RGB strings of those global colours that the model's colour type can show,
        // in the order of DATA.globa_list_layer_bkg_color. For example, a BLACK_WHITE_RED_2 model
        // keeps only entries equal to 0,0,0, 255,255,255 and 255,0,0. A null list or model gives
        // null, and a type with no case gives an empty list.
        if(list == null || td == null)
            return null;

        List<String> datasetColor = new ArrayList<>();
        for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
            T_RGB tr = DATA.globa_list_layer_bkg_color.get(i);
            // Each case compares exact RGB triples, so a colour that differs in any component,
            // such as 254,0,0, is not offered.
            switch (td.getDeviceColorType()) {
                case BLACK_WHITE_0:{
                    //黑白
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                case BLACK_WHITE_YELLOW_1:{
                    //黑白黄
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                case BLACK_WHITE_RED_2:{
                    //黑白红
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 0) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                case BLACK_WHITE_RED_YELLOW_3: {
                    //黑白红黄
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 0) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                // Seven triples are accepted for this type, including 255,127,0 as well as the
                // primary and secondary colours.
                case N_COLOR_4:{
                    //7种基本色
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 0) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 0) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 0) && (tr.getG() == 0) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 127) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                // Six triples are accepted here: 0,0,0, 255,255,255, 0,0,255, 255,255,0, 0,255,0
                // and 255,0,0.
                case E6_5: {
                    //e6
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 0) && (tr.getG() == 0) && (tr.getB() == 255)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 0) && (tr.getG() == 255) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    } else if ((tr.getR() == 255) && (tr.getG() == 0) && (tr.getB() == 0)) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                }
                break;

                default:break;
            }
        }

        return datasetColor;
    }

    /**
     * 设置当前模板的颜色类型
     * */
    public static T_DeviceModel SetSingleColorType(T_DeviceModel td){
        // Changes and returns the same object. singleColor starts false and becomes true only if
        // every background pixel matches the palette of the model's colour type, the same triples
        // SetUseColor uses. The scan calls getPixel once per pixel, width*height calls in all.
        T_DeviceModel dst = td;
        dst.setSingleColor(false);
        String path = dst.getPicPath();
        if(path != null && FileUtil.IsExists(path)){
            Bitmap bitmap = PicUtils.GetBitmapFormFile(path);
            // A missing or unreadable picture leaves singleColor false and the background colour
            // fields untouched.
            if(bitmap == null)
                return dst;

            int maxX = bitmap.getWidth();
            int maxY  = bitmap.getHeight();

            int pixel = 0;
            List<Integer> listPixel = new ArrayList<>();
            for(int i=0; i< maxX; i++){
                for(int j=0 ; j< maxY; j++){
                    //下面三个变量分别是像素点的三颜色，最小是0，最大是255
                    pixel = bitmap.getPixel(i, j);
                    int r,g,b;
                    r=Color.red(pixel);
                    g=Color.green(pixel);
                    b=Color.blue(pixel);

                    // break only leaves the switch and moves on to the next pixel; a pixel outside
                    // the palette returns at once with singleColor still false. For
                    // BLACK_WHITE_RED_2, a pixel of 255,0,0 passes, while 128,128,128 ends the
                    // scan.
                    switch (dst.getDeviceColorType()) {
                        case BLACK_WHITE_0:
                            //黑白
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255))) {
                                break;
                            } else {
                                return dst;
                            }
                        case BLACK_WHITE_YELLOW_1:
                            //黑白黄
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255)) || ((r == 255) && (g == 255) && (b == 0))) {
                                break;
                            } else {
                                return dst;
                            }
                        case BLACK_WHITE_RED_2:
                            //黑白红
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255)) || ((r == 255) && (g == 0) && (b == 0))) {
                                break;
                            } else {
                                return dst;
                            }
                        case BLACK_WHITE_RED_YELLOW_3:
                            //黑白红黄
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255)) || ((r == 255) && (g == 0) && (b == 0)) || ((r == 255) && (g == 255) && (b == 0))) {
                                break;
                            } else {
                                return dst;
                            }
                        case N_COLOR_4:
                            //7种基本色
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255)) || ((r == 255) && (g == 0) && (b == 0))
                                    || ((r == 255) && (g == 255) && (b == 0))  || ((r == 0) && (g == 255) && (b == 0))
                                    || ((r == 0) && (g == 0) && (b == 255))  || ((r == 255) && (g == 127) && (b == 0))){
                                break;
                            } else {
                                return dst;
                            }

                        case E6_5: {
                            //e6
                            if ((r == 0 && g == 0 && b == 0) || ((r == 255) && (g == 255) && (b == 255))
                                    || ((r == 0) && (g == 0) && (b == 255)) || ((r == 255) && (g == 255) && (b == 0))
                                    || ((r == 0) && (g == 255) && (b == 0)) || ((r == 255) && (g == 0) && (b == 0))){
                                break;
                            } else {
                                return dst;
                            }
                        }
                        // NONE_6 returns at the first pixel, so such models are never marked
                        // single colour. Types with no case fall to default and pass every pixel.
                        case NONE_6: {
                            return dst;
                        }

                        default:break;
                    }
                }
            }

            // 当前模板是单色模板
            int pixelSingle = bitmap.getPixel(0, 0);
            // Every pixel passed, so the colour at (0,0) is recorded as the template's background
            // colour.
            dst.setSingleColor(true);
            dst.setBkgColor_r(Color.red(pixelSingle));
            dst.setBkgColor_g(Color.green(pixelSingle));
            dst.setBkgColor_b(Color.blue(pixelSingle));

            return dst;
        }

        return dst;
    }

}
