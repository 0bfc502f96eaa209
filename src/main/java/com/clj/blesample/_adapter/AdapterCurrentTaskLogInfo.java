/*
 * Holds log strings in the order they were added and shows each one as a row with a single text
 * view. addTaskInfo only appends to the list, so rows appear after the owning list view is told
 * the data changed.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.blesample.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterCurrentTaskLogInfo extends BaseAdapter {

  private Context         context;
  private List<String>    listTaskInfo;

  public AdapterCurrentTaskLogInfo(Context context) {
    this.context = context;
    listTaskInfo =new ArrayList<>();
  }


  // 添加任务信息
  public void addTaskInfo(String logInfo) {
    listTaskInfo.add(logInfo);
  }


  @Override
  public int getCount() {
    return listTaskInfo.size();
  }

  @Override
  public String getItem(int position) {
    if (position>= listTaskInfo.size()){
      return null;
    }
    return listTaskInfo.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }
  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
    final ViewHolder holder;
    // Reuses the ViewHolder stored in a recycled row's tag, so the layout is inflated and its text
    // view looked up only once per row.
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = View.inflate(context, R.layout.adapter_current_task_log_info, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.textViewCurrentLogInfo = convertView.findViewById(R.id.textViewCurrentLogInfo);

    }
    final String logInfo = getItem(position);
    if(logInfo!=null){
      holder.textViewCurrentLogInfo.setText(logInfo);
    }
    return convertView;
  }


  class ViewHolder {
    TextView textViewCurrentLogInfo;
  }
}
