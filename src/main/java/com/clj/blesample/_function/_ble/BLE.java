/*
 * Wraps one FastBle device. The constructor searches the device's GATT services for the fixed
 * service UUID, picks a notify and a write characteristic there, and enables notifications, whose
 * data goes to XTProtocol.Analysis. Write then sends bytes on the chosen write characteristic, but
 * first waits until a notify subscription has reported success, so notifications are enabled
 * before the first write. Construction must succeed, as reported by IsGetCharacteristicResult,
 * before Write is used.
 */
package com.clj.blesample._function._ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.XTProtocol;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class BLE {
    private final static String TAG = "XTHH_BLE";

    private BluetoothGattCharacteristic bluetoothGattCharacteristicNotify;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicWrite;
    // 专用服务 UUID
    private String xtUUID = "00002760-08c2-11e1-9073-0e8ac72e1001";
    private BluetoothGattService currentBluetoothGattService;
    private List<BluetoothGattService> listBluetoothGattService;
    private BleDevice bleDevice;
    /**
     * Set on the FastBle notify callback thread and read by the waiting loop in Blewrite on the
     * writer's thread; volatile makes the change visible to that loop.
     */
    private volatile boolean bNotifySuccess = false;
    private boolean bGetCharacteristicResult = false;

    public BLE(BleDevice bd) {
        Logging.i(TAG, "BLE_HH");
        bleDevice = bd;
        // Runs the service search and notify setup at once, so the device's GATT services must
        // already be available, since GattService reads them straight from BleManager.
        bGetCharacteristicResult = GetGattCharacteristic();
    }


    public boolean IsGetCharacteristicResult() {
        return bGetCharacteristicResult ;
    }


    /**
     * Requires a successful search, because the write goes to currentBluetoothGattService and
     * bluetoothGattCharacteristicWrite as the constructor left them. Null or empty data is ignored
     * here.
     */
    public void Write(byte[] data) {
        if (data != null && data.length > 0) {
            Blewrite(bleDevice, currentBluetoothGattService, bluetoothGattCharacteristicWrite, data);
        }
    }

    /**
     * The loop does not stop at a match. Notify is enabled on every matching service, and the
     * fields end up holding the last service's results. True means a service with the UUID had
     * both a notify and a write characteristic.
     */
    private boolean GetGattCharacteristic() {
        Logging.i(TAG, "GetGattCharacteristic");
        listBluetoothGattService = GattService(bleDevice);
        if (listBluetoothGattService != null && listBluetoothGattService.size() > 0) {
            for (int i = 0; i < listBluetoothGattService.size(); i++) {
                bluetoothGattCharacteristicNotify = GattCharacteristicNotify(listBluetoothGattService.get(i));
                bluetoothGattCharacteristicWrite = GattCharacteristicWrite(listBluetoothGattService.get(i));
                if (bluetoothGattCharacteristicNotify != null && bluetoothGattCharacteristicWrite != null) {
                    currentBluetoothGattService = listBluetoothGattService.get(i);
                    Blenotify(bleDevice, listBluetoothGattService.get(i), bluetoothGattCharacteristicNotify);
                }
            }
            return currentBluetoothGattService != null ;
        } else {
            Logging.i(TAG, "GetGattCharacteristic fail 3");
            return false ;
        }
    }


    /**
     * 查找接收的Characteristic
     */
    private BluetoothGattCharacteristic GattCharacteristicNotify(BluetoothGattService gs) {
        // The first characteristic with the notify bit wins, in the order the service lists them;
        // indicate-only characteristics are not matched.
        for (BluetoothGattCharacteristic c : gs.getCharacteristics()) {
            int charaProp = c.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                return c;
            }
        }
        return null;
    }

    /**
     * 查找写的Characteristic
     */
    private BluetoothGattCharacteristic GattCharacteristicWrite(BluetoothGattService gs) {
        // The first characteristic with either write bit is returned, so a write-without-response
        // one listed before a write-with-response one is chosen.
        for (BluetoothGattCharacteristic c : gs.getCharacteristics()) {
            int charaProp = c.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                return c;
            } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {//无响应
                return c;
            }
        }
        return null;
    }

    /***
     * 获得专用服务 UUID 对应的服务
     */
    private List<BluetoothGattService> GattService(BleDevice bd) {
        List<BluetoothGattService> list = new ArrayList<>();
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bd);

        // Services are compared by their lowercase UUID string. Because xtUUID is a full
        // 36-character UUID, a substring hit can only be an exact match. The returned list may be
        // empty but is never null.
        for (BluetoothGattService service : gatt.getServices()) {
            Logging.i(TAG, "UUID:%s", service.getUuid());
            String strUUID = service.getUuid().toString();
            int nS = strUUID.indexOf(xtUUID);
            if (nS != -1) {
                Logging.i(TAG, "UUID-已发现专用服务:%s", service.getUuid());
                list.add(service);
            }
        }
        return list;
    }

    /***
     * 收
     */
    private void Blenotify(BleDevice bd, BluetoothGattService gs, BluetoothGattCharacteristic gc) {
        // 蓝牙接收数据
        BleManager.getInstance().notify(
                bd,
                gs.getUuid().toString(),
                gc.getUuid().toString(),
                new BleNotifyCallback() {

                    // Success releases any Blewrite loop waiting on bNotifySuccess.
                    @Override
                    public void onNotifySuccess() {
                        Logging.i(TAG,"onNotifySuccess");
                        bNotifySuccess = true;
                    }

                    // Failure only logs and leaves bNotifySuccess as it was, so if no subscription
                    // succeeds, each write waits out the whole loop first.
                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Logging.i(TAG,"onNotifyFailure");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Logging.i(TAG, "接收数据：onCharacteristicChanged:%s", HexUtil.formatHexString(data, true));
                        // Every notification goes to the protocol parser, which only logs null or
                        // empty arrays.
                        XTProtocol.Analysis(data);
                    }
                });
    }

    /***
     * 发
     */
    private void Blewrite(BleDevice bd, BluetoothGattService gs, BluetoothGattCharacteristic gc, byte[] data) {
        if (data == null && data.length <= 0)
        {
            return ;
        }
        int nWaitCount = 0 ;
        // Blocks the calling thread. The loop gives up after 5001 rounds of SystemUtil.Sleep(10)
        // and then writes anyway, so the data is still sent without notify success.
        while (bNotifySuccess == false)
        {
            // 5000*10ms
            Logging.i(TAG,"等下别急");
            SystemUtil.Sleep(10);
            nWaitCount ++ ;
            if (nWaitCount > 5000)
            {
                Logging.i(TAG,"等下别急-异常退出");
                break;
            }
        }
        Logging.hex(TAG, data, "发送");
        // Completion is reported through the callback below, not through a return value.
        BleManager.getInstance().write(bd, gs.getUuid().toString(), gc.getUuid().toString(), data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送成功回调
                Logging.i(TAG, String.format("写Blewrite 成功 %d,%d", current, total));
                Logging.hex(TAG, justWrite);
                // current and total give the packet index when the library splits data; the
                // wait ends with the last packet.
                if (current == total) DATA.globa_n_WaitPicSendResult = 0 ;
            }
            // Failure only logs and leaves DATA.globa_n_WaitPicSendResult unchanged.
            @Override
            public void onWriteFailure(BleException exception) {
                // 发送失败回调
                Logging.i(TAG, "Blewrite fail");
            }
        });
    }
}
