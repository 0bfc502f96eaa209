/*
 * Keeps a list of bound devices and the INI configuration in step. Adding appends a device with a
 * new MAC and writes it through INIBindDeviceInfo. Deleting removes the device from the list and
 * blanks its numbered slot. Clearing blanks every slot. Each method returns a new list and leaves
 * the list passed in unchanged, so callers must keep the returned list.
 */
package com.clj.blesample._function;

import android.content.Context;

import com.clj.blesample._function._ini.INI;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._struct.T_BindDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    private final static int MAX_COUNT_BIND_DEVICE = 100;       //最大绑定设备数量

    /**
     * Returns a copy of listDevice with tbindDevice appended when its getMacRes string equals no
     * entry's. The new entry is marked unselected and written to configuration.
     */
    public static List<T_BindDevice> AddBindDevice(Context context, List<T_BindDevice> listDevice ,T_BindDevice tbindDevice )
    {
        List<T_BindDevice> listSrcDevice = new ArrayList<>(listDevice);     //复制列表

        //判断MAC长度，不等于12，直接返回//
        String sSrcMac = CharUtil.GetMacFormStr(tbindDevice.getMacRes());
        if(sSrcMac.length()!=12)
            return listSrcDevice;


        //判断新加入的MAC是否已经在绑定列表，不存在就添加//
        if(listDevice!=null && tbindDevice!=null && tbindDevice.getMacRes()!=null)
        {
            boolean bFind=false;
            // The 12-character check above is made on the value CharUtil.GetMacFormStr derives,
            // but this duplicate test compares the raw getMacRes strings exactly.
            for(int i = 0 ; i<listSrcDevice.size(); i++)    //判断是否已经存在
            {
                if (listSrcDevice.get(i).getMacRes().equals(tbindDevice.getMacRes()))
                {
                    bFind=true;
                    break;
                }
            }

            //不存在，加入列表//
            if(!bFind)
            {
                tbindDevice.setSelect(false);
                listSrcDevice.add(tbindDevice);                               //加入列表
                INIBindDeviceInfo.WriteBindDevice(context,tbindDevice,true);     //加入配置
            }
        }

        return listSrcDevice;
    }

    /**
     * Blanks the MAC, name and BZ keys of slots 0000 to 0099, e.g. BIND_DEVICE_MAC_0000 to
     * BIND_DEVICE_MAC_0099, and returns a new empty list.
     */
    public static List<T_BindDevice> DelAllDevice(Context context, List<T_BindDevice> listDevice )
    {



        List<T_BindDevice> listSrcDevice = new ArrayList<>();

        //删除所有设备//
        for( int j =0 ; j <MAX_COUNT_BIND_DEVICE ; j++)
        {
            String sMAC =String.format("BIND_DEVICE_MAC_%04d", j);
            String sKeyName=String.format("BIND_DEVICE_NAME_%04d", j);
            String sKeyBZ=String.format("BIND_DEVICE_BZ_%04d", j);

            INI.putString(context, sMAC , ""  );
            INI.putString(context, sKeyName, "");        //清除蓝牙名称
            INI.putString(context, sKeyBZ, "");


        }

        return listSrcDevice;
    }
    //删除绑定的设备（列表和配置）//
    public static List<T_BindDevice>  DelDevice(Context context, List<T_BindDevice> listDevice ,T_BindDevice tbindDevice )
    {
        List<T_BindDevice> listSrcDevice = new ArrayList<>(listDevice);     //复制列表

        //判断设备是否已经在绑定列表，存在就删除//
        if(listDevice!=null && tbindDevice!=null && tbindDevice.getMacRes()!=null && tbindDevice.getMacRes().length()==17 )
        {
            int idel=-1;
            for(int i = 0 ; i<listSrcDevice.size(); i++)    //判断是否已经存在并删除
            {
                if (listSrcDevice.get(i).getMacRes().equals(tbindDevice.getMacRes()))
                {
                    idel=i;
                    break;
                }
            }

            //存在，连列表和配置都要删除//
            if(idel!=-1)
            {
                listSrcDevice.remove(idel);         //删除列表
                // The scan stops at the first slot whose stored 17-character MAC matches under
                // CharUtil.Strcmp. Only that slot's MAC and name keys are blanked.
                for( int j =0 ; j <MAX_COUNT_BIND_DEVICE ; j++)  //删除配置
                {
                    String sMAC =String.format("BIND_DEVICE_MAC_%04d", j);
                    String sKeyName=String.format("BIND_DEVICE_NAME_%04d", j);
                    String sValue = INI.getString(context, sMAC );

                    //找到就退出//
                    if( sValue != null && sValue.length() == 17 && CharUtil.Strcmp(sValue,tbindDevice.getMacRes(), true ))
                    {
                        INI.putString(context, sMAC , ""  );
                        INI.putString(context, sKeyName, "");        //清除蓝牙名称
                        break;
                    }
                }
            }
        }

        return listSrcDevice;
    }

}
