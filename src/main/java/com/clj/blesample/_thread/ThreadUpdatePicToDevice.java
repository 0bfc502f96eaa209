/*
 * Runs a background loop that every 5 seconds walks the shared task list DATA.globa_list_tasks and
 * carries out each task in state 0 against one BLE device: a picture, an OTA file, a message, an
 * LED or front-light command, or a prism command. For each task it finds the device by MAC, first
 * in the cached scan list and otherwise by asking for a scan, then connects, reads the
 * characteristics through BLE and hands off to the matching _UpdateTask method. Scanning,
 * connecting and every reply are coordinated through DATA flags that other code sets: this thread
 * resets a flag, sends a message or writes, then polls the flag with short sleeps. Progress goes
 * to the task's log file, to the in-memory log list and to the release record list, and the UI is
 * told to refresh. The states used are 0 waiting, 2 in progress, 1 succeeded, 3 failed and 4
 * forced exit; setRunning(true) must come before start(), or run() ends at once.
 */
package com.clj.blesample._thread;

import android.content.Context;
import android.graphics.Bitmap;

import com.clj.blesample.R;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function._ble.BLE;
import com.clj.blesample._function._ini.INIReleaseRecordInfo;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_ReleaseRecord;
import com.clj.blesample._struct.T_SYSTEMTIME;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.xt.pro.BLEControlJni;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves every task in turn, so only one device is worked on at a time, and the DATA
 * wait flags are used by one sequence at a time.
 */
public class ThreadUpdatePicToDevice extends Thread {
    /**
     * Tag for both Logging.i and the per-task file log written by LOGGING.
     */
    private String TAG = "ThreadUpdatePicToDevice";
    /**
     * Used for string resources, release record writes and SD dumps for the whole life of the
     * thread.
     */
    Context ctx;//保存
    //是否运行
    private volatile boolean isRun = false;
    /**
     * Once the erase order has been accepted it stays at 1 even if later pages fail, so after a
     * task it shows whether the device got past the erase step. The light and prism tasks never
     * send an erase order and leave it at 0.
     */
    public int nEraseAccepted = 0;

    /**
     * 初始化
     * @param context
     */
    public ThreadUpdatePicToDevice(Context context) {
        // Only keeps the context; isRun is still false here.
        ctx = context;
    }

    @Override
    public synchronized void start() {
        // Only forwards to Thread.start; the loop in run() does nothing unless setRunning(true)
        // was called first.
        super.start();
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so Thread.run does nothing here.
        super.run();

        // isRun is checked once per pass, so close() takes effect only after the current pass over
        // all tasks ends, which can take minutes when scans and connects time out.
        while (isRun) {

            // The 5 s idle wait comes before each pass, including the first one.
            SystemUtil.Sleep(5 * 1000);

            // The size is read again on every step, so a task appended by AddTaskToList during a
            // pass is reached in that same pass. Finished tasks stay in the list with a non-zero
            // state and are skipped.
            for (int i = 0; i < DATA.globa_list_tasks.size(); i++) {
                // Only state 0 is processed. States 1, 2, 3 and 4 are left alone, so a task is
                // never picked up again once it has left 0.
                if (DATA.globa_list_tasks.get(i) != null &&
                        DATA.globa_list_tasks.get(i).getTaskRunState() == 0) {//列表有任务且状态是待发送
                    // The made time is stamped, saved and shown while the state is still 0, before
                    // any check of the task data.
                    DATA.globa_list_tasks.get(i).setMadeTime(TimeUtil.GetLocalTime());//修改记录的执行时间
                    INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);//更新发布记录并保存
                    ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                            DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());//通知记录刷新
                    // Only picture A is checked here; picture B is used only inside _UpdateTaskPic
                    // for AB devices.
                    String strPicPath = DATA.globa_list_tasks.get(i).getPicPath_A();
                    String strMacRes = DATA.globa_list_tasks.get(i).getMacRes();
                    if (strMacRes != null) {
                        // A 12-character MAC gets colons every two characters, e.g. "AABBCCDDEEFF"
                        // becomes "AA:BB:CC:DD:EE:FF". Any other length is used exactly as stored.
                        if (strMacRes.length() == 12) {
                            String s_1 = strMacRes.substring(0, 2);
                            String s_2 = strMacRes.substring(2, 4);
                            String s_3 = strMacRes.substring(4, 6);
                            String s_4 = strMacRes.substring(6, 8);
                            String s_5 = strMacRes.substring(8, 10);
                            String s_6 = strMacRes.substring(10, 12);

                            strMacRes = String.format("%s:%s:%s:%s:%s:%s", s_1, s_2, s_3, s_4, s_5, s_6);
                        }
                    }
                    String strLogPath = DATA.globa_list_tasks.get(i).getTaskLogPath();
                    // This is the number of attempts. With 0 the attempt loop never runs and the
                    // state stays 0, so the task is picked up again on the next pass.
                    int nFailMaxCount = DATA.globa_list_tasks.get(i).getSendFailReConnectCount();//发送失败处理次数
                    EnumTaskType taskType = DATA.globa_list_tasks.get(i).getTaskType();//执行任务类型 图片、OTA等

                    // LOGGING appends to this list, so it must be replaced before the first
                    // LOGGING call for the task. Each task starts with an empty log.
                    DATA.globa_list_current_task_log_info = new ArrayList<String>();

                    // A PIC task needs both the picture path and the MAC; OTA, MSG, LED,
                    // FRONTLIGHT and PRISM tasks need only the MAC.
                    boolean bState = true;//任务是否正常
                    if (taskType == EnumTaskType.PIC) {//图片任务
                        if (strPicPath == null || strMacRes == null) {//MAC和图片地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_014));//任务资料不完整
                            bState = false;
                        }
                    } else if (taskType == EnumTaskType.OTA) {//OTA任务
                        if (strMacRes == null) {//MAC地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_015));//任务资料不完整
                            bState = false;
                        }
                    } else if (taskType == EnumTaskType.MSG) {
                        if (strMacRes == null) {//MAC地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_015));//任务资料不完整
                            bState = false;
                        }
                    } else if (taskType == EnumTaskType.LED) {
                        if (strMacRes == null) {//MAC地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_015));//任务资料不完整
                            bState = false;
                        }

                    } else if (taskType == EnumTaskType.FRONTLIGHT) {
                        if (strMacRes == null) {//MAC地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_015));//任务资料不完整
                            bState = false;
                        }
                    } else if (taskType == EnumTaskType.PRISM) {
                        if (strMacRes == null) {//MAC地址不合法
                            LOGGING(i, strLogPath, ctx.getString(R.string.strID_015));//任务资料不完整
                            bState = false;
                        }
                    }

                    // When the data check fails, the state stays 0 and the task is checked and
                    // logged again on every later pass.
                    if (bState ) {
                        LOGGING(i,strLogPath, "Task order:(%d-%d), Task name:%s, MAC:%s, The biggest failure number:%d, Task type:%s",
                                1, DATA.globa_list_tasks.size(), strPicPath, strMacRes, nFailMaxCount, taskType.ordinal());
                        // Reset per task so that the value read after the task reflects only this
                        // task's erase step.
                        nEraseAccepted = 0;
                        // True only after an _UpdateTask method returned true. It is read after
                        // the loop to tell a success from a run of failed attempts.
                        boolean bTaskResult = false;

                        // Each attempt marks the task as state 2, wakes the device when its
                        // address is one of the listed ones, finds or scans for it, connects,
                        // reads the characteristics and runs the updater.
                        for (int m = 0; m < nFailMaxCount; m++) {
                            // A failed send or connect below keeps state 2 while attempts remain and
                            // sets 3 on the last one, so state 3 here is a stop from the release
                            // record screen. State 3 or 4 ends the loop from outside at any attempt.
                            if (DATA.globa_list_tasks.get(i).getTaskRunState() == 4 ||
                                    DATA.globa_list_tasks.get(i).getTaskRunState() == 3) {
                                LOGGING(i, strLogPath, ctx.getString(R.string.strID_411));
                                break;
                            }

                            LOGGING(i, strLogPath, "%s-%s:(%d-%d)", ctx.getString(R.string.strID_017),
                                    strMacRes, m + 1, 10);
                            // State 2 is set again at the start of every attempt. The failure
                            // paths below keep 2 only while the state is still 2, so an outside
                            // change to 3 or 4 during an attempt turns into 3.
                            DATA.globa_list_tasks.get(i).setTaskRunState(2);//已发未收答复状态
                            DATA.globa_list_tasks.get(i).setMadeTime(TimeUtil.GetLocalTime());//修改记录的执行时间
                            INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);//更新发布记录并保存
                            ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                                    DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());//通知记录刷新

                            // Only these three addresses get MSG.WAKE_UP_BLE, with 1 for PIC and 2
                            // for OTA, followed by a 1.5 s wait.
                            if (CharUtil.Strcmp(strMacRes, "31:38:08:20:93:2C", true) ||
                                    CharUtil.Strcmp(strMacRes, "30:32:0A:10:6F:BC", true) ||
                                    CharUtil.Strcmp(strMacRes, "31:38:05:10:71:C9", true)) {
                                if (taskType == EnumTaskType.PIC) {
                                    SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE, strMacRes, 0, 1);
                                } else if (taskType == EnumTaskType.OTA) {
                                    SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE, strMacRes, 0, 2);
                                }
                                SystemUtil.Sleep(1500);
                            }

                            // This looks only in the cached scan list and compares each cached MAC
                            // after reverseMac with the task MAC.
                            BleDevice bd = GetConnectStateFormMac(strMacRes, strLogPath);//获取设备连接状态
                            if (bd == null) {
                                //没找到蓝牙设备 则扫描
                                LOGGING(i, strLogPath, "%s-%s", ctx.getString(R.string.strID_018), strMacRes);
                                // The scan can take up to globa_n_send_fail_reconnect_count rounds
                                // of about 60 s each.
                                bd = ScanningDevice(strMacRes, strLogPath, i);
                                if (bd != null) {
                                    // Caching the found device lets a later attempt, or a later
                                    // task with the same MAC, skip the scan.
                                    AddScanningBDToList(bd);
                                }
                            }

                            // MSG.WAKE_UP_BLE_STOP is sent whether or not the task is forced to exit.
                            if (DATA.globa_list_tasks.get(i).getTaskRunState() == 4) {
                                LOGGING(i, strLogPath, "Forced to exit the task");//强制退出任务
                                SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                break;
                            } else {
                                SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                            }

                            // When no device was found, the attempt ends with only a log line: the
                            // state stays 2 and there is no pause. If this was the last attempt,
                            // the check after the loop marks the task as 3.
                            if (bd != null) {
                                LOGGING(i, strLogPath, "%s-%s,sign:%d",
                                        ctx.getString(R.string.strID_019), strMacRes, bd.getRssi());//已发现指定的蓝牙设备

                                // ConnectDevice tries up to 5 times with a wait of up to 20 s
                                // each, so a device that does not answer costs about 100 s here.
                                BleDevice bleDeviceConnectSuccess = ConnectDevice(bd, strMacRes, strLogPath, i);//链接已发现的设备
                                SystemUtil.Sleep(500);

                                if (bleDeviceConnectSuccess != null) {
                                    LOGGING(i, strLogPath, "%s-%s,sign:%d",
                                            ctx.getString(R.string.strID_020), strMacRes, bleDeviceConnectSuccess.getRssi());//连接上指定的蓝牙设备

                                    //判断是否强制退出任务
                                    if (DATA.globa_list_tasks.get(i).getTaskRunState() == 4) {
                                        LOGGING(i, strLogPath, "Forced to exit the task");//强制退出任务
                                        SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                        break;
                                    } else {
                                        SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                    }

                                    SystemUtil.Sleep(1500);//升级前间隔时间
                                    LOGGING(i, strLogPath, "ProType=%d", DATA.globa_list_tasks.get(i).getProType());

                                    // The BLE wrapper is built for each attempt from the device
                                    // that has just been connected.
                                    final BLE ble = new BLE(bleDeviceConnectSuccess);
                                    // If the characteristics cannot be read, the device is
                                    // disconnected and the state stays 2 for the next attempt.
                                    if (ble.IsGetCharacteristicResult()) {
                                        //获取service、write、notify成功

                                        if (taskType == EnumTaskType.PIC) {//升级图片
                                            // Each updater gets the attempt index, the task, the
                                            // BLE wrapper and the list index i; LOGGING uses i to
                                            // update the task's last log.
                                            bTaskResult = _UpdateTaskPic(m, DATA.globa_list_tasks.get(i), ble, i);
                                        } else if (taskType == EnumTaskType.OTA) {//升级OTA
                                            bTaskResult = _UpdateTaskOTA(m, DATA.globa_list_tasks.get(i), ble, i);
                                        } else if (taskType == EnumTaskType.MSG) {
                                            bTaskResult = _UpdateTaskMSG(m, DATA.globa_list_tasks.get(i), ble, i);
                                        } else if (taskType == EnumTaskType.LED) {
                                            // LED and FRONTLIGHT share one updater; the command it
                                            // sends comes from the task's LED settings.
                                            bTaskResult = _UpdateTaskLight(m, DATA.globa_list_tasks.get(i), ble, i);
                                        } else if (taskType == EnumTaskType.FRONTLIGHT) {
                                            bTaskResult = _UpdateTaskLight(m, DATA.globa_list_tasks.get(i), ble, i);
                                        } else if (taskType == EnumTaskType.PRISM) {
                                            bTaskResult = _UpdateTaskPrism(m, DATA.globa_list_tasks.get(i), ble, i);
                                        }

                                        if (bTaskResult) {
                                            LOGGING(i, strLogPath, "%s-%s",
                                                    ctx.getString(R.string.strID_021), strMacRes);//升级成功
                                            // The success state is saved and shown before the
                                            // disconnect message, so it is recorded even if the
                                            // disconnect step stalls.
                                            DATA.globa_list_tasks.get(i).setTaskRunState(1);//标记状态已升级成功
                                            DATA.globa_list_tasks.get(i).setMadeTime(TimeUtil.GetLocalTime());//修改记录的执行时间
                                            INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);//更新发布记录并保存
                                            ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                                                    DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());//通知记录刷新

                                            // On success the connected device is disconnected
                                            // (MSG.DIS_DEVICE), and a 5 s wait follows before the loop ends.
                                            SystemUtil.SendMessageService(MSG.DIS_DEVICE, bleDeviceConnectSuccess, 0, 0);//断开已连接的设备
                                            SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                            SystemUtil.Sleep(5000);
                                            break;//成功后跳出
                                        } else {
                                            // On failure the device is disconnected and given 3 s
                                            // before the state is recalculated and saved.
                                            SystemUtil.SendMessageService(MSG.DIS_DEVICE, bleDeviceConnectSuccess, 0, 0);//断开已连接的设备
                                            SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                            SystemUtil.Sleep(3000);

                                            LOGGING(i, strLogPath, "%s-%s",
                                                    ctx.getString(R.string.strID_023), strMacRes);//发送资料数据-失败

                                            // Worked example with nFailMaxCount 3: failures at m 0
                                            // and 1 keep state 2 and the loop goes on; a failure
                                            // at m 2 gives 3. If the state was changed to 4
                                            // meanwhile, it becomes 3, and the check at the top of
                                            // the next attempt stops the loop.
                                            DATA.globa_list_tasks.get(i).setTaskRunState(m + 1 < nFailMaxCount && DATA.globa_list_tasks.get(i).getTaskRunState() == 2 ? 2 : 3);//发送资料数据-失败
                                            DATA.globa_list_tasks.get(i).setMadeTime(TimeUtil.GetLocalTime());//修改记录的执行时间
                                            INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);//更新发布记录并保存
                                            ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                                                    DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());//通知记录刷新
                                        }
                                    } else {
                                        //获取service、write、notify失败
                                        Logging.i(TAG, "特征读取失败");
                                        // This path changes no state and has no pause, so the next
                                        // attempt starts right after the disconnect message.
                                        LOGGING(i, strLogPath, "GetGattCharacteristic-fail");
                                        SystemUtil.SendMessageService(MSG.DIS_DEVICE, bleDeviceConnectSuccess, 0, 0);//断开已连接的设备
                                    }

                                } else {
                                    //没有连接上蓝牙设备 断开重连闭环
                                    SystemUtil.SendMessageToMainActivity(MSG.WAKE_UP_BLE_STOP, strMacRes, 0, 2);
                                    LOGGING(i, strLogPath, "%s-%s", ctx.getString(R.string.strID_024), strMacRes);//连接指定的蓝牙设备失败

                                    // The same rule applies as for a failed send: state 2 is kept
                                    // while attempts remain, otherwise the state becomes 3.
                                    DATA.globa_list_tasks.get(i).setTaskRunState(m + 1 < nFailMaxCount && DATA.globa_list_tasks.get(i).getTaskRunState() == 2 ? 2 : 3);//连接指定的蓝牙设备失败
                                    DATA.globa_list_tasks.get(i).setMadeTime(TimeUtil.GetLocalTime());//修改记录的执行时间
                                    INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);//更新发布记录并保存
                                    ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                                            DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());//通知记录刷新

                                    // This pause happens only after a failed connect; a device
                                    // that was not found goes straight to the next attempt.
                                    SystemUtil.Sleep(3000);//连接指定的蓝牙设备失败后-休眠时间
                                }

                            } else {
                                //没有搜索到搜蓝牙设备 断开重连闭环
                                LOGGING(i, strLogPath, "abnormal-%s", strMacRes);//发现指定的蓝牙设备-失败了
                            }
                        }
                        // This catches a run of attempts whose last one ended at a missing device
                        // or at a characteristic failure, since those paths never set 3. The made
                        // time is not stamped again here.
                        if (!bTaskResult && DATA.globa_list_tasks.get(i).getTaskRunState() == 2) {//未找到设备等 结束为失败
                            DATA.globa_list_tasks.get(i).setTaskRunState(3);
                            INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(i), false, ctx);
                            ChangeReleaseRecordMadeTimeAndState(DATA.globa_list_tasks.get(i).getTaskID(),
                                    DATA.globa_list_tasks.get(i).getMadeTime(), DATA.globa_list_tasks.get(i).getTaskRunState());
                        }

                    } else {
                        // Reached when the data check failed; the message was already logged once
                        // in the type checks above, and the state stays 0.
                        LOGGING(i, strLogPath, ctx.getString(R.string.strID_014));//任务资料不完整
                    }
                } else if (DATA.globa_list_tasks.get(i) == null) {
                    //任务为空
                    Logging.i(TAG, ctx.getString(R.string.strID_026));
                }
            }
        }


    }

    /**
     * 改变发布记录的时间和状态
     * @param taskID
     * @param madeTime
     * @param taskRunState
     */
    private void ChangeReleaseRecordMadeTimeAndState(String taskID, T_SYSTEMTIME madeTime, int taskRunState) {
        Logging.i(TAG,new Exception(),"check");
        //更新发布记录里面任务的完成时间
        for (int k = 0; k < DATA.globa_list_release_record.size(); k++) {
            // Only the first record with a matching task ID is updated. With no match nothing
            // changes and no refresh message is sent.
            if (CharUtil.Strcmp(DATA.globa_list_release_record.get(k).getTaskID(), taskID, true)) {
                // The time becomes 14 digits: a four-digit year, then a two-digit month, day,
                // hour, minute and second, with no separators.
                DATA.globa_list_release_record.get(k).setTime(
                        String.format("%04d%02d%02d%02d%02d%02d",
                                madeTime.getYear(),madeTime.getMonth(),madeTime.getDay(),
                                madeTime.getHour(),madeTime.getMinute(),madeTime.getSecond()));
                // The state is stored as its decimal text, e.g. state 2 becomes "2".
                DATA.globa_list_release_record.get(k).setTaskState(String.format("%d", taskRunState));

                SystemUtil.SendMessageReleaseRecordInfo(MSG.UPDATE_RELEASE_RECORD, "", 0, 0);//通知刷新UI
                break;
            }
        }
        Logging.i(TAG,new Exception(),"check");
    }

    /**
     * Picks the pixel source by device number: an AB device may send picture A, picture B or both;
     * an E6 device splits picture A into left and right halves; any other device sends picture A
     * alone. The JNI call packs the pixels, and the result is split into pages. An erase order
     * sized to the full data must be accepted before the pages are sent in the way ProType
     * selects. True means the device accepted the final update order, or that every page was
     * confirmed.
     */
    public boolean _UpdateTaskPic(int sendIndex, T_TaskInfo tt, BLE ble, int taskListIndex) {
        String strLogPath = tt.getTaskLogPath();

        // Each device branch either replaces this placeholder with the JNI result or returns
        // false.
        int[] pResultBuffer = new int[1];
        if (tt.getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
            // It goes on if at least one of the two files exists; a missing picture just yields a
            // null bitmap below.
            if (!FileUtil.IsExists(tt.getPicPath_A()) && !FileUtil.IsExists(tt.getPicPath_B()))
                return false;

            Bitmap bitmapBWPic_A = PicUtils.GetBitmapFormFile(tt.getPicPath_A());
            Bitmap bitmapBWPic_B = PicUtils.GetBitmapFormFile(tt.getPicPath_B());
            if (bitmapBWPic_A == null && bitmapBWPic_B == null)
                return false;

            // These are length-1 placeholders that are replaced by full pixel arrays only for
            // pictures that loaded.
            int[] pBitmapBuffer_A = new int[1];//图片像素数据
            int[] pBitmapBuffer_B = new int[1];

            if (bitmapBWPic_A != null) {
                LOGGING(taskListIndex, strLogPath, "A-%s:%d*%d - deviceColorType:%s", ctx.getString(R.string.strID_033),
                        bitmapBWPic_A.getWidth(), bitmapBWPic_A.getHeight(), tt.getDeviceColorType().toString());

                // One int per pixel, e.g. a 250 by 122 picture gives 30500 values; the stride
                // passed to getPixels is the full width, so rows are packed without gaps.
                pBitmapBuffer_A = new int[bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight()];
                bitmapBWPic_A.getPixels(pBitmapBuffer_A, 0,
                        bitmapBWPic_A.getWidth(),
                        0, 0,
                        bitmapBWPic_A.getWidth(),
                        bitmapBWPic_A.getHeight());//获取像素
            }

            if (bitmapBWPic_B != null) {
                LOGGING(taskListIndex, strLogPath, "B-%s:%d*%d - deviceColorType:%s", ctx.getString(R.string.strID_033),
                        bitmapBWPic_B.getWidth(), bitmapBWPic_B.getHeight(), tt.getDeviceColorType().toString());

                pBitmapBuffer_B = new int[bitmapBWPic_B.getWidth() * bitmapBWPic_B.getHeight()];
                bitmapBWPic_B.getPixels(pBitmapBuffer_B, 0,
                        bitmapBWPic_B.getWidth(),
                        0, 0,
                        bitmapBWPic_B.getWidth(),
                        bitmapBWPic_B.getHeight());//获取像素
            }

            if (pBitmapBuffer_A == null && pBitmapBuffer_B == null)
                return false;

            // With both pictures the mode is 2 and both buffers are passed. With one picture the
            // mode is 1 and the second buffer is null, with the first picture's sizes repeated in
            // the second set of arguments.
            if (bitmapBWPic_A != null && bitmapBWPic_B != null) {
                //双拼
                pResultBuffer = BLEControlJni.GetPicData(2, pBitmapBuffer_A,
                        bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight(),
                        bitmapBWPic_A.getWidth(),
                        bitmapBWPic_A.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0,
                        pBitmapBuffer_B,
                        bitmapBWPic_B.getWidth() * bitmapBWPic_B.getHeight(),
                        bitmapBWPic_B.getWidth(),
                        bitmapBWPic_B.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0);

            } else if (bitmapBWPic_A != null && bitmapBWPic_B == null) {
                //单张
                pResultBuffer = BLEControlJni.GetPicData(1, pBitmapBuffer_A,
                        bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight(),
                        bitmapBWPic_A.getWidth(),
                        bitmapBWPic_A.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0,
                        null,
                        bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight(),
                        bitmapBWPic_A.getWidth(),
                        bitmapBWPic_A.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0);

            } else if (bitmapBWPic_A == null && bitmapBWPic_B != null) {
                //单张
                pResultBuffer = BLEControlJni.GetPicData(1, pBitmapBuffer_B,
                        bitmapBWPic_B.getWidth() * bitmapBWPic_B.getHeight(),
                        bitmapBWPic_B.getWidth(),
                        bitmapBWPic_B.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0,
                        null,
                        bitmapBWPic_B.getWidth() * bitmapBWPic_B.getHeight(),
                        bitmapBWPic_B.getWidth(),
                        bitmapBWPic_B.getHeight(),
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0);

            }

            if (pResultBuffer == null) {
                LOGGING(taskListIndex, strLogPath, "jni fail");
                return false;
            }
        } else if (tt.getDeviceNumber() == DATA.E6_DEVICE_NUMBER) {
            if(!FileUtil.IsExists(tt.getPicPath_A())){
                return false;
            }

            // An E6 device always uses picture A alone; picture B is not read on this path.
            Bitmap bitmapBWPic = PicUtils.GetBitmapFormFile(tt.getPicPath_A());
            if(bitmapBWPic == null){
                return false;
            }

            int maxX = bitmapBWPic.getWidth();
            int maxY = bitmapBWPic.getHeight();

            int[] pBitmapBuffer_A = new int[1];
            int[] pBitmapBuffer_B = new int[1];

            if (bitmapBWPic != null) {
                //左半边与右半边分别取像素
                pBitmapBuffer_A = new int[maxX * maxY / 2];
                bitmapBWPic.getPixels(pBitmapBuffer_A, 0,
                        bitmapBWPic.getWidth() / 2,
                        0, 0,
                        bitmapBWPic.getWidth() / 2,
                        bitmapBWPic.getHeight());//获取像素

                pBitmapBuffer_B = new int[maxX * maxY / 2];
                bitmapBWPic.getPixels(pBitmapBuffer_B, 0,
                        bitmapBWPic.getWidth() / 2,
                        bitmapBWPic.getWidth() / 2, 0,
                        bitmapBWPic.getWidth() / 2,
                        bitmapBWPic.getHeight());//获取像素

            }

            // Both buffers were just filled, so this always takes mode 2, with the halves passed
            // as A and B.
            if (pBitmapBuffer_A != null && pBitmapBuffer_B != null) {
                //双拼
                pResultBuffer = BLEControlJni.GetPicData(2, pBitmapBuffer_A,
                        maxX * maxY / 2, maxX / 2, maxY,
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0,
                        pBitmapBuffer_B,
                        maxX * maxY / 2, maxX / 2, maxY,
                        tt.getDeviceColorType().ordinal(),
                        0,
                        0,
                        0);

            } else {
                return false;
            }

            if (pResultBuffer == null) {
                LOGGING(taskListIndex, strLogPath, "jni fail");
                return false;
            }

        } else {

            //检查文件是否存在
            if(!FileUtil.IsExists(tt.getPicPath_A())){
                return false;
            }

            // Any other device number sends picture A only, in mode 1, with the same argument
            // layout as the single-picture AB case.
            Bitmap bitmapBWPic_A = PicUtils.GetBitmapFormFile(tt.getPicPath_A());
            if(bitmapBWPic_A == null){
                return false;
            }
            LOGGING(taskListIndex, strLogPath, "%s:%d*%d - deviceColorType:%s", ctx.getString(R.string.strID_033),
                    bitmapBWPic_A.getWidth(), bitmapBWPic_A.getHeight(), tt.getDeviceColorType().toString());
            int[] pBitmapBuffer_A = new int[bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight()];
            bitmapBWPic_A.getPixels(pBitmapBuffer_A, 0,
                    bitmapBWPic_A.getWidth(),
                    0, 0,
                    bitmapBWPic_A.getWidth(),
                    bitmapBWPic_A.getHeight());//获取像素

            pResultBuffer = BLEControlJni.GetPicData(1, pBitmapBuffer_A,
                    bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight(),
                    bitmapBWPic_A.getWidth(),
                    bitmapBWPic_A.getHeight(),
                    tt.getDeviceColorType().ordinal(),
                    0,
                    0,
                    0,
                    null,
                    bitmapBWPic_A.getWidth() * bitmapBWPic_A.getHeight(),
                    bitmapBWPic_A.getWidth(),
                    bitmapBWPic_A.getHeight(),
                    tt.getDeviceColorType().ordinal(),
                    0,
                    0,
                    0);

            if (pResultBuffer == null) {
                LOGGING(taskListIndex, strLogPath, "jni fail");
                return false;
            }
        }

        // The ints are boxed into a list because the page split and ListToByte work on lists.
        List<Integer> listData = new ArrayList<>();//数据列表
        for (int i = 0; i < pResultBuffer.length; i++) {
            listData.add(pResultBuffer[i]);
        }

        LOGGING(taskListIndex, strLogPath, "%s:%d", ctx.getString(R.string.strID_035), listData.size());
        if (listData.size() > 0) {
            LOGGING(taskListIndex, strLogPath, "%s:%d", ctx.getString(R.string.strID_037), listData.size());
            // The pages are sublists of listData. Their count sets how many page orders are built,
            // and with more than one page it is also the number of rounds in the page senders.
            List<List<Integer>> listPicPageData = SystemUtil.splitList(listData, DATA.globa_n_SendBufferSizeBSCY);
            LOGGING(taskListIndex, strLogPath, "%s:%d", ctx.getString(R.string.strID_038), listPicPageData.size());

            //发送删除数据指令
            byte[] bDelFlash = BLEControlJni.GetDelFlashOrder(listData.size());
            LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_038),
                    CharUtil.ByteToHexStr(bDelFlash));

            // Any reply other than 1 stops the task: 0 means nothing was written, 2 means the wait
            // timed out and 3 means the device reported an error.
            if (SendDataToDevice(ble, bDelFlash) == 1) {
                LOGGING(taskListIndex, strLogPath, "%s-%s",
                        ctx.getString(R.string.strID_040), tt.getMacRes());//发送资料数据-开始

                // nEraseAccepted is 1 once the erase order is accepted and 0 when it is refused, and
                // run() resets it for each task.
                nEraseAccepted = 1;

                // For ProType 2 the page sender only delivers pages, and the update order (0,0) is
                // sent here afterwards. For ProType 3 the page sender sends the update order
                // itself after each round.
                switch (tt.getProType()) {
                    case 2:
                        //截取发送
                        if (_SendPicDataPage_2(ble, listPicPageData, strLogPath, 1, taskListIndex)) {
                            LOGGING(taskListIndex, strLogPath, "%s-%s",
                                    ctx.getString(R.string.strID_043), tt.getMacRes());//发送资料数据-结束
                            if (SendDataToDevice(ble, BLEControlJni.GetUpdateOrder(0, 0)) == 1) {
                                return true;
                            }
                        }
                        // A failed type 2 send or update order falls through to the final return
                        // false.
                        break;
                    case 3:
                        if (_SendPicDataPage_3(ble, listPicPageData, strLogPath, 1, taskListIndex, tt)) {
                            return true;
                        } else {
                            LOGGING(taskListIndex, strLogPath, "send-fail-%s", tt.getMacRes());
                        }

                        break;
                    default:
                        LOGGING(taskListIndex, strLogPath, "ProTypeFail = %d", tt.getProType());
                        // An unknown ProType fails after the device has already accepted the erase
                        // order, so nEraseAccepted stays 1.
                        return false;
                }
            } else {
                LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_041), tt.getMacRes());//发送资料数据-失败
                nEraseAccepted = 0;
                return false;
            }
        }

        Logging.i(TAG,new Exception(),"check");
        return false;
    }

    /**
     * Sends the pages in rounds, resending only pages whose entry in globa_list_sub_page_date is
     * still 0, and asks for the download state before the first round and after each one. It
     * returns true as soon as every entry is non-zero, and false if the connect state leaves 1 or
     * the rounds run out. The final update order is left to the caller.
     */
    private boolean _SendPicDataPage_2(BLE ble, List<List<Integer>> list, String logPath, int intervalTime, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        if (list == null)
            return false;

        // One entry per page, all 0 here; this code only resets the entries, and a page counts as
        // confirmed once its entry is non-zero.
        DATA.globa_list_sub_page_date = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            DATA.globa_list_sub_page_date.add(0);
        }

        // Every entry was just set to 0, so this early query returns true only if every entry has
        // become non-zero by the time the download-state reply has been waited for.
        if (GetDownloadState(ble, list, logPath, taskListIndex))
            return true;

        // One page gives 3 rounds and n pages give n rounds, e.g. 40 pages allow up to 40 rounds,
        // each of which resends only the unconfirmed pages.
        int nb = 0;
        if (list.size() <= 1) {
            nb = 3;
        } else {
            nb = list.size();
        }


        for (int m = 0; m < nb; m++) {
            // DATA.gst_n_current_device_connect_state is set to 1 by the connect handshake in
            // ConnectDevice; any other value ends the send, checked once per round and once per
            // page.
            if (!(DATA.gst_n_current_device_connect_state == 1)) {
                //写文件
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                if (!(DATA.gst_n_current_device_connect_state == 1)) {
                    //写文件
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                    return false;
                }




                // A page is resent only while its entry is 0.
                if (DATA.globa_list_sub_page_date.get(i) < list.size() && DATA.globa_list_sub_page_date.get(i) == 0) {
                    LOGGING(taskListIndex, logPath, String.format("send data:%d-%d page", i, list.size()));

                    // The page ints become bytes, and GetPageDataOrder wraps them with the page
                    // index i and the page count so the device can place each page.
                    byte[] bListToData = CharUtil.ListToByte(list.get(i));
                    byte[] b = BLEControlJni.GetPageDataOrder(1,
                            bListToData, bListToData.length, i, list.size());
                    //保存总发送指令
                    SystemUtil.SavePicBufferFileToSD(ctx, String.format("send data:%d-%d page=>", i, list.size()) +
                            HexUtil.formatHexString(b, true));

                    // The return value is not checked; each 244-byte chunk waits for its own reply
                    // inside, and failed chunks are only logged.
                    SendPicDataToDeviceNoAnswer(ble, b);
                    SystemUtil.Sleep(intervalTime);
                }
            }
            // After each round the device is asked again, so pages it confirmed are skipped in the
            // next round.
            if (GetDownloadState(ble, list, logPath, taskListIndex)) {
                return true;
            }
        }
        Logging.i(TAG, new Exception(), "check");
        return false;
    }

    /**
     * Sends the unconfirmed pages in rounds and, after each round, sends the update order that
     * suits the task: (3, screen select) for an AB picture device, (0,0) for other picture devices
     * and (1,0) for a message. It returns true when that order gets reply 1, or when no page entry
     * is still 0. Any task type other than PIC or MSG fails after the first round of pages.
     */
    private boolean _SendPicDataPage_3(BLE ble, List<List<Integer>> list, String logPath, int intervalTime, int taskListIndex, T_TaskInfo tt) {
        Logging.i(TAG, new Exception(), "check");

        if (list == null)
            return false;

        // The round count is 3 for a single page and the page count otherwise; unlike type 2 there
        // is no download-state query before the first round.
        int nb = 0;
        if (list.size() <= 1) {
            nb = 3;
        } else {
            nb = list.size();
        }

        DATA.globa_list_sub_page_date = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            DATA.globa_list_sub_page_date.add(0);
        }

        for (int m = 0; m < nb; m++) {
            if (!(DATA.gst_n_current_device_connect_state == 1)) {
                //写文件
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                if (!(DATA.gst_n_current_device_connect_state == 1)) {
                    //写文件
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                    return false;
                }
                if (DATA.globa_list_sub_page_date.get(i) < list.size() && DATA.globa_list_sub_page_date.get(i) == 0) {
                    LOGGING(taskListIndex, logPath, String.format("send data:%d-%d page", i, list.size()));

                    byte[] bListToData = CharUtil.ListToByte(list.get(i));
                    byte[] temp = BLEControlJni.GetPageDataOrder(1,
                            bListToData, bListToData.length, i, list.size());
                    Logging.i(TAG,new Exception(),"testsendpage:"+i+":"+CharUtil.ByteToHexStr(temp));
                    SendPicDataToDeviceNoAnswer(ble, temp);
                }

                // Here the pause comes after every index, whether or not a page was sent; in type
                // 2 it comes only after a sent page.
                SystemUtil.Sleep(intervalTime);
            }

            //发送完数据
            int res = -1;
            if (tt.getTaskType() == EnumTaskType.PIC) {
                if (tt.getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
                    // Only AB picture devices pass the task's screen select value with mode 3.
                    byte b[] = BLEControlJni.GetUpdateOrder(3, tt.getScreenSelectParam());
                    Logging.hex(TAG, b);
                    res = SendDataToDevice(ble, b);
                } else {
                    byte temp[] = BLEControlJni.GetUpdateOrder(0, 0);
                    Logging.i(TAG, new Exception(), "testsendlj:" + CharUtil.ByteToHexStr(temp));
                    res = SendDataToDevice(ble, temp);
                }

            } else if (tt.getTaskType() == EnumTaskType.MSG) {
                //发送完数据
                res = SendDataToDevice(ble, BLEControlJni.GetUpdateOrder(1, 0));
            } else {
                //任务错误 直接判定失败
                LOGGING(taskListIndex, logPath, "order-send-fail2");
                return false;
            }

            // Reply 1 to the update order ends the send at once, even if some page entries are
            // still 0.
            if (res == 1) {
                LOGGING(taskListIndex, logPath, "order-send-success");
                return true;
            } else {
                LOGGING(taskListIndex, logPath, "order-send-fail");

                // A failed update order ends the send only if every page is confirmed; otherwise
                // the next round resends the pages that are still missing.
                List<Integer> listResult = GetSendFailIndex(list, logPath, taskListIndex);
                if (listResult.size() == 0) {
                    //发送结束
                    LOGGING(taskListIndex, logPath, "pic send finish");
                    return true;
                }



            }

        }

        Logging.i(TAG,new Exception(),"check");
        return false;
    }

    /**
     * Does the same as the type 2 picture sender, but with a fixed 5 rounds whatever the page
     * count. The caller passes a 10 ms gap between pages and sends the update order (2,0) itself.
     */
    private boolean _SendOTADataPage_2(BLE ble, List<List<Integer>> list, String logPath, int intervalTime, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        if (list == null)
            return false;

        DATA.globa_list_sub_page_date = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            DATA.globa_list_sub_page_date.add(0);
        }

        if (GetDownloadState(ble, list, logPath, taskListIndex))
            return true;

        // Five rounds whatever the page count, e.g. 1 page or 500 pages both get at most 5 rounds.
        int nb = 5;
        for (int m = 0; m < nb; m++) {
            if (!(DATA.gst_n_current_device_connect_state == 1)) {
                //写文件
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                if (!(DATA.gst_n_current_device_connect_state == 1)) {
                    //写文件
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                    return false;
                }
                if (DATA.globa_list_sub_page_date.get(i) < list.size() && DATA.globa_list_sub_page_date.get(i) == 0) {
                    LOGGING(taskListIndex, logPath, String.format("send data:%d-%d page", i, list.size()));

                    byte[] bListToData = CharUtil.ListToByte(list.get(i));
                    byte[] b = BLEControlJni.GetPageDataOrder(1,
                            bListToData, bListToData.length, i, list.size());
                    //保存总发送指令
                    SystemUtil.SavePicBufferFileToSD(ctx, String.format("test send data:%d-%d page=>", i, list.size()) +
                            HexUtil.formatHexString(b, true));

                    SendPicDataToDeviceNoAnswer(ble, b);

                    SystemUtil.Sleep(intervalTime);
                }
            }

            if (GetDownloadState(ble, list, logPath, taskListIndex)) {
                return true;
            }
        }
        Logging.i(TAG, new Exception(), "check");
        return false;
    }

    /**
     * Sends OTA pages in rounds and sends the update order (2,0) after each round. It returns true
     * on reply 1, or when no page entry is still 0. A null fileName fails before anything is sent.
     */
    private boolean _SendOTADataPage_3(BLE ble, List<List<Integer>> list, String logPath, int intervalTime, int taskListIndex, byte[] fileName) {
        Logging.i(TAG, new Exception(), "check");

        if (list == null)
            return false;

        if (fileName == null)
            return false;

        // One page gives 5 rounds, otherwise one round per page, e.g. 30 pages allow up to 30
        // rounds.
        int nb = 0;
        if (list.size() <= 1) {
            nb = 5;
        } else {
            nb = list.size();
        }

        DATA.globa_list_sub_page_date = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            DATA.globa_list_sub_page_date.add(0);
        }

        for (int m = 0; m < nb; m++) {
            if (!(DATA.gst_n_current_device_connect_state == 1)) {
                //写文件
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                return false;
            }

            // The entry count logged here always equals the page count, since the list was rebuilt
            // just above.
            LOGGING(taskListIndex, logPath, "page size = %d", DATA.globa_list_sub_page_date.size());

            for (int i = 0; i < list.size(); i++) {
                if (!(DATA.gst_n_current_device_connect_state == 1)) {
                    //写文件
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_062));//"设备状态异常-终止发送数据"
                    return false;
                }
                if (DATA.globa_list_sub_page_date.get(i) < list.size() && DATA.globa_list_sub_page_date.get(i) == 0) {
                    LOGGING(taskListIndex, logPath, String.format("send data:%d-%d page", i, list.size()));

                    byte[] bListToData = CharUtil.ListToByte(list.get(i));
                    SendPicDataToDeviceNoAnswer(ble, BLEControlJni.GetPageDataOrder(1,
                            bListToData, bListToData.length, i, list.size()));

                    SystemUtil.Sleep(intervalTime);
                }
            }

            //发送完数据
            int res = SendDataToDevice(ble, BLEControlJni.GetUpdateOrder(2, 0));
            if (res == 1) {
                LOGGING(taskListIndex, logPath, "order-send-success");
                return true;
            } else {
                LOGGING(taskListIndex, logPath, "order-send-fail");

                List<Integer> listResult = GetSendFailIndex(list, logPath, taskListIndex);
                if (listResult.size() == 0) {
                    //发送结束
                    LOGGING(taskListIndex, logPath, "pic send finish");
                    return true;
                }
            }

        }


        Logging.i(TAG, new Exception(), "check");
        return false;
    }

    /**
     * Asks the device for its download state and reports whether every page entry is now non-zero.
     * A failed reply only logs and waits 200 ms, and the result is false, so the caller's round
     * loop goes on.
     */
    private boolean GetDownloadState(BLE ble, List<List<Integer>> list, String logPath, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        // The 100 ms pause lets the device settle after the last page before the query is written.
        SystemUtil.Sleep(100);
        LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_065));
        byte[] order = BLEControlJni.GetDownloadStateOrder(1);
        int res = SendDataToDevice(ble, order);
        if (res == 1) {
            LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_066));

            List<Integer> listResult = GetSendFailIndex(list, logPath, taskListIndex);
            // With an empty page list there is nothing unconfirmed, so any reply of 1 gives true.
            if (listResult.size() == 0) {
                //发送结束
                LOGGING(taskListIndex, logPath, "pic send finish");
                return true;
            }
        } else {
            LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_068));//答复数据错误！无法获取发送状态！
            SystemUtil.Sleep(200);
        }

        Logging.i(TAG, new Exception(), "check");
        return false;
    }

    /**
     * Adds the device to the cache of scanned devices unless a device with the same MAC is already
     * there, so repeated scans do not create duplicates.
     */
    private void AddScanningBDToList(BleDevice bd) {
        Logging.i(TAG, new Exception(), "check");
        if (bd == null)
            return;

        for (int t = 0; t < DATA.globa_list_current_scanning_device.size(); t++) {
            // This compares the raw getMac values, while GetConnectStateFormMac compares the
            // reversed form with the task MAC.
            if (CharUtil.Strcmp(DATA.globa_list_current_scanning_device.get(t).getMac(), bd.getMac(), true))
                return;//如果列表中有此设备 跳出
        }

        DATA.globa_list_current_scanning_device.add(bd);//列表中没有此设备 则添加
        Logging.i(TAG, new Exception(), "check");
    }

    /**
     * Returns the first cached device whose MAC, after reverseMac, matches macRes, or null when
     * macRes is null or empty, the cache is null or nothing matches.
     */
    private BleDevice GetConnectStateFormMac(String macRes, String logPath) {
        Logging.i(TAG, new Exception(), "check");

        BleDevice bd = null;

        if (macRes != null && macRes.length() > 0) {
            if (DATA.globa_list_current_scanning_device != null) {
                for (int i = 0; i < DATA.globa_list_current_scanning_device.size(); i++) {
                    if (CharUtil.Strcmp(
                            SystemUtil.reverseMac(DATA.globa_list_current_scanning_device.get(i).getMac()),
                            macRes, true)) {
                        bd = DATA.globa_list_current_scanning_device.get(i);
                        return bd;//返回设备
                    }
                }
                Logging.i(TAG, new Exception(), "check");
            }

        }
        return bd;
    }

    /**
     * Asks for up to globa_n_send_fail_reconnect_count scans and after each one waits up to about
     * 60 s for globa_n_ble_scann_state to leave 0. It returns globa_bd_scanning_success_device as
     * soon as that field is non-null, so other code must set that field and the scan state. With a
     * count of 0 it returns null without scanning.
     */
    private BleDevice ScanningDevice(String macRes, String logPath, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        // The field is cleared first so that a device left over from an earlier task's scan cannot
        // be returned for this MAC.
        DATA.globa_bd_scanning_success_device = null;
        for (int i = 0; i < DATA.globa_n_send_fail_reconnect_count; i++) {
            LOGGING(taskListIndex, logPath, "%s:%s(%d-%d)",
                    ctx.getString(R.string.strID_027), macRes, i + 1, DATA.globa_n_send_fail_reconnect_count);

            // The state is reset before MSG.BLE_BEGIN_SCANN is sent, so a scan result that arrives
            // quickly is not lost.
            DATA.globa_n_ble_scann_state = 0;//发出扫描指令前 设置为待命中
            SystemUtil.SendMessageService(MSG.BLE_BEGIN_SCANN, macRes, 0, 0);//调用程序的扫描
            // 600 polls of 100 ms give a wait of about 60 s per scan round.
            int nWaitCount = 60 * 10;
            while (DATA.globa_n_ble_scann_state == 0) {
                SystemUtil.Sleep(100);
                nWaitCount--;
                if (nWaitCount <= 0) {
                    break;
                }
            }

            // The device field is checked whatever the scan state became, so a timeout or a failed
            // state both count as not found unless the field was set.
            if (DATA.globa_bd_scanning_success_device != null) {
                //找到了
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_028));
                return DATA.globa_bd_scanning_success_device;
            } else {
                //没找到
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_029));
            }

            SystemUtil.Sleep(200);
        }
        Logging.i(TAG, new Exception(), "check");
        // The field is read once more, so a device set after the last check is still returned.
        return DATA.globa_bd_scanning_success_device;
    }


    /**
     * Writes one line to the task's log file, adds a timestamped copy to the current task log list
     * and sends it to the UI. When the index is valid, it also stores the line as the task's last
     * log and on the matching release record. The current task log list must already exist, which
     * run() ensures before the first call for each task.
     */
    private void LOGGING(int taskListIndex, String logPath, String format, Object... args) {
        // The format and the arguments must match; a mismatch makes String.format throw before
        // anything is logged.
        String info = String.format(format, args);
        Logging.XTWF(ctx, logPath, TAG, "%s", info);
        String info2 = String.format("[%s] %s", TimeUtil.GetCurrentSystemTime(), info);
        DATA.globa_list_current_task_log_info.add(info2);

        // An index outside the task list skips the last-log updates but still writes the file log
        // and the UI line.
        if (taskListIndex >= 0 && taskListIndex < DATA.globa_list_tasks.size()) {
            //改newest日志 刷新
            DATA.globa_list_tasks.get(taskListIndex).setTaskLastLog(info);
            // The release record file is written on every log line, so chatty paths such as page
            // sending also write the record file often.
            INIReleaseRecordInfo.WriteReleaseRecordToFile(DATA.globa_list_tasks.get(taskListIndex), true, ctx);

            //更新发布记录刷新
            for (int k = 0; k < DATA.globa_list_release_record.size(); k++) {
                if (CharUtil.Strcmp(DATA.globa_list_release_record.get(k).getTaskID(),
                        DATA.globa_list_tasks.get(taskListIndex).getTaskID(), true)) {
                    DATA.globa_list_release_record.get(k).setLastLog(info);
                    SystemUtil.SendMessageReleaseRecordInfo(MSG.UPDATE_RELEASE_RECORD, "", 0, 0);//通知刷新UI
                    break;
                }
            }
        }
        SystemUtil.SendMessageAddTaskLogInfo(MSG.ADD_TASK_LOG_INFO, info2, 0, 0);
    }

    /**
     * Tries up to 5 times. Each try resets the connect state to 0, asks for a connect and polls up
     * to 200 times at 100 ms (about 20 s) until the state changes. Only state 1 counts as
     * connected, and the same device object is returned then. A null device gives 5 quick failures
     * and returns null.
     */
    private BleDevice ConnectDevice(BleDevice bleDeviceScanningSuccess, String macRes, String logPath, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");
        BleDevice bd = null;
        for (int i = 0; i < 5; i++) {
            LOGGING(taskListIndex, logPath, "%s:%s(%d-%d)",
                    ctx.getString(R.string.strID_030), macRes, i + 1, 5);
            if (bleDeviceScanningSuccess != null) {

                //清除上次连接状态 再去获取最新连接结果
                DATA.gst_n_current_device_connect_state = 0;
                SystemUtil.SendMessageService(MSG.BLE_BEGIN_CONNECT, bleDeviceScanningSuccess, 0, 0);

                int nWaitCount = 20 * 10;
                while (DATA.gst_n_current_device_connect_state == 0) {
                    SystemUtil.Sleep(100);
                    nWaitCount--;
                    if (nWaitCount <= 0) {
                        break;
                    }
                }

                if (DATA.gst_n_current_device_connect_state == 1 && bleDeviceScanningSuccess != null) {
                    //连接蓝牙成功
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_031));

                    bd = bleDeviceScanningSuccess;
                    break;
                } else {
                    //连接蓝牙失败
                    LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_032) + "-1");
                }

                // The 300 ms pause after a failed try gives the service time before the next
                // connect request.
                SystemUtil.Sleep(300);
            } else {
                LOGGING(taskListIndex, logPath, ctx.getString(R.string.strID_032) + "-2");
                SystemUtil.Sleep(100);
            }
        }

        Logging.i(TAG, new Exception(), "check");
        return bd;
    }

    /**
     * Reads the OTA file, turns its bytes into 0 to 255 values and splits them into pages. An
     * erase order sized to the file must be accepted before the pages are sent by the type 2 or
     * type 3 OTA sender. True means the update order (2,0) got reply 1, or that every page was
     * confirmed under type 3.
     */
    private boolean _UpdateTaskOTA(int sendIndex, T_TaskInfo tt, BLE ble, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        if (tt == null)
            return false;

        if (ble == null)
            return false;

        String strLogPath = tt.getTaskLogPath();

        byte[] bContent = FileUtil.ReadFileB(ctx, tt.getOtaPath());//打开文件
        // An empty file fails before anything is sent, so the device is never asked to erase.
        if (bContent.length <= 0) {
            LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_050), tt.getOtaPath());//打开指定OTA升级文件失败
            return false;
        }

        List<Integer> listData = new ArrayList<>();
        for (int i = 0; i < bContent.length; i++) {
            // The mask turns the signed byte into 0 to 255, e.g. byte -1 becomes 255, so the
            // values handed to ListToByte are unsigned.
            Integer b = 0x00ff & bContent[i];
            listData.add(b);
        }
        //组合文件名
        byte[] fileName = new byte[12];
        fileName[0] = bContent[8];
        fileName[1] = bContent[9];
        fileName[2] = bContent[10];
        fileName[3] = bContent[11];

        List<List<Integer>> listPicPageData = SystemUtil.splitList(listData, DATA.globa_n_SendBufferSizeBSCY);
        LOGGING(taskListIndex, strLogPath, "%s:%d", ctx.getString(R.string.strID_051), listPicPageData.size());

        if (SendDataToDevice(ble, BLEControlJni.GetDelFlashOrder(listData.size())) == 1) {
            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_052), tt.getMacRes());//发送OTA升级文件-开始
            nEraseAccepted = 1;
            // The 300 ms pause after an accepted erase comes before the first page, as in the
            // message task.
            SystemUtil.Sleep(300);

            switch (tt.getProType()) {
                case 2:
                    //截取发送
                    if (_SendOTADataPage_2(ble, listPicPageData, strLogPath, 10, taskListIndex)) {
                        LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_054), tt.getMacRes());//OTA升级文件发送完成
                        // Mode 2 is the OTA update order, and the type 3 OTA sender also uses it
                        // after each round.
                        int nType = 2;
                        int nResult = SendDataToDevice(ble, BLEControlJni.GetUpdateOrder(nType, 0));
                        if (nResult == 1) {
                            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_055), tt.getMacRes());//正在升级中
                            return true;
                        } else {
                            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_056), tt.getMacRes());//发送"完成并开始升级"指令-失败
                        }
                    } else {
                        //本次指令发送 错误
                        LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_057), tt.getMacRes());//发送OTA升级包-失败
                    }
                    break;

                case 3:
                    //截取发送
                    if (_SendOTADataPage_3(ble, listPicPageData, strLogPath, 10, taskListIndex, fileName)) {
                        LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_055), tt.getMacRes());//正在升级中
                        return true;
                    } else {
                        LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_056), tt.getMacRes());//发送"完成并开始升级"指令-失败
                    }

                    break;
                default:
                    LOGGING(taskListIndex, strLogPath, "ProTypeFail = %d", tt.getProType());
                    return false;
            }

        } else {
            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_053), tt.getMacRes());//发送删除文件指令-失败
            nEraseAccepted = 0;
            return false;
        }

        Logging.i(TAG, new Exception(), "check");
        return false;
    }

    /**
     * Sends the task's message bytes like a picture: erase order first, then pages with the task's
     * own page gap. ProType 2 sends the update order (1,0) after the pages; ProType 3 lets
     * _SendPicDataPage_3 send it, which it picks because the task type is MSG.
     */
    private boolean _UpdateTaskMSG(int sendIndex, T_TaskInfo tt, BLE ble, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        if (tt == null)
            return false;

        if (ble == null)
            return false;

        String strLogPath = tt.getTaskLogPath();
        // The page gap comes from the task; picture tasks always use 1 ms.
        int nSendDataPageIntervalTime = tt.getSendDataIntervalTime();
        byte[] bContent = tt.getMsgTask().getSendInfo();//获取消息模式发送的内容
        LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_058), tt.getMsgTask().getMsgTaskTitle());
        LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_058), tt.getMsgTask().getMsgTaskContnet());
        LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_058), CharUtil.ByteToHexStr(bContent));

        // An empty message fails before the erase order, so the device keeps its data.
        if (bContent.length <= 0) {
            LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_059), tt.getOtaPath());
            return false;
        }

        List<Integer> listData = new ArrayList<>();
        for (int i = 0; i < bContent.length; i++) {
            // The same 0 to 255 masking as the OTA file, so the packed bytes match the original
            // message bytes.
            Integer b = 0x00ff & bContent[i];
            listData.add(b);
        }

        List<List<Integer>> listPicPageData = SystemUtil.splitList(listData, DATA.globa_n_SendBufferSizeBSCY);
        LOGGING(taskListIndex, strLogPath, "%s:%d", ctx.getString(R.string.strID_038), listPicPageData.size());
        // The 1 s pause before the erase order is used only by message tasks.
        SystemUtil.Sleep(1000);

        byte[] bDelFlash = BLEControlJni.GetDelFlashOrder(listData.size());
        LOGGING(taskListIndex, strLogPath, "%s:%s", ctx.getString(R.string.strID_038),
                CharUtil.ByteToHexStr(bDelFlash));

        if (SendDataToDevice(ble, bDelFlash) == 1) {//发送删除资料指令
            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_040), tt.getMacRes());//发送资料数据-开始
            nEraseAccepted = 1;

            SystemUtil.Sleep(300);

            switch (tt.getProType()) {
                case 2:
                    //截取发送
                    if (_SendPicDataPage_2(ble, listPicPageData, strLogPath, nSendDataPageIntervalTime, taskListIndex)) {
                        LOGGING(taskListIndex, strLogPath, "begin-%s", tt.getMacRes());

                        //发送完数据
                        int res = SendDataToDevice(ble, BLEControlJni.GetUpdateOrder(1, 0));
                        if (res == 1) {
                            LOGGING(taskListIndex, strLogPath, "order-send-success-%s", tt.getMacRes());
                            return true;
                        } else {
                            LOGGING(taskListIndex, strLogPath, "order-send-fail-%s", tt.getMacRes());
                        }

                    } else {
                        //本次指令发送 错误
                        LOGGING(taskListIndex, strLogPath, "send-fail-%s", tt.getMacRes());
                    }
                    break;

                case 3:
                    //截取发送
                    if (_SendPicDataPage_3(ble, listPicPageData, strLogPath, nSendDataPageIntervalTime, taskListIndex, tt)) {

                        return true;
                    } else {
                        LOGGING(taskListIndex, strLogPath, "send-fail-%s", tt.getMacRes());
                    }

                    break;
                default:
                    // An unknown ProType returns false without a log line, after the erase order
                    // was accepted.
                    return false;
            }
            Logging.i(TAG, new Exception(), "check");
            return false;
        } else {
            LOGGING(taskListIndex, strLogPath, "%s-%s", ctx.getString(R.string.strID_041), tt.getMacRes());//发送资料数据-失败
            nEraseAccepted = 0;
            return false;
        }
    }

    /**
     * Sends one LED command built from the task's control type, light type ordinal and duration in
     * seconds, and succeeds only on reply 1. There is no erase order and no paging.
     */
    private boolean _UpdateTaskLight(int sendIndex, T_TaskInfo tt, BLE ble, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");

        if (tt == null)
            return false;

        if (ble == null)
            return false;

        String strLogPath = tt.getTaskLogPath();

        LOGGING(taskListIndex, strLogPath, "begin-%s", tt.getMacRes());
        //发送完数据
        int res = SendDataToDevice(ble,
                BLEControlJni.GetLEDOrder(
                        tt.getLEDTask().getControlType(),
                        tt.getLEDTask().getLightType().ordinal(),
                        tt.getLEDTask().getDurationSeconds()));
        if (res == 1) {
            LOGGING(taskListIndex, strLogPath, "order-send-success-%s", tt.getMacRes());
            return true;
        } else {
            LOGGING(taskListIndex, strLogPath, "order-send-fail-%s", tt.getMacRes());


        }

        return false;
    }

    /**
     * Sends one prism command built from the task's control type and succeeds only on reply 1;
     * like the light task, it has no paging.
     */
    private boolean _UpdateTaskPrism(int sendIndex, T_TaskInfo tt, BLE ble, int taskListIndex) {

        if (tt == null)
            return false;

        if (ble == null)
            return false;

        String strLogPath = tt.getTaskLogPath();

        LOGGING(taskListIndex, strLogPath, "begin-%s", tt.getMacRes());
        //发送完数据
        int res = SendDataToDevice(ble,
                BLEControlJni.GetPrismOrder(
                        tt.getPrismTask().getControlType()
                ));
        if (res == 1) {
            LOGGING(taskListIndex, strLogPath, "order-send-success-%s", tt.getMacRes());
            return true;
        } else {
            LOGGING(taskListIndex, strLogPath, "order-send-fail-%s", tt.getMacRes());


        }

        return false;
    }

    /**
     * Returns the indexes of pages whose entry in globa_list_sub_page_date is still 0 and logs
     * them as one line. Pages beyond the end of the entry list are treated as confirmed. For
     * example, entries 1,0,1,0 give [1, 3] and the log line "fail:1,3,". A null list gives an
     * empty result, which callers read as all confirmed.
     */
    private List<Integer> GetSendFailIndex(List<List<Integer>> list, String logPath, int taskListIndex) {
        Logging.i(TAG, new Exception(), "check");
        List<Integer> result = new ArrayList<Integer>();
        if (list == null)
            return result;

        String strFail = "";
        int nFailCount = 0;

        int ListSize = list.size();
        int SubSize = DATA.globa_list_sub_page_date.size();
        for (int i = 0; i < list.size(); i++) {
            if (i < DATA.globa_list_sub_page_date.size() && (DATA.globa_list_sub_page_date.get(i) == 0)) {
                //未收到确认的包
                result.add(i);
                strFail += CharUtil.Itoa(i);
                strFail += ",";
                nFailCount++;
            }
        }

        if (nFailCount > 0) {
            LOGGING(taskListIndex, logPath, "fail:%s", strFail);
        }

        Logging.i(TAG, new Exception(), "check");
        return result;
    }

    //=========== 发送图片数据指令到设备（按包发送）
    public int SendPicDataToDeviceNoAnswer(BLE ble, byte[] data) {
        Logging.i(TAG,new Exception(),"check");
        if (ble != null && data != null && data.length > 0) {
            List<Integer> listPicData = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                // Sign extension to int and the later cast back to byte give the same byte, so
                // negative bytes come through unchanged.
                int n = data[i];
                listPicData.add(n);
            }
            List<List<Integer>> listPicPageData = SystemUtil.splitList(listPicData, 244);

            for (int i = 0; i < listPicPageData.size(); i++) {
                List<Integer> listOne = listPicPageData.get(i);
                if (listOne.size() > 0) {
                    byte[] array = new byte[listOne.size()];
                    for (int t = 0; t < listOne.size(); t++) {
                        int n = listOne.get(t);
                        array[t] = (byte) n;
                    }
                    int result = SendPicToDeviceWaitAnswer(ble, array);
                    if (result != 1) {
                        Logging.i(TAG, ctx.getString(R.string.strID_069));
                    }
                }
            }


            // The result is 1 whenever the input was non-empty, whatever the chunk replies were;
            // only a page confirmation shows delivery.
            return 1;
        }

        return 0;
    }


    //=========== 发送图片数据到设备（等待设备答复）
    public int SendPicToDeviceWaitAnswer(BLE ble, byte[] data) {
        Logging.i(TAG, new Exception(), "check");

        // The flag is set before the write so that a reply arriving during ble.Write is not
        // overwritten afterwards.
        DATA.globa_n_WaitPicSendResult = 1;

        if (ble != null && data != null && data.length > 0) {
            ble.Write(data);


            int nGetTimeout = 0;
            while (DATA.globa_n_WaitPicSendResult == 1) {
                SystemUtil.Sleep(2);
                nGetTimeout++;
                // 5000 polls of at least 2 ms each give a wait of at least about 10 s per chunk.
                if (nGetTimeout > (20 * 250))      //最大等待次数
                {
                    break;
                }
            }

            if (DATA.globa_n_WaitPicSendResult == 1) {
                return 2;//超时
            } else if (DATA.globa_n_WaitPicSendResult == 2) {
                return 3;//错误
            }

            Logging.i(TAG, new Exception(), "check");
            return 1;          //成功
        }

        DATA.globa_n_WaitPicSendResult = 2;
        return 0;
    }


    //=========== 发送指令到设备（等待设备答复）
    public int SendDataToDevice(BLE ble, byte[] data) {
        Logging.i(TAG, new Exception(), "check");
        // It is set to 1 before the write; setting it after would erase a fast reply and turn it
        // into a timeout.
        DATA.globa_n_WaitAnswerRunning = 1;

        if (ble != null && data != null && data.length > 0) {
            ble.Write(data);
            int nGetTimeout = 0;
            while (DATA.globa_n_WaitAnswerRunning == 1) {
                SystemUtil.Sleep(2);
                nGetTimeout++;
                // With 2 ms sleeps the 5000-poll limit is at least about 10 s per order.
                if (nGetTimeout > (20 * 250))      //最大等待次数
                {
                    break;
                }
            }
            if (DATA.globa_n_WaitAnswerRunning == 1) {
                return 2;//超时
            } else if (DATA.globa_n_WaitAnswerRunning == 2) {
                return 3;//错误
            }
            Logging.i(TAG, new Exception(), "check");
            return 1;     //成功
        }
        DATA.globa_n_WaitAnswerRunning = 2;
        return 0;
    }


    /**
     * Must be set to true before start(); setting it to false later ends the loop after the
     * current pass.
     */
    public void setRunning(boolean b) {
        isRun = b;
    }//设置线程状态


    public void close() {//关闭线程
        // Has the same effect as setRunning(false) and does not interrupt a wait that is already
        // running.
        isRun = false;
    }


    /**
     * Saves the task as a release record, adds that record to the UI list and asks for a refresh,
     * then appends the task to the shared task list. The record is added first so that the state
     * and time updates made later by run() find a matching task ID. run() processes the task only
     * while its state is 0.
     */
    public void AddTaskToList(T_TaskInfo tt) {
        Logging.i(TAG, new Exception(),"check");
        //添加到存储
        T_ReleaseRecord tr = INIReleaseRecordInfo.WriteReleaseRecordToFile(tt, false, ctx);
        //添加到main的UI
        DATA.globa_list_release_record.add(tr);

        SystemUtil.SendMessageReleaseRecordInfo(MSG.UPDATE_RELEASE_RECORD, "", 0, 0);//通知刷新UI

        //添加到任务列表
        DATA.globa_list_tasks.add(tt);//添加到任务列表
        Logging.i(TAG, new Exception(),"check");
    }

    public void TEST2(T_TaskInfo tt) {

    }


    public void DelTaskToList(String fileName) {
    }
}
