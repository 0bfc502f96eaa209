/*
 * List adapter that holds a de-duplicated set of devices, each row showing address and name.
 * addDevice skips a device whose getMacRes or getName matches an existing entry according to
 * CharUtil.Strcmp. GetAll returns the backing list itself, so callers read the devices collected
 * so far.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._struct.T_BindDevice;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddTempDevice extends BaseAdapter {
    private Context context;
    private List<T_BindDevice> list;

    public AdapterAddTempDevice(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<T_BindDevice> GetAll() {
        return list;
    }

    public void addDevice(T_BindDevice bleDevice) {
        boolean bFind = false;
        // A null device, or one with a null getMacRes, skips the duplicate check and is appended.
        if( list != null && bleDevice != null && bleDevice.getMacRes() != null ) {
            for (int i = 0; i < list.size(); i++) {
                // The address is compared first, then the name; the first match of either ends the
                // scan.
                if (CharUtil.Strcmp ( bleDevice.getMacRes () , list.get ( i ).getMacRes () , true ))
                    bFind = true;
                else if (CharUtil.Strcmp ( bleDevice.getName () , list.get ( i ).getName () , true ))
                    bFind = true;
                if (bFind == true)
                    break;
            }
        }
        if( !bFind )
            list.add ( bleDevice );

    }

    public void removeDevice(T_BindDevice bleDevice) {
        // Compares with String.equals, so the device passed in needs a non-null getMacRes.
        for (int i = 0; i < list.size(); i++) {
            T_BindDevice tbdev = list.get ( i );
            if (bleDevice.getMacRes ().equals ( tbdev.getMacRes () )) {
                list.remove ( i );
            }
        }
    }

    /**
     * Swaps in a new empty list; a list obtained earlier from GetAll keeps its old contents.
     */
    public void removeAll() {
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T_BindDevice getItem(int position) {
        if (position > list.size())
            return null;
        return list.get ( position );
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position , View convertView , ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag instead of looking up the views
        // again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_add_temp_device, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.textView_mac = convertView.findViewById ( R.id.textView_mac );
            holder.textView_name = convertView.findViewById ( R.id.textView_name );
        }

        T_BindDevice bleDevice = getItem ( position );

        if (bleDevice != null) {
            String name = bleDevice.getName ();
            String macRes = bleDevice.getMacRes ();

            // Address and name are shown as they are, with no placeholder when either is empty.
            holder.textView_mac.setText ( macRes );
            holder.textView_name.setText ( name );
        }

        return convertView;
    }


    public interface OnDeviceClickListener {
        void onAddDevice(T_BindDevice bleDevice);
    }

    private OnDeviceClickListener mListener;
    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

    class ViewHolder {
        TextView textView_mac;
        TextView textView_name;
    }
}
