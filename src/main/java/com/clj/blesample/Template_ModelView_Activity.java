/*
 * Shows one device model read-only: its rendered picture, size and color type, and the properties
 * of whichever layer is selected. onCreate finds the model named by the intent extra
 * "XT_PARAMS_03" in DATA.globa_list_current_device_models, selects the first layer, fills the
 * panels and hands the size and layers to the RegionCoordView. Tapping a layer in that view calls
 * onSelectLayer, which goes through showClickArea to DrawModelInfo, re-rendering the picture and
 * refreshing the layer panel; nCurrentArea holds the selected layer between these calls. The move,
 * delete, copy and rotate callbacks are empty, so nothing in the model is edited here.
 */
package com.clj.blesample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.RegionCoordView;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;

import java.util.List;

public class Template_ModelView_Activity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "ModelViewActivity";

    private Toolbar toolbar;

    RegionCoordView mImageView;

    Context ctx;

    /**
     * The model being shown, taken from the global list by ID in onCreate; DrawModelInfo replaces
     * its background bitmap on each call.
     */
    T_DeviceModel currentDeviceModel;

    /**
     * Index of the selected layer in the model's layer list, or -1 when the model has no layers.
     */
    int nCurrentArea = 0;

    TextView textView_model_name;
    TextView textView_model_res_color;
    TextView textView_layer_name;
    TextView textView_layer_x;
    TextView textView_layer_y;
    TextView textView_layer_w;
    TextView textView_layer_h;
    TextView textView_layer_text;
    TextView textView_font_name;
    TextView textView_font_size;

    ImageView imageView_font_color;
    ImageView imageView_bkg_color;
    ImageView imageView_font_algin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        String modelID = getIntent().getStringExtra("XT_PARAMS_03");
        // The extra must name a model present in the global list, since the lookup returns null
        // otherwise and the following lines use the result directly.
        currentDeviceModel = GetCurrentModel(modelID,DATA.globa_list_current_device_models);

        SystemUtil.DrawCurrentModelBitmap(currentDeviceModel);

        // Starts on the first layer; a model with no layers gets -1, which DrawModelInfo treats as
        // picture only.
        nCurrentArea = currentDeviceModel.getListLayerInfo().size() > 0 ? 0 : -1;

        // Views must be bound before DrawModelInfo writes into them, and ctx must be set before
        // that call too, because DrawModelInfo passes ctx to the renderer.
        initView();

        ctx = this;

        DrawModelInfo(nCurrentArea);

        textView_model_name.setText(currentDeviceModel.getModelName());

        String sDeviceColorType = "";

        // Linear search for the color type entry matching the model; if none matches, the label
        // keeps an empty description, e.g. a 250 by 122 model shows "250*122 / ".
        for(int color_type=0;color_type< DATA.globa_list_device_color_type.size();++color_type) {

            if(DATA.globa_list_device_color_type.get(color_type).getColorType() == currentDeviceModel.getDeviceColorType())
            {
                sDeviceColorType = DATA.globa_list_device_color_type.get(color_type).getDeviceColorInfo();
                break;
            }
        }

        textView_model_res_color.setText(String.format("%d*%d / %s",currentDeviceModel.getW(),currentDeviceModel.getH(),sDeviceColorType));

        //先设置画布的尺寸,再设置子项
        mImageView.setPicSize(currentDeviceModel.getW(),currentDeviceModel.getH());
        mImageView.setListLayerInfo(currentDeviceModel.getListLayerInfo());

        mImageView.setOnDeviceClickListener(new RegionCoordView.OnDeviceClickListener() {
            @Override
            public void onSelectLayer(int index) {
                showClickArea(index);
            }

            @Override
            public void onMoveLayer(int x, int y) {

            }

            @Override
            public void onDelLayer(int nLayer) {

            }

            @Override
            public void onCopyLayer(int srcLayer)
            {

            }

            @Override
            public void onRotateLayer(int nLayer) {

            }
        });
    }

    /**
     * Renders the model with layer Current selected, then shows that layer's position, size, text,
     * font, colors and alignment. Current must be a valid index into the layer list, or -1 for a
     * model with no layers, which shows only its picture.
     */
    private void DrawModelInfo(int Current)
    {
        // Reloading from the picture file on every call discards the rendered bitmap that a
        // previous call stored as the background, so renders do not build on one another across
        // selections.
        currentDeviceModel.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceModel.getPicPath()));

        Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(currentDeviceModel, Current,ctx, 0,0,0);

        nCurrentArea = Current;
        if (nCurrentArea < 0) {
            mImageView.setImageBitmap(bitmapSrcPic);
            return;
        }
        T_LayerInfo tl = currentDeviceModel.getListLayerInfo().get(nCurrentArea);

        // The first render becomes the background and the same layer is rendered over it again;
        // only this second result is displayed.
        currentDeviceModel.setBkgBitmap(bitmapSrcPic);

        Bitmap bitmapDst = PicUtils.GetSendPicBitmap(currentDeviceModel, nCurrentArea, ctx, 0, 0, 0);

        mImageView.setImageBitmap(bitmapDst);

        textView_layer_name.setText(tl.getLayerName());
        textView_layer_x.setText(String.format("X:%d",tl.getX()));
        textView_layer_y.setText(String.format("Y:%d",tl.getY()));
        textView_layer_w.setText(String.format("W:%d",tl.getW()));
        textView_layer_h.setText(String.format("H:%d",tl.getH()));
        textView_layer_text.setText(tl.getText());
        textView_font_name.setText(tl.getFontName());
        textView_font_size.setText(String.format("%d",tl.getFontSize()));
        // Color.rgb packs the three components into an opaque color, so each is taken as 0 to 255.
        imageView_font_color.setBackgroundColor(Color.rgb(tl.getFont_r(), tl.getFont_g(), tl.getFont_b()));
        imageView_bkg_color.setBackgroundColor(Color.rgb(tl.getBkg_r(), tl.getBkg_g(), tl.getBkg_b()));

        // LEFT and RIGHT get their own icons; every other alignment value shows the centered icon.
        switch (tl.getTextAlgin()) {
            case LEFT: {
                imageView_font_algin.setBackground(getResources().getDrawable(R.drawable.alginleft));
                break;
            }
            case RIGHT: {
                imageView_font_algin.setBackground(getResources().getDrawable(R.drawable.alginright));
                break;
            }
            default:
            {
                imageView_font_algin.setBackground(getResources().getDrawable(R.drawable.algincenter));
                break;
            }
        }
    }

    /**
     * Returns the first model whose ID matches per CharUtil.Strcmp with its flag set to true; a
     * null or empty ID, a null or empty list, or no match all give null.
     */
    private T_DeviceModel GetCurrentModel(String modelID,List<T_DeviceModel> list)
    {
        if(modelID != null && modelID.length() > 0)
        {
            if(list != null && list.size() > 0)
            {
                for(int index=0;index<list.size();++index)
                {
                    if(CharUtil.Strcmp(list.get(index).getModelID(),modelID,true))
                    {
                        return list.get(index);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same search as GetCurrentModel but returns the position, e.g. 1 for the second of two
     * models, or -1 wherever that method returns null.
     */
    private int GetCurrentModelIndex(String modelID,List<T_DeviceModel> list)
    {
        if(modelID != null && modelID.length() > 0)
        {
            if(list != null && list.size() > 0)
            {
                for(int index=0;index<list.size();++index)
                {
                    if(CharUtil.Strcmp(list.get(index).getModelID(),modelID,true))
                    {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Entry point for the view's layer selection; the reported index goes straight to
     * DrawModelInfo, which needs a valid layer index or -1.
     */
    public void showClickArea(int index) {
        nCurrentArea = index;

        DrawModelInfo(index);
    }

    /**
     * Binds the views of the layout set in onCreate, so it must run after setContentView; the
     * toolbar gets an empty title and its back arrow closes the activity.
     */
    private void initView() {

        mImageView = findViewById(R.id.mImageView);

        textView_model_name = findViewById(R.id.textView_model_name);
        textView_model_res_color = findViewById(R.id.textView_model_res_color);

        textView_layer_name = findViewById(R.id.textView_layer_name);
        textView_layer_x = findViewById(R.id.textView_layer_x);
        textView_layer_y = findViewById(R.id.textView_layer_y);
        textView_layer_w = findViewById(R.id.textView_layer_w);
        textView_layer_h = findViewById(R.id.textView_layer_h);

        textView_layer_text = findViewById(R.id.textView_layer_text);
        textView_font_name = findViewById(R.id.textView_font_name);
        textView_font_size = findViewById(R.id.textView_font_size);

        imageView_font_color = findViewById(R.id.imageView_font_color);
        imageView_bkg_color = findViewById(R.id.imageView_bkg_color);
        imageView_font_algin = findViewById(R.id.imageView_font_algin);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // No view id is handled, so every click falls through to the default and does nothing.
        switch (view.getId()) {

            default:
                break;
        }
    }
}
