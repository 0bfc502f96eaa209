/*
 * Keeps one lazily created instance that listens for Bluetooth adapter state broadcasts and
 * mirrors the adapter's on/off state into the shared flag DATA.globa_b_isBlueEnable. The flag is
 * seeded at registration, then updated only on the final on and off states, while the turning-on
 * and turning-off callbacks leave it unchanged. Unregistering needs the same Context and a prior
 * registration.
 */
package com.clj.blesample._function;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

public class BlueToothUtils {

    private static BlueToothUtils INSTANCE;

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized BlueToothUtils getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new BlueToothUtils();
        }
        return INSTANCE;
    }

    BlueToothStateReceiver blueToothStateReceiver;

    public void registerBlueToothStateReceiver(Context activity){

        // Each call builds a new receiver and overwrites this field, so
        // unregisterBlueToothStateReceiver can only reach the most recent one.
        blueToothStateReceiver = new BlueToothStateReceiver();  //蓝牙状态广播
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);  //蓝牙状态广播接收
        activity.registerReceiver(blueToothStateReceiver,filter);   //注册该广播接收
        // 广播只报告之后的变化，所以先取蓝牙当前状态
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on hardware without Bluetooth, counts as disabled.
        DATA.globa_b_isBlueEnable = adapter != null && adapter.isEnabled();
        blueToothStateReceiver.setOnBlueToothStateListener(new BlueToothStateReceiver.OnBlueToothStateListener() {
            @Override
            public void onStateOff() { //蓝牙关闭（已关闭）
                DATA.globa_b_isBlueEnable = false;
            }

            @Override
            public void onStateOn() { //蓝牙开启  （已开启）
                DATA.globa_b_isBlueEnable = true;
            }

            @Override
            public void onStateTurningOn() { //蓝牙正在开启（开启中）

            }

            @Override
            public void onStateTurningOff() { //蓝牙正在关闭（关闭中）

            }
        });

    }

    /**
     * Must get the Context used to register. Unregistering a receiver that is not registered
     * makes Android throw IllegalArgumentException.
     */
    public void unregisterBlueToothStateReceiver(Context activity){
        //蓝牙广播接收
        activity.unregisterReceiver(blueToothStateReceiver);
    }


}
