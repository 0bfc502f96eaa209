/*
 * Lets the user pick an import file and hands its absolute path back to the screen that started
 * this one. onCreate reads a model ID and a device count from the launching intent and looks the
 * model up in DATA.globa_list_current_device_models. It closes the screen when either value is
 * missing or no model matches. The import button opens one of two file pickers, and
 * onActivityResult writes the chosen path into textView_path as a label plus a path relative to
 * the phone root. The save button rebuilds the absolute path from that text and returns it as the
 * result, and a clickable phrase writes a template file for the current model and device count.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_DeviceModel;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.z.fileselectorlib.FileSelectorSettings;

public class Other_DataImportActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DataImportActivity";

    /**
     * Assigned in onCreate after initView. The template link and the pickers only read it later,
     * when the user taps something.
     */
    Context ctx ;

    private Toolbar toolbar;

    /**
     * Public and static so messages can be posted from outside. Each onCreate replaces it with a
     * new instance, and its onDestroy clears it.
     */
    public static HandlenRecvMessage handlenRecvMessage;

    private TextView textView_path;
    private TextView textView_download_template1;
    private TextView textView_download_template2;
    private Button button_importfile;
    private Button button_add_save;

    /**
     * Starts as an empty model and is replaced in onCreate by the entry whose ID matches the
     * intent's model ID; the template writer receives it.
     */
    T_DeviceModel currentModel = new T_DeviceModel();

    /**
     * Both values come from the launching intent. The ID must be non-empty and the count above
     * zero, or onCreate finishes the screen.
     */
    private String strModelID ;
    private int nDeviceCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_import);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            this.getWindow().setStatusBarColor(getColor(R.color.transparent));
            this.getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        initView();
        ctx = this;

        handlenRecvMessage = new HandlenRecvMessage();

        strModelID = getIntent().getStringExtra("XT_PARAMS_06");
        nDeviceCount = getIntent().getIntExtra("XT_PARAMS_07", 0);

        if( strModelID != null && strModelID.length() > 0
                && nDeviceCount > 0) {

            boolean bFind = false;
            // Linear scan: the first model whose ID matches is taken and the loop stops.
            for( int j=0; j<DATA.globa_list_current_device_models.size(); j++ ){
                if( CharUtil.Strcmp(strModelID, DATA.globa_list_current_device_models.get(j).getModelID(), true) ){
                    currentModel = DATA.globa_list_current_device_models.get(j);
                    bFind = true;
                    break;
                }
            }
            if( !bFind ) {
                finish();
            }

        }else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {

        return super.onCreateOptionsMenu(m);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;

        // Each request code belongs to one picker, so the code tells which picker produced the
        // data.
        switch (requestCode) {
            case REQUEST_CODE_FILE_DIALOG:
                // This branch only checks that data came back, not resultCode.
                if (data != null) {
                    // Passes 0 here and 1 in the LFilePicker branch, matching the picker that
                    // produced the data.
                    path = SystemUtil.GetSelectPicPath(ctx, data , 0,2);
                    // A file that is not a sheet gives "" and leaves the screen as it was.
                    if (path.length() == 0)
                        break;
                    // Cuts the phone root prefix so only the relative part is shown; for example,
                    // root "/r" and path "/r/x/a.xls" leave "/x/a.xls". onClick adds the root
                    // back.
                    path = path.substring(FileSelectorSettings.getSystemRootPath().length());
                    // onClick later removes exactly the length of the strID_371 label from this
                    // text, so the label and the path must be joined this way.
                    this.textView_path.setText(getString(R.string.strID_371) + path);
                }
                break;
            case REQUEST_CODE_FILE_PICKER:
                // Unlike the dialog branch, a result other than RESULT_OK leaves the screen
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    path = SystemUtil.GetSelectPicPath(ctx, data , 1,2);
                    if (path.length() == 0)
                        break;
                    path = path.substring(FileSelectorSettings.getSystemRootPath().length());
                    this.textView_path.setText(getString(R.string.strID_371) + path);
                }
                break;

        }
    }

    /**
     * Request codes come from MSG so onActivityResult can tell the two pickers apart.
     */
    private static final int REQUEST_CODE_FILE_DIALOG = MSG.SELECT_FILE_DEFAULT;

    private static final int REQUEST_CODE_FILE_PICKER = MSG.SELECT_FILE_LFP;

    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes the screen without setting any result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button_importfile = findViewById(R.id.button_importfile);
        button_importfile.setOnClickListener(this);
        button_add_save = findViewById(R.id.button_add_save);
        button_add_save.setOnClickListener(this);

        textView_download_template1 = findViewById(R.id.textView_download_template1);
        textView_download_template2 = findViewById(R.id.textView_download_template2);

        // 点击下载模板
        SetTextClickDownload();

        this.textView_path = findViewById(R.id.textView_path);

    }


    /**
     * 设置部分文字点击事件 Clickable
     */
    private void SetTextClickDownload() {
        String strSrc = "Select the path where the tag file is located and upload the file. Please download the template if no Excel template available.";
        String strClick = "download the template";
        // The clickable part is found by searching the sentence. If the sentence no longer
        // contains strClick, site is -1 and plain text is shown with no link.
        int site = strSrc.indexOf(strClick);
        if (site < 0) {
            textView_download_template1.setText(strSrc);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(strSrc);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 下载模板
                    String strSavePath = ControlXLS.WriteBulkAddLayerinfoTemplateFile(ctx , currentModel, nDeviceCount, "pic" , DATA.globa_list_select_devices);
                    // A null or empty save path shows no toast. Otherwise the root prefix is cut
                    // the same way as for picked files, and the relative location is shown.
                    if( strSavePath != null && strSavePath.length() > 0 ){
                        // 获取 手机目录 根目录
                        String strPhoneRoot = FileSelectorSettings.getSystemRootPath();
                        strSavePath = strSavePath.substring(strPhoneRoot.length());
                        ToastUtils.showToast(ctx ,getString(R.string.strID_371) + strSavePath);
                    }
                }
            };
            // The span runs from site to site + 21, the length of strClick, and does not grow when
            // text is inserted at either end.
            style.setSpan(clickableSpan, site, site + strClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_download_template1.setText(style);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4095E5"));
            style.setSpan(foregroundColorSpan, site, site + strClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod passes taps to the ClickableSpan; without it the link does
            // nothing.
            textView_download_template1.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is set again after the colour span is added, so the displayed text carries
            // both spans.
            textView_download_template1.setText(style);
        }
        textView_download_template2.setText("Note: The default saved mobile folder path for downloaded Excel templates is \"Root directory:/xtfiles\"");
    }

    @Override
    protected void onDestroy() {

        // The static handler is cleared only if it still belongs to this instance, so a handler
        // created by a newer screen's onCreate is kept.
        if (handlenRecvMessage != null && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_save:
                // The chosen path is kept only in this text, as label plus relative path, as
                // written by onActivityResult.
                if( this.textView_path.getText() != null && this.textView_path.getText().toString().length() > 0 ){
                    String s = this.textView_path.getText().toString();
                    // Text shorter than the label would make the substring below throw, so nothing
                    // is returned in that case.
                    if( getString(R.string.strID_371).length() > s.length() )
                        break;
                    s = s.substring(getString(R.string.strID_371).length());
                    // Rebuilds the absolute path, reversing the trim done in onActivityResult.
                    String strSelectPicPath = FileSelectorSettings.getSystemRootPath() + s;
                    Intent intent = new Intent();
                    intent.putExtra("DEVICE_IMPORT_PIC_PATH", strSelectPicPath);
                    // The caller reads the path from the
                    // DEVICE_IMPORT_PIC_PATH extra.
                    this.setResult(RESULT_OK,intent);
                    this.finish();
                }
                break;

            case R.id.button_importfile:
                // A stored FILE_SELECT_TYPE of 0 uses SystemUtil's dialog. Any other value uses
                // LFilePicker, limited to one file, starting at the phone root and filtered to
                // .xls and .xlsx.
                if( INI.getInt(ctx, "FILE_SELECT_TYPE") == 0 ){
                    SystemUtil.FileSelectDialog(this, REQUEST_CODE_FILE_DIALOG,0);
                }else{
                    new LFilePicker()
                            .withActivity(this)
                            .withRequestCode(REQUEST_CODE_FILE_PICKER)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())
                            .withFileFilter(new String[]{".xls", ".xlsx"})
                            .start();
                }
                break;
        }
    }

    public class HandlenRecvMessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }

        /**
         * Compares against the enclosing activity so onDestroy can tell whether the static handler
         * was created by that instance.
         */
        boolean IsOf(Other_DataImportActivity a) { return a == Other_DataImportActivity.this; }
    }


}
