/*
 * Shows a list of tasks ordered by their index. Each row holds the task's number, creation time,
 * MAC result text, a coloured run-state label and a thumbnail. addTaskInfo appends and re-sorts
 * the backing list, and ChangeList copies a new run state onto entries with the same task ID.
 * Neither one redraws the list, so the owner must call notifyDataSetChanged afterwards. getView
 * binds rows through a ViewHolder cached in each row's tag, and a tap passes the bound T_TaskInfo,
 * not its position, to the registered OnDeviceClickListener.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.blesample.R;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_SYSTEMTIME;
import com.clj.blesample._struct.T_TaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AdapterTaskInfoList extends BaseAdapter {

    private static final String TAG = "AdapterTaskInfoList";
    private Context context;

    private List<T_TaskInfo> listTaskInfos;
    private OnDeviceClickListener mListener;

    public AdapterTaskInfoList(Context context) {
        this.context = context;
        this.listTaskInfos = new ArrayList<>();
    }

    public void addTaskInfo(T_TaskInfo tti) {
        // The whole list is sorted again after every add. Collections.sort is stable, so tasks
        // with equal index keep their insertion order. For example, adding index 2 to a list
        // holding 1 and 3 gives 1, 2, 3.
        listTaskInfos.add(tti);

        // keep tasks sorted by ascending index
        Collections.sort(listTaskInfos, new Comparator<T_TaskInfo>() {
            @Override
            public int compare(T_TaskInfo o1, T_TaskInfo t1) {
                if (o1.getIndex() > t1.getIndex()) {
                    return 1;
                } else if (o1.getIndex() < t1.getIndex()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void removeAll() {
        // Swaps in a new empty list instead of clearing the old one. The owner still has to
        // refresh the view.
        listTaskInfos = new ArrayList<>();
    }

    public void ChangeList(T_TaskInfo taskInfo) {
        // Every entry whose task ID matches gets the new run state, not just the first one. Only
        // the run state is copied, and if nothing matches the list is left unchanged.
        for (int i = 0; i < listTaskInfos.size(); i++) {
            if (CharUtil.Strcmp(taskInfo.getTaskID(), listTaskInfos.get(i).getTaskID(), false)) {
                listTaskInfos.get(i).setTaskRunState(taskInfo.getTaskRunState());
            }
        }
        Logging.i(TAG, "why");

    }

    @Override
    public int getCount() {
        return listTaskInfos.size();
    }

    @Override
    public T_TaskInfo getItem(int position) {
        if (position > listTaskInfos.size()) {
            return null;
        }
        return listTaskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.adapter_task_info, null);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.relativeLayout = view.findViewById(R.id.relativeLayout);
            holder.imageView = view.findViewById(R.id.imageView);
            holder.textViewIndex = view.findViewById(R.id.textViewIndex);
            holder.textView_time = view.findViewById(R.id.textView_time);
            holder.textView_mac = view.findViewById(R.id.textView_mac);
            holder.textView_state = view.findViewById(R.id.textView_state);
        }

        final T_TaskInfo task = getItem(position);
        if (task != null) {
            String strIndex = SystemUtil.itoa(task.getIndex());

            T_SYSTEMTIME st = task.getMadeTime();
            // Each field is zero-padded, the year to four digits and the others to two, so month 3
            // prints as 03. getMadeTime must not return null here.
            String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", st.getYear(), st.getMonth(), st.getDay(), st.getHour(), st.getMinute(), st.getSecond());
            String strMacRes = task.getMacRes();

            String strStage = "";
            // Codes 0 and 1 mean pending and succeeded, and 3 means failed. Any other value shows
            // "in progress". Placing default before case 3 does not matter, because Java matches
            // exact case labels first. Pending and in progress keep the layout's colour.
            holder.textView_state.setTextColor(context.getColor(R.color.text2));
            switch (task.getTaskRunState()) {
                case 0:
                    strStage = "...";
                    break;
                case 1:
                    // Only a default locale whose string matches zh_CN gets the Chinese labels.
                    // Every other locale gets English.
                    if (CharUtil.Strcmp(Locale.getDefault().toString(), "zh_CN", true)) {
                        strStage = "执行成功";

                    } else {
                        strStage = "Task executed successfully";
                    }
                    holder.textView_state.setTextColor(Color.rgb(0, 255, 0));
                    break;
                default:
                    if (CharUtil.Strcmp(Locale.getDefault().toString(), "zh_CN", true)) {
                        strStage = "正在执行";

                    } else {
                        strStage = "Task in progress";
                    }
                    break;
                case 3:
                    if (CharUtil.Strcmp(Locale.getDefault().toString(), "zh_CN", true)) {
                        strStage = "执行失败";

                    } else {
                        strStage = "Task executed failed";
                    }
                    holder.textView_state.setTextColor(Color.rgb(255, 0, 0));
                    break;
            }

            Bitmap bitmapBWPic = null;
            // Cleared first so a recycled row never keeps the previous task's picture.
            holder.imageView.setImageBitmap(null);
            // The thumbnail is decoded from its file on every bind, inside getView. A null path or
            // a failed decode leaves the image empty.
            if (task.getPicPath_A() != null) {
                bitmapBWPic = PicUtils.GetBitmapFormFile(task.getPicPath_A());
                if (bitmapBWPic != null) {
                    holder.imageView.setImageBitmap(bitmapBWPic);
                }
            }

            holder.textViewIndex.setText(strIndex);
            holder.textView_time.setText(strTime);
            holder.textView_mac.setText(strMacRes);
            holder.textView_state.setText(strStage);
            // The click handler captures the task object bound here, so the listener receives the
            // task itself rather than its row position.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickTask(task);
                    }
                }
            });
        }
        return view;
    }

    class ViewHolder {
        RelativeLayout relativeLayout;

        ImageView imageView;

        TextView textViewIndex;
        TextView textView_time;
        TextView textView_mac;
        TextView textView_state;
    }

    public interface OnDeviceClickListener {
        /**
         * Receives the tapped task.
         */
        void onClickTask(T_TaskInfo tti);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.mListener = listener;
    }

}
