/*
 * Connects through FastBle's BleManager to a device whose GATT connection is answered by
 * Robolectric's shadow. The shadow offers the app's service with a single notify-only
 * characteristic. The connection itself succeeds, yet BLE still reports its characteristic lookup
 * as failed for that device.
 */
package com.clj.blesample._function._ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLETest {
    // A device with the app's service but no write characteristic in it is not taken as ready.
    @Test
    public void serviceWithoutWriteCharacteristicIsNotReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on so the connect can proceed.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("01:00:00:05:38:31");
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(gatt -> {
            // Runs when a GATT connection opens and builds the service the app looks for. The
            // service holds only a notify characteristic, with no write property and no
            // permissions.
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002761-08c2-11e1-9073-0e8ac72e1001"),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
            ShadowBluetoothGatt sg = Shadow.extract(gatt);
            // Makes the service show up in discovery, then reports the connection.
            sg.addDiscoverableService(service);
            sg.notifyConnection(device.getAddress());
        });
        // BleManager is initialised with the application before connect is called.
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        // RSSI of -50 and no scan record.
        BleDevice bd = new BleDevice(device, -50, null);
        // A one-element array lets the callback set a flag, which a captured local boolean could
        // not, since captured locals must be effectively final.
        final boolean[] connected = {false};
        BleManager.getInstance().connect(bd, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connected[0] = true;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        // The connection callbacks arrive on the main looper, so the looper is run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The connection succeeded, so the false result below comes only from the characteristic
        // check.
        assertTrue(connected[0]);
        assertFalse(new BLE(bd).IsGetCharacteristicResult());
    }
}
