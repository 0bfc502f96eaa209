/*
 * A white pop-up holding a ListView of devices. The caller supplies a SpinerDeviceAdapter and a
 * listener through the setters. A tap on a row closes the window, then passes the row position to
 * the listener.
 */
package com.clj.blesample.xtspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 设备选择弹出窗口（固件升级界面）
 */
public class SpinerPopDeviceWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ListView listView;
    private SpinerDeviceAdapter.IOnItemSelectListener itemListener;

    public SpinerPopDeviceWindow(Context ctx) {
        super(ctx);
        listView = new ListView(ctx);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and given a background, so a touch outside or Back
        // dismisses the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAdatper(SpinerDeviceAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setItemListener(SpinerDeviceAdapter.IOnItemSelectListener listener) {
        itemListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The window closes first, then the listener gets the position; with no listener set, a
        // tap only closes the window.
        dismiss();
        if (itemListener != null)
            itemListener.onItemClick(pos);
    }
}
