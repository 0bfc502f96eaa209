/*
 * Persists bound devices as one folder per device under ".xttempbl/ini/" on external storage, each
 * folder named by the 12-character MAC form and holding one text file per property.
 * WriteBindDevice creates a folder and writes every field; GetBindDevices lists the folders and
 * rebuilds T_BindDevice objects, turning text back into numbers and enums; ChangeBindDeviceName
 * rewrites only NAME.txt; DelBindDeviceName removes the folder. Each method builds the same base
 * path itself, so the layout and file names must stay identical in all four for data written by
 * one to be found by another.
 */
package com.clj.blesample._function._ini;

import android.content.Context;
import android.os.Environment;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._struct.T_BindDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class INIBindDeviceInfo {
    private final static String TAG = "INIBindDeviceInfo";

    /**
     * Returns the base folder with a trailing separator, e.g. "/storage/emulated/0/.xttempbl/ini/"
     * when external storage is "/storage/emulated/0"; this matches the path the other methods
     * format inline.
     */
    public static String GetBindDeviceFolder(){
        /*获取存放配置文件的目录*/
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl",File.separator,"ini",File.separator);
        return savePath;
    }
    /**
     * Deletes every device folder whose name reduces to the same 12-character MAC as tbd; a null
     * tbd returns at once, and ctx is not used.
     */
    public static void DelBindDeviceName(Context ctx, T_BindDevice tbd){
        if(tbd ==null)
            return;
        /*获取存放配置文件的目录*/
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl",File.separator,"ini",File.separator);
        // The folder is created before it is listed, so the search runs against an existing
        // directory even on first use.
        FileUtil.CreateFolder(savePath);

        // 搜索所有配置文件
        List<String> macsPath = FileUtil.SearchFiles(savePath, false/*搜索目录*/);
        for (int i = 0; i < macsPath.size(); i++) {
            String strSrcPath = macsPath.get(i);
            if (strSrcPath == null || strSrcPath.length() <= 0)
                continue;
            // 路径进行分页
            String tb[] = strSrcPath.split(savePath);
            // Any piece count other than two means the path does not split into base plus folder
            // name, so it is skipped.
            if (tb == null || tb.length != 2)
                continue;
            // 取有效的ｍac地址
            String strBindDeviceMac = CharUtil.GetMacFormStr(tb[1]);
            // Entries whose name does not reduce to exactly 12 characters are ignored, so stray
            // files or folders in the base folder never match.
            if (strBindDeviceMac == null || strBindDeviceMac.length() != 12)
                continue;
            String strSrcMac = CharUtil.GetMacFormStr(tbd.getMacRes());
            // Several folders can reduce to the same MAC; each one that matches is deleted, not
            // just the first.
            if (!CharUtil.Strcmp(strSrcMac, strBindDeviceMac, true)) {
                continue;
            }
            FileUtil.DeleteDirectory(strSrcPath);
        }
    }
    /**
     * Overwrites NAME.txt in each folder matching tbd's MAC; no other property file is touched,
     * and if no folder matches nothing is written because no device folder is created here.
     */
    public static void ChangeBindDeviceName(Context ctx, T_BindDevice tbd){
        if(tbd ==null)
            return;
        /*获取存放配置文件的目录*/
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl",File.separator,"ini",File.separator);
        FileUtil.CreateFolder(savePath);

        // 搜索所有配置文件
        List<String> macsPath = FileUtil.SearchFiles(savePath, false/*搜索目录*/);
        for (int i = 0; i < macsPath.size(); i++) {
            String strSrcPath = macsPath.get(i);
            if (strSrcPath == null || strSrcPath.length() <= 0)
                continue;
            // 路径进行分页
            String tb[] = strSrcPath.split(savePath);
            if (tb == null || tb.length != 2)
                continue;
            // 取有效的ｍac地址
            String strBindDeviceMac = CharUtil.GetMacFormStr(tb[1]);
            if (strBindDeviceMac == null || strBindDeviceMac.length() != 12)
                continue;
            String strSrcMac = CharUtil.GetMacFormStr(tbd.getMacRes());
            if (!CharUtil.Strcmp(strSrcMac, strBindDeviceMac, true)) {
                continue;
            }
            // The "%s" format writes the text "null" when the name is null.
            FileUtil.WriteFile(ctx, strSrcPath + File.separator + "NAME.txt", String.format("%s", tbd.getName()), false/*开启新文件*/);
        }
    }
    // 读取配置文件
    public static List<T_BindDevice> GetBindDevices(Context ctx){
        List<T_BindDevice> list = new ArrayList<>();

        // 初始化绑定过的设备
        /*获取存放配置文件的目录*/
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl",File.separator,"ini",File.separator);
        FileUtil.CreateFolder(savePath);

        // 搜索所有配置文件
        List<String> macsPath = FileUtil.SearchFiles(savePath, false/*搜索目录*/);

        for (int i = 0; i < macsPath.size(); i++) {
            String strSrcPath = macsPath.get(i);
            if (strSrcPath == null || strSrcPath.length() <= 0)
                continue;
            // 路径进行分页
            String tb[] = strSrcPath.split(savePath);
            if (tb == null || tb.length != 2)
                continue;
            // 取有效的ｍac地址
            String strBindDeviceMac = CharUtil.GetMacFormStr(tb[1]);
            if (strBindDeviceMac == null || strBindDeviceMac.length() != 12)
                continue;
            // 读取每个设备信息
            // 设备名
            String NAME = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"NAME.txt"));
            // 功率
            String DBM = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DBM.txt"));
            // 黑白反转
            String BWREVERSAL = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"BWREVERSAL.txt"));
            // 自定义备注
            String BZ = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"BZ.txt"));
            // 设备色彩
            String DEVICECOLORTYPE = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICECOLORTYPE.txt"));
            // 软件版本
            String SOFTWAREVER = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"SOFTWAREVER.txt"));
            // 宽
            String DEVICEWIDTH = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICEWIDTH.txt"));
            // 尺寸
            String DEVICESIZE = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICESIZE.txt"));
            // 电量
            String BATTERY = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"BATTERY.txt"));
            // 在线状态
            String ONLINESTATE = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"ONLINESTATE.txt"));
            // 是否带新增推送功能
            String WITHNEWSPUSH = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"WITHNEWSPUSH.txt"));
            // 是否带front light 功能
            String WITHFRONTLIGHT = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"WITHFRONTLIGHT.txt"));
            // 翻转列
            String CONTRARYCOL = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"CONTRARYCOL.txt"));
            // 翻转行
            String CONTRARYROW = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"CONTRARYROW.txt"));
            // 设备名
            String DEVICENAME = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICENAME.txt"));
            // 硬件版本
            String HARDWAREVER = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"HARDWAREVER.txt"));
            // 发射功率
            String SENDPOWER = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"SENDPOWER.txt"));
            // 芯片类型
            String CHIPTYPE = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"CHIPTYPE.txt"));
            // 是否带灯
            String WITHLED = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"WITHLED.txt"));
            // 高
            String DEVICEHEIGHT = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICEHEIGHT.txt"));
            // 按键数
            String KEYCOUNT = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"KEYCOUNT.txt"));
            // 协议类型
            String PROTYPE = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"PROTYPE.txt"));
            // 设备识别码
            String DEVICENUMBER = FileUtil.ReadFile(ctx, String.format("%s%s%s", strSrcPath, File.separator,"DEVICENUMBER.txt"));

            // Numeric files go through CharUtil.Atoi, BWREVERSAL is compared with "true", and
            // enums are matched by the constant names that WriteBindDevice stores.
            T_BindDevice tbd = new T_BindDevice();
            tbd.setName(NAME);
            tbd.setDbm(CharUtil.Atoi(DBM));
            tbd.setBwReversal(CharUtil.Strcmp(BWREVERSAL, "true", true));
            tbd.setBz(BZ);
            // public enum EnumDeviceColorType
            if(CharUtil.Strcmp(DEVICECOLORTYPE, "BLACK_WHITE_0", true)){// 0是黑白
                tbd.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_0);
            }else if(CharUtil.Strcmp(DEVICECOLORTYPE, "BLACK_WHITE_YELLOW_1", true)){// 1是黑白黄
                tbd.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_YELLOW_1);
            }else if(CharUtil.Strcmp(DEVICECOLORTYPE, "BLACK_WHITE_RED_2", true)){// 2是黑白红
                tbd.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_2);
            }else if(CharUtil.Strcmp(DEVICECOLORTYPE, "BLACK_WHITE_RED_YELLOW_3", true)){// 3是黑白红黄
                tbd.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_YELLOW_3);
            }else if(CharUtil.Strcmp(DEVICECOLORTYPE, "N_COLOR_4", true)){// 4是需要扩展的颜色
                tbd.setDeviceColorType(EnumDeviceColorType.N_COLOR_4);
            }else if(CharUtil.Strcmp(DEVICECOLORTYPE, "E6_5", true)){// 5是E6
                tbd.setDeviceColorType(EnumDeviceColorType.E6_5);
            }else{// 6是未定义的类型
                tbd.setDeviceColorType(EnumDeviceColorType.NONE_6);
            }
            tbd.setVer(SOFTWAREVER);
            tbd.setWidth(CharUtil.Atoi(DEVICEWIDTH));
            tbd.setHeight(CharUtil.Atoi(DEVICEHEIGHT));
            tbd.setSize(DEVICESIZE);
            tbd.setBatteryB(CharUtil.Atoi(BATTERY));// 电量
            tbd.setIsWithNewspush(CharUtil.Atoi(WITHNEWSPUSH));
            tbd.setIsWithLED(CharUtil.Atoi(WITHLED));
            tbd.setContraryROW(CharUtil.Atoi(CONTRARYROW));// 是否反转行
            tbd.setContraryCOL(CharUtil.Atoi(CONTRARYCOL));// 是否反转列
            tbd.setIsWithFrontLight(CharUtil.Atoi(WITHFRONTLIGHT));
            tbd.setSendPower(CharUtil.Atoi(SENDPOWER));// 发射功率数值
            tbd.setChipType(CharUtil.Atoi(CHIPTYPE));// 芯片类型
            tbd.setDeviceName(DEVICENAME);// 设备名
            tbd.setHardwareVer(HARDWAREVER);// 硬件版本
            // The MAC is taken from the folder name, so it always has the 12 characters checked
            // above.
            tbd.setMacRes(strBindDeviceMac);// 设备 Mac 地址
            tbd.setKeyCount(CharUtil.Atoi(KEYCOUNT));// 按键数量
            // 协议类型只接受 2 或 3，其他值按 2 处理
            int nProType = CharUtil.Atoi(PROTYPE);
            if(nProType == 2 || nProType == 3){
                tbd.setProType(nProType);
            }else{
                tbd.setProType(2);
            }

            // Text matching neither state name, such as the empty file written for a null state,
            // yields DISPLAY_UNREGISTER.
            if (CharUtil.Strcmp(ONLINESTATE, "DISPLAY_OFFLINE", true)) {
                tbd.setOnlineState(EnumOnLineState.DISPLAY_OFFLINE);// 离线
            } else if (CharUtil.Strcmp(ONLINESTATE, "DISPLAY_ONLINE", true)) {
                tbd.setOnlineState(EnumOnLineState.DISPLAY_ONLINE);// 在线
            } else {
                tbd.setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);// 未注册
            }
            // Runs after the state is parsed, so a zero width or height overrides even a stored
            // DISPLAY_ONLINE.
            if (tbd.getWidth() == 0 || tbd.getHeight() == 0) {
                // 未记录宽高时显示未注册
                tbd.setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);
            }
            tbd.setDeviceNumber(CharUtil.Atoi(DEVICENUMBER));// 设备识别码

            list.add(tbd);
        }
        return list;
    }
    // 写入配置文件
    public static void WriteBindDevice(Context ctx, T_BindDevice tbd, boolean writeName){
        /*获取存放配置文件的目录*/
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s%s%s", rootDataDir, File.separator, ".xttempbl",File.separator,"ini",File.separator);
        FileUtil.CreateFolder(savePath);

        String strNameMac = CharUtil.GetMacFormStr(tbd.getMacRes());
        // Returns before creating anything, so every folder made here has a name that
        // GetBindDevices will accept.
        if (strNameMac == null || strNameMac.length() != 12) {
            return;
        }
        // For the MAC form "AABBCCDDEEFF" this gives the base path followed by "AABBCCDDEEFF" and
        // a separator.
        String strMacPath = String.format("%s%s%s", savePath, strNameMac, File.separator);
        FileUtil.CreateFolder(strMacPath);

        if (writeName) {
            FileUtil.WriteFile(ctx, strMacPath + "NAME.txt", String.format("%s", tbd.getName()), false/*开启新文件*/);
        }
        // 在线状态
        FileUtil.WriteFile(ctx, strMacPath + "ONLINESTATE.txt", String.format("%s", tbd.getOnlineState() != null ? tbd.getOnlineState().toString() : ""), false/*开启新文件*/);
        // 功率
        FileUtil.WriteFile(ctx, strMacPath + "DBM.txt", String.format("%d", tbd.getDbm()), false/*开启新文件*/);
        // 黑白反转
        FileUtil.WriteFile(ctx, strMacPath + "BWREVERSAL.txt", String.format("%b", tbd.isBwReversal()), false/*开启新文件*/);
        // 自定义备注
        FileUtil.WriteFile(ctx, strMacPath + "BZ.txt", String.format("%s", tbd.getBz()), false/*开启新文件*/);
        // 设备色彩
        FileUtil.WriteFile(ctx, strMacPath + "DEVICECOLORTYPE.txt", String.format("%s", tbd.getDeviceColorType() != null ? tbd.getDeviceColorType().toString() : ""), false/*开启新文件*/);

        // 软件版本
        FileUtil.WriteFile(ctx, strMacPath + "SOFTWAREVER.txt", String.format("%s", tbd.getVer()), false/*开启新文件*/);
        // 宽
        FileUtil.WriteFile(ctx, strMacPath + "DEVICEWIDTH.txt", String.format("%d", tbd.getWidth()), false/*开启新文件*/);
        // 高
        FileUtil.WriteFile(ctx, strMacPath + "DEVICEHEIGHT.txt", String.format("%d", tbd.getHeight()), false/*开启新文件*/);
        // 电量
        FileUtil.WriteFile(ctx, strMacPath + "BATTERY.txt", String.format("%d", tbd.getBatteryB()), false/*开启新文件*/);
        // 是否带新增推送
        FileUtil.WriteFile(ctx, strMacPath + "WITHNEWSPUSH.txt", String.format("%d", tbd.getIsWithNewspush()), false/*开启新文件*/);
        // 是否带front light 功能
        FileUtil.WriteFile(ctx, strMacPath + "WITHFRONTLIGHT.txt", String.format("%d", tbd.getIsWithFrontLight()), false/*开启新文件*/);
        // 是否带灯
        FileUtil.WriteFile(ctx, strMacPath + "WITHLED.txt", String.format("%d", tbd.getIsWithLED()), false/*开启新文件*/);
        // 芯片类型
        FileUtil.WriteFile(ctx, strMacPath + "CHIPTYPE.txt", String.format("%d", tbd.getChipType()), false/*开启新文件*/);
        // 发射功率
        FileUtil.WriteFile(ctx, strMacPath + "SENDPOWER.txt", String.format("%d", tbd.getSendPower()), false/*开启新文件*/);
        // 硬件版本
        FileUtil.WriteFile(ctx, strMacPath + "HARDWAREVER.txt", String.format("%s", tbd.getHardwareVer()), false/*开启新文件*/);
        // 设备名
        FileUtil.WriteFile(ctx, strMacPath + "DEVICENAME.txt", String.format("%s", tbd.getDeviceName()), false/*开启新文件*/);
        // 翻转行
        FileUtil.WriteFile(ctx, strMacPath + "CONTRARYROW.txt", String.format("%d", tbd.getContraryROW()), false/*开启新文件*/);
        // 翻转列
        FileUtil.WriteFile(ctx, strMacPath + "CONTRARYCOL.txt", String.format("%d", tbd.getContraryCOL()), false/*开启新文件*/);
        // 按键数
        FileUtil.WriteFile(ctx, strMacPath + "KEYCOUNT.txt", String.format("%d", tbd.getKeyCount()), false/*开启新文件*/);
        // 尺寸
        FileUtil.WriteFile(ctx, strMacPath + "DEVICESIZE.txt", String.format("%s", tbd.getSize()), false/*开启新文件*/);
        // 协议类型
        FileUtil.WriteFile(ctx, strMacPath + "PROTYPE.txt", String.format("%s", tbd.getProType()), false/*开启新文件*/);
        // 设备识别码
        FileUtil.WriteFile(ctx, strMacPath + "DEVICENUMBER.txt", String.format("%d", tbd.getDeviceNumber()), false/*开启新文件*/);
    }
}
