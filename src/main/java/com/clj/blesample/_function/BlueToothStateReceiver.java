/*
 * Turns the adapter state carried by a Bluetooth state-change broadcast into one of four callbacks
 * on a single listener; while no listener is set, broadcasts are ignored.
 */
package com.clj.blesample._function;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙开关状态广播（BluetoothAdapter.ACTION_STATE_CHANGED）
 */
public class BlueToothStateReceiver extends BroadcastReceiver {
    public interface OnBlueToothStateListener {
        void onStateOff();

        void onStateOn();

        void onStateTurningOn();

        void onStateTurningOff();
    }

    /**
     * Only one listener is held; each setter call replaces the previous one, and null disables
     * callbacks.
     */
    private OnBlueToothStateListener listener;

    public void setOnBlueToothStateListener(OnBlueToothStateListener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null)
            return;
        // A missing extra defaults to -1, which matches no case, so absent or unknown states call
        // nothing.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            case BluetoothAdapter.STATE_OFF:
                listener.onStateOff();
                break;
            case BluetoothAdapter.STATE_ON:
                listener.onStateOn();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                listener.onStateTurningOn();
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                listener.onStateTurningOff();
                break;
        }
    }
}
