/*
 * Shows bound BLE devices as list rows and reports row clicks and list changes through
 * OnDeviceClickListener. Callers add, change or remove devices, and each of these three calls
 * fires OnChangeTypeCount. getView reads the shared list through getItem, fills a recycled row
 * from one T_BindDevice, and wires its click handlers to that device. The list is kept sorted by
 * MAC string on add, while changeDevice replaces an entry in place by its formatted MAC.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_DeviceColorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterBindDevices extends BaseAdapter {

  private static final String TAG               = "AdapterBindDevices";
  private Context             context;

  /**
   * Live backing list, also handed out by GetAllDevice, so callers that flip isSelect on its
   * entries change what getView and getSelectCount see.
   */
  private List<T_BindDevice>  listBindDevices;
  private List<T_DeviceColorType> listColorType;
  /**
   * Fixed at construction and checked in getView together with the device's registration state and
   * device number.
   */
  private boolean displayBtn;


  // construct 创建
  public AdapterBindDevices(Context context , List<T_DeviceColorType> listColorType, boolean displayBtn) {
    this.context = context;
    listBindDevices = new ArrayList<>();
    this.listColorType = listColorType;
    this.displayBtn=displayBtn;
  }

  // get函数   获取所有绑定设备
  public List<T_BindDevice> GetAllDevice(){
    return listBindDevices;
  }

  // 修改设备
  public void changeDevice(T_BindDevice bleDevice) {
    if (bleDevice == null) {
      return;
    }
    // 获取mac值
    String mac = CharUtil.GetMacFormStr(bleDevice.getMacRes());
    for (int i = 0; i < listBindDevices.size(); i++) {
      String macList = CharUtil.GetMacFormStr(listBindDevices.get(i).getMacRes());
      // 判断前面mac值与后面mac值相等
      if (CharUtil.Strcmp(mac, macList, true)) {
        // The incoming object replaces the old entry but takes over the old entry's name, so the
        // caller's object is renamed in place. Only the first matching MAC is replaced.
        String name = listBindDevices.get(i).getName();
        listBindDevices.set(i, bleDevice);
        listBindDevices.get(i).setName(name);
        break;
      }
    }
    // The listener fires even when no entry matched and nothing changed.
    if(mListener!=null){
      mListener.OnChangeTypeCount();
    }
  }

  // 添加设备,并按照mac地址排序    *sort 方法
  public void addDevice(T_BindDevice bleDevice) {
    // Duplicates are not checked, so adding the same MAC twice gives two rows.
    listBindDevices.add(bleDevice);
    // Case-sensitive lexicographic String order on getMacRes, so every entry needs a non-null MAC
    // string. For example, "A1..." sorts before "a1...".
    Collections.sort(listBindDevices, new Comparator<T_BindDevice>() {
      @Override
      public int compare(T_BindDevice lhs, T_BindDevice rhs) {
        return lhs.getMacRes().compareTo(rhs.getMacRes());
      }
    });
    if(mListener!=null){
      mListener.OnChangeTypeCount();
    }
  }

  // 删除所有
  public void removeAll() {
    // Swaps in a fresh list without calling the listener.
    listBindDevices = new ArrayList<>();
  }

  // 删除特定设备   *remove 方法 以及遍历
  public void removeDevice(T_BindDevice bleDevice) {
    for (int i = 0; i < listBindDevices.size(); i++) {
      T_BindDevice device = listBindDevices.get(i);
      // Throws if bleDevice is null.
      if (bleDevice.getMacRes().equals(device.getMacRes())) {
        // The i-- re-checks the index that the next element shifts into, so every entry with this
        // MAC is removed and none is skipped.
        listBindDevices.remove(i--);
      }
    }
    if(mListener!=null){
      mListener.OnChangeTypeCount();
    }
  }

  // get函数  获取 list大小
  @Override public int getCount() {
    return listBindDevices.size();
  }

  // 获取选中的设备个数  *for循环
  public int getSelectCount(){
    int iRet=0;
    for(int i=0;i<listBindDevices.size();i++){
      if(listBindDevices.get(i).isSelect()){
        iRet++;
      }
    }
    return iRet;
  }


  @Override
  public T_BindDevice getItem(int position) {
    // Positions at or past the end give null, which getView handles. A negative position still
    // throws from List.get.
    if (position>= listBindDevices.size()){
      return null;
    }
    return listBindDevices.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }
  // 获取View    利用ViewHolder存储
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // Recycled rows carry their ViewHolder in the tag, so findViewById only runs when a row is
    // first inflated.
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = View.inflate(context, R.layout.adapter_bind_device, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.txt_name = convertView.findViewById(R.id.txt_name);
      holder.txt_mac = convertView.findViewById(R.id.txt_mac);
      holder.txt_signal = convertView.findViewById(R.id.txt_signal);
      holder.txt_battery = convertView.findViewById(R.id.txt_battery);
      holder.txt_size = convertView.findViewById(R.id.txt_size);
      holder.txt_res = convertView.findViewById(R.id.txt_res);
      holder.txt_colortype = convertView.findViewById(R.id.txt_colortype);
      holder.btn_send_pic = convertView.findViewById(R.id.btn_send_pic);
      holder.linearlayout_change_name= convertView.findViewById(R.id.linearlayout_change_name);
      holder.imageView_online_state= convertView.findViewById(R.id.imageView_online_state);
      holder.imageViewSelect= convertView.findViewById(R.id.imageViewSelect);
      holder.linearlayout_select= convertView.findViewById(R.id.linearlayout_select);
    }
    final T_BindDevice bd = getItem(position);
    if(bd!=null){
      String name = bd.getName();
      String mac = bd.getMacRes();
      // Builds "info-proType", for example an info string with pro type 3 gives "info-3". When no
      // color type matches, the info is empty and the text is just "-3".
      String colorType = GetDeviceColorInfo(bd,listColorType);
      colorType = String.format("%s-%d",colorType,bd.getProType());
      // An empty name is shown as "---". A null name would throw here.
      holder.txt_name.setText(name.length() > 0 ? name : "---");
      holder.txt_mac.setText("Mac:"+ mac.toUpperCase());
      holder.txt_signal.setText(String.format("%s:%d",context.getResources().getString(R.string.strID_391),bd.getDbm()));
      // %% prints a literal percent sign, so a battery value of 85 shows as "label:85%".
      holder.txt_battery.setText(String.format("%s:%d%%",context.getResources().getString(R.string.strID_392),bd.getBatteryB()));
      holder.txt_size.setText(bd.getSize());
      holder.txt_res.setText(String.format("%d*%d",bd.getWidth(),bd.getHeight()));
      holder.txt_colortype.setText(colorType);

      // 根据设备状态显示设备
      boolean bIsUnregister = false;
      if(bd.getOnlineState()== EnumOnLineState.DISPLAY_ONLINE){ // 在线状态
        holder.imageView_online_state.setBackground(context.getResources().getDrawable(R.drawable.online));
      }else if(bd.getOnlineState()== EnumOnLineState.DISPLAY_OFFLINE){ //离线状态
        holder.imageView_online_state.setBackground(context.getResources().getDrawable(R.drawable.offline));
        // Offline rows get the no-select icon here, but the select branch below runs afterwards
        // and can replace it with select_ok when the device is selected.
        holder.imageViewSelect.setBackground(context.getResources().getDrawable(R.drawable.nosel));
      }else{ //未注册
        holder.imageView_online_state.setBackground(context.getResources().getDrawable(R.drawable.unregister));
        bIsUnregister = true;
      }

      // 如果未注册 不显示信息
      if(bIsUnregister){
        holder.imageViewSelect.setBackground(context.getResources().getDrawable(R.drawable.nosel));
        // Every visibility is set on both branches because a recycled row may keep the state of
        // the device it showed before.
        holder.txt_signal.setVisibility(View.GONE);
        holder.txt_battery.setVisibility(View.GONE);
        holder.txt_size.setVisibility(View.GONE);
        holder.txt_res.setVisibility(View.GONE);
        holder.txt_colortype.setVisibility(View.GONE);
        holder.btn_send_pic.setVisibility(View.GONE);
      }else{
        if(bd.isSelect()){
          holder.imageViewSelect.setBackground(context.getResources().getDrawable(R.drawable.select_ok));
        }else{
          if(bd.getOnlineState()== EnumOnLineState.DISPLAY_OFFLINE){ //离线状态
            holder.imageViewSelect.setBackground(context.getResources().getDrawable(R.drawable.nosel));
          }else{
            holder.imageViewSelect.setBackground(context.getResources().getDrawable(R.drawable.select_0));
          }
        }
        holder.txt_signal.setVisibility(View.VISIBLE);
        holder.txt_battery.setVisibility(View.VISIBLE);
        holder.txt_size.setVisibility(View.VISIBLE);
        holder.txt_res.setVisibility(View.VISIBLE);
        holder.txt_colortype.setVisibility(View.VISIBLE);
        holder.btn_send_pic.setVisibility(View.VISIBLE);
      }

      // Runs last, so it decides the send button's visibility. With displayBtn set, unregistered
      // devices and device number PRISM_DEVICE_NUMBER hide it.
      if(displayBtn && !bIsUnregister){
        if(bd.getDeviceNumber()==DATA.PRISM_DEVICE_NUMBER){
          holder.btn_send_pic.setVisibility(View.GONE);
        }else{
          holder.btn_send_pic.setVisibility(View.VISIBLE);
        }
      }else{
        holder.btn_send_pic.setVisibility(View.GONE);
      }
    }

    //事件处理
    holder.txt_name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.OnBtnChange(bd);
        }
      }
    });
    holder.linearlayout_change_name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mListener != null) {
          mListener.OnBtnChange(bd);
        }
      }
    });
    holder.btn_send_pic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.OnBtnSendPic(bd);
        }
      }
    });
    holder.linearlayout_select.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.OnCheckBoxSelect(bd);
        }
      }
    });

    return convertView;
  }

  // 获取颜色信息
  private String GetDeviceColorInfo(T_BindDevice bd, List<T_DeviceColorType> lt) {
    if(bd== null||lt==null){
      return "";
    }
    for(T_DeviceColorType ct:lt){
      if(ct.getColorType()==bd.getDeviceColorType()){
        return ct.getDeviceColorInfo();
      }
    }
    return "";
  }


  /**
   * OnChangeTypeCount is fired by changeDevice, addDevice and removeDevice. The other callbacks
   * come from row clicks. Name text and name layout clicks both go to OnBtnChange.
   */
  public interface OnDeviceClickListener {

    void OnBtnChange(T_BindDevice bleDevice);
    void OnBtnSendPic(T_BindDevice bleDevice);
    void OnCheckBoxSelect(T_BindDevice bleDevice);
    void OnChangeTypeCount();
  }

  private OnDeviceClickListener mListener;

  public void setOnDeviceClickListener(OnDeviceClickListener listener) {
    this.mListener = listener;
  }


  /**
   * Caches a row's child views and is stored in the row's tag.
   */
  class ViewHolder {
    TextView txt_name;
    TextView txt_mac;
    TextView txt_signal;
    TextView txt_battery;
    TextView txt_size;
    TextView txt_res;
    TextView txt_colortype;
    Button btn_send_pic;
    LinearLayout linearlayout_change_name,linearlayout_select;
    ImageView imageView_online_state,imageViewSelect;
  }
}
