/*
 * Checks that the BlueToothUtils receiver, once registered, keeps DATA.globa_b_isBlueEnable in
 * step with adapter state broadcasts; the receiver is unregistered at the end.
 */
package com.clj.blesample._function;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlueToothUtilsTest {
    /**
     * Robolectric delivers the broadcast on the main looper, so the looper is run before the flag
     * is read.
     */
    private static void send(Context ctx, int state) {
        ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adapterStateFollowsTheBroadcast() {
        Context ctx = RuntimeEnvironment.getApplication();
        BlueToothUtils.getInstance().registerBlueToothStateReceiver(ctx);
        send(ctx, BluetoothAdapter.STATE_ON);
        assertTrue(DATA.globa_b_isBlueEnable);
        // STATE_TURNING_OFF leaves the flag true; only STATE_OFF clears it.
        send(ctx, BluetoothAdapter.STATE_TURNING_OFF);
        assertTrue(DATA.globa_b_isBlueEnable);
        send(ctx, BluetoothAdapter.STATE_OFF);
        assertFalse(DATA.globa_b_isBlueEnable);
        BlueToothUtils.getInstance().unregisterBlueToothStateReceiver(ctx);
    }
}
