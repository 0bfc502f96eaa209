/*
 * Shows release task records as rows with name, result, MAC, last log, short time, colour text,
 * and a task-type area holding either two preview images or a message. Each row's task state picks
 * a state label, its colour, and whether a resend or stop button appears. Records are re-sorted by
 * descending time string on every add. Taps on the buttons, message or image area are passed with
 * the row's record to a registered OnDeviceClickListener. The colour list is used only to turn a
 * one-digit colour value into display text.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_ReleaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterReleaseRecord extends BaseAdapter {

	private static final String TAG = "AdapterReleaseRecord";
	private Context context;
	private List<T_ReleaseRecord> listReleaseRecord;
	/**
	 * Kept by reference as given, so later changes the caller makes to it are seen when rows are
	 * bound.
	 */
	private List<T_DeviceColorType> listColorType;
//	是否显示发送 和  停止按钮
	private boolean displayBtn = false;
	
	public AdapterReleaseRecord(Context context,List<T_DeviceColorType> listColorType_in,boolean sdisplayBtn) {
		this.context = context;
		listReleaseRecord = new ArrayList<T_ReleaseRecord>();
		this.listColorType=listColorType_in;
		this.displayBtn=sdisplayBtn;
	}
	
	/**
	 * Returns the live backing list; after removeAll the adapter reads a new list and a list
	 * returned earlier is left behind.
	 */
	public List<T_ReleaseRecord> GetAllDevice(){
		return this.listReleaseRecord;
	}

	public void changeDevice(T_ReleaseRecord record) {
		if (record == null)
			return;
	}

	public void addDevice(T_ReleaseRecord record) {
		listReleaseRecord.add(record);
		// Sorts descending on getTime with String.compareTo, which for fixed-width digit strings
		// such as the 14-character times GetTimeStr reads puts the larger value first. Once two or
		// more records are present, a null time throws NullPointerException.
		Collections.sort(listReleaseRecord, new Comparator<T_ReleaseRecord>() {

			@Override
			public int compare(T_ReleaseRecord lhs, T_ReleaseRecord rhs) {
				return rhs.getTime().compareTo(lhs.getTime());
			}
		});
	}
	public void removeDevice(T_ReleaseRecord record) {
	}
	public void removeAll() {
		listReleaseRecord=new ArrayList<T_ReleaseRecord>();
	}
	@Override
	public int getCount() {
		return listReleaseRecord.size();
	}
	public int getSelectCount() {
		int sCount=0;
		return sCount;
	}
	
	@Override
	public T_ReleaseRecord getItem(int position) {
		if(position>=listReleaseRecord.size()){
			return null;
		}
		return listReleaseRecord.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view=null;
		// A recycled row reuses the holder from its tag; only a new row inflates the layout and
		// looks up its views, once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view=convertView;
		} else {
			view = View.inflate(context, R.layout.adapter_release_record, null);
			holder = new ViewHolder();
			view.setTag(holder);
			
			holder.linearlayout_image= view.findViewById(R.id.linearlayout_image);
			holder.textView_msg= view.findViewById(R.id.textView_msg);
			
			holder.textView_name= view.findViewById(R.id.textView_name);
			holder.imageView_again_send= view.findViewById(R.id.imageView_again_send);
			holder.textView_state= view.findViewById(R.id.textView_state);
			holder.textView_res= view.findViewById(R.id.textView_res);
			holder.textView_mac= view.findViewById(R.id.textView_mac);
			holder.textView_last_log= view.findViewById(R.id.textView_last_log);
			holder.textView_time= view.findViewById(R.id.textView_time);
			holder.textView_colortype= view.findViewById(R.id.textView_colortype);
			
			holder.imageView_stop= view.findViewById(R.id.imageView_stop);
			holder.imageView_pic_A= view.findViewById(R.id.imageView_pic_A);
			holder.imageView_pic_B= view.findViewById(R.id.imageView_pic_B);
		}

		final T_ReleaseRecord record = getItem(position);
		if (record != null) {
			String name = record.getTagName();
			holder.textView_name.setText(name != null ? name : "");
			String res = record.getRes();
			holder.textView_res.setText(res != null ? res : "");
			String mac = record.getMac();
			holder.textView_mac.setText(mac != null ? "Mac:"+mac : "Mac:");
			String lastLog = record.getLastLog();
			// A null, empty or literal "null" log, compared through CharUtil.Strcmp, is shown as a
			// single space.
			holder.textView_last_log.setText((((lastLog == null) || (lastLog.length() <= 0))||(CharUtil.Strcmp(lastLog, "null", true)) ? " " : lastLog));
			String time = GetTimeStr(record.getTime());
			holder.textView_time.setText(time != null ? time : "");
			// The colour is stored as a one-digit ordinal and shown as its text.
			String color = record.getColor();
			holder.textView_colortype.setText(color != null && color.length() == 1 ? SystemUtil.GetDeviceColorTxtInfo(SystemUtil.GetDeviceColorTypeFormIndex(CharUtil.Atoi(color), listColorType), listColorType) : color);
			
//			任务列表内容界面图片栏内容显示效果
			if(CharUtil.Strcmp(record.getTaskType(), "0", true)){
				// Task type "0" shows the image strip, and its bitmaps are decoded from the two
				// picture paths each time the row is bound.
				holder.linearlayout_image.setVisibility(View.VISIBLE);
				holder.textView_msg.setVisibility(View.GONE);
				Bitmap bitmapDemo_A=PicUtils.GetBitmapFormFile(record.getPicPath_A());
				Bitmap bitmapDemo_B=PicUtils.GetBitmapFormFile(record.getPicPath_B());
				// Both images are hidden before loading so a recycled row shows only pictures this
				// record has; a path that yields no bitmap leaves its slot hidden.
				holder.imageView_pic_A.setVisibility(View.GONE);
				holder.imageView_pic_B.setVisibility(View.GONE);
				if(bitmapDemo_A!=null){
					holder.imageView_pic_A.setVisibility(View.VISIBLE);
					holder.imageView_pic_A.setImageBitmap(bitmapDemo_A);
				}
				if(bitmapDemo_B!=null){
					holder.imageView_pic_B.setVisibility(View.VISIBLE);
					holder.imageView_pic_B.setImageBitmap(bitmapDemo_B);
				}
			}else if(CharUtil.Strcmp(record.getTaskType(), "1", true)){
				// Types "1", "2" and "3" swap the image strip for a message line showing "OTA" or
				// a string resource; any other value falls back to the same text as "3".
				holder.linearlayout_image.setVisibility(View.GONE);
				holder.textView_msg.setVisibility(View.VISIBLE);
				holder.textView_msg.setText("OTA");
			}else if(CharUtil.Strcmp(record.getTaskType(), "2", true)){
				holder.linearlayout_image.setVisibility(View.GONE);
				holder.textView_msg.setVisibility(View.VISIBLE);
				holder.textView_msg.setText(context.getString(R.string.strID_406));
			}else if(CharUtil.Strcmp(record.getTaskType(), "3", true)){
				holder.linearlayout_image.setVisibility(View.GONE);
				holder.textView_msg.setVisibility(View.VISIBLE);
				holder.textView_msg.setText(context.getString(R.string.strID_407));
			}else{
				holder.linearlayout_image.setVisibility(View.GONE);
				holder.textView_msg.setVisibility(View.VISIBLE);
				holder.textView_msg.setText(context.getString(R.string.strID_407));
			}
			
//			任务列表状态显示方式
			// States 0 and 4 keep the layout's colour, so a recycled row drops the last green or red.
			holder.textView_state.setTextColor(context.getColor(R.color.text));
			// States 0, 1 and 4 show no action button, 2 shows stop, and 3 shows resend. States 0
			// and 2 share label strID_403, 3 and 4 share strID_404, and 1 uses strID_402.
			if(CharUtil.Strcmp(record.getTaskState(), "0", true)){
				holder.imageView_again_send.setVisibility(View.GONE);
				holder.imageView_stop.setVisibility(View.GONE);
				holder.textView_state.setText(context.getString(R.string.strID_403));
				
			}else if(CharUtil.Strcmp(record.getTaskState(), "1", true)){
				holder.imageView_again_send.setVisibility(View.GONE);
				holder.imageView_stop.setVisibility(View.GONE);
				holder.textView_state.setText(context.getString(R.string.strID_402));
				holder.textView_state.setTextColor(Color.rgb(25, 190, 95));
				
			}else if(CharUtil.Strcmp(record.getTaskState(), "2", true)){
				holder.imageView_again_send.setVisibility(View.GONE);
				holder.imageView_stop.setVisibility(View.VISIBLE);
				holder.textView_state.setText(context.getString(R.string.strID_403));
				// State 2 sets black explicitly instead of the layout colour used for 0 and 4.
				holder.textView_state.setTextColor(Color.rgb(0, 0, 0));
			}else if(CharUtil.Strcmp(record.getTaskState(), "3", true)){
				holder.imageView_again_send.setVisibility(View.VISIBLE);
				holder.imageView_stop.setVisibility(View.GONE);
				holder.textView_state.setText(context.getString(R.string.strID_404));
				holder.textView_state.setTextColor(Color.rgb(251, 2, 2));
				
			}else if(CharUtil.Strcmp(record.getTaskState(), "4", true)){
				holder.imageView_again_send.setVisibility(View.GONE);
				holder.imageView_stop.setVisibility(View.GONE);
				holder.textView_state.setText(context.getString(R.string.strID_404));
			}
		}

		// The four listeners are set on every bind, even when the record is null, so taps on a
		// recycled row send the record now at this position. For a past-the-end position the
		// listener receives null.
		holder.imageView_again_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnSendAgain(record); // 回调函数
				}
				
			}
		});

		holder.imageView_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnStop(record); // 回调函数
				}
			}
		});

		// The message line and the image strip both open the record's details through
		// OnBtnDisplayInfo, so whichever of the two is visible responds the same way.
		holder.textView_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnDisplayInfo(record); // 回调函数
				}
			}
		});
		holder.linearlayout_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnDisplayInfo(record); // 回调函数
				}
			}
		});
		return view;
	}
	
	/**
	 * Turns a 14-character time into month/day hour:minute:second by fixed positions, dropping the
	 * first four characters; "abcdefghijklmn" gives "ef/gh ij:kl:mn". Null or any other length
	 * returns an empty string, leaving the time view blank.
	 */
	private String GetTimeStr(String timeIn){
		String sRet="";
		if(timeIn!=null){
			if(timeIn.length()==14){
				String sTime=timeIn;
				String sMonth=sTime.substring(4, 6);
				String sDay=sTime.substring(6, 8);
				String sHour=sTime.substring(8, 10);
				String sMinute=sTime.substring(10, 12);
				String sSecond=sTime.substring(12);
				sRet=String.format("%s/%s %s:%s:%s", sMonth,sDay,sHour,sMinute,sSecond);
			}
		}
		return sRet;
	}
	

	class ViewHolder {
		LinearLayout linearlayout_image;
		TextView textView_msg;
		
		TextView textView_name;
		TextView textView_state;
		TextView textView_res;
		TextView textView_mac;
		TextView textView_last_log;
		TextView textView_time;
		TextView textView_colortype;
		
		ImageView imageView_stop;
		ImageView imageView_again_send;
		ImageView imageView_pic_A;
		ImageView imageView_pic_B;
	}

	//点击监听。
	private OnDeviceClickListener mListener;

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		this.mListener = listener;
	}

	public interface OnDeviceClickListener {
		void OnBtnSendAgain(T_ReleaseRecord record);
		void OnBtnStop(T_ReleaseRecord record);
		void OnBtnDisplayInfo(T_ReleaseRecord record);
	}
}
