/*
 * Lists log file names and gives each row open, copy, delete and delete-all buttons that hand the
 * row's file name to a registered OnLogFileInfoClickListener. The list is re-sorted into
 * descending string order on every add. removeInfo deletes each entry equal to a given name. The
 * adapter only passes names along and leaves any file work to the listener.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.clj.blesample.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterLogFilesinfo extends BaseAdapter {


	private Context context;
	private List<String> listInfo;
	
	public AdapterLogFilesinfo(Context context) {
		this.context = context;
		listInfo = new ArrayList<String>();
	}

	/**
	 * Re-sorts the whole list after each add using reversed String.compareTo, so names run in
	 * descending lexicographic order; adding a.txt then b.txt leaves b.txt at position 0. Once the
	 * list has two or more entries, a null name makes the sort throw NullPointerException.
	 */
	public void addDevice(String fileName) {
		listInfo.add(fileName);
		Collections.sort(listInfo, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
	}

	public void removeAll() {
		listInfo = new ArrayList<String>();
	}

	public void removeInfo(String fileName) {
    	// Steps i back after each removal so the entry that shifted into slot i is also checked.
    	// With [x, x] and fileName x, the first x is removed at 0, i goes to -1 and then 0, and
    	// the second x is removed too. fileName must not be null because equals is called on it.
    	for (int i=0;i<listInfo.size();i++){
    		String name=listInfo.get(i);
    		if(fileName.equals(name)){
    			listInfo.remove(i--);
    		}
    	}
    }

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public String getItem(int position) {
		if(position>=listInfo.size()){
			return null;
		}
		return listInfo.get(position);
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
			convertView = View.inflate(context, R.layout.adapter_log_file_info, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.txt_filename  = convertView.findViewById(R.id.txt_filename);
			holder.btn_file_open = convertView.findViewById(R.id.btn_file_open);
			holder.btn_file_copy= convertView.findViewById(R.id.btn_file_copy);
			holder.btn_file_del = convertView.findViewById(R.id.btn_file_del);
			holder.btn_file_delall = convertView.findViewById(R.id.btn_file_delall);
		}

		final String fileName = getItem(position);
		if (fileName != null) {
			holder.txt_filename.setText(fileName);
		}

		// All four listeners are reattached on each bind so a recycled row forwards the file name
		// it currently shows.
		holder.btn_file_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnFileOpen(fileName); 
				}
			}
		});

		holder.btn_file_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnFileCopy(fileName); 
				}
				
			}
		});

		holder.btn_file_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnFileDel(fileName); 
				}
			}
		});

		holder.btn_file_delall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Delete-all also receives this row's name; what it removes is up to the
					// listener.
					mListener.OnBtnFileDelAll(fileName); 
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView txt_filename;
		Button btn_file_open;
		Button btn_file_copy;
		Button btn_file_del;
		Button btn_file_delall;
	}

	private OnLogFileInfoClickListener mListener;

	public void setOnLogFileInfoClickListener(OnLogFileInfoClickListener listener) {
		mListener = listener;
	}

	public interface OnLogFileInfoClickListener {
		void OnBtnFileOpen(String fileName);
		void OnBtnFileCopy(String fileName);
		void OnBtnFileDel(String fileName);
		void OnBtnFileDelAll(String fileName);
		
	}
}
