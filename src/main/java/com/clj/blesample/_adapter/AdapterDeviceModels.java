/*
 * Lists device models, each drawn as a preview bitmap with its name, size and color info, and
 * passes row clicks to OnModelPicClickListener. Models are matched by model ID for change and
 * remove, and only the first match is acted on. Each getView call reloads the model's background
 * picture from its file into the model before rendering the preview.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class AdapterDeviceModels extends BaseAdapter {

  private Context        context;
  private List<T_DeviceModel> listDeviceModels;
  private List<T_DeviceColorType>listDeviceColorTypes;

  public AdapterDeviceModels(Context context, List<T_DeviceColorType> listDeviceType) {
    this.context = context;
    listDeviceModels = new ArrayList<>();
    this.listDeviceColorTypes = listDeviceType;
  }

  public void addDevice(T_DeviceModel deviceModel) {
    listDeviceModels.add(deviceModel);
  }

  /**
   * Compares IDs with CharUtil.Strcmp and returns after the first removal, so duplicate IDs leave
   * the later copies.
   */
  public void removeDevice(T_DeviceModel deviceModel) {
    if (listDeviceModels != null) {
      for (int i = 0; i < listDeviceModels.size(); i++) {
        if (CharUtil.Strcmp(listDeviceModels.get(i).getModelID(), deviceModel.getModelID(), false)) {
          listDeviceModels.remove(i);
          return;
        }
      }
    }
  }

  public void removeAll() {
    listDeviceModels = new ArrayList<>();
  }

  /**
   * Replaces only the first model with the same ID. An unknown ID changes nothing.
   */
  public void changeDevice(T_DeviceModel deviceModel) {
    if (listDeviceModels != null) {
      for (int i = 0; i < listDeviceModels.size(); i++) {
        if (CharUtil.Strcmp(listDeviceModels.get(i).getModelID(), deviceModel.getModelID(), false)) {
          listDeviceModels.set(i, deviceModel);
          return;
        }
      }
    }
  }


  @Override
  public int getCount() {
    return listDeviceModels.size();
  }

  @Override
  public T_DeviceModel getItem(int position) {
    if (position>= listDeviceModels.size()){
      return null;
    }
    return listDeviceModels.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }
  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
    final ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = View.inflate(context, R.layout.adapter_device_model, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.mImageView = convertView.findViewById(R.id.mImageView);
      holder.textView_name = convertView.findViewById(R.id.textView_name);
      holder.textView_res_color = convertView.findViewById(R.id.textView_res_color);
      holder.relativelayout_del= convertView.findViewById(R.id.relativelayout_del);
      holder.relativelayout_edit= convertView.findViewById(R.id.relativelayout_edit);
      holder.relativelayout_send= convertView.findViewById(R.id.relativelayout_send);

    }
    final T_DeviceModel deviceModel = getItem(position);
    if(deviceModel!=null){
      // 模型图片
      deviceModel.setBkgBitmap(PicUtils.GetBitmapFormFile(deviceModel.getPicPath()));
      Bitmap bitmapDemo = PicUtils.GetSendPicBitmap(deviceModel,-2,context,R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
      holder.mImageView.setImageBitmap(bitmapDemo);

      // 模型颜色
      String deviceColorInfo = "";
      // No break, so when several color types share a code the last match wins. If none matches,
      // the text ends in an empty string.
      for(int i=0;i<listDeviceColorTypes.size();i++){
        if(listDeviceColorTypes.get(i).getColorType()==deviceModel.getDeviceColorType()){
          deviceColorInfo = listDeviceColorTypes.get(i).getDeviceColorInfo();
        }
      }
      holder.textView_name.setText(deviceModel.getModelName());
      // For example, a 296 by 128 model shows "296*128 / " followed by its color info.
      holder.textView_res_color.setText(String.format("%d*%d / %s",deviceModel.getW(),deviceModel.getH(),deviceColorInfo));

      // Models whose ID begins with "ID0000" hide the edit and delete controls. INVISIBLE keeps
      // their space, so the row layout does not shift.
      if(deviceModel.getModelID()!=null&&(deviceModel.getModelID().indexOf("ID0000")==0)){
        holder.relativelayout_edit.setVisibility(View.INVISIBLE);
        holder.relativelayout_del.setVisibility(View.INVISIBLE);
      }else{
        holder.relativelayout_del.setVisibility(View.VISIBLE);
        holder.relativelayout_edit.setVisibility(View.VISIBLE);
      }
    }
    // Handlers are re-attached on each bind to capture this position's model. They receive null if
    // getItem returned null.
    holder.mImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.onModelView(deviceModel);
        }
      }
    });
    holder.relativelayout_del.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.onModelDel(deviceModel);
        }
      }
    });
    holder.relativelayout_edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.onModelEdit(deviceModel);
        }
      }
    });
    holder.relativelayout_send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mListener!=null){
          mListener.onModelSend(deviceModel);
        }
      }
    });

    return convertView;
  }


  public interface OnModelPicClickListener {
    void onModelDel(T_DeviceModel deviceModel);
    void onModelEdit(T_DeviceModel deviceModel);
    void onModelView(T_DeviceModel deviceModel);
    void onModelSend(T_DeviceModel deviceModel);

  }

  private OnModelPicClickListener mListener;

  public void setOnModelClickListener(OnModelPicClickListener listener) {
    this.mListener = listener;
  }


  class ViewHolder {
    TextView textView_name;
    TextView textView_res_color;
    RelativeLayout relativelayout_del;
    RelativeLayout relativelayout_edit;
    RelativeLayout relativelayout_send;
    ImageView mImageView;
  }
}
