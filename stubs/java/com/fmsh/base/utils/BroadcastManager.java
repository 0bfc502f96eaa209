// Stand-in for the FMSH base module's BroadcastManager: an in-process broadcast of an action to the
// receivers added for it; a context's receivers are dropped with destroy().
package com.fmsh.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BroadcastManager {
    private static final List<Object[]> receivers = new ArrayList<>(); // {Context, action, receiver}
    private final Context context;

    private BroadcastManager(Context context) {
        this.context = context;
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        receivers.add(new Object[]{context, action, receiver});
    }

    public void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        for (Object[] r : new ArrayList<>(receivers)) {
            if (action.equals(r[1])) {
                ((BroadcastReceiver) r[2]).onReceive((Context) r[0], intent);
            }
        }
    }

    public void destroy() {
        for (Iterator<Object[]> it = receivers.iterator(); it.hasNext(); ) {
            if (it.next()[0] == context) {
                it.remove();
            }
        }
    }
}
