/*
 * Adapts a list of bound devices for a drop-down. Each row is a padded TextView showing the device
 * name, and the row at selectIndex gets a light-blue background. refreshData swaps the list and
 * selection, then asks the view to redraw.
 */
package com.clj.blesample.xtspinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.blesample._struct.T_BindDevice;

import java.util.List;

/**
 * 设备下拉列表：显示设备名称，选中项高亮
 */
public class SpinerDeviceAdapter extends BaseAdapter {
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context ctx;
    private List<T_BindDevice> list;
    /**
     * The default of -1 highlights no row until refreshData sets a position.
     */
    private int selectIndex = -1;

    public SpinerDeviceAdapter(Context ctx, List<T_BindDevice> list) {
        this.ctx = ctx;
        this.list = list;
    }

    /**
     * The list is held by reference, and getCount needs it non-null, both here and in the
     * constructor.
     */
    public void refreshData(List<T_BindDevice> list, int selIndex) {
        this.list = list;
        this.selectIndex = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T_BindDevice getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id names a row slot, not a device.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled TextView is reused when given, otherwise a new one is built. Padding, colours
        // and text are set every time because a recycled view keeps the previous row's values.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ctx);
        // 12 dp converted to pixels; for example, 36 px on a density-3.0 screen.
        int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.BLACK);
        tv.setText(getItem(pos).getName());
        tv.setBackgroundColor(pos == selectIndex ? Color.rgb(0xCC, 0xE5, 0xFF) : Color.WHITE);
        return tv;
    }
}
