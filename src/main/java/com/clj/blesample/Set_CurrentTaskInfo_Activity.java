/*
 * Shows the release record held in DATA.globa_current_display_release_record together with its
 * task log. initView picks what to display from the record's one-character task type: pictures, an
 * OTA label, a message, an LED command summary, or nothing. It then loads the log file line by
 * line into the list adapter and sizes the picture area from the screen height. While the screen
 * is open, other code can post MSG.ADD_TASK_LOG_INFO messages to the static handler. Each one
 * appends a log line and scrolls the list to it.
 */
package com.clj.blesample;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterCurrentTaskLogInfo;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._msg.MSG;

public class Set_CurrentTaskInfo_Activity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "CurrentTaskInfoActivity";

    /**
     * Serves as the context when the log file is read.
     */
    Context ctx;

    /**
     * Public and static so other code can post log lines here. Each new instance replaces it, and
     * its onDestroy clears it.
     */
    public static HandlenRecvMessage handlenRecvMessage;

    LinearLayout linearlayout_return;

    ImageView imageView_pic_A ;
    ImageView imageView_pic_B ;

    ListView list_log_info ;
    TextView textView_msg ;
    RelativeLayout relativelayout_pic ;

    /**
     * Created in initView only when the record has a log path; the handler appends later lines to
     * this same adapter.
     */
    private AdapterCurrentTaskLogInfo mAdapterCurrentTaskLogInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_task_info);

        ctx = this ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            this.getWindow().setStatusBarColor(getColor(R.color.transparent));
            this.getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        // Assigned before initView, so from creation on the static field points at this screen's
        // handler.
        handlenRecvMessage = new HandlenRecvMessage();

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_return:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {

        this.linearlayout_return = findViewById(R.id.linearlayout_return);
        this.linearlayout_return.setOnClickListener(this);

        this.imageView_pic_A = findViewById(R.id.imageView_pic_A);
        this.imageView_pic_B = findViewById(R.id.imageView_pic_B);

        this.list_log_info = findViewById(R.id.list_log_info);
        this.textView_msg = findViewById(R.id.textView_msg);

        this.relativelayout_pic = findViewById(R.id.relativelayout_pic);

        // Only a task type of exactly one character selects a display. Null or longer values leave
        // the picture area and message view as the layout defines them.
        if( DATA.globa_current_display_release_record.getTaskType() != null &&
                DATA.globa_current_display_release_record.getTaskType().length() == 1 ){

            // Type "0" shows the picture area with up to two images.
            if( CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "0", true)) {

                this.relativelayout_pic.setVisibility(View.VISIBLE);
                this.textView_msg.setVisibility(View.GONE);

                Bitmap bitmapDemo_A = null;
                bitmapDemo_A = PicUtils.GetBitmapFormFile(DATA.globa_current_display_release_record.getPicPath_A());
                // A null bitmap hides that image view, so only pictures that loaded are shown.
                if( bitmapDemo_A != null ){
                    imageView_pic_A.setVisibility(View.VISIBLE);
                    imageView_pic_A.setImageBitmap(bitmapDemo_A);
                }else{
                    imageView_pic_A.setVisibility(View.GONE);
                }

                Bitmap bitmapDemo_B = null;
                bitmapDemo_B = PicUtils.GetBitmapFormFile(DATA.globa_current_display_release_record.getPicPath_B());
                if( bitmapDemo_B != null ){
                    imageView_pic_B.setVisibility(View.VISIBLE);
                    imageView_pic_B.setImageBitmap(bitmapDemo_B);
                }else{
                    imageView_pic_B.setVisibility(View.GONE);
                }

            }else if( CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "1", true)) {
                this.relativelayout_pic.setVisibility(View.GONE);
                this.textView_msg.setVisibility(View.VISIBLE);
                this.textView_msg.setText("OTA");
            }else if( CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "2", true)) {
                this.relativelayout_pic.setVisibility(View.GONE);
                this.textView_msg.setVisibility(View.VISIBLE);
                // Type "2" puts the title and the body on separate lines; for example, title "A"
                // and content "B" give "Title:A\nText:B".
                this.textView_msg.setText(String.format("Title:%s\nText:%s",  DATA.globa_current_display_release_record.getMsg_title() ,
                        DATA.globa_current_display_release_record.getMsg_content() ));
            }else if( CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "3", true) ||
                    CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "4", true) ) {
                // Types "3" and "4" share one summary. The message view's visibility is not
                // changed here, so it keeps what the layout sets.
                this.relativelayout_pic.setVisibility(View.GONE);

                String strTmp = "";
                // Open/Close
                switch (CharUtil.Atoi(DATA.globa_current_display_release_record.getLed_control_type())) {
                    case 0:
                        strTmp = "Get:";
                        break;
                    case 1:
                        strTmp = "Close:";
                        break;
                    case 2:
                        strTmp = "Open:";
                        break;
                }
                // LED 颜色 (the record holds the EnumLightType ordinal, RED = 0)
                switch (CharUtil.Atoi(DATA.globa_current_display_release_record.getLed_light_type()) + 1) {
                    case 1: // 红
                        strTmp += "Red";
                        break;
                    case 2: // 绿
                        strTmp += "Green";
                        break;
                    case 3: // 蓝
                        strTmp += "Blue";
                        break;
                    case 4: // 黄
                        strTmp += "Yellow";
                        break;
                    case 5: // 紫
                        strTmp += "Purple";
                        break;
                    case 6: // 青
                        strTmp += "Cyan";
                        break;
                    case 7: // 白
                        strTmp += "White";
                        break;
                    case 8: // 修改前灯
                        strTmp += "FrontLight";
                        break;
                    default:
                        strTmp += "White";
                        break;
                }
                // The duration follows the colour with no separator; for example, control "2",
                // light "0" and duration 10 give "Open:Red10".
                strTmp += String.format("%s", DATA.globa_current_display_release_record.getLed_duration_second()) ;
                this.textView_msg.setText(strTmp);
            }else if( CharUtil.Strcmp(DATA.globa_current_display_release_record.getTaskType(), "5", true)) {
                // Type "5" hides both the picture area and the message.
                this.relativelayout_pic.setVisibility(View.GONE);
                this.textView_msg.setVisibility(View.GONE);
            }
        }

        // 配置 log 显示列表
        if( DATA.globa_current_display_release_record.getLogPath() != null ){
            this.mAdapterCurrentTaskLogInfo = new AdapterCurrentTaskLogInfo(this);
            this.list_log_info = findViewById(R.id.list_log_info);
            this.list_log_info.setAdapter(this.mAdapterCurrentTaskLogInfo);

            String strAll = FileUtil.ReadFile(ctx, DATA.globa_current_display_release_record.getLogPath());
            // Each line of the file becomes one row. String.split drops trailing empty strings, so
            // a final newline adds no blank row.
            String[] strResultArray = strAll.split("\n");
            if(strResultArray != null ){
                for( int i = 0 ; i< strResultArray.length; i++ ){
                    mAdapterCurrentTaskLogInfo.addTaskInfo(strResultArray[i]);
                }
            }
            // The list is refreshed once, after all lines are added.
            mAdapterCurrentTaskLogInfo.notifyDataSetChanged();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Logging.i(TAG , "screen h = %d" , screenHeight );

        RelativeLayout.LayoutParams params_1 = (RelativeLayout.LayoutParams) relativelayout_pic.getLayoutParams();
        // On screens taller than 2000 pixels the picture area gets a third of the height,
        // otherwise a fifth; for example, 2400 gives 800 and 1920 gives 384.
        if( screenHeight > 2000 ){
            params_1.height = screenHeight/3;
        }else{
            params_1.height = screenHeight/5;
        }
        relativelayout_pic.setLayoutParams(params_1);

    }

    @Override
    protected void onDestroy() {

        // The static handler is cleared only if it still belongs to this instance, so a newer
        // screen's handler stays in place.
        if (handlenRecvMessage != null && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
        super.onDestroy();
    }

    public class HandlenRecvMessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG.ADD_TASK_LOG_INFO: // 追加一行日志并滚动到末尾

                    // msg.obj must be a String. The line is appended, the list refreshed, and the
                    // list scrolled to the last row.
                    String strLogLine = (String)msg.obj ;
                    mAdapterCurrentTaskLogInfo.addTaskInfo(strLogLine);
                    mAdapterCurrentTaskLogInfo.notifyDataSetChanged();
                    // The count check keeps setSelection from being called with -1.
                    if( mAdapterCurrentTaskLogInfo.getCount() > 0 ){
                        list_log_info.setSelection(mAdapterCurrentTaskLogInfo.getCount()-1);
                    }
                    break;

            }
        }

        /**
         * Compares against the enclosing activity so onDestroy clears only the handler it created.
         */
        boolean IsOf(Set_CurrentTaskInfo_Activity a) { return a == Set_CurrentTaskInfo_Activity.this; }
    }


}
