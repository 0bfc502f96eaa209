// Stand-in for FastBle's BleManager (library not served), written from the app's callers: scan,
// connect with service discovery, notify and writes split into packets, over Android's Bluetooth
// LE API. Callbacks run on the thread Android delivers them on.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private static final long SCAN_TIME_OUT = 10000;
    private static final int SPLIT_SIZE = 20;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private List<BleDevice> scanList = new ArrayList<>();

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    private static BluetoothLeScanner Scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    // A running scan is replaced without its finish callback.
    public synchronized void scan(BleScanCallback callback) {
        // FastBle turns down a new scan while one is running and reports onScanStarted(false).
        // This stub stops the running scan and starts the new one.
        StopScan();
        BluetoothLeScanner scanner = Scanner();
        // With Bluetooth off, FastBle calls onScanStarted(false) and never onScanFinished. This
        // stub instead reports a finished scan with an empty list, and it never calls
        // onScanStarted in any case.
        if (scanner == null) {
            callback.onScanFinished(new ArrayList<BleDevice>());
            return;
        }
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                OnScanResult(this, result);
            }
        };
        handler.postDelayed(scanTimeout, SCAN_TIME_OUT);
        scanner.startScan(scanCallback);
    }

    private synchronized void OnScanResult(ScanCallback from, ScanResult result) {
        if (from != scanCallback) {
            return;
        }
        for (BleDevice bd : scanList) {
            if (bd.getMac().equals(result.getDevice().getAddress())) {
                return;
            }
        }
        BleDevice bd = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        scanList.add(bd);
        bleScanCallback.onScanning(bd);
    }

    public synchronized void cancelScan() {
        BleScanCallback callback = bleScanCallback;
        List<BleDevice> list = scanList;
        StopScan();
        if (callback != null) {
            callback.onScanFinished(list);
        }
    }

    private void StopScan() {
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = Scanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        bleScanCallback = null;
        scanList = new ArrayList<>();
    }

    public synchronized BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        // Before connecting, FastBle calls onStartConnect, fails at once when Bluetooth is off,
        // limits how many devices may be connected at a time and fails a connection attempt that
        // takes too long. This stub does none of these.
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null && old.gatt != null) {
            old.gatt.close();
        }
        Connection c = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), c);
        c.gatt = bleDevice.getDevice().connectGatt(context, false, c, BluetoothDevice.TRANSPORT_LE);
        return c.gatt;
    }

    public synchronized void disconnect(BleDevice bleDevice) {
        Connection c = connections.get(bleDevice.getMac());
        if (c != null && c.gatt != null) {
            c.activeDisconnect = true;
            c.gatt.disconnect();
        }
    }

    private synchronized void Remove(Connection c) {
        if (connections.get(c.bleDevice.getMac()) == c) {
            connections.remove(c.bleDevice.getMac());
        }
    }

    public synchronized BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection c = connections.get(bleDevice.getMac());
        return c == null ? null : c.gatt;
    }

    private static BluetoothGattCharacteristic Characteristic(BluetoothGatt gatt, String uuid_service, String uuid_characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(uuid_service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(uuid_characteristic));
    }

    // Enables notification on the device (client configuration descriptor); success comes with
    // the descriptor's write.
    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, BleNotifyCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : Characteristic(c.gatt, uuid_service, uuid_notify);
        BluetoothGattDescriptor d = ch == null ? null : ch.getDescriptor(CLIENT_CONFIG);
        if (d == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(new BleException("notify " + uuid_notify));
            return;
        }
        // FastBle also fails a notify whose descriptor write gets no answer within its operation
        // timeout. This stub has no such timeout and waits for onDescriptorWrite for as long as it
        // takes.
        c.notifyCallbacks.put(ch.getUuid(), callback);
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(d)) {
            callback.onNotifyFailure(new BleException("descriptor " + uuid_notify));
        }
    }

    // Packets of SPLIT_SIZE bytes, each written after the previous one is confirmed.
    public void write(BleDevice bleDevice, String uuid_service, String uuid_write, byte[] data, BleWriteCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : Characteristic(c.gatt, uuid_service, uuid_write);
        if (ch == null || data == null || data.length == 0) {
            callback.onWriteFailure(new BleException("write " + uuid_write));
            return;
        }
        byte[][] packets = new byte[(data.length + SPLIT_SIZE - 1) / SPLIT_SIZE][];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = Arrays.copyOfRange(data, i * SPLIT_SIZE, Math.min(data.length, (i + 1) * SPLIT_SIZE));
        }
        c.packets = packets;
        c.packetIndex = 0;
        c.writeCharacteristic = ch;
        c.writeCallback = callback;
        c.WriteNext();
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        BluetoothGattCharacteristic writeCharacteristic;
        BleWriteCallback writeCallback;
        byte[][] packets;
        int packetIndex;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void Fail(BluetoothGatt g, String why) {
            Remove(this);
            g.close();
            callback.onConnectFail(bleDevice, new BleException(why));
        }

        void WriteNext() {
            writeCharacteristic.setValue(packets[packetIndex]);
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writeCallback.onWriteFailure(new BleException("write packet " + (packetIndex + 1)));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = g;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    Fail(g, "discoverServices");
                }
            } else if (connected) {
                connected = false;
                Remove(this);
                g.close();
                callback.onDisConnected(activeDisconnect, bleDevice, g, status);
            } else {
                Fail(g, "connect status " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                callback.onConnectSuccess(bleDevice, g, status);
            } else {
                Fail(g, "services status " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            BleNotifyCallback cb = notifyCallbacks.get(d.getCharacteristic().getUuid());
            if (cb != null && status == BluetoothGatt.GATT_SUCCESS) {
                cb.onNotifySuccess();
            } else if (cb != null) {
                cb.onNotifyFailure(new BleException("descriptor status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            onCharacteristicChanged(g, ch, ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
            if (cb != null) {
                cb.onCharacteristicChanged(value);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (writeCallback == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writeCallback.onWriteFailure(new BleException("write status " + status));
                return;
            }
            packetIndex++;
            writeCallback.onWriteSuccess(packetIndex, packets.length, packets[packetIndex - 1]);
            if (packetIndex < packets.length) {
                WriteNext();
            }
        }
    }
}
