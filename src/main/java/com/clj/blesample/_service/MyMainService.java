/*
 * Does BLE and download work on request through a static Handler that takes scan, stop, connect,
 * disconnect and APK-download messages. Results are not returned to the sender. They are written
 * into DATA's shared fields and lists and posted as messages through SystemUtil. During a scan,
 * each advertisement updates the scan list. A tag's manufacturer payload is parsed into a
 * T_BindDevice, and any bound device with the same MAC is refreshed. The scan stops early once a
 * requested MAC appears. The handler exists only between onCreate and onDestroy, and is null
 * otherwise.
 */
package com.clj.blesample._service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._function._socket.OkHttpmanager;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 蓝牙服务：扫描(MSG.BLE_BEGIN_SCANN)、停止扫描(MSG.BLE_STOPSCAN)、连接(MSG.BLE_BEGIN_CONNECT)、断开(MSG.DIS_DEVICE)、下载APK(MSG.UPDATEAPP)。
 * 结果写入 DATA 的状态字段，由 ThreadUpdatePicToDevice 等待读取：
 * globa_n_ble_scann_state 扫描结束或找到目标 MAC 时置 1；gst_n_current_device_connect_state 1 已连接，2 连接失败，3 已断开。
 * 标签广播厂商数据(0x5458)：设备序号, 颜色类型, 协议类型, 宽(2), 高(2), 电量, 功能位(1 新闻推送 2 前灯 4 LED), 尺寸(2, 英寸×100)。
 * 标签的绑定 MAC 是广播地址的反序(见 SystemUtil.reverseMac)。
 */
public class MyMainService extends Service {
    private final static String TAG = "MyMainService";
    /**
     * The company identifier searched for in the advertising record, matched after reading its two
     * bytes little-endian.
     */
    private final static int MANUFACTURER_ID = 0x5458;

    /**
     * Static so other components can post work without binding, since onBind returns null.
     */
    public static HandlenRecvMessageService handlenRecvMessageService;

    /**
     * Compared with each device's reversed address; an empty value turns off the early stop.
     */
    private String strScanMac = "";//MSG.BLE_BEGIN_SCANN 要找的 MAC，空为普通扫描

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BleManager is initialised before the handler is created, because every message the
        // handler acts on calls BleManager.
        BleManager.getInstance().init(getApplication());
        handlenRecvMessageService = new HandlenRecvMessageService();
    }

    @Override
    public void onDestroy() {
        handlenRecvMessageService = null;
        // Cancelling the scan ends scan callbacks into this service once it is destroyed.
        BleManager.getInstance().cancelScan();
        super.onDestroy();
    }

    /**
     * Created in onCreate, so it runs on that thread's Looper. Each case casts msg.obj to the type
     * its action needs: a String for scan and download, a BleDevice for connect and disconnect.
     */
    public class HandlenRecvMessageService extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG.BLE_BEGIN_SCANN:
                    Scan((String) msg.obj);
                    break;
                case MSG.BLE_STOPSCAN:
                    BleManager.getInstance().cancelScan();
                    break;
                case MSG.BLE_BEGIN_CONNECT:
                    Connect((BleDevice) msg.obj);
                    break;
                case MSG.DIS_DEVICE:
                    BleManager.getInstance().disconnect((BleDevice) msg.obj);
                    break;
                case MSG.UPDATEAPP:
                    DownloadApk((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void Scan(String mac) {
        // A null MAC is stored as empty, which makes this a plain scan.
        strScanMac = mac == null ? "" : mac;
        // Set before the scan starts and cleared only in onScanFinished, so it reads true for the
        // whole scan.
        DATA.globa_b_ble_sanning = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice bd) {
                ScanningDevice(bd);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                DATA.globa_b_ble_sanning = false;
                // Also set when the wanted MAC was never seen, so state 1 means only that scanning
                // ended. A found target is stored in globa_bd_scanning_success_device by
                // ScanningDevice.
                DATA.globa_n_ble_scann_state = 1;
                SystemUtil.SendMessageAddDevice(MSG.BLE_SCANING_FINISH, "", 0, 0);
            }
        });
    }

    /**
     * Called for each advertisement during a scan, so the same device arrives many times.
     */
    private void ScanningDevice(BleDevice bd) {
        boolean bFind = false;
        // Replaces every entry with the same MAC so the list holds the latest copy of each device;
        // unseen MACs are appended.
        for (int i = 0; i < DATA.globa_list_current_scanning_device.size(); i++) {
            if (DATA.globa_list_current_scanning_device.get(i).getMac().equals(bd.getMac())) {
                DATA.globa_list_current_scanning_device.set(i, bd);
                bFind = true;
            }
        }
        if (!bFind) {
            DATA.globa_list_current_scanning_device.add(bd);
        }

        byte[] m = GetManufacturerData(bd.getScanRecord());
        // SetBindDevice reads indices 0 to 10, so payloads shorter than 11 bytes, or a missing
        // payload, skip all tag handling.
        if (m != null && m.length >= 11) {
            T_BindDevice tbd = new T_BindDevice();
            SetBindDevice(tbd, bd, m);
            SystemUtil.SendMessageAddDevice(MSG.BLE_SCANING_RESULT, tbd, 0, 0);

            // The null check lets scanning run before the bound list is loaded. The bound MAC is
            // passed through GetMacFormStr so both sides share the format SetBindDevice stores.
            for (int i = 0; DATA.globa_list_current_bind_devices != null && i < DATA.globa_list_current_bind_devices.size(); i++) {
                T_BindDevice bind = DATA.globa_list_current_bind_devices.get(i);
                if (CharUtil.Strcmp(CharUtil.GetMacFormStr(bind.getMacRes()), tbd.getMacRes(), true)) {
                    // Read before SetBindDevice overwrites the state with DISPLAY_ONLINE, since
                    // the unregistered case could not be told apart afterwards.
                    boolean bUnregister = bind.getOnlineState() == EnumOnLineState.DISPLAY_UNREGISTER;
                    SetBindDevice(bind, bd, m);
                    if (bUnregister) {
                        INIBindDeviceInfo.WriteBindDevice(this, bind, false);//补全未注册设备的资料
                    }
                    SystemUtil.SendMessageToFragementBindDevice(MSG.CHANGE_DEVICE_LIST, bind, 0, 0);
                }
            }
        }

        if (strScanMac.length() > 0 && CharUtil.Strcmp(SystemUtil.reverseMac(bd.getMac()), strScanMac, true)) {
            Logging.i(TAG, "found %s", strScanMac);
            // The device and state are stored before cancelScan, so code polling the state finds
            // the device already in place.
            DATA.globa_bd_scanning_success_device = bd;
            DATA.globa_n_ble_scann_state = 1;
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * Fills tbd from payload m, which no longer holds the manufacturer ID; the caller must ensure
     * m has at least 11 bytes. One-byte fields are read unsigned with & 0xff, and two-byte fields
     * are big-endian. For example, width bytes 0x01, 0x28 give 296.
     */
    private void SetBindDevice(T_BindDevice tbd, BleDevice bd, byte[] m) {
        tbd.setMacRes(CharUtil.GetMacFormStr(SystemUtil.reverseMac(bd.getMac())));
        tbd.setDeviceNumber(m[0] & 0xff);
        // Colour codes above NONE_6's ordinal are clamped to NONE_6, so an unknown code cannot
        // index past the enum.
        tbd.setDeviceColorType(EnumDeviceColorType.values()[Math.min(m[1] & 0xff, EnumDeviceColorType.NONE_6.ordinal())]);
        tbd.setProType(m[2] & 0xff);
        tbd.setWidth((m[3] & 0xff) << 8 | m[4] & 0xff);
        tbd.setHeight((m[5] & 0xff) << 8 | m[6] & 0xff);
        tbd.setBatteryB(m[7] & 0xff);
        // Example: feature byte 0x06 gives news push 0, front light 1 and LED 1.
        tbd.setIsWithNewspush(m[8] & 1);
        tbd.setIsWithFrontLight(m[8] >> 1 & 1);
        tbd.setIsWithLED(m[8] >> 2 & 1);
        // Example: size bytes 0x01, 0x0A give 266, formatted with two decimals as 2.66.
        tbd.setSize(String.format("%.2f", ((m[9] & 0xff) << 8 | m[10] & 0xff) / 100.0));
        tbd.setDbm(bd.getRssi());
        // Any device seen in a scan is marked online, whatever state it had before.
        tbd.setOnlineState(EnumOnLineState.DISPLAY_ONLINE);
    }

    // 广播数据中厂商 ID 为 MANUFACTURER_ID 的内容（不含 ID）
    private byte[] GetManufacturerData(byte[] record) {
        // Walks the record as length-prefixed structures. Byte i holds the structure's length,
        // byte i+1 its type, and the loop jumps length+1 bytes to the next one. It stops at a zero
        // length, at the record's end, or at the first 0xFF structure whose first two data bytes,
        // read little-endian, equal MANUFACTURER_ID.
        for (int i = 0; record != null && i + 1 < record.length && record[i] > 0; i += (record[i] & 0xff) + 1) {
            int len = record[i] & 0xff;
            // len >= 3 guarantees the type and both ID bytes exist, and i + len < record.length
            // that the whole structure lies inside the record.
            if ((record[i + 1] & 0xff) == 0xFF && len >= 3 && i + len < record.length
                    && ((record[i + 3] & 0xff) << 8 | record[i + 2] & 0xff) == MANUFACTURER_ID) {
                // The payload is the structure minus its type and two ID bytes; for example, len
                // 14 yields 11 bytes starting at i + 4.
                byte[] m = new byte[len - 3];
                System.arraycopy(record, i + 4, m, 0, m.length);
                return m;
            }
        }
        return null;
    }

    /**
     * Reports only through DATA's connect state and current device. Nothing resets the state
     * before connecting, so a value from an earlier connection stays until one of these callbacks
     * replaces it.
     */
    private void Connect(BleDevice bd) {
        BleManager.getInstance().connect(bd, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Logging.i(TAG, "connect fail %s", exception);
                DATA.gst_n_current_device_connect_state = 2;
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                DATA.globa_current_connect_device = bleDevice;
                DATA.gst_n_current_device_connect_state = 1;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Active and passive disconnects are handled the same way.
                DATA.globa_current_connect_device = null;
                DATA.gst_n_current_device_connect_state = 3;
            }
        });
    }

    // 下载完成后通知主界面安装(MSG.UPDATEAPPMAIN, obj = APK 路径)
    private void DownloadApk(final String url) {
        // The callback gets the raw response body, which is saved unchanged as the APK file.
        OkHttpmanager.getInsetance().asyncJsonStringByURL(url, new OkHttpmanager.Func2() {
            @Override
            public void onResponse(byte[] bytes) {
                // The file name is the URL's last path segment; for example, .../app.apk is saved
                // as app.apk in the app's temp folder.
                String path = SystemUtil.GetAppTempFilesPath() + url.substring(url.lastIndexOf('/') + 1);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write sends no message to the main activity, so no install follows.
                    return;
                }
                SystemUtil.SendMessageToMainActivity(MSG.UPDATEAPPMAIN, path, 0, 0);
            }
        });
    }
}
