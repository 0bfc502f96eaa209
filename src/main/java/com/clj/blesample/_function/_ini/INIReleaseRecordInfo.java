/*
 * Saves per-device release records as a folder tree of one-value text files on external storage
 * and reads them back into T_ReleaseRecord objects. Writing builds the path as root, then a date
 * folder from the task's made time, then the task ID, then the device's MAC, and stores each
 * EnumReleaseRecordINI field in its own "<name>.txt" file. Reading walks the same three folder
 * levels, takes the task ID and MAC from the folder names, and reads the field files. It keeps
 * only folders whose tasktype file has text and whose 14-character time is under 360 days old.
 * Both methods get the root from GetReleaseRecordFolder, which asks for its folders to be created
 * on every call.
 */
package com.clj.blesample._function._ini;

import android.content.Context;
import android.os.Environment;

import com.clj.blesample._enum.EnumReleaseRecordINI;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class INIReleaseRecordInfo {

    private static final String TAG = "INIReleaseRecordInfo";

    /**
     * 获取发布记录——文件夹存放位置
     */
    public static String GetReleaseRecordFolder() {
        // Each level is passed to FileUtil.CreateFolder in turn, the parent before the child. The
        // result is external storage, then ".xttempbl", then "ReleaseRecord".
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        rootDataDir = rootDataDir + File.separator + ".xttempbl";
        FileUtil.CreateFolder(rootDataDir);
        rootDataDir = rootDataDir + File.separator + "ReleaseRecord";
        FileUtil.CreateFolder(rootDataDir + File.separator);

        // Returned without a trailing separator, so callers such as the writer add File.separator
        // before adding the date folder.
        return rootDataDir;
    }

    /**
     * 得到【发布记录】信息
     */
    public static List<T_ReleaseRecord> GetLoaclReleaseRecordInfo(final Context ctx) {

        // Never null: it comes back empty when the root has no subfolders or no record qualifies.
        List<T_ReleaseRecord> list = new ArrayList<>();

        String strRootPath = GetReleaseRecordFolder();
        // Read once, so every record is aged against the same instant; it is later compared using
        // the pattern yyyyMMddHHmmss.
        String sCurrentTime = TimeUtil.GetCurrentSystemTimeF();

        // The first level holds the date folders written by WriteReleaseRecordToFile. Their names
        // are not parsed here; a record's age comes from its own time file.
        List<String> listDate = FileUtil.SearchFolder(strRootPath);
        if (listDate != null) {
            for (int i = 0; i < listDate.size(); i++) {
                List<String> listTaskID = FileUtil.SearchFolder(listDate.get(i));
                if (listTaskID != null) {
                    for (int j = 0; j < listTaskID.size(); j++) {
                        // The task ID is the last '/' segment of the folder path, so ".../T42"
                        // gives "T42". If the split gives one segment or fewer, taskID stays "".
                        String[] arrayTaskIDPaths = listTaskID.get(j).split("/");
                        String taskID = "";
                        if (arrayTaskIDPaths != null) {
                            if (arrayTaskIDPaths.length > 1) {
                                if (arrayTaskIDPaths[arrayTaskIDPaths.length - 1].length() > 0) {
                                    taskID = arrayTaskIDPaths[arrayTaskIDPaths.length - 1];
                                }
                            }
                        }

                        // The third level holds one folder per device, named by the MAC the writer
                        // used, and the MAC is taken from its last path segment in the same way.
                        List<String> listTaskMac = FileUtil.SearchFolder(listTaskID.get(j));
                        if (listTaskMac != null) {

                            for (int m = 0; m < listTaskMac.size(); m++) {
                                String[] arrayMacPaths = listTaskMac.get(m).split("/");
                                String mac = "";
                                if (arrayMacPaths != null) {
                                    if (arrayMacPaths.length > 1) {
                                        if (arrayMacPaths[arrayMacPaths.length - 1].length() > 0) {
                                            mac = arrayMacPaths[arrayMacPaths.length - 1];
                                        }
                                    }
                                }

                                // tasktype.txt gates the record: a folder is skipped unless this
                                // file yields non-empty text. A folder that only ever got
                                // lastlog.txt from a writeLastLogOnly call has no tasktype file.
                                String sTaskType = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.tasktype.toString() + ".txt");
                                if (sTaskType != null && sTaskType.length() > 0) {
                                    // Every field file name is the EnumReleaseRecordINI constant's
                                    // name plus ".txt", matching the writer. Renaming a constant
                                    // would leave existing files unread under the new name.
                                    String sPicPath_A = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.picpath.toString() + ".txt");
                                    String sPicPath_B = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.picpath_B.toString() + ".txt");
                                    String sTagName = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.tagname.toString() + ".txt");

                                    String sRes = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.res.toString() + ".txt");
                                    String sColor = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.color.toString() + ".txt");
                                    String sTaskState = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.taskstate.toString() + ".txt");
                                    String sTime = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.time.toString() + ".txt");
                                    String sLogPath = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.logpath.toString() + ".txt");
                                    String sLastLog = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.lastlog.toString() + ".txt");

                                    String msg_title = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.msg_title.toString() + ".txt");
                                    String msg_content = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.msg_content.toString() + ".txt");
                                    String led_control_type = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.led_control_type.toString() + ".txt");
                                    String led_light_type = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.led_light_type.toString() + ".txt");
                                    String led_duration_second = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.led_duration_second.toString() + ".txt");
                                    String otaPath = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.otaPath.toString() + ".txt");

                                    // picpath, picpath_B, tagname and otaPath are written only
                                    // when set, so these reads may find no file; whatever ReadFile
                                    // returns is passed through unchanged.
                                    String msgTaskID = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.msgTaskID.toString() + ".txt");
                                    String msgTaskFontType = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.msgTaskFontType.toString() + ".txt");
                                    String msgTaskMsgType = FileUtil.ReadFile(ctx, listTaskMac.get(m) + File.separator + EnumReleaseRecordINI.msgTaskMsgType.toString() + ".txt");

                                    // Any stored state other than "1" is shown as state "3" with
                                    // its last log cleared; a missing state file reads as "" and
                                    // so also becomes "3".
                                    if (sTaskState != null) {
                                        if (!CharUtil.Strcmp(sTaskState, "1", true)) {
                                            sTaskState = "3";
                                            sLastLog = "";
                                        }
                                    }

                                    // only records made within the last 360 days
                                    if (sTime != null) {
                                        // 14 characters is the length of the writer's
                                        // %04d%02d%02d%02d%02d%02d time stamp. The limit is 24 *
                                        // 360 = 8640 hours, so a record 8639 hours old is kept and
                                        // one 8640 hours old is dropped.
                                        if (sTime.length() == 14) {
                                            if (TimeUtil.DateDiffHour(sTime, sCurrentTime, "yyyyMMddHHmmss") < 24 * 360) {
                                                // Arguments follow the T_ReleaseRecord constructor
                                                // order. mac and taskID come from folder names, not
                                                // from files.
                                                list.add(new T_ReleaseRecord(sTaskType, sPicPath_A, sPicPath_B, sTagName,
                                                        sRes, sColor, sTaskState, sTime, sLogPath, sLastLog, mac, taskID,
                                                        msg_title, msg_content, led_control_type, led_light_type, led_duration_second,
                                                        otaPath, msgTaskID, msgTaskFontType, msgTaskMsgType));
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
        // Order follows what FileUtil.SearchFolder returns at each level; no sorting is done here.
        return list;
    }

    /**
     * 把一个任务写入到配置文件中
     */
    public static T_ReleaseRecord WriteReleaseRecordToFile(T_TaskInfo ti, boolean writeLastLogOnly, Context ctx) {

        // Returns null and writes nothing when the task, its ID or the context is missing.
        if (ti == null || ti.getTaskID() == null || ctx == null) {
            return null;
        }

        // The date folder is year, month and day zero-padded to 4, 2 and 2 digits, so month 7 and
        // day 4 become "07" and "04".
        String strWritePath = String.format("%s%s%04d%02d%02d", INIReleaseRecordInfo.GetReleaseRecordFolder(),
                File.separator, ti.getMadeTime().getYear(), ti.getMadeTime().getMonth(), ti.getMadeTime().getDay());
        FileUtil.CreateFolder(strWritePath);

        // The task ID and then the MAC become folder names, which the reader later splits back out
        // of the paths.
        strWritePath += File.separator;
        strWritePath += ti.getTaskID();
        FileUtil.CreateFolder(strWritePath);

        strWritePath += File.separator;
        strWritePath += ti.getMacRes();
        FileUtil.CreateFolder(strWritePath);

        // A trailing separator lets each field file name be appended directly.
        strWritePath += File.separator;

        // The record is filled completely even when only the last log is written, and it is what
        // the caller gets back.
        T_ReleaseRecord tr = new T_ReleaseRecord();

        tr.setMac(ti.getMacRes());
        tr.setTaskID(ti.getTaskID());
        if (ti.getTaskType() != null) {
            // The task type is stored as its enum ordinal, so reordering that enum changes the
            // meaning of files already saved.
            tr.setTaskType(String.format("%d", ti.getTaskType().ordinal()));
        }
        // Resolution is width*height, so 250 and 122 give "250*122".
        tr.setRes(String.format("%d*%d", ti.getPicW(), ti.getPicH()));
        if (ti.getDeviceColorType() != null) {
            // Stored as the enum ordinal, like the task type; the list shows its text.
            tr.setColor(String.format("%d", ti.getDeviceColorType().ordinal()));
        }

        // The run state is written as a decimal number; the reader shows anything other than "1"
        // as "3".
        tr.setTaskState(String.format("%d", ti.getTaskRunState()));
        // Six zero-padded parts of 4+2+2+2+2+2 give the 14 digits the reader requires; a part
        // wider than its padding would break that length check.
        tr.setTime(String.format("%04d%02d%02d%02d%02d%02d",
                ti.getMadeTime().getYear(), ti.getMadeTime().getMonth(), ti.getMadeTime().getDay(),
                ti.getMadeTime().getHour(), ti.getMadeTime().getMinute(), ti.getMadeTime().getSecond()));

        tr.setPicPath_A(ti.getPicPath_A());
        tr.setPicPath_B(ti.getPicPath_B());
        tr.setTagName(ti.getName());

        tr.setLogPath(String.format("%s", ti.getTaskLogPath()));
        tr.setMsg_title(String.format("%s", ti.getMsgTask() == null ? "" : ti.getMsgTask().getMsgTaskTitle()));
        tr.setMsg_content(String.format("%s", ti.getMsgTask() == null ? "" : ti.getMsgTask().getMsgTaskContnet()));
        // With no LED task, all three LED fields become "0". The light type is stored as its enum
        // ordinal.
        tr.setLed_control_type(String.format("%d", ti.getLEDTask() == null ? 0 : ti.getLEDTask().getControlType()));
        tr.setLed_light_type(String.format("%d", ti.getLEDTask() == null ? 0 : ti.getLEDTask().getLightType().ordinal()));
        tr.setLed_duration_second(String.format("%d", ti.getLEDTask() == null ? 0 : ti.getLEDTask().getDurationSeconds()));
        tr.setLastLog(String.format("%s", ti.getTaskLastLog()));
        tr.setOtaPath(ti.getOtaPath());

        // The message-task ID, font type and message type each default to "0" when there is no
        // message task.
        tr.setMsgTaskID(String.format("%d", ti.getMsgTask() == null ? 0L : ti.getMsgTask().getMsgTaskID()));
        tr.setMsgTaskFontType(String.format("%d", ti.getMsgTask() == null ? 0 : ti.getMsgTask().getMsgTaskFontType()));
        tr.setMsgTaskMsgType(String.format("%d", ti.getMsgTask() == null ? 0 : ti.getMsgTask().getMsgTaskMsgType()));


        // A full write happens only when writeLastLogOnly is false; otherwise only lastlog.txt is
        // rewritten and the other files keep their earlier content.
        if (!writeLastLogOnly) {
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.tasktype.toString() + ".txt", tr.getTaskType(), false);
            // Null picture paths, name and OTA path are not written, so any file left by an
            // earlier write of the same folder stays and is what the reader sees.
            if (ti.getPicPath_A() != null) {
                FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.picpath.toString() + ".txt", tr.getPicPath_A(), false);
            }
            if (ti.getPicPath_B() != null) {
                FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.picpath_B.toString() + ".txt", tr.getPicPath_B(), false);
            }
            if (ti.getName() != null) {
                FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.tagname.toString() + ".txt", tr.getTagName(), false);
            }

            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.res.toString() + ".txt", tr.getRes(), false);
            // Color is set only when the device color type is present, so an empty string is
            // written in its place when it is missing.
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.color.toString() + ".txt", tr.getColor() != null ? tr.getColor() : "", false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.taskstate.toString() + ".txt", tr.getTaskState(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.time.toString() + ".txt", tr.getTime(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.logpath.toString() + ".txt", tr.getLogPath(), false);

            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.msg_title.toString() + ".txt", tr.getMsg_title(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.msg_content.toString() + ".txt", tr.getMsg_content(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.led_control_type.toString() + ".txt", tr.getLed_control_type(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.led_light_type.toString() + ".txt", tr.getLed_light_type(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.led_duration_second.toString() + ".txt", tr.getLed_duration_second(), false);
            if (ti.getOtaPath() != null) {
                FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.otaPath.toString() + ".txt", tr.getOtaPath(), false);
            }
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.msgTaskID.toString() + ".txt", tr.getMsgTaskID(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.msgTaskFontType.toString() + ".txt", tr.getMsgTaskFontType(), false);
            FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.msgTaskMsgType.toString() + ".txt", tr.getMsgTaskMsgType(), false);
        }

        // The last log is written in both modes, after the folders have been created.
        FileUtil.WriteFile(ctx, strWritePath + EnumReleaseRecordINI.lastlog.toString() + ".txt", tr.getLastLog(), false);

        // Returned as built from the task; the results of the WriteFile calls are not checked.
        return tr;
    }


}
