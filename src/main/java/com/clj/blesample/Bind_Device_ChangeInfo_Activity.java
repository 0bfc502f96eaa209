/*
 * Edits the first device in DATA.globa_list_select_devices, which the caller must fill before
 * starting this screen; its name and version are shown on entry. Delete and rename each need a
 * DialogUtil confirmation. Once confirmed, the screen finishes with RESULT_OK and a CHANGE_TYPE
 * extra, 1 for delete and 2 for rename. Rename also writes the new name straight into the shared
 * device object. Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;

public class Bind_Device_ChangeInfo_Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "BindDeviceChangeActivity";
    Context ctx;
    //界面包含
    Button buttonDel, buttonChangeName;
    EditText editTextName;
    LinearLayout linearlayout_cancel;
    TextView textview_ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_bind_device_change);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }
        initView();
    }

    private void initView() {
        buttonChangeName = findViewById(R.id.buttonChangeName);
        buttonChangeName.setOnClickListener(this);
        buttonDel = findViewById(R.id.buttonDel);
        buttonDel.setOnClickListener(this);
        editTextName = findViewById(R.id.editTextName);
        textview_ver = findViewById(R.id.textview_ver);
        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);

        // With an empty selection the fields stay blank but the buttons still work. A confirmed
        // rename then changes nothing yet still returns CHANGE_TYPE 2.
        if (DATA.globa_list_select_devices.size() <= 0) {
            return;
        }
        editTextName.setText(DATA.globa_list_select_devices.get(0).getName());
        textview_ver.setText(DATA.globa_list_select_devices.get(0).getVer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDel://删除扫描设备
                // A false flag from the dialog leaves the screen open with nothing changed.
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_003), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            Intent result = new Intent();
                            // Nothing is removed here. The caller sees type 1 and performs the
                            // deletion itself.
                            result.putExtra("CHANGE_TYPE", 1);//记录操作类型
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
                break;
            // finish without setResult returns RESULT_CANCELED and no CHANGE_TYPE extra, and an
            // edited name is discarded.
            case R.id.linearlayout_cancel:
                finish();
                break;
            case R.id.buttonChangeName://点击修改名称
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_098), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            if (DATA.globa_list_select_devices.size() > 0) {
                                // The name is written into the shared list's object before the
                                // result is set, so the change is visible there whatever the
                                // caller does with the result.
                                DATA.globa_list_select_devices.get(0).setName(editTextName.getText().toString());
                            }
                            Intent result = new Intent();
                            result.putExtra("CHANGE_TYPE", 2);//修改名字
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }



}
