/*
 * Collects the size, colour type and name for a new device model, then hands off to the model
 * editor. initView fills two spinners from global lists and offers each device size in both
 * orientations. It also prefills the name with a string resource followed by the current time. The
 * Next button builds the new model in the shared global slot DATA.globa_t_new_create_device_model
 * and starts Template_ModelEdit_Activity for a result. If the editor reports save state 1, the
 * model is written to file, added to the current model list, and its ID is returned with
 * RESULT_OK; if it returns no data, the model's folder is deleted.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_ModelSize;
import com.clj.blesample._msg.MSG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class Template_SetModelParams_Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Template_SetModelParams_Activity";

    Button button_next;
    LinearLayout linearlayout_return;

    /**
     * Model name; Next will not continue while it is empty.
     */
    EditText edit_model_name;

    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_set_model_params );

        ctx = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow ().getDecorView ().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR );
            getWindow ().setStatusBarColor ( getColor ( R.color.transparent ) );
            getWindow ().setNavigationBarColor ( getColor ( R.color.transparent ) );
        }

        initView ();
    }

    /**
     * Spinners whose displayed text, not their selected index, is parsed back into a size and a
     * colour type when Next is pressed.
     */
    private NiceSpinner niceSpinnerDeviceColor;
    private NiceSpinner niceSpinnerRes;

    private void initView() {

        SetDeviceResInfo ();

        SetDeviceColorInfo ();

        button_next = findViewById ( R.id.button_next );
        button_next.setOnClickListener ( this );

        linearlayout_return = findViewById ( R.id.linearlayout_return );
        linearlayout_return.setOnClickListener ( this );

        edit_model_name = findViewById ( R.id.edit_model_name );
        // The default name is the resource string, a colon, then the formatted current system
        // time.
        edit_model_name.setText ( String.format ( "%s:%s" , getString ( R.string.strID_118 ) , TimeUtil.GetCurrentSystemTimeF () ) );

    }

    private void SetDeviceColorInfo() {
        List<String> dataset = new ArrayList<> ();

        int i = 0;
        // One entry per colour type, in the global list's order, labelled with its info text.
        while ( i < DATA.globa_list_device_color_type.size() ) {
            dataset.add ( DATA.globa_list_device_color_type.get ( i ).getDeviceColorInfo () );
            i ++;
        }

        niceSpinnerDeviceColor = findViewById ( R.id.spinner_device_color );
        niceSpinnerDeviceColor.attachDataSource ( dataset );
        // Preselects the third colour entry.
        niceSpinnerDeviceColor.setSelectedIndex ( 2 );
        niceSpinnerDeviceColor.setPadding ( 0 , 0 , 0 , 0 );
        niceSpinnerDeviceColor.setGravity ( Gravity.CENTER );
        niceSpinnerDeviceColor.setOnSpinnerItemSelectedListener ( new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent , View view , int position , long id) {

            }
        } );

    }

    private void SetDeviceResInfo() {
        List<String> dataset = new ArrayList<> ();

        int i = 0;
        // Each size adds two labels, width*height then height*width: an entry of 1024 by 600 adds
        // "1024*600" and "600*1024", so index 2k is the size as stored and 2k+1 is its swap.
        while ( i < DATA.globa_list_device_info.size() ) {
            dataset.add ( String.format ( "%d*%d" ,
                    DATA.globa_list_device_info.get ( i ).getW () ,
                    DATA.globa_list_device_info.get ( i ).getH ()
            ) );
            dataset.add ( String.format ( "%d*%d" ,
                    DATA.globa_list_device_info.get ( i ).getH () ,
                    DATA.globa_list_device_info.get ( i ).getW ()
            ) );
            i ++;
        }

        niceSpinnerRes = findViewById ( R.id.spinner_res );
        niceSpinnerRes.attachDataSource ( dataset );
        // The first entry, which is the first size as stored, is preselected.
        niceSpinnerRes.setSelectedIndex ( 0 );
        niceSpinnerRes.setPadding ( 0 , 0 , 0 , 0 );
        niceSpinnerRes.setGravity ( Gravity.CENTER );
        niceSpinnerRes.setOnSpinnerItemSelectedListener ( new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent , View view , int position , long id) {

            }
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
    }

    @Override
    public void onClick(View v) {
        switch( v.getId () ) {
            case R.id.button_next:
                // An empty name shows a toast and stops here, without creating a model.
                if( edit_model_name.getText() == null || edit_model_name.getText().toString() == null || edit_model_name.getText().toString().length() <= 0 ) {
                    ToastUtils.showToast ( ctx , getString(R.string.strID_290) );
                    break;
                }

                // The spinner's visible "W*H" text is parsed back into a size, so the label format
                // built in SetDeviceResInfo must stay in step with GetModelSizeFormInfo.
                T_ModelSize tModelSize = SystemUtil.GetModelSizeFormInfo ( niceSpinnerRes.getText ().toString() );

                // The new model goes into a global slot that onActivityResult later reads back.
                // Its ID is "ID", then width and height each padded to four digits, then the time
                // string; a 1024 by 600 model starts with "ID10240600".
                DATA.globa_t_new_create_device_model = new T_DeviceModel (
                        SystemUtil.GetDeviceColorTypeFormInfo ( niceSpinnerDeviceColor.getText ().toString() , DATA.globa_list_device_color_type ) ,
                        tModelSize.getW (),
                        tModelSize.getH (),
                        String.format ("ID%04d%04d%s" , tModelSize.getW (), tModelSize.getH (), TimeUtil.GetCurrentSystemTimeF ()),
                        edit_model_name.getText ().toString()
                );

                Intent intent = new Intent ( ctx , Template_ModelEdit_Activity.class );
                // Opens the editor in add mode.
                intent.putExtra ( "XT_PARAMS_01" , MSG.TEMPLAGE_EDIT_TYPE_ADD );

                startActivityForResult ( intent , REQUEST_CODE_MODEL_EDIT );

                break;

            case R.id.linearlayout_return:
            case R.id.linearlayout_cancel:
                finish ();
                break;
        }
    }

    /**
     * Request code that onActivityResult matches to handle the editor's reply.
     */
    static final int REQUEST_CODE_MODEL_EDIT = 2032;


    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult ( requestCode , resultCode , data );

        switch ( requestCode ) {
            case REQUEST_CODE_MODEL_EDIT: {
                if( data != null ) {
                    // Only a MODEL_SAVE value of 1 saves; any other value, including the -1
                    // default, leaves the model unsaved and this screen open.
                    int editState = data.getIntExtra ("MODEL_SAVE" , -1);
                    if ( editState == 1 ) {
                        // save file;
                        if( SystemUtil.SaveModesToFile( ctx , DATA.globa_t_new_create_device_model ) ) {

                            // The model joins the in-memory list only after SaveModesToFile
                            // returns true.
                            DATA.globa_list_current_device_models.add ( DATA.globa_t_new_create_device_model );

                            Intent intent = new Intent ();
                            // The caller receives the new model's ID under "MODEL_ID".
                            intent.putExtra ( "MODEL_ID" , DATA.globa_t_new_create_device_model.getModelID() );
                            setResult ( RESULT_OK , intent );
                            finish ();
                        } else {
                            // On a failed write only a toast is shown, and the screen stays open.
                            ToastUtils.showToast ( ctx , "Fail" );
                        }
                    }
                } else {
                    // delete current file;
                    String path = DATA.globa_str_device_model_save_path + DATA.globa_t_new_create_device_model.getModelID() + File.separator;
                    // The folder path is the global save path, then the model ID, then a trailing
                    // separator.
                    FileUtil.DeleteDirectory ( path );
                }
            }
            break;
        }
    }


}
