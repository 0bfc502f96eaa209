/*
 * Builds a display template for the device model held in DATA.globa_t_new_create_device_model. It
 * first writes a white background bitmap sized to the model, then lets the user add text, picture,
 * QR and bar-code layers and change their position, size, colours, font and alignment. Each edit
 * is written straight into the shared model's layer list and then shown through showClickArea,
 * which renders the composite into the RegionCoordView and brings the spinners and edit fields
 * into line with the selected layer. nCurrentArea is the selection index that the canvas
 * callbacks, text watchers, spinners, nudge buttons and picker results all read or set. Pickers
 * and the layer selector report back through onActivityResult, keyed by MSG request codes.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.RegionCoordView;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._function._pic_select.IUtils;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_RGB;
import com.clj.blesample._msg.MSG;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.yalantis.ucrop.UCrop;
import com.z.fileselectorlib.FileSelectorSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * The class implements View.OnClickListener, so a single onClick switch on the view id serves
 * every button that initView registers with this activity.
 */
public class Template_Add_Activity_NONE  extends AppCompatActivity implements View.OnClickListener {
    LinearLayout linearlayout_return;           //返回按键
    LinearLayout linearlayout_model_save;       //模块保存按键

    LinearLayout linearlayout_layer_select;     //图层选择按键
    LinearLayout linearlayout_txt;              //文字图层新增按键
    LinearLayout linearlayout_image;            //图片图层新增按键
    LinearLayout linearlayout_qr;               //二维码图层新增按键
    LinearLayout linearlayout_bar;              //条形码图层新增按键

    LinearLayout linearlayout_wh_lock;          //宽高锁定按键
    LinearLayout linearlayout_x_up;             //X增加按键
    LinearLayout linearlayout_x_down;           //X减少按键
    LinearLayout linearlayout_y_up;             //Y增加按键
    LinearLayout linearlayout_y_down;           //Y减少按键
    LinearLayout linearlayout_w_up;             //W增加按键
    LinearLayout linearlayout_w_down;           //W减少按键
    LinearLayout linearlayout_h_up;             //H增加按键
    LinearLayout linearlayout_h_down;           //H减少按键

    /**
     * Shows the lock or unlock drawable that ChangeLockPic picks from bIsWHLock. It is refreshed
     * after each toggle of the lock button.
     */
    ImageView imageView_wh_lock;

    TextView textView_select_bkg_pic;           //装载背景图的的按键

    private EditText edittext_widget_name;      //Widget名字

    private EditText edittext_layer_text;       //图层内容

    private EditText edittext_x;                //图层X坐标

    private EditText edittext_y;                //图层Y坐标

    private EditText edittext_w;                //图层W坐标

    private EditText edittext_h;                //图层H坐标


    //绘图
    RegionCoordView mImageView;                 //绘图控件显示区域

    //对齐按键
    private EnumTextAlgin textAlgin;            //文字对齐方式

    LinearLayout linearlayout_algin;            //文字对齐按键

    NiceSpinner spinner_bkg_color;              //模板背景颜色

    NiceSpinner spinner_layer_bkg_color;        //图层背景颜色

    NiceSpinner spinner_layer_font_color;       //图层文字颜色

    NiceSpinner spinner_layer_font_name;        //图层文字字体

    NiceSpinner spinner_layer_font_size;        //图层文字尺寸


    final int TEMPW = 10;

    /**
     * Index of the selected layer in currentDeviceModel's layer list, or -1 when no layer is
     * selected, in which case showClickArea shows only the background. Handlers compare it with
     * the list size before use, and each add-layer method sets it to the new last index.
     */
    int nCurrentArea = -1;

    /**
     * Set to this activity in onCreate. It is used for toasts, string lookups, dialogs, INI reads
     * and T_RGB construction.
     */
    Context ctx;

    private static final String TAG = "AddModelActivity";

    /**
     * This is the same object as DATA.globa_t_new_create_device_model, so every layer, colour and
     * background change made on this screen changes the shared model directly, with no separate
     * commit step.
     */
    T_DeviceModel currentDeviceModel;


    /**
     * When true, nudging the width or height of a text layer moves the other dimension by the same
     * amount. It starts false and is flipped by the lock button.
     */
    boolean bIsWHLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_model);
        ctx = this;
        // The selection indexes must be set before initView, because each Init method passes its
        // index to setSelectedIndex. The alignment set here is replaced by LEFT inside initView.
        textAlgin = EnumTextAlgin.CENTER;
        nSelectBkgColor         = 1;
        nSelectLayerBkgColor    = 1;
        nSelectLayerFontColor   = 0;
        nSelectLayerFontName    = 0;
        nSelectLayerFontSize    = 10;
        // The model must be in place before InitUseColor, which filters colours by its device
        // colour type, and before InitImageView, which reads its size and layer list.
        currentDeviceModel = DATA.globa_t_new_create_device_model;
        // datasetColor and datasetColorT are filled first so the colour spinners created in
        // initView have data to attach.
        InitUseColor();
        initView();
        // This call comes after initView because it sets a bitmap on mImageView, which initView
        // looks up. It writes the model's white background file and makes that file the current
        // picture path, which every add-layer method requires to exist.
        AddBkgTemplate(nSelectBkgColor);
    }

    /**
     * Holds the RGB strings of the palette entries that this device's colour type can show, in
     * palette order. The template background and font colour spinners use this list, so their
     * indexes are positions in this filtered list, not in DATA.globa_list_layer_bkg_color.
     */
    List<String> datasetColor = new ArrayList<>();  //图层背景控件使用的
    /**
     * A copy of datasetColor with one extra final entry. It is used by the layer background
     * spinner and by the add-layer methods that look up nSelectLayerBkgColor.
     */
    List<String> datasetColorT = new ArrayList<>();

    private void InitUseColor()
    {
        // Walks the shared background palette once and keeps each entry whose exact RGB value this
        // device's colour type can show. For example, a black-white-red device keeps 0,0,0,
        // 255,255,255 and 255,0,0 and drops the rest. A break inside a case leaves the switch for
        // the current entry only, so one palette entry adds at most one string. An unhandled
        // colour type adds nothing.
        for(int i=0 ;i<DATA.globa_list_layer_bkg_color.size();i++){
            //根据型号，选取对应的颜色
             final T_RGB tr = DATA.globa_list_layer_bkg_color.get(i);
            switch (currentDeviceModel.getDeviceColorType()){
                case BLACK_WHITE_0:             //黑白
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                case BLACK_WHITE_YELLOW_1:      //黑白黄
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                case BLACK_WHITE_RED_2:         //黑白红
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                case BLACK_WHITE_RED_YELLOW_3:  //黑白红黄
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                // Multi-colour devices accept seven exact values: black, white, red, yellow,
                // green, blue and 255,127,0.
                case N_COLOR_4:                 //多色
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 0 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 127 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                // Six-colour devices accept the same set as the multi-colour case except
                // 255,127,0.
                case E6_5:                       //六色
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 0 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 255 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 0 && tr.getG() == 255 && tr.getB() == 0) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                        break;
                    }
                    if (tr.getR() == 0 && tr.getG() == 0 && tr.getB() == 255) {
                        datasetColor.add(DATA.globa_list_layer_bkg_color.get(i).getRGBss());
                    }
                    break;
                default:
                    break;
            }

        }

        // The copy is made after filtering, so the extra entry appended below is last and every
        // earlier index in datasetColorT matches the same index in datasetColor.
        for(int i=0 ;i<datasetColor.size();i++){
            datasetColorT.add(datasetColor.get(i));
        }

        // This is the RGB string of the palette's -1,-1,-1 entry, so choosing it in the layer
        // background spinner gives the layer a transparent background.
        datasetColorT.add(ctx.getString(R.string.strID_306));   //透明
    }

    /**
     * Redraws the canvas and can also bring the controls into line with one layer. With index -1
     * it shows only the background file. Otherwise it renders the composite with the selected
     * layer marked by three drawables. When IsDrawTxtInfo is true, it moves the colour and size
     * spinners to the layer's values. bIsDisplayEdit also rewrites the edit fields; the text
     * watchers pass false because rewriting those fields fires the watchers again.
     */
    public void showClickArea(int indexOfArea,boolean bIsDisplayEdit,boolean IsDrawTxtInfo) {
        //将点击的区域使用虚线画上

        if(indexOfArea==-1){
            // With no layer selected, the background is decoded from the model's picture path on
            // each call rather than taken from the cached bitmap.
            mImageView.setImageBitmap(PicUtils.GetBitmapFormFile(currentDeviceModel.getPicPath()));
        }
        else {
            T_LayerInfo tr = currentDeviceModel.getListLayerInfo().get(indexOfArea);
            // The background is decoded once and cached on the model. Later redraws reuse it until
            // a background change replaces the cached bitmap.
            if(currentDeviceModel.getBkgBitmap()==null)
                currentDeviceModel.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceModel.getPicPath()));

            mImageView.setImageBitmap(PicUtils.GetSendPicBitmap(currentDeviceModel,indexOfArea,ctx,R.drawable.layer_del,R.drawable.layer_rotate,R.drawable.layer_copywidget));

            if (IsDrawTxtInfo) {
                // The template background spinner is brought into line only for single-colour
                // models. The layer-level spinners below are handled for every model.
                if(currentDeviceModel.isSingleColor()){
                    //显示背景颜色
                    for(int k=0;k<DATA.globa_list_layer_bkg_color.size();k++){
                        // This is a two-step match. The palette entry is found by comparing int
                        // colours, then its RGB string is looked up in datasetColor to get the
                        // spinner position. A colour that the device's filtered list lacks leaves
                        // the spinner unchanged.
                        final int dstColor = currentDeviceModel.getBkgColor();
                        final int srcColor = DATA.globa_list_layer_bkg_color.get(k).getColor();
                        if(dstColor == srcColor){
                            for(int k2=0;k2<datasetColor.size();k2++){
                                if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(k).getRGBss(),datasetColor.get(k2),true)) {
                                    spinner_bkg_color.setSelectedIndex(k2);
                                    spinner_bkg_color.setBackgroundColor(dstColor);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                //显示文字颜色
                for(int k=0;k<DATA.globa_list_layer_font_color.size();k++){
                    // Font colours come from the font palette but are located in datasetColor, the
                    // same list the font colour spinner shows. For example, a layer whose font
                    // colour is red selects the red entry's position in that filtered list.
                    final int dstColor = tr.getFontColor();
                    final int srcColor = DATA.globa_list_layer_font_color.get(k).getColor();
                    if(dstColor == srcColor){
                        for(int k2=0;k2<datasetColor.size();k2++){
                            if(CharUtil.Strcmp(DATA.globa_list_layer_font_color.get(k).getRGBss(),datasetColor.get(k2),true)) {
                                spinner_layer_font_color.setSelectedIndex(k2);
                                spinner_layer_font_color.setBackgroundColor(dstColor);
                                break;
                            }
                        }
                        break;
                    }
                }
                //显示文字背景
                for(int k=0;k<DATA.globa_list_layer_bkg_color.size();k++){
                    // The layer background is matched the same way, and its position is taken from
                    // datasetColor.
                    final int dstColor = tr.getBkgColor();
                    final int srcColor = DATA.globa_list_layer_bkg_color.get(k).getColor();
                    if(dstColor == srcColor){
                        for(int k2=0;k2<datasetColor.size();k2++){
                            if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(k).getRGBss(),datasetColor.get(k2),true)) {
                                spinner_layer_bkg_color.setSelectedIndex(k2);
                                spinner_layer_bkg_color.setBackgroundColor(dstColor);
                                break;
                            }
                        }
                        break;
                    }
                }

                //选择文字大小
                for(int k=0;k<DATA.globa_list_layer_font_size.size();k++){
                    // Font size entries are strings. The first entry that parses to the layer's
                    // size becomes both the spinner position and nSelectLayerFontSize; for
                    // example, a layer of size 24 selects the entry that reads 24. If no entry
                    // matches, both stay as they were.
                    final int dstFontSize = tr.getFontSize();
                    final int srcFontSize = CharUtil.Atoi(DATA.globa_list_layer_font_size.get(k));
                    if(dstFontSize == srcFontSize){
                        nSelectLayerFontSize    = k;
                        spinner_layer_font_size.setSelectedIndex(k);
                        break;
                    }
                }

                // Setting these fields fires their text watchers. The watchers write the same
                // values back into the layer and redraw with bIsDisplayEdit false, so the calls do
                // not loop.
                if(bIsDisplayEdit){
                    edittext_layer_text.setText(tr.getText());
                    edittext_widget_name.setText(tr.getLayerName());
                    edittext_x.setText(String.format("%d",tr.getX()));
                    edittext_y.setText(String.format("%d",tr.getY()));
                    edittext_w.setText(String.format("%d",tr.getW()));
                    edittext_h.setText(String.format("%d",tr.getH()));
                }
                // The alignment is taken from the layer whenever IsDrawTxtInfo is set, so the
                // alignment button shows the selected layer's alignment. New text layers then
                // reuse it.
                textAlgin = tr.getTextAlgin();
                DrawTextAlgin();
            }
        }
    }

    private void initView() {
        //初始化控件
        InitImageView();

        //初始化背景颜色
        InitBkgColor();

        //初始化图层默认前景色
        InitLayerFontColor();

        //初始化图层的底色
        InitLayerBkgColor();

        //初始化图层文字字体
        InitLayerFontName();

        //初始化图层文字尺寸
        InitLayerFontSize();

        //文字对齐按键
        linearlayout_algin      = findViewById(R.id.linearlayout_algin);
        // InitImageView and the spinner setup above run before this, so mImageView and every
        // spinner exist before any listener can trigger a redraw.
        linearlayout_algin.setOnClickListener(this);
        // Replaces the CENTER set in onCreate. The button and new text layers start left-aligned
        // until a layer with another alignment is selected or the button is pressed.
        textAlgin = EnumTextAlgin.LEFT;
        DrawTextAlgin();

        //坐标设置界面的X/Y/W/H设定
        edittext_x = findViewById(R.id.edittext_x);
        edittext_y = findViewById(R.id.edittext_y);
        edittext_w = findViewById(R.id.edittext_w);
        edittext_h = findViewById(R.id.edittext_h);

        //Widget的名字
        edittext_widget_name = findViewById(R.id.edittext_widget_name);

        linearlayout_x_up       = findViewById(R.id.linearlayout_x_up);
        linearlayout_x_down     = findViewById(R.id.linearlayout_x_down);
        linearlayout_y_up       = findViewById(R.id.linearlayout_y_up);
        linearlayout_y_down     = findViewById(R.id.linearlayout_y_down);
        linearlayout_w_up       = findViewById(R.id.linearlayout_w_up);
        linearlayout_w_down     = findViewById(R.id.linearlayout_w_down);
        linearlayout_h_up       = findViewById(R.id.linearlayout_h_up);
        linearlayout_h_down     = findViewById(R.id.linearlayout_h_down);

        textView_select_bkg_pic = findViewById(R.id.textView_select_bkg_pic);

        edittext_x.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_CLASS_TEXT);
        edittext_y.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_CLASS_TEXT);
        edittext_w.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_CLASS_TEXT);
        edittext_h.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_CLASS_TEXT);

        //监听事件
        linearlayout_x_up.setOnClickListener(this);
        linearlayout_x_down.setOnClickListener(this);
        linearlayout_y_up.setOnClickListener(this);
        linearlayout_y_down.setOnClickListener(this);
        linearlayout_w_up.setOnClickListener(this);
        linearlayout_w_down.setOnClickListener(this);
        linearlayout_h_up.setOnClickListener(this);
        linearlayout_h_down.setOnClickListener(this);

        textView_select_bkg_pic.setOnClickListener(this);

        linearlayout_txt        = findViewById(R.id.linearlayout_txt);
        linearlayout_txt.setOnClickListener(this);
        linearlayout_image      = findViewById(R.id.linearlayout_image);
        linearlayout_image.setOnClickListener(this);
        linearlayout_qr         = findViewById(R.id.linearlayout_qr);
        linearlayout_qr.setOnClickListener(this);

        linearlayout_bar        = findViewById(R.id.linearlayout_bar);
        linearlayout_bar.setOnClickListener(this);


        linearlayout_layer_select = findViewById(R.id.linearlayout_layer_select);
        linearlayout_layer_select.setOnClickListener(this);

        linearlayout_return = findViewById(R.id.linearlayout_return);
        linearlayout_return.setOnClickListener(this);

        linearlayout_model_save = findViewById(R.id.linearlayout_model_save);
        linearlayout_model_save.setOnClickListener(this);

        // These default values are written before the X/Y/W/H watchers are attached further down,
        // so they fire no watcher and do not touch any layer.
        edittext_x.setText("0");
        edittext_y.setText("0");
        edittext_w.setText("100");
        edittext_h.setText("100");

        edittext_layer_text = findViewById(R.id.edittext_layer_text);

        // Typing in the content field updates the selected layer live.
        edittext_layer_text.addTextChangedListener(new TextWatcher() {          //文字内容更新，动态显示到绘图区域
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Acts only when a layer is selected. Empty text is ignored, so clearing the field
                // leaves the layer with its last non-empty text.
                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                if(s!=null)
                    if(s.toString()!=null && s.toString().length()>0){
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setText(s.toString());
                        // QR and bar-code layers hold a pre-rendered bitmap of their text, so that
                        // bitmap is regenerated at the layer's current size before the redraw.
                        // Text and picture layers only need the redraw.
                        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()== EnumLayerType.TYPE_QR){
                            ZoomLayerQR();
                        }else
                        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()== EnumLayerType.TYPE_BAR){
                            ZoomLayerBar();
                        }
                        showClickArea(nCurrentArea,false,true);
                    }
            }
        });

        edittext_widget_name = findViewById(R.id.edittext_widget_name);
        edittext_widget_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Renames the selected layer as the user types. As with the content field, empty
                // input is ignored.
                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                if(s!=null)
                    if(s.toString()!=null && s.toString().length()>0){
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setLayerName(s.toString());
                        showClickArea(nCurrentArea,false,true);
                    }
            }
        });


        edittext_x.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null)
                    return;

                String strValue = s.toString();
                if(strValue==null || strValue.length()<=0)
                    return;

                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                // Only positive values are stored. Typing 0 or a negative number leaves X
                // unchanged, while the nudge buttons in ChangeSite write 0 directly. For example,
                // typing 12 sets X to 12 and redraws without rewriting the fields.
                final int nX = CharUtil.Atoi(strValue);
                if(nX>0) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(nX);
                    showClickArea(nCurrentArea,false,true);
                }
            }
        });

        edittext_y.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null)
                    return;

                String strValue = s.toString();
                if(strValue==null || strValue.length()<=0)
                    return;

                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                // Y follows the same positive-only rule as X.
                final int nY = CharUtil.Atoi(strValue);
                if(nY>0) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(nY);
                    showClickArea(nCurrentArea,false,true);
                }
            }
        });

        edittext_w.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null)
                    return;

                String strValue = s.toString();
                if(strValue==null || strValue.length()<=0)
                    return;
                
                final int nW    = CharUtil.Atoi(strValue);

                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                // The width is stored as typed without rescaling the layer bitmap. Bitmaps for QR,
                // bar-code and picture layers are regenerated only by the nudge buttons and the
                // text watcher.
                if(nW>0) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nW);
                    showClickArea(nCurrentArea,false,true);
                }
            }
        });

        edittext_h.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null)
                    return;

                String strValue = s.toString();
                if(strValue==null || strValue.length()<=0)
                    return;

                final int nH    = CharUtil.Atoi(strValue);

                if(currentDeviceModel.getListLayerInfo()==null ||
                        currentDeviceModel.getListLayerInfo().size()<=0 ||
                        nCurrentArea<0)
                    return;

                // Height follows the same positive-only rule, again without regenerating any layer
                // bitmap.
                if(nH>0) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nH);
                    showClickArea(nCurrentArea,false,true);
                }
            }
        });

        linearlayout_wh_lock = findViewById(R.id.linearlayout_wh_lock);
        linearlayout_wh_lock.setOnClickListener(this);

        imageView_wh_lock   = findViewById(R.id.imageView_wh_lock);

        // Sets the initial unlocked picture so the icon matches bIsWHLock from the start.
        ChangeLockPic();
    }

    /**
     * Switches the lock icon between the lock and unlock drawables from the current flag.
     */
    private void ChangeLockPic(){
        if(bIsWHLock){
            imageView_wh_lock.setBackground(getResources().getDrawable(R.drawable.lock));
        }else{
            imageView_wh_lock.setBackground(getResources().getDrawable(R.drawable.unlock));
        }
    }

    /**
     * These indexes are positions in the spinner lists, not in the palettes. onCreate resets them
     * to these same values before initView reads them.
     */
    int nSelectBkgColor             = 1;    //背景颜色索引
    int nSelectLayerBkgColor        = 1;    //图层的文字背景颜色索引
    int nSelectLayerFontColor       = 0;    //图层的文字颜色索引
    int nSelectLayerFontName        = 0;    //文字字体索引
    /**
     * Index 10 is only the starting spinner position. Each new text layer resets the index to 5.
     */
    int nSelectLayerFontSize        = 10;   //文字字体大小索引

    /**
     * Attaches the filtered colour list to the template background spinner and rebuilds the
     * background whenever a colour is chosen.
     */
    private void InitBkgColor(){
        spinner_bkg_color = findViewById(R.id.spinner_bkg_color);
        spinner_bkg_color.attachDataSource(datasetColor);

        spinner_bkg_color.setSelectedIndex(nSelectBkgColor);
        spinner_bkg_color.setPadding(0,0,0,0);
        spinner_bkg_color.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        spinner_bkg_color.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The chosen string is matched against the palette to tint the spinner. If nothing
                // matches, the initial black T_RGB is used for the new background.
                nSelectBkgColor = position;
                String strColorName = (String) parent.getItemAtPosition(position);

                if(strColorName!=null){
                    T_RGB tr = new T_RGB(0,0,0,ctx);
                    for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
                        if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(),strColorName,true)){
                            tr = DATA.globa_list_layer_bkg_color.get(i);
                            final int color = Color.rgb(tr.getR(),tr.getG(),tr.getB());
                            spinner_bkg_color.setBackgroundColor(color);
                            break;
                        }
                    }

                    String modelPathBackground = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF()+".bmp";
                    // Each choice writes a new pure-colour bitmap of the model's size into the
                    // temp folder, under a name built from the current time. That file becomes the
                    // model's picture path and cached bitmap and is shown at once.
                    Bitmap bitmapBkg = PicUtils.MadePureColorPic(tr, currentDeviceModel.getW(), currentDeviceModel.getH());
                    PicUtils.BitmapSaveFile(bitmapBkg, modelPathBackground);
                    currentDeviceModel.setPicPath(modelPathBackground);

                    mImageView.setImageBitmap(bitmapBkg);
                    currentDeviceModel.setBkgBitmap(bitmapBkg);

                    // When layers exist, only the bare background is shown until the next redraw.
                    // When there are none and nothing is selected, showClickArea with -1 reloads
                    // the new background from its file.
                    if (currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {

                    }else{
                       if(nCurrentArea<0)
                           showClickArea(nCurrentArea, true, false);
                    }
                }
            }
        });
    }

    private void InitLayerFontColor(){
        spinner_layer_font_color = findViewById(R.id.spinner_layer_font_color);
        spinner_layer_font_color.attachDataSource(datasetColor);
        spinner_layer_font_color.setSelectedIndex(nSelectLayerFontColor);
        spinner_layer_font_color.setPadding(0,0,0,0);
        spinner_layer_font_color.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        spinner_layer_font_color.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The chosen string is looked up in the font palette to tint the spinner. When a
                // layer is selected, the matching palette entry is stored as that layer's text
                // colour and the canvas is redrawn. If no palette entry matches, only the index is
                // recorded.
                nSelectLayerFontColor = position;
                String strColorName = (String) parent.getItemAtPosition(position);

                if(strColorName!=null){
                    int nFind = -1;
                    for(int i=0;i<DATA.globa_list_layer_font_color.size();i++){
                        if(CharUtil.Strcmp(strColorName,DATA.globa_list_layer_font_color.get(i).getRGBss(),true)){
                            spinner_layer_font_color.setBackgroundColor(DATA.globa_list_layer_font_color.get(i).getColor());
                            nFind = i;
                            break;
                        }
                    }

                    if(nFind!=-1){
                        if(currentDeviceModel.getListLayerInfo()!=null &&
                        nCurrentArea<currentDeviceModel.getListLayerInfo().size() && nCurrentArea>=0){
                            currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRGB(DATA.globa_list_layer_font_color.get(nFind));
                            showClickArea(nCurrentArea,true,false);
                        }
                    }

                }
            }
        });
    }

    private void InitLayerBkgColor(){
        spinner_layer_bkg_color = findViewById(R.id.spinner_layer_bkg_color);

        // This spinner uses datasetColorT, so it offers one more entry than the other colour
        // spinners.
        spinner_layer_bkg_color.attachDataSource(datasetColorT);
        spinner_layer_bkg_color.setSelectedIndex(nSelectLayerBkgColor);
        spinner_layer_bkg_color.setPadding(0,0,0,0);
        spinner_layer_bkg_color.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        spinner_layer_bkg_color.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                nSelectLayerBkgColor = position;
                String strColorName = (String) parent.getItemAtPosition(position);

                if(strColorName!=null){
                    int nFind = -1;
                   for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
                       if(CharUtil.Strcmp(strColorName,DATA.globa_list_layer_bkg_color.get(i).getRGBss(),true)){
                           spinner_layer_bkg_color.setBackgroundColor(DATA.globa_list_layer_bkg_color.get(i).getColor());
                           nFind = i;
                           break;
                       }
                   }

                   // The matching palette entry becomes the selected layer's background. QR layers
                   // bake that colour into their bitmap, so the QR image is regenerated at the
                   // layer's width before the redraw.
                   if(nFind!=-1){
                       if(currentDeviceModel.getListLayerInfo()!=null &&
                            nCurrentArea<currentDeviceModel.getListLayerInfo().size() && nCurrentArea>=0){
                           currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBkgRGB(DATA.globa_list_layer_bkg_color.get(nFind));
                           if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_QR){
                               Bitmap bitmapDemo = SystemUtil.GetQrBitmap( currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(),
                                       currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),
                                       currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB()
                               );

                               currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
                           }
                           showClickArea(nCurrentArea,true,false);
                       }
                   }
                }
            }
        });
    }

    private void InitLayerFontName(){
        List<String> dataset = new ArrayList<>();
        for(int i=0;i<DATA.globa_list_layer_font_name.size();i++){
            dataset.add(DATA.globa_list_layer_font_name.get(i));
        }

        spinner_layer_font_name = findViewById(R.id.spinner_layer_font_name);

        spinner_layer_font_name.attachDataSource(dataset);
        spinner_layer_font_name.setSelectedIndex(nSelectLayerFontName);
        spinner_layer_font_name.setPadding(0,0,0,0);
        spinner_layer_font_name.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        spinner_layer_font_name.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The position indexes DATA.globa_list_layer_font_name directly. This lines up
                // because the spinner list is a straight copy of that list in the same order.
                nSelectLayerFontName = position;
                String strFontName = (String) parent.getItemAtPosition(position);
                if(strFontName!=null){
                    if(currentDeviceModel.getListLayerInfo()!=null &&
                            nCurrentArea<currentDeviceModel.getListLayerInfo().size() && nCurrentArea>=0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setFontName(DATA.globa_list_layer_font_name.get(position));
                        showClickArea(nCurrentArea,true,false);
                    }
                }
            }
        });
    }

    private void InitLayerFontSize(){
        List<String> dataset = new ArrayList<>();
        for (int i = 0; i < DATA.globa_list_layer_font_size.size(); i++) {
            dataset.add(DATA.globa_list_layer_font_size.get(i));
        }

        spinner_layer_font_size = findViewById(R.id.spinner_layer_font_size);

        spinner_layer_font_size.attachDataSource(dataset);
        spinner_layer_font_size.setSelectedIndex(nSelectLayerFontSize);
        spinner_layer_font_size.setPadding(0,0,0,0);
        spinner_layer_font_size.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        spinner_layer_font_size.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Besides the font size, the selected layer's height is reset to the size plus 10;
                // for example, choosing 24 makes H 34. Width is kept. The redraw then refreshes
                // the other spinners from the layer.
                nSelectLayerFontSize = position;
                String strFontSize = (String) parent.getItemAtPosition(position);
                if(strFontSize!=null){
                    if(currentDeviceModel.getListLayerInfo()!=null &&
                            nCurrentArea<currentDeviceModel.getListLayerInfo().size() && nCurrentArea>=0) {
                        // setFontSize parses the palette entry at the chosen position, while setH
                        // parses the displayed string. Both come from the same list, so they
                        // agree.
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setFontSize(SystemUtil.atoi(DATA.globa_list_layer_font_size.get(position)));
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(CharUtil.Atoi(strFontSize)+10);
                        showClickArea(nCurrentArea,true,true);
                    }
                }
            }
        });
    }


    private void InitImageView(){
        //显示区域的接口函数初始化
        mImageView = findViewById(R.id.mImageView);
        //设置默认显示的图层
        mImageView.setDefaultLayer(nCurrentArea);
        //设置显示区域的最大值
        mImageView.setPicSize(currentDeviceModel.getW(),currentDeviceModel.getH());
        //设置图层信息
        mImageView.setListLayerInfo(currentDeviceModel.getListLayerInfo());
        // The canvas reports taps, drags and the overlay icon actions here. Each handler works on
        // the layer list the view was given above.
        mImageView.setOnDeviceClickListener(new RegionCoordView.OnDeviceClickListener() {
            @Override
            public void onSelectLayer(int areaIndex) {
                // Tapping a layer selects it and refreshes every control, including the edit
                // fields, from that layer's values.
                nCurrentArea = areaIndex;
                showClickArea(nCurrentArea,true,true);
            }

            @Override
            public void onMoveLayer(int newX, int newY) {
                // Dragging stores the new origin reported by the view and redraws with the fields
                // rewritten, so the X and Y fields follow the drag.
                if(nCurrentArea>=0 && currentDeviceModel.getListLayerInfo()!=null && nCurrentArea<currentDeviceModel.getListLayerInfo().size()){
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(newX);
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(newY);
                    showClickArea(nCurrentArea,true,true);
                }
            }

            @Override
            public void onDelLayer(int index) {
                // Deletion waits for confirmation. On yes, the layer is removed if its index is in
                // range.
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_423), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean b) {
                        if(b) {
                            if (currentDeviceModel != null && currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() >= 0) {
                                if (index < currentDeviceModel.getListLayerInfo().size() && index >= 0)
                                    currentDeviceModel.getListLayerInfo().remove(index);
                                if (currentDeviceModel.getListLayerInfo().size() > 0) {
                                    nCurrentArea = 0;
                                    // When layers remain, the first one becomes selected both here
                                    // and in the view, so both refer to the same layer.
                                    mImageView.setDefaultLayer(nCurrentArea);
                                    showClickArea(nCurrentArea, true, true);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCopyLayer(int index) {

            }

            @Override
            public void onRotateLayer(int index) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void DrawTextAlgin(){
        // Any value other than LEFT or CENTER shows the right-alignment drawable.
        if(textAlgin==EnumTextAlgin.LEFT){
            linearlayout_algin.setBackground(getResources().getDrawable(R.drawable.alginleft));
        }else
        if(textAlgin==EnumTextAlgin.CENTER){
            linearlayout_algin.setBackground(getResources().getDrawable(R.drawable.algincenter));
        }else{
            linearlayout_algin.setBackground(getResources().getDrawable(R.drawable.alginright));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linearlayout_algin:
                // The alignment cycles LEFT, CENTER, RIGHT and back to LEFT. The new value is
                // applied to the selected layer and also becomes the alignment for the next text
                // layer added.
                if(textAlgin==EnumTextAlgin.LEFT){
                    textAlgin = EnumTextAlgin.CENTER;
                }
                else
                if(textAlgin==EnumTextAlgin.CENTER){
                    textAlgin = EnumTextAlgin.RIGHT;
                }else{
                    textAlgin = EnumTextAlgin.LEFT;
                }
                DrawTextAlgin();
                if(currentDeviceModel.getListLayerInfo()!=null &&
                nCurrentArea<currentDeviceModel.getListLayerInfo().size() && nCurrentArea>=0) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setTextAlgin(textAlgin);
                    showClickArea(nCurrentArea,true,false);
                }
                break;
            case R.id.linearlayout_layer_select:
                // The selector opens only when at least one layer exists.
                if(currentDeviceModel!=null && currentDeviceModel.getListLayerInfo()!=null){
                    if(currentDeviceModel.getListLayerInfo().size()>0){
                        // The index is clamped into range before the selector opens. The model is
                        // handed over through the static DATA.globa_temp_device_model, and the
                        // chosen index comes back under request MSG.SELECT_LAYER.
                        if(nCurrentArea<0 || nCurrentArea>=currentDeviceModel.getListLayerInfo().size()){
                            nCurrentArea = 0;
                        }
                        DATA.globa_temp_device_model = currentDeviceModel;
                        Intent intent = new Intent(Template_Add_Activity_NONE.this, Template_SelectLayer_Activity.class);
                        intent.putExtra("XT_PARAMS_08","");
                        intent.putExtra("XT_PARAMS_09",nCurrentArea);
                        startActivityForResult(intent,MSG.SELECT_LAYER);
                    }
                }
                break;
            // Leaves without setting a result. Edits already made to the shared model stay in it.
            case R.id.linearlayout_return:
                finish();
                break;
            case R.id.linearlayout_model_save:
                // Saving requires the background file to exist and at least one layer. Only the
                // MODEL_SAVE flag is returned with RESULT_OK, because the layers and background
                // path were already written into the shared model object.
                if(FileUtil.IsExists(currentDeviceModel.getPicPath()) && (currentDeviceModel!=null && currentDeviceModel.getListLayerInfo()!=null && currentDeviceModel.getListLayerInfo().size()>0)) {
                    Intent intent = new Intent();
                    intent.putExtra("MODEL_SAVE",1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.linearlayout_txt:
                AddLayerInfoTxt();
                break;
            // Picture layers use mode 0, which opens a file chooser; their results arrive under
            // the layer request codes.
            case R.id.linearlayout_image:
                PicSelectLayer(0);
                break;
            case R.id.linearlayout_qr:
                AddLayerInfoQR();
                break;
            case R.id.linearlayout_bar:
                AddLayerInfoBAR();
                break;
            // A background picture also comes through a file chooser, and the result is checked by
            // CheckPicSize.
            case R.id.textView_select_bkg_pic:
                PicSelectBKG(0);
                break;
            case R.id.linearlayout_x_up:
                // Each arrow button calls ChangeSite with an axis index from 0 to 3 and a
                // direction, and ChangeSite moves the value by a fixed step.
                ChangeSite(0,true);
                break;
            case R.id.linearlayout_x_down:
                ChangeSite(0,false);
                break;
            case R.id.linearlayout_y_up:
                ChangeSite(1,true);
                break;
            case R.id.linearlayout_y_down:
                ChangeSite(1,false);
                break;
            case R.id.linearlayout_w_up:
                ChangeSite(2,true);
                break;
            case R.id.linearlayout_w_down:
                ChangeSite(2,false);
                break;
            case R.id.linearlayout_h_up:
                ChangeSite(3,true);
                break;
            case R.id.linearlayout_h_down:
                ChangeSite(3,false);
                break;
            case R.id.linearlayout_wh_lock:
                // XOR with true flips the flag on each press, and the icon is redrawn to match.
                bIsWHLock^=true;
                ChangeLockPic();
                break;
        }
    }

    /**
     * Adds a bar-code layer that covers the centre of the template and selects it.
     */
    private void AddLayerInfoBAR(){
        // A layer can be added only after the background file exists, the model has a layer list
        // and its size is positive. A missing file or a bad size shows a toast, while a missing
        // list returns silently.
        if(!FileUtil.IsExists(currentDeviceModel.getPicPath())){
            ToastUtils.showToast(ctx,getString(R.string.strID_083));
            return;
        }
        if(currentDeviceModel.getListLayerInfo()==null)
            return;

        if(currentDeviceModel.getW()<=0 || currentDeviceModel.getH()<=0) {
            ToastUtils.showToast(ctx, getString(R.string.strID_084));
            return;
        }

        T_RGB bkgRGB = new T_RGB(255,255,255);
        for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
            if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(),datasetColorT.get(nSelectLayerBkgColor),true)){
                bkgRGB = DATA.globa_list_layer_bkg_color.get(i);
                break;
            }
        }

        T_LayerInfo tLayerInfo = new T_LayerInfo();

        tLayerInfo.setLayerAttr(EnumLayerType.TYPE_BAR);        //新增条形码图层

        // New bar-code layers start on a white background, and the layer background spinner is
        // moved back to index 1, its starting position.
        T_RGB rgbTemp = new T_RGB(255,255,255);

        tLayerInfo.setBkgRGB(rgbTemp); //图层背景色

        nSelectLayerBkgColor = 1;
        spinner_layer_bkg_color.setSelectedIndex(nSelectLayerBkgColor);

        // The name is the fixed prefix plus the new layer count in two digits; for example, the
        // third layer is named Bar code03. The same string becomes the encoded text.
        tLayerInfo.setLayerName(String.format("%s%02d","Bar code",currentDeviceModel.getListLayerInfo().size()+1));           //索引号
        tLayerInfo.setText(tLayerInfo.getLayerName());

        final int templateBarW = currentDeviceModel.getW();
        final int templateBarH = currentDeviceModel.getH();

        // The bar code fills the centre half of the template. For a 296x128 template it sits at
        // 74,32 with size 148x64, and its bitmap is rendered at that size.
        tLayerInfo.setXYWH( templateBarW/4,templateBarH/4,
                templateBarW/2,templateBarH/2);

        Bitmap bitmapDemo = SystemUtil.GetBarBitmap(tLayerInfo.getText(),templateBarW/2,templateBarH/2,rgbTemp);

        tLayerInfo.setBitmapPicLayer(bitmapDemo);

        currentDeviceModel.getListLayerInfo().add(tLayerInfo);

        // Selects the new last layer. Writing its text into the content field fires that field's
        // watcher, which regenerates the bar-code bitmap once more and redraws.
        nCurrentArea            = currentDeviceModel.getListLayerInfo().size() - 1;

        edittext_layer_text.setText(tLayerInfo.getText());

        edittext_widget_name.setText(tLayerInfo.getLayerName());

        // Tells the view which layer is selected, keeping it in step with nCurrentArea.
        mImageView.setDefaultLayer(nCurrentArea);

        showClickArea(nCurrentArea,true,true);
    }


    private void AddLayerInfoQR(){
        // Applies the same preconditions as the bar-code layer, with the same toasts.
        if(!FileUtil.IsExists(currentDeviceModel.getPicPath())){
            ToastUtils.showToast(ctx,getString(R.string.strID_083));
            return;
        }
        if(currentDeviceModel.getListLayerInfo()==null)
            return;

        if(currentDeviceModel.getW()<=0 || currentDeviceModel.getH()<=0) {
            ToastUtils.showToast(ctx, getString(R.string.strID_084));
            return;
        }

        T_RGB bkgRGB = new T_RGB(255,255,255);
        for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
            if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(),datasetColorT.get(nSelectLayerBkgColor),true)){
                bkgRGB = DATA.globa_list_layer_bkg_color.get(i);
                break;
            }
        }

        T_LayerInfo tLayerInfo = new T_LayerInfo();

        tLayerInfo.setLayerAttr(EnumLayerType.TYPE_QR);        //新增二维码图层

        // QR layers also start on white, and the background spinner is reset to its starting
        // index.
        T_RGB rgbTemp = new T_RGB(255,255,255);

        tLayerInfo.setBkgRGB(rgbTemp); //图层背景色

        nSelectLayerBkgColor = 1;
        spinner_layer_bkg_color.setSelectedIndex(nSelectLayerBkgColor);

        // Uses a two-digit counter as bar codes do; for example, Qr code01 for the first layer.
        // The name is also the initial encoded text.
        tLayerInfo.setLayerName(String.format("%s%02d","Qr code",currentDeviceModel.getListLayerInfo().size()+1));           //索引号
        tLayerInfo.setText(tLayerInfo.getLayerName());

        // The layer is a square with sides half the template width, and both X and Y are a quarter
        // of the width. For a 296-wide template this gives 74,74 and 148x148. The QR bitmap is
        // generated from the width alone.
        final int templateQrW = currentDeviceModel.getW();

        tLayerInfo.setXYWH( templateQrW/4,templateQrW/4,
                            templateQrW/2,templateQrW/2);

        Bitmap bitmapDemo = SystemUtil.GetQrBitmap(tLayerInfo.getText(),templateQrW/2,rgbTemp);

        tLayerInfo.setBitmapPicLayer(bitmapDemo);

        currentDeviceModel.getListLayerInfo().add(tLayerInfo);

        nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;

        edittext_layer_text.setText(tLayerInfo.getText());

        edittext_widget_name.setText(tLayerInfo.getLayerName());

        mImageView.setDefaultLayer(nCurrentArea);

        showClickArea(nCurrentArea,true,true);
    }

    private void AddLayerInfoTxt(){
        // Applies the same preconditions as the other add methods, so a text layer needs the
        // background file and a positive template size.
        if(!FileUtil.IsExists(currentDeviceModel.getPicPath())){
            ToastUtils.showToast(ctx,getString(R.string.strID_083));
            return;
        }
        if(currentDeviceModel.getListLayerInfo()==null)
            return;
        
        if(currentDeviceModel.getW()<=0 || currentDeviceModel.getH()<=0) {
            ToastUtils.showToast(ctx, getString(R.string.strID_084));
            return;
        }

        T_LayerInfo tLayerInfo = new T_LayerInfo();

        tLayerInfo.setLayerAttr(EnumLayerType.TYPE_TXT);        //新增文本图层

        // The text colour is the font palette entry whose RGB string equals the selected font
        // spinner entry, or white when none matches. The background colour is looked up the same
        // way from datasetColorT.
        T_RGB rgbTemp = new T_RGB(255,255,255);
        for(int i=0;i<DATA.globa_list_layer_font_color.size();i++){
            if(CharUtil.Strcmp(DATA.globa_list_layer_font_color.get(i).getRGBss(),datasetColor.get(nSelectLayerFontColor),true)){
                rgbTemp = DATA.globa_list_layer_font_color.get(i);
                break;
            }
        }

        T_RGB bkgRGB = new T_RGB(255,255,255);
        for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
            if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(),datasetColorT.get(nSelectLayerBkgColor),true)){
                bkgRGB = DATA.globa_list_layer_bkg_color.get(i);
                break;
            }
         }

        // Each new text layer resets the size spinner to index 5 and takes its font size from that
        // entry.
        nSelectLayerFontSize = 5;
        spinner_layer_font_size.setSelectedIndex(nSelectLayerFontSize);
        tLayerInfo.setFontSize(SystemUtil.atoi(DATA.globa_list_layer_font_size.get(nSelectLayerFontSize)));

        tLayerInfo.setRGB(rgbTemp);
        tLayerInfo.setBkgRGB(bkgRGB);
        tLayerInfo.setFontName(DATA.globa_list_layer_font_name.get(nSelectLayerFontName));
        tLayerInfo.setTextAlgin(textAlgin);

        // The name joins two resource strings with a four-digit count, so the third layer ends in
        // :0003. The name doubles as the initial text.
        tLayerInfo.setLayerName(String.format("%s-%s:%04d",getString(R.string.strID_298),
                getString(R.string.strID_183),
                currentDeviceModel.getListLayerInfo().size()+1));           //索引号
        tLayerInfo.setText(tLayerInfo.getLayerName());

        final int templateW = currentDeviceModel.getW();
        final int templateH = currentDeviceModel.getH();

        // The layer's width is the measured text width plus 10 and its height is the font size
        // plus 10, and the layer is centred. For example, text 80 wide at size 16 on a 296x128
        // template gives W 90, H 26, X 103 and Y 51; text wider than the template gives a negative
        // X.
        final int layerW = PicUtils.GetTextWidth(tLayerInfo)+10;
        final int layerH = tLayerInfo.getFontSize()+10;

        final int layerX = (templateW - layerW)/2;
        final int layerY = (templateH - layerH)/2;

        tLayerInfo.setXYWH(layerX,layerY,layerW,layerH);

        currentDeviceModel.getListLayerInfo().add(tLayerInfo);

        nCurrentArea            = currentDeviceModel.getListLayerInfo().size() - 1;

        edittext_layer_text.setText(tLayerInfo.getText());

        edittext_widget_name.setText(tLayerInfo.getLayerName());

        mImageView.setDefaultLayer(nCurrentArea);

        showClickArea(nCurrentArea,true,true);
    }

    /**
     * Mode 0 uses the system dialog (request MSG.SELECT_FILE_DEFAULT_LAYER) when FILE_SELECT_TYPE is 0, and the LFilePicker
     * (MSG.SELECT_FILE_LFP_LAYER) otherwise. Mode 1 opens the picture selector (MSG.CHOOSE_REQUEST_LAYER), whose result then goes to
     * cropping (MSG.REQUEST_CROP_LAYER). These codes must stay in step with onActivityResult.
     */
    private void PicSelectLayer(int nMode){
        switch (nMode) {
            case 0:
                // FILE_SELECT_TYPE is read on each tap, so a change to the setting applies at the
                // next pick.
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {
                    SystemUtil.FileSelectDialog(Template_Add_Activity_NONE.this,MSG.SELECT_FILE_DEFAULT_LAYER,1);
                } else {
                    // LFilePicker is set to a single file with a .png, .bmp or .jpg extension,
                    // starting at the system root path.
                    new LFilePicker()
                            .withActivity(Template_Add_Activity_NONE.this)
                            .withRequestCode(MSG.SELECT_FILE_LFP_LAYER)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())//指定初始显示路径
                            .withFileFilter(new String[]{".png", ".bmp", ".jpg"})
                            .withTitle("pic")
                            .start();
                }
                break;
            case 1:
                IUtils.selectPicture(Template_Add_Activity_NONE.this, MSG.CHOOSE_REQUEST_LAYER);
                break;
        }
    }

    /**
     * Same chooser logic for the background image, using requests MSG.SELECT_FILE_DEFAULT, MSG.SELECT_FILE_LFP and 188.
     */
    private void PicSelectBKG(int nMode){
        switch (nMode) {
            case 0:
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {
                    SystemUtil.FileSelectDialog(Template_Add_Activity_NONE.this,MSG.SELECT_FILE_DEFAULT,1);
                } else {
                    new LFilePicker()
                            .withActivity(Template_Add_Activity_NONE.this)
                            .withRequestCode(MSG.SELECT_FILE_LFP)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())//指定初始显示路径
                            .withFileFilter(new String[]{".png", ".bmp", ".jpg"})
                            .withTitle("pic")
                            .start();
                }
                break;
            case 1:
                IUtils.selectPicture(Template_Add_Activity_NONE.this, 188);
                break;
        }
    }

    /*
     0 - x 方向
     1 - y 方向
     2 - W 方向
     3 - H 方向
    */
    private void ChangeSite(int nType,boolean bIsAdd){
        // Each press moves the value by 5. Increases clamp to the template width for X and W or to
        // the template height for Y and H, and decreases clamp to 0. For example, X at 294 goes to
        // 296 on a 296-wide template, and Y at 3 goes to 0.
        int nCount = 5;
        // With no layers, the arrow buttons do nothing.
        if(currentDeviceModel.getListLayerInfo()==null || currentDeviceModel.getListLayerInfo().size()<=0)
            return;

        switch (nType){
            case 0:
                // The current value is read from the field rather than from the layer, so an
                // unsaved zero or negative typed value is the base for the step.
                if(edittext_x!=null && edittext_x.getText()!=null && edittext_x.getText().toString()!=null && edittext_x.getText().toString().length()>0){
                    int nValue = SystemUtil.atoi(edittext_x.getText().toString());
                    if(bIsAdd){
                        nValue+=nCount;
                        if(nValue>currentDeviceModel.getW()) {
                            nValue = currentDeviceModel.getW();
                        }
                    }else{
                        nValue-=nCount;
                        if(nValue<0){
                            nValue = 0;
                        }
                    }
                    // Writing the field fires the X watcher, which stores only positive values.
                    // The direct setX below also covers 0.
                    edittext_x.setText(CharUtil.Itoa(nValue));
                    if(currentDeviceModel.getListLayerInfo()!=null &&
                            currentDeviceModel.getListLayerInfo().size()>0 &&
                            nCurrentArea>=0){
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(nValue);
                        // Redraws without rewriting the fields, since the field was just set.
                        showClickArea(nCurrentArea,false,false);
                    }
                }
                break;
            case 1:
                if(edittext_y!=null && edittext_y.getText()!=null && edittext_y.getText().toString()!=null && edittext_y.getText().toString().length()>0){
                    int nValue = SystemUtil.atoi(edittext_y.getText().toString());
                    if(bIsAdd){
                        nValue+=nCount;
                        if(nValue>currentDeviceModel.getH())
                            nValue = currentDeviceModel.getH();
                    }else{
                        nValue-=nCount;
                        if(nValue<0){
                            nValue = 0;
                        }
                    }
                    edittext_y.setText(CharUtil.Itoa(nValue));
                    if(currentDeviceModel.getListLayerInfo()!=null &&
                            currentDeviceModel.getListLayerInfo().size()>0 &&
                            nCurrentArea>=0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(nValue);
                        showClickArea(nCurrentArea,false,false);
                    }
                }
                break;
            case 2:
                if(edittext_w!=null && edittext_w.getText()!=null && edittext_w.getText().toString()!=null && edittext_w.getText().toString().length()>0){
                    int nOldValue = SystemUtil.atoi(edittext_w.getText().toString());
                    int nValue = nOldValue;
                    if(bIsAdd){
                        nValue+=nCount;
                        if(nValue>currentDeviceModel.getW())
                            nValue = currentDeviceModel.getW();
                    }else{
                        nValue-=nCount;
                        if(nValue<0){
                            nValue = 0;
                        }
                    }
                    edittext_w.setText(CharUtil.Itoa(nValue));
                    if(currentDeviceModel.getListLayerInfo()!=null &&
                            currentDeviceModel.getListLayerInfo().size()>0 &&
                            nCurrentArea>=0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                        showClickArea(nCurrentArea,false,false);
                    }

                    // For a text layer with the lock on, height changes by the amount width
                    // actually changed; for example, W going from 90 to 95 takes H from 26 to 31.
                    // The height is left alone if the new value would fall outside 0 to the
                    // template height.
                    if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_TXT) { //文字图层时，宽高锁定则同步调整高度
                        if (bIsWHLock) {
                            if (edittext_h != null && edittext_h.getText() != null && edittext_h.getText().toString() != null && edittext_h.getText().toString().length() > 0) {
                                int nOldValueH = SystemUtil.atoi(edittext_h.getText().toString());
                                int nValueH = nOldValueH + nValue - nOldValue;
                                if (nValueH >= 0 && nValueH <= currentDeviceModel.getH()) {
                                    edittext_h.setText(CharUtil.Itoa(nValueH));
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValueH);
                                    showClickArea(nCurrentArea, false, false);
                                }
                            }
                        }
                    }else
                        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_PIC){ //如果是图片图层
                            // Picture layers are rescaled from their source file at the new size.
                            ZoomLayerPic();    //把图片重新进行缩放
                        }else if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_QR){    //如果是二维码图层
                                    // QR layers are regenerated at the new width, and their height
                                    // is then set equal to it in both the field and the layer.
                                    ZoomLayerQR();

                        edittext_h.setText(CharUtil.Itoa(nValue));
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                    }
                    else if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_BAR){
                        // Bar codes are regenerated at the stored width and height.
                        ZoomLayerBar();
                    }
                }
                break;
            case 3:
                if(edittext_h!=null && edittext_h.getText()!=null && edittext_h.getText().toString()!=null && edittext_h.getText().toString().length()>0){
                    final int nOldValue = SystemUtil.atoi(edittext_h.getText().toString());
                    int nValue = nOldValue;
                    if(bIsAdd){
                        nValue+=nCount;
                        final int nMax = currentDeviceModel.getH();
                        if(nValue>nMax)
                            nValue = nMax;
                    }else{
                        nValue-=nCount;
                        if(nValue<0){
                            nValue = 0;
                        }
                    }
                    edittext_h.setText(CharUtil.Itoa(nValue));
                    if(currentDeviceModel!=null && currentDeviceModel.getListLayerInfo()!=null &&
                            currentDeviceModel.getListLayerInfo().size()>0 &&
                            nCurrentArea>=0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                        showClickArea(nCurrentArea,false,false);
                    }

                    // This is the reverse of the width case: with the lock on, width moves by the
                    // height's change, within 0 to the template width.
                    if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_TXT) { //文字图层时，宽高锁定则同步调整宽度
                        if (bIsWHLock) {
                            if (edittext_w != null && edittext_w.getText() != null && edittext_w.getText().toString() != null && edittext_w.getText().toString().length() > 0) {
                                int nOldValueW = SystemUtil.atoi(edittext_w.getText().toString());
                                int nValueW = nOldValueW + nValue - nOldValue;
                                if (nValueW >= 0 && nValueW <= currentDeviceModel.getW()) {
                                    edittext_w.setText(CharUtil.Itoa(nValueW));
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValueW);
                                    showClickArea(nCurrentArea, false, false);
                                }
                            }
                        }
                    }else
                        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_PIC){ //如果是图片图层
                            ZoomLayerPic();
                    }else if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_QR){
                        // A QR layer's height change is copied to its width first, because the QR
                        // bitmap is generated from the width alone; the width field is then
                        // updated to match.
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                        ZoomLayerQR();                          //如果是二维码图层
                        edittext_w.setText(CharUtil.Itoa(nValue));  //二维码图层时，宽与高同步变换
                    }else if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()==EnumLayerType.TYPE_BAR){
                        ZoomLayerBar();
                    }
                }
                break;
        }
    }

    /**
     * Regenerates the selected bar-code layer's bitmap from its text at its current width and
     * height on its background colour. nCurrentArea must be a valid index when this is called.
     */
    private void ZoomLayerBar(){
        Bitmap bitmapDemo = SystemUtil.GetBarBitmap( currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(),
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH(),
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB()
        );

        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
    }

    /**
     * Regenerates the selected QR layer's bitmap from its text at its width on its background
     * colour. The height is not passed.
     */
    private void ZoomLayerQR(){
        Bitmap bitmapDemo = SystemUtil.GetQrBitmap( currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(),
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB()
        );

        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
    }

    /**
     * Rescales only when the width or height differs from the source picture size recorded when
     * the layer was added.
     */
    private void ZoomLayerPic(){
        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicSrcWidth()!=currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW() ||
                currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicSrcHeight()!=currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH()){
            // The source file is decoded again and scaled to the layer size with the layer's
            // background colour. It is then dithered for the device's colour type with the same
            // settings AddLayerInfoImg uses. Any step that returns null leaves the previous bitmap
            // in place.
            Bitmap bi = PicUtils.GetBitmapFormFile(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicPath());
            if(bi==null)
                return;
            bi =PicUtils.zoomImg2(bi,currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_r(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_g(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_b());
            if(bi==null)
                return;
            bi = PicUtils.PicDither(bi,
                    currentDeviceModel.getDeviceColorType().ordinal(),
                    true,
                    7,
                    1,
                    5,
                    3);
            if(bi==null)
                return;
            currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bi);
        }
    }

    public void AddBkgTemplate(int nColor){
        // The model's folder sits under the save path, named by the model ID, and is created if
        // needed. Picture layers copy their files into the same folder.
        String modelPath = DATA.globa_str_device_model_save_path + currentDeviceModel.getModelID() + File.separator;
        FileUtil.CreateFolder(modelPath);

        String modelPathBackground = modelPath+ "background.bmp";
        // Writes a white bitmap of the model's size as background.bmp, then makes it the picture
        // path, the cached bitmap and the displayed image.
        Bitmap bitmapBkg = PicUtils.MadePureColorPic(new T_RGB(255,255,255,ctx), currentDeviceModel.getW(), currentDeviceModel.getH());
        PicUtils.BitmapSaveFile(bitmapBkg, modelPathBackground);
        currentDeviceModel.setPicPath(modelPathBackground);

        currentDeviceModel.setBkgBitmap(bitmapBkg);

        mImageView.setImageBitmap(bitmapBkg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code used by the pickers or the layer selector in this
        // activity. Cancelled results are ignored.
        switch (requestCode){
            // Background pictures from either chooser go through CheckPicSize. The third argument
            // to GetSelectPicPath is 0 for the system chooser, 1 for LFilePicker and 2 for the
            // picture selector.
            case MSG.SELECT_FILE_DEFAULT:  //图片背景选择从文件目录
                if (resultCode == RESULT_OK) {
                    String path = SystemUtil.GetSelectPicPath(ctx, data, 0, 1);
                    CheckPicSize(path);
                }
                break;
            case MSG.SELECT_FILE_LFP:  //图片背景选择从专有管理器
                if (resultCode == RESULT_OK) {
                    String path = SystemUtil.GetSelectPicPath(ctx, data, 1, 1);
                    CheckPicSize(path);
                }
                break;
            // The layer selector returns the chosen index in CHANGE_SEL_LAYOUT. A missing,
            // negative or out-of-range value leaves the selection unchanged.
            case MSG.SELECT_LAYER:  //图层选择节目重定向位置
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        int nLayout = data.getIntExtra("CHANGE_SEL_LAYOUT", -1);
                        // A valid index becomes the selection in both the activity and the view,
                        // and the controls are refreshed from that layer.
                        if (currentDeviceModel != null && currentDeviceModel.getListLayerInfo() != null && nLayout > -1 && nLayout < currentDeviceModel.getListLayerInfo().size()) {
                            nCurrentArea = nLayout;
                            mImageView.setDefaultLayer(nCurrentArea);
                            showClickArea(nCurrentArea,true,true);
                        }
                    }
                }
                break;
            // A picture from either chooser becomes a new layer only if the returned path exists.
            case MSG.SELECT_FILE_LFP_LAYER:  //新增图层选择，通过专有通道
                if (resultCode == RESULT_OK) {
                    String path = SystemUtil.GetSelectPicPath(ctx, data, 1, 1);
                    if(FileUtil.IsExists(path)) {
                        AddLayerInfoImg(path);
                    }
                }
                break;
            case MSG.SELECT_FILE_DEFAULT_LAYER:  //新增图层选择，通过系统文件选择程序
                if (resultCode == RESULT_OK) {
                    String path = SystemUtil.GetSelectPicPath(ctx, data, 0, 1);
                    if(FileUtil.IsExists(path)) {
                        AddLayerInfoImg(path);
                    }
                }
                break;
            case MSG.CHOOSE_REQUEST_LAYER:  //新增图层剪切界面
                if (resultCode == RESULT_OK) {
                    String path = SystemUtil.GetSelectPicPath(ctx, data, 2, 1);
                    // The picked picture is passed to cropping with the template size, and the
                    // cropped file comes back on request MSG.REQUEST_CROP_LAYER.
                    IUtils.uCrop(Template_Add_Activity_NONE.this, path, currentDeviceModel.getW(), currentDeviceModel.getH(), MSG.REQUEST_CROP_LAYER);
                }
                break;
            case MSG.REQUEST_CROP_LAYER:  //剪切后返回
                if (resultCode == RESULT_OK) {
                    if(data!=null) {
                        // The output URI from UCrop is used as a file path, and the cropped image
                        // becomes a new picture layer.
                        Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            String path = resultUri.getPath();  //这个是剪切后的图片文件
                            if(FileUtil.IsExists(path)) {
                                AddLayerInfoImg(path);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Adds a picture layer from a chosen file and selects it. It needs the background file to
     * exist and a positive template size.
     */
    private void AddLayerInfoImg(String strSrcPicPath){
        if(!FileUtil.IsExists(currentDeviceModel.getPicPath())){
            ToastUtils.showToast(ctx,getString(R.string.strID_083));
            return;
        }
        if(currentDeviceModel.getW()>0 && currentDeviceModel.getH()>0){
            // Copies the picked file into the model's folder under a name built from the current
            // time plus the source extension, so the layer refers to its own copy. The copy's path
            // is stored as both the layer text and its picture path.
            T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(strSrcPicPath);
            String strDstPicPath = DATA.globa_str_device_model_save_path+currentDeviceModel.getModelID()+ File.separator;
            FileUtil.CreateFolder(strDstPicPath);
            strDstPicPath+=(TimeUtil.GetCurrentSystemTimeF()+diSrc.getExt());
            FileUtil.CopyFile(strSrcPicPath,strDstPicPath);
            // The background colour comes from the layer background spinner as in the other add
            // methods, or white if nothing matches.
            T_RGB bkgRGB = new T_RGB(255,255,255);
            for(int i=0;i<DATA.globa_list_layer_bkg_color.size();i++){
                if(CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(),datasetColorT.get(nSelectLayerBkgColor),true)){
                    bkgRGB = DATA.globa_list_layer_bkg_color.get(i);
                    break;
                }
            }
            T_LayerInfo tLayerInfo = new T_LayerInfo();
            tLayerInfo.setLayerAttr(EnumLayerType.TYPE_PIC);    //新建图片层
            tLayerInfo.setLayerName(String.format("%s-%s:%04d",
                    getString(R.string.strID_295),
                    getString(R.string.strID_183),
                    currentDeviceModel.getListLayerInfo().size()+1));           //索引号
            tLayerInfo.setText(strDstPicPath);
            tLayerInfo.setBkgRGB(bkgRGB);
            tLayerInfo.setPicPath(strDstPicPath);
            Bitmap bitmap =PicUtils.GetBitmapFormFile(strDstPicPath);
            // If the copy cannot be decoded, no layer is added, but the copied file stays in the
            // folder.
            if(bitmap==null)
                return;
            tLayerInfo.setPicSrcSize(bitmap.getWidth(),bitmap.getHeight());

            Logging.i(TAG,"begin");
            // The result of CheckPicColor decides the path. A result of 0 aborts, 1 uses the
            // picture as it is, and 2 flattens it onto the background colour and dithers it for
            // the device's colour type. Any other value is treated like 1.
            int nPicType = PicUtils.CheckPicColor(bitmap,currentDeviceModel.getDeviceColorType());
            Logging.i(TAG,"end=%d",nPicType);

            switch(nPicType){
                case 0:
                    Logging.i(TAG,"图层添加失败，图片检测出故障了");
                    return;
                case 1:
                    break;
                case 2:
                    bitmap = PicUtils.BitmapAddBkgPic(bitmap,bkgRGB.getR(),bkgRGB.getG(),bkgRGB.getB());
                    bitmap = PicUtils.PicDither(bitmap,currentDeviceModel.getDeviceColorType().ordinal(),true,7,1,5,3);
                    break;
            }

            // The layer is placed at 0,0 at the bitmap's own size, while the source size recorded
            // above is what ZoomLayerPic compares against.
            tLayerInfo.setXYWH(0, 0, bitmap.getWidth(), bitmap.getHeight());
            tLayerInfo.setBitmapPicLayer(bitmap);
            currentDeviceModel.getListLayerInfo().add(tLayerInfo);
            nCurrentArea            = currentDeviceModel.getListLayerInfo().size() - 1;
            // The content field is cleared because a picture layer has no typed text. The watcher
            // ignores empty text, so the stored path stays.
            edittext_layer_text.setText("");
            edittext_widget_name.setText(tLayerInfo.getLayerName());
            mImageView.setDefaultLayer(nCurrentArea);
            showClickArea(nCurrentArea,true,true);
        }else{
            ToastUtils.showToast(ctx, getString(R.string.strID_084));
        }
    }

    /**
     * Accepts a background picture only when a layer is selected and the picture matches the
     * template size exactly.
     */
    private void CheckPicSize(String path){
        if(!FileUtil.IsExists(path))
            return;
        // When no layer is selected, the chosen picture is dropped without a message.
        if(currentDeviceModel==null || currentDeviceModel.getListLayerInfo()==null || nCurrentArea<0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size())
            return;
        T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(path);
        // The picture is copied to the temp folder under a time-based name, and the copy, not the
        // original, becomes the background.
        String pathDst = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF() + diSrc.getExt();

        FileUtil.CopyFile(path,pathDst);
        if(FileUtil.IsExists(pathDst)){
            Bitmap bitmapBWPic = PicUtils.GetBitmapFormFile(pathDst);
            if(bitmapBWPic!=null){
                final int nW    = bitmapBWPic.getWidth();
                final int nH    = bitmapBWPic.getHeight();
                // For example, a 296x128 picture is accepted for a 296x128 template, while a
                // 300x128 picture is rejected.
                if((nW == currentDeviceModel.getW()) && (nH == currentDeviceModel.getH())) {
                    currentDeviceModel.setPicPath(pathDst);
                    currentDeviceModel.setBkgBitmap(bitmapBWPic);
                    mImageView.setImageBitmap(bitmapBWPic);
                    // Redraws the selected layer over the new background and refreshes the
                    // controls.
                    showClickArea(nCurrentArea,true,true);
                }else {
                    int nSrcW = bitmapBWPic.getWidth();
                    int nSrcH = bitmapBWPic.getHeight();
                    // A rejected picture shows a message with its width and height followed by the
                    // original path, and the background is left as it was.
                    SystemUtil.MessageBox(Template_Add_Activity_NONE.this,String.format(getString(R.string.strID_207),nSrcW,nSrcH)+";"+path);
                }
            }
        }
    }
}
