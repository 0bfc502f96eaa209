/*
 * Holds an in-memory list of T_LayerInfo layers and binds each one to a row showing the layer
 * name. Text layers also show their text, and picture, QR and bar layers show their bitmap.
 * Callers fill the list with addLayerInfo and edit a layer's text in place with
 * changeLayerInfoDevice. Taps on a row's text go to the registered OnDeviceClickListener, which
 * receives the layer and its row position.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._struct.T_LayerInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterLayerInfo extends BaseAdapter {

	private String TAG = "AdapterLayerInfo";

	private Context context;
	private List<T_LayerInfo> list;
	
	public AdapterLayerInfo(Context context) {
		this.context = context;
		list = new ArrayList<T_LayerInfo>();
	}
	
	/**
	 * Returns the live backing list, not a copy, so edits through it change what the adapter
	 * shows. After removeAll the adapter uses a new list, and a list returned earlier is no longer
	 * read.
	 */
	public List<T_LayerInfo> GetAll(){
		return this.list;
	}

	/**
	 * 添加一个元素
	 */
	public void addLayerInfo(T_LayerInfo layerInfo) {
		list.add(layerInfo);
	}
	public void removeDevice(T_LayerInfo layerInfo) {
	}
	
//	修改文本图层	
	 public void changeLayerInfoDevice(int sPosition,String sValue) {
		 // Positions outside 0..size-1 are ignored, so an out-of-range edit does nothing instead
		 // of throwing.
		 if((sPosition>=0)&&(sPosition<(this.list.size()))){
			 T_LayerInfo layerInfo=this.list.get(sPosition);
			 layerInfo.setText(sValue);
			 list.set(sPosition, layerInfo);
		 }
	 }

	public void removeAll() {
		list=new ArrayList<T_LayerInfo>();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public T_LayerInfo getItem(int position) {
		// Past-the-end positions yield null, and getView skips binding when it gets null.
		if(position>=list.size()){
			return null;
		}
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.adapter_layer_info, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.textView_layer_name = convertView.findViewById(R.id.textView_layer_name);
			holder.textView_layer_text = convertView.findViewById(R.id.textView_layer_text);
			holder.imageview_layer= convertView.findViewById(R.id.imageview_layer);
		}

		final T_LayerInfo layerInfo = getItem(position);
		if (layerInfo != null) {
			// Both detail views are hidden first because recycled rows keep their last visibility;
			// the switch then re-shows only the one matching this layer.
			holder.textView_layer_text.setVisibility(View.GONE);
			holder.imageview_layer.setVisibility(View.GONE);
			holder.textView_layer_name.setText(layerInfo.getLayerName());
			switch (layerInfo.getLayerAttr()) {
			case TYPE_TXT:				
				holder.textView_layer_text.setVisibility(View.VISIBLE);
				holder.textView_layer_text.setText(layerInfo.getText());
				break;
			case TYPE_PIC:
			case TYPE_QR:
			case TYPE_BAR:	
				holder.imageview_layer.setVisibility(View.VISIBLE);
				if(layerInfo.getBitmapPicLayer()!=null){
					holder.imageview_layer.setImageBitmap(layerInfo.getBitmapPicLayer());
				}
				break;
			}
		}
		    // Set on every bind so a recycled row reports the layer and position it shows now, not
		    // the ones it was first built for.
		    holder.textView_layer_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onChangeLayerInfo(layerInfo,position);
					}
				}
			});			
		return convertView;
	}

	class ViewHolder {
		TextView textView_layer_name;
		TextView textView_layer_text;
		ImageView imageview_layer;
	}

	//点击监听。
	private OnDeviceClickListener mListener;

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		this.mListener = listener;
	}

	public interface OnDeviceClickListener {
		void onChangeLayerInfo(T_LayerInfo layerInfo,int sPosition);
	}
}
