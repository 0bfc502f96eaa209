/*
 * List adapter for scanned devices. Each row shows name and version, address, signal strength in
 * dBm and an Add button. The list is re-sorted by getMacRes after every add, and removal drops
 * every entry whose getMacRes is equal. Tapping Add passes that row's device to the registered
 * OnDeviceClickListener.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_BindDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterAddDevice extends BaseAdapter {
    private Context context;
    private List<T_BindDevice> list;

    public AdapterAddDevice(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void addDevice(T_BindDevice bleDevice) {
        list.add ( bleDevice );
        // The whole list is re-sorted on each add, ordering rows by String.compareTo on getMacRes.
        Collections.sort ( list , new Comparator<T_BindDevice>() {
            @Override
            public int compare(T_BindDevice lhs , T_BindDevice rhs) {
                return lhs.getMacRes ().compareTo ( rhs.getMacRes () );
            }
        } );
    }

    public void removeDevice(T_BindDevice bleDevice) {
        // Removing shifts later items down, so i is stepped back to recheck the same index; this
        // also removes equal entries that sit next to each other.
        for (int i = 0; i < list.size(); i++) {
            T_BindDevice tbdev = list.get ( i );
            if (bleDevice.getMacRes ().equals ( tbdev.getMacRes () )) {
                list.remove ( i );
                i--;
            }
        }
    }

    /**
     * Replaces the list instead of clearing it; as with any BaseAdapter change,
     * notifyDataSetChanged is needed before the view shows it.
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
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position , View convertView , ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // Recycled rows already carry their ViewHolder as the tag, so findViewById runs only
            // when a row is first inflated.
            holder = (ViewHolder) convertView.getTag ();
        } else {
            convertView = View.inflate ( context , R.layout.adapter_add_device , null );
            holder = new ViewHolder();
            convertView.setTag ( holder );
            holder.txt_name = convertView.findViewById ( R.id.txt_name );
            holder.txt_macRes = convertView.findViewById ( R.id.txt_macRes );
            holder.btn_add = convertView.findViewById( R.id.btn_add );
            holder.textView_dbm = convertView.findViewById ( R.id.textView_dbm );
        }

        T_BindDevice bleDevice = getItem ( position );

        if (bleDevice != null) {
            String name = bleDevice.getName ();
            String macRes = bleDevice.getMacRes ();

            // A missing name or version becomes a single space, so a device with neither shows
            // blanks rather than the text null.
            if (name == null || name.length () == 0) name = " ";
            String ver = bleDevice.getVer ();
            if ( ver == null || ver.length () == 0) ver = " ";
            holder.txt_name.setText ( String.format( "%s %s" , name , ver ) );
            holder.txt_macRes.setText ( macRes );
            holder.textView_dbm.setText( SystemUtil.itoa( bleDevice.getDbm()) + " dBm" );
        }

        // A new listener is set on every bind because rows are recycled; it captures the device at
        // this position.
        holder.btn_add.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAddDevice ( bleDevice );
                }
            }
        } );

        return convertView;
    }

    private OnDeviceClickListener mListener;

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

    public interface OnDeviceClickListener {
        void onAddDevice(T_BindDevice bleDevice);
    }

    class ViewHolder {
        TextView txt_name;
        TextView txt_macRes;
        Button btn_add;
        TextView textView_dbm;
    }
}
