/*
 * Shows the layers of one device model as a list the user can pick from, and returns the chosen
 * index to the caller. onCreate reads a model ID and an area index from the launching Intent. It
 * takes the model either from the global current-model list or from the global temporary model,
 * clones it and redraws its bitmap, then builds the adapter and fills it with the model's layers.
 * Picking a row returns the index under "CHANGE_SEL_LAYOUT" with RESULT_OK and closes. Tapping the
 * title, centre, bottom or close button, or touching outside the window, closes with no result.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterSelectLayer;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceModel;

public class Template_SelectLayer_Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Template_SelectLayer_Activity";

    /**
     * Clone of the resolved model, made after its background bitmap is cleared and then redrawn by
     * SystemUtil; it supplies the layer list and the colour type used below.
     */
    T_DeviceModel currentDeviceModel = null;

    /**
     * Selected layer index; it stays -1 until read from the "XT_PARAMS_09" extra, and any value
     * below zero makes onCreate finish without showing anything.
     */
    int nCurrentArea = -1;

    Context ctx;

    private AdapterSelectLayer mAdapterSelectLayer;

    FrameLayout framelayout_title;
    LinearLayout linearlayout_bottom;
    LinearLayout linearlayout_center;
    ImageView imageView_btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_select_layer );

        ctx = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow ().getDecorView ().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR );
            getWindow ().setStatusBarColor ( getColor ( R.color.transparent ) );
            getWindow ().setNavigationBarColor ( getColor ( R.color.transparent ) );
        }

        T_DeviceModel deviceModel = new T_DeviceModel ();
        String modelID = getIntent ().getStringExtra ( "XT_PARAMS_08" );

        // An empty ID selects the global temporary model instead of looking one up in the current
        // model list.
        if( modelID.length() > 0 ) {
            deviceModel = SystemUtil.GetCurrentModel ( modelID , DATA.globa_list_current_device_models );
        } else {
            deviceModel = DATA.globa_temp_device_model;
        }
        // The bitmap is cleared on the resolved model itself, before cloning, so in the else
        // branch the shared global temporary model also loses its bitmap.
        deviceModel.setBkgBitmap ( null );

        currentDeviceModel = deviceModel.clone();
        currentDeviceModel = SystemUtil.DrawCurrentModelBitmap( currentDeviceModel );


        nCurrentArea = getIntent ().getIntExtra ( "XT_PARAMS_09" , -1 );

        // check params;
        if( currentDeviceModel == null || currentDeviceModel.getListLayerInfo() == null || currentDeviceModel.getListLayerInfo().size() <= 0 || nCurrentArea < 0 ) {
            // Closing here sets no result, so the caller sees a cancelled request.
            finish ();
            return;
        }

        // initView must run before AddLayerInfo because it creates the adapter that AddLayerInfo
        // fills.
        initView ();

        AddLayerInfo ();

        // get current screen height
        DisplayMetrics dm = new DisplayMetrics ();
        getWindowManager ().getDefaultDisplay ().getMetrics ( dm );
        int screenHeight = dm.heightPixels;
        Logging.i ( TAG , "screen h = %d" , screenHeight );

        // size the center area by screen height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearlayout_center.getLayoutParams();
        // Tall screens give the list a third of their height and others a fifth: a 2400 px screen
        // gives 800 px and a 1920 px screen gives 384 px.
        if( screenHeight > 2000 )
            layoutParams.height = screenHeight / 3;
        else
            layoutParams.height = screenHeight / 5;
        linearlayout_center.setLayoutParams ( layoutParams );


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window closes the list just as the close button does.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        // The adapter receives the current area index and the model's colour type before any rows
        // are added.
        mAdapterSelectLayer = new AdapterSelectLayer ( this , nCurrentArea );
        mAdapterSelectLayer.setColorType( currentDeviceModel.getDeviceColorType () );
        mAdapterSelectLayer.setOnLayerSelectClickListener ( new AdapterSelectLayer.OnLayerSelectClickListener() {
            @Override
            public void OnBtnSelect( int sel ) {
                nCurrentArea = sel;

                Intent intent = new Intent ();
                intent.putExtra ( "CHANGE_SEL_LAYOUT" , nCurrentArea );
                setResult ( RESULT_OK , intent );
                finish ();
            }
        } );

        ListView listView_device = findViewById ( R.id.list_layer_info );
        listView_device.setAdapter ( mAdapterSelectLayer );
        // Scrolls the list to the row of the current area index.
        listView_device.setSelection ( nCurrentArea );

        framelayout_title = findViewById(R.id.framelayout_title);
        framelayout_title.setOnClickListener ( this );

        linearlayout_bottom = findViewById(R.id.linearlayout_bottom);
        linearlayout_bottom.setOnClickListener ( this );

        linearlayout_center = findViewById(R.id.linearlayout_center);
        linearlayout_center.setOnClickListener ( this );


        imageView_btn_close = findViewById(R.id.imageView_btn_close);
        imageView_btn_close.setOnClickListener ( this );
    }

    private void AddLayerInfo() {
        // Copies each layer of the cloned model into the adapter in list order; a single
        // notifyDataSetChanged then refreshes the list.
        for (int i = 0; i < currentDeviceModel.getListLayerInfo ().size(); i++) {
            mAdapterSelectLayer.addDevice ( currentDeviceModel.getListLayerInfo ().get ( i ) );
        }
        mAdapterSelectLayer.notifyDataSetChanged ();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
    }

    @Override
    public void onClick(View v) {
        // All four views close the screen with no result, so the caller's selection stays as it
        // was.
        switch( v.getId() ) {
            case R.id.linearlayout_bottom:
            case R.id.linearlayout_center:
            case R.id.framelayout_title:
            case R.id.imageView_btn_close:
                finish ();
                break;
        }
    }


}
