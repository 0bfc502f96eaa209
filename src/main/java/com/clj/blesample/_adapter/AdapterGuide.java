/*
 * Shows guide entries as rows with a title, a tip text and an image loaded from the entry's
 * resource ID. Entries are appended in order with addDevice, and getView fills recycled rows
 * through a cached ViewHolder.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._struct.T_Guide;

import java.util.ArrayList;
import java.util.List;

public class AdapterGuide extends BaseAdapter {

  private static final String TAG               = "AdapterGuide";
  private Context             context;

  private List<T_Guide> listGuide;

  // construct 创建
  public AdapterGuide(Context context) {
    this.context = context;
    listGuide = new ArrayList<>();
  }

  public void addDevice(T_Guide guide) {
    listGuide.add(guide);
  }


  @Override
  public int getCount() {
    return listGuide.size();
  }

  // 获取选中的设备个数
  public int getSelectCount(){
    int iRet=0;

    return iRet;
  }


  @Override
  public T_Guide getItem(int position) {
    if (position>= listGuide.size()){
      return null;
    }
    return listGuide.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = View.inflate(context, R.layout.adapter_guide, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.imageView_image = convertView.findViewById(R.id.imageView_image);
      holder.textView_title = convertView.findViewById(R.id.textView_title);
      holder.textView_tips= convertView.findViewById(R.id.textView_tips);

    }
    final T_Guide guide = getItem(position);
    if(guide!=null){
      holder.textView_tips.setText(guide.getTips());
      holder.textView_title.setText(guide.getTitle());
      // The image is decoded through PicUtils.readBitmapById on every bind, including when a
      // recycled row is rebound.
      holder.imageView_image.setImageBitmap(PicUtils.readBitmapById(context, guide.getResID()));
    }

    return convertView;
  }

  // 获取时间
  private String GetTimeStr(String time){
    if(time!=null && time.length()==14){
      String sMonth = time.substring(4,6);
      String sDay = time.substring(6,8);
      String sHour = time.substring(8,10);
      String sMinute = time.substring(10,12);
      String sSecond = time.substring(12);
      return String.format("%s/%s %s:%s:%s",sMonth,sDay,sHour,sMinute,sSecond);
    }
    return "";
  }

  public interface OnDeviceClickListener {

  }

  private OnDeviceClickListener mListener;

  public void setOnDeviceClickListener(OnDeviceClickListener listener) {
    this.mListener = listener;
  }

  class ViewHolder {
    ImageView imageView_image;
    TextView textView_title;
    TextView textView_tips;

  }
}
