/*
 * Edits a display template: a background bitmap plus a list of text, picture, QR and bar-code
 * layers held in a T_DeviceModel taken from DATA.globa_t_new_create_device_model. onCreate reads
 * the mode (add, edit or view) from the intent, prepares the model and wires the panels. Each user
 * action changes the layer at index nCurrentArea and then calls DrawControlInfo to repaint the
 * canvas and the fields. These actions are clicks, canvas callbacks, the shared text editor, the
 * spinners, the dialogs and the activity results. The arrow buttons run a thread that sends
 * MSG.TEMPLAGE_EDIT_KEY_INDEX steps, which HandlenRecvMessage turns into ChangeSite calls. Saving
 * hands a result back to the caller; in edit mode it also replaces the model in the global list
 * and writes it to disk.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._enum.EnumLTRBType;
import com.clj.blesample._enum.EnumLayerParamsType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumModelChangeType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.RegionCoordView;
import com.clj.blesample._function.SoftKeyBoardListener;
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
import java.util.Timer;
import java.util.TimerTask;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * One activity serves as both listeners: onClick dispatches every clickable control by view id,
 * and onTouch handles presses on the eight arrow buttons and the scale bar. Most of the state that
 * the handlers share lives in instance fields: the model, the selected layer index, the mode and
 * the chosen list indexes.
 */
public class Template_ModelEdit_Activity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "Template_ModelEdit_Activity";
    Context ctx;

    private TextView textView_res_color;      //显示分辨率信息

    /**
     * Index into datasetColor, not a colour value. New picture and text layers take their
     * background from the entry at this index, and the layer background dialog opens on it. Adding
     * a QR or bar-code layer sets it back to 1.
     */
    private int nSelectLayerBkgColor = 1;
    /**
     * Index into datasetColor for the font colour of new text layers, and the entry the font
     * colour dialog opens on. Only initialisation sets it; the dialog callback writes the colour
     * to the layer, not to this field.
     */
    private int nSelectLayerFontColor = 0;
    /**
     * Index into DATA.globa_list_layer_font_name. It is kept in step with the font name spinner
     * and with the selected layer's font when DrawControlInfo finds a match.
     */
    private int nSelectLayerFontName = 0;
    /**
     * Index into DATA.globa_list_layer_font_size, not a point size. AddLayerInfoTxt forces it to
     * 8, so a new text layer gets the ninth entry of that list.
     */
    private int nSelectLayerFontSize = 10;

    /**
     * The value fields for x, y, w and h. ChangeSite reads its starting value from these texts,
     * not from the layer, so they must hold the selected layer's numbers before an arrow step.
     * DrawControlInfo with drawEdit true writes them back.
     */
    private TextView textView_content_x;
    private TextView textView_content_y;
    private TextView textView_content_w;
    private TextView textView_content_h;
    private TextView textView_title_x;
    private TextView textView_title_y;
    private TextView textView_title_w;
    private TextView textView_title_h;

    /**
     * Arrow buttons that step x, y, w and h by 5. initView attaches the touch listener only in
     * edit and add mode; in view mode the buttons are hidden.
     */
    private LinearLayout linearlayout_x_up;
    private LinearLayout linearlayout_x_down;
    private LinearLayout linearlayout_y_up;
    private LinearLayout linearlayout_y_down;
    private LinearLayout linearlayout_w_up;
    private LinearLayout linearlayout_w_down;
    private LinearLayout linearlayout_h_up;
    private LinearLayout linearlayout_h_down;

    private LinearLayout linearlayout_select_bkg_pic;    //设置背景图片

    private LinearLayout linearlayout_layer_select;    //窗口选择

    private LinearLayout linearlayout_return;    //返回

    private LinearLayout linearlayout_model_save;    //保存模板

    private RelativeLayout relativelayout_pic;    //图片

    private LinearLayout linearlayout_layer_control;    //层控制

    private LinearLayout linearlayout_model_name;    //模板名称
    private TextView textView_title_model_name;      //模板名称
    private TextView textView_content_model_name;      //模板名称

    private LinearLayout linearlayout_model_bkg_select;    //白色 黑色 红色 黄色 选择

    private FrameLayout framelayout_select_black;    //选择背景 黑色
    private FrameLayout framelayout_select_white;    //选择背景 白色
    private FrameLayout framelayout_select_red;    //选择背景
    private FrameLayout framelayout_select_yellow;    //选择背景
    private FrameLayout framelayout_select_orange;    //选择背景
    private FrameLayout framelayout_select_green;    //选择背景
    private FrameLayout framelayout_select_blue;    //选择背景

    private ImageView imageView_select_black;    //选择背景 黑色
    private ImageView imageView_select_white;    //选择背景 白色
    private ImageView imageView_select_red;    //选择背景
    private ImageView imageView_select_yellow;    //选择背景
    private ImageView imageView_select_orange;    //选择背景
    private ImageView imageView_select_green;    //选择背景
    private ImageView imageView_select_blue;    //选择背景

    private LinearLayout linearlayout_layer_txt_select;     //创建文本窗口

    private LinearLayout linearlayout_layer_image_select;     //选择图片显示窗口

    private LinearLayout linearlayout_layer_qr_select;     //选择QR码显示窗口

    private LinearLayout linearlayout_layer_bar_select;     //选择条形码显示窗口

    private LinearLayout linearlayout_hide;     //隐藏

    private LinearLayout framelayout_end;

    private TextView textView_temp_title;       //记录id
    private EditText edittext_temp_content;    //记录值

    private TextView textView_title_widget_name;      //控件名称 标题
    private TextView textView_content_widget_name;      //控件名称 内容

    private TextView textView_title_txt_info;        //文本内容 标题
    private TextView textView_content_txt_info;      //文本内容 内容

    private LinearLayout linearlayout_layer_bkg_color_select;    //层背景色选择
    private LinearLayout linearlayout_layer_font_color_select;    //层字体色选择

    private ImageView imageView_layer_font_color_select;
    private ImageView imageView_layer_bkg_color_select;
    private ImageView imageView_open_layer_btn;

    private TextView textView_layer_type_name;      //调色盘标题

    private LinearLayout linearlayout_temp_edit;    //文本编辑窗

    private LinearLayout linearlayout_layer_info;    //展示窗口层信息

    private LinearLayout linearlayout_layer_select_pic_title;    //图片选择

    private LinearLayout linearlayout_layer_select_pic;    //图片选择

    private LinearLayout layout2;   //全部的控制界面

    private LinearLayout linearlayout_layer_min;   //缩放条

    private LinearLayout linearlayout_01;
    private LinearLayout linearlayout_03;
    private LinearLayout linearlayout_04;
    private LinearLayout linearlayout_05;
    private LinearLayout linearlayout_06;
    private LinearLayout linearlayout_08;
    private TextView textView_title;

    /**
     * Current alignment. It is shown on the alignment button and copied into each new text layer.
     * A click cycles LEFT, CENTER, RIGHT, and DrawControlInfo reloads it from the selected layer.
     */
    private EnumTextAlgin textAlgin;
    private ImageView imageView_algin;    //文本对齐
    private LinearLayout linearlayout_algin;    //对齐按钮

    private RegionCoordView mImageView;  //画板

    /**
     * Edited in place by every handler. Layer indexes throughout refer to its getListLayerInfo()
     * list.
     */
    private T_DeviceModel currentDeviceModel;//当前设备信息

    final int TEMPW = 50;

    /**
     * Index of the selected layer in the model's layer list, or -1 when there is none and only the
     * background is shown. Handlers index the list with it, so deleting or adding layers always
     * sets it again.
     */
    private int nCurrentArea = -1;//-1

    /**
     * Public and static so that code without a reference to this activity can reach the handler.
     * onCreate replaces it and onDestroy clears it when it still belongs to this instance.
     */
    public static HandlenRecvMessage handlenRecvMessage;

    /**
     * Toggled by the lock button. ChangeSite uses it only for text layers: a width step then moves
     * the height by the same amount, and a height step moves the width the same way.
     */
    private boolean bIsWHLock = false;  //宽高是否锁定

    //当前设备可用的色彩
    List<String> datasetColor = new ArrayList<>();

    ////////////区分是你哪个TextView
    private int nEditResID = 0;

    ////////////
    private boolean bOnClick = false;

    /**
     * EDIT and ADD enable editing controls and listeners. VIEW shows the template read-only. NONE
     * means the intent carried no known mode.
     */
    private EnumModelChangeType nModelChangeType = EnumModelChangeType.NONE;

    /**
     * Order matters in onCreate. The mode must be known before initView, which decides listeners
     * and visibility from it. The model and nCurrentArea must be ready before InitImageView and
     * initView, because the spinner setup reads the selected layer's font.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_edit);
        // The light status and navigation bar flags and Context.getColor need API 23, so older
        // systems keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置应用可见 状态栏,状态栏和导航栏字体暗色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor((getColor(R.color.transparent)));
        }

        ctx = this;

        textAlgin = EnumTextAlgin.LEFT;
        nSelectLayerBkgColor = 1;
        nSelectLayerFontColor = 0;
        nSelectLayerFontName = 0;
        nSelectLayerFontSize = 10;

        // Read first because nearly every later setup step branches on the mode. An unknown mode
        // calls finish(), but onCreate still runs to its end.
        nModelChangeType = GetModelChangeType();

        currentDeviceModel = DATA.globa_t_new_create_device_model;  //新的模板

        // A new template starts with a pure white background at the model size, saved under a
        // time-stamped temp name. AddLayerInfo* and SaveCurrentModel require this file to exist.
        if(nModelChangeType == EnumModelChangeType.ADD){
            String modelPathBackground = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF()+".bmp";
            currentDeviceModel.setBkgColor(255,255,255);
            Bitmap bitmapBkg = PicUtils.MadePureColorPic(currentDeviceModel.getBkgColorT(), currentDeviceModel.getW(), currentDeviceModel.getH());
            PicUtils.BitmapSaveFile(bitmapBkg, modelPathBackground);
            currentDeviceModel.setPicPath(modelPathBackground);
            currentDeviceModel.setBkgBitmap(bitmapBkg);
        }

        // The model reference is replaced by what these SystemUtil helpers return, so later code
        // uses that object.
        currentDeviceModel = SystemUtil.DrawCurrentModelBitmap(currentDeviceModel);
        currentDeviceModel = SystemUtil.SetSingleColorType(currentDeviceModel);
        // With any layers the first one is selected; an empty model selects only the background
        // (-1).
        nCurrentArea = (currentDeviceModel.getListLayerInfo().size() > 0)?(0):(-1);

        ///////////////////////////
        datasetColor = SystemUtil.SetUseColor(DATA.globa_list_layer_bkg_color,currentDeviceModel);
        ///////////////////////////

        //获得控件信息
        InitImageView();

        // InitImageView runs before initView, because initView and DrawControlInfo use mImageView.
        initView();   //初始化控件
        // The slide and fade animations are built once here and reused by ControlDisplay and
        // DisplayAnimationControl.
        translateAnimation();
        alphaAnimation();

        // Created on the main thread with the default constructor, so its messages run on the main
        // Looper and may touch views.
        handlenRecvMessage = new HandlenRecvMessage();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenH = dm.heightPixels;   //手机屏幕高度

        Logging.i(TAG,"screen h = %d",screenH);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativelayout_pic.getLayoutParams();
        // The preview area gets a third of the screen height on tall screens and a fifth
        // otherwise. For example, 2400 px gives 800 and 1920 px gives 384.
        if(screenH > 2000){
            layoutParams.height = screenH / 3;
        }else{
            layoutParams.height = screenH / 5;
        }
        relativelayout_pic.setLayoutParams(layoutParams);

        // The first draw fills the canvas and fields from the selected layer, or from the
        // background when nCurrentArea is -1. The panel then starts closed, without animation.
        DrawControlInfo(nCurrentArea, true,true);
        ControlDisplay(EnumLayerParamsType.NONE, false);

        // The keyboard listener restores the panels when the soft keyboard closes after editing a
        // field.
        KeyLister();
    }

    /**
     * Reads the mode from the XT_PARAMS_01 int extra and maps it to EnumModelChangeType. finish()
     * in the default branch only schedules closing, so the caller still receives NONE.
     */
    private EnumModelChangeType GetModelChangeType(){
        EnumModelChangeType nModelChangeType = EnumModelChangeType.NONE;
        Intent it = getIntent();
        int param = it.getIntExtra("XT_PARAMS_01",-1);
        // Mode codes from the caller: MSG.TEMPLAGE_EDIT_TYPE_ADD adds, MSG.TEMPLAGE_EDIT_TYPE_EDIT edits and MSG.TEMPLAGE_EDIT_TYPE_VIEW views. Any other value,
        // including a missing extra (-1), closes the screen.
        switch (param){
            case MSG.TEMPLAGE_EDIT_TYPE_EDIT:{
                Logging.i(TAG,"模板操作类型:编辑模板");
                nModelChangeType = EnumModelChangeType.EDIT;
                break;
            }
            case MSG.TEMPLAGE_EDIT_TYPE_ADD:{
                Logging.i(TAG,"模板操作类型:新增模板");
                nModelChangeType = EnumModelChangeType.ADD;
                break;
            }
            case MSG.TEMPLAGE_EDIT_TYPE_VIEW:{
                Logging.i(TAG,"模板操作类型:查看模板");
                nModelChangeType = EnumModelChangeType.VIEW;
                break;
            }
            default:{
                Logging.i(TAG,"模板操作类型:异常");
                finish();
                nModelChangeType = EnumModelChangeType.NONE;
                break;
            }
        }
        return nModelChangeType;
    }

    /**
     * Chooses which rows of the control panel (layout2) are visible for a layer type, and sets the
     * panel title. NONE closes the panel and shows the layer control and model name rows instead.
     * With bAnimotion, NONE hides everything only when the slide-down ends. Every other type
     * slides the panel in through DisplayAnimationControl, which fades the scale bar and layer
     * info in afterwards; that is why they are hidden here first.
     */
    private void ControlDisplay(EnumLayerParamsType ept, boolean bAnimotion) {
        // The picture title row and the width-height lock row are reset to hidden on every call.
        // Only PIC (in edit or add mode) and TXT turn them back on, so switching type never leaves
        // a stale row.
        this.linearlayout_layer_select_pic_title.setVisibility(View.GONE);
        this.linearlayout_wh_lock.setVisibility(View.GONE);

        switch (ept) {
            case NONE: {  //显示层控制
                if (bAnimotion) {
                    layout2.startAnimation(translateAniHide);   //向下滑动动画

                    translateAniHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layout2.setVisibility(View.GONE);

                            linearlayout_01.setVisibility(View.GONE);
                            linearlayout_03.setVisibility(View.GONE);
                            linearlayout_04.setVisibility(View.GONE);
                            linearlayout_05.setVisibility(View.GONE);
                            linearlayout_06.setVisibility(View.GONE);
                            linearlayout_08.setVisibility(View.GONE);
                            linearlayout_layer_min.setVisibility(View.GONE);
                            linearlayout_temp_edit.setVisibility(View.GONE);
                            linearlayout_layer_info.setVisibility(View.GONE);

                            // In view mode the layer control row stays hidden, so layers cannot be
                            // added.
                            if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
                                linearlayout_layer_control.setVisibility(View.VISIBLE);
                            }

                            linearlayout_model_name.setVisibility(View.VISIBLE);

                            linearlayout_hide.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    layout2.setVisibility(View.GONE);
                    linearlayout_01.setVisibility(View.GONE);
                    linearlayout_03.setVisibility(View.GONE);
                    linearlayout_04.setVisibility(View.GONE);
                    linearlayout_05.setVisibility(View.GONE);
                    linearlayout_06.setVisibility(View.GONE);
                    linearlayout_08.setVisibility(View.GONE);
                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_temp_edit.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                    // The same restore as the animated branch, applied at once.
                    if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
                        linearlayout_layer_control.setVisibility(View.VISIBLE);
                    }
                    linearlayout_model_name.setVisibility(View.VISIBLE);
                    linearlayout_hide.setVisibility(View.GONE);
                }
                break;
            }
            // Background panel: only row 08 with the colour swatches is shown. The model name and
            // layer control rows are hidden while it is open.
            case BKG: {  //显示背景设置
                if (bAnimotion) {
                    DisplayAnimationControl();

                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                } else {
                    // Without animation the scale bar, layer info and panel appear at once.
                    linearlayout_layer_min.setVisibility(View.VISIBLE);
                    linearlayout_layer_info.setVisibility(View.VISIBLE);

                    layout2.setVisibility(View.VISIBLE);
                }
                linearlayout_model_name.setVisibility(View.GONE);

                linearlayout_08.setVisibility(View.VISIBLE);    //背景设置
                linearlayout_01.setVisibility(View.GONE);
                linearlayout_03.setVisibility(View.GONE);
                linearlayout_04.setVisibility(View.GONE);
                linearlayout_05.setVisibility(View.GONE);
                linearlayout_06.setVisibility(View.GONE);

                linearlayout_temp_edit.setVisibility(View.GONE);

                linearlayout_layer_control.setVisibility(View.GONE);
                textView_layer_type_name.setText(getString(R.string.strID_291));
                linearlayout_hide.setVisibility(View.VISIBLE);
                break;
            }
            // Text panel: rows 01 to 06 are shown, and it is the only type that shows the
            // width-height lock.
            case TXT: {  //显示文本设置
                if (bAnimotion) {
                    DisplayAnimationControl();

                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                } else {

                    linearlayout_layer_min.setVisibility(View.VISIBLE);
                    linearlayout_layer_info.setVisibility(View.VISIBLE);

                    layout2.setVisibility(View.VISIBLE);
                }
                linearlayout_01.setVisibility(View.VISIBLE);
                linearlayout_03.setVisibility(View.VISIBLE);
                linearlayout_04.setVisibility(View.VISIBLE);
                linearlayout_05.setVisibility(View.VISIBLE);
                linearlayout_06.setVisibility(View.VISIBLE);

                linearlayout_model_name.setVisibility(View.GONE);
                linearlayout_layer_control.setVisibility(View.GONE);
                linearlayout_08.setVisibility(View.GONE);
                linearlayout_temp_edit.setVisibility(View.GONE);
                textView_layer_type_name.setText(getString(R.string.strID_298));
                linearlayout_hide.setVisibility(View.VISIBLE);
                linearlayout_wh_lock.setVisibility(View.VISIBLE);
                break;
            }
            // Picture panel: rows 05 and 06 are shown. The picture chooser title appears only when
            // editing is allowed.
            case PIC: { //显示图片设置
                if (bAnimotion) {
                    DisplayAnimationControl();

                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                } else {
                    linearlayout_layer_min.setVisibility(View.VISIBLE);
                    linearlayout_layer_info.setVisibility(View.VISIBLE);

                    layout2.setVisibility(View.VISIBLE);
                }
                linearlayout_05.setVisibility(View.VISIBLE);
                linearlayout_06.setVisibility(View.VISIBLE);
                if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
                    linearlayout_layer_select_pic_title.setVisibility(View.VISIBLE);
                }

                linearlayout_model_name.setVisibility(View.GONE);
                linearlayout_layer_control.setVisibility(View.GONE);

                linearlayout_01.setVisibility(View.GONE);
                linearlayout_03.setVisibility(View.GONE);
                linearlayout_04.setVisibility(View.GONE);
                linearlayout_08.setVisibility(View.GONE);

                linearlayout_temp_edit.setVisibility(View.GONE);
                textView_layer_type_name.setText(getString(R.string.strID_295));
                linearlayout_hide.setVisibility(View.VISIBLE);
                break;
            }
            // QR panel: rows 04 to 06 are shown; rows 01 and 03 stay hidden.
            case QR: { //显示公共设置，没有字体色
                if (bAnimotion) {
                    DisplayAnimationControl();

                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                } else {
                    linearlayout_layer_min.setVisibility(View.VISIBLE);
                    linearlayout_layer_info.setVisibility(View.VISIBLE);

                    layout2.setVisibility(View.VISIBLE);
                }
                linearlayout_model_name.setVisibility(View.GONE);
                linearlayout_layer_control.setVisibility(View.GONE);
                linearlayout_01.setVisibility(View.GONE);
                linearlayout_03.setVisibility(View.GONE);
                linearlayout_04.setVisibility(View.VISIBLE);
                linearlayout_05.setVisibility(View.VISIBLE);
                linearlayout_06.setVisibility(View.VISIBLE);
                linearlayout_08.setVisibility(View.GONE);
                linearlayout_temp_edit.setVisibility(View.GONE);
                textView_layer_type_name.setText(getString(R.string.strID_299));
                linearlayout_hide.setVisibility(View.VISIBLE);
                break;
            }
            // Bar-code panel: the same rows as QR, with its own title.
            case BAR: {
                if (bAnimotion) {
                    DisplayAnimationControl();

                    linearlayout_layer_min.setVisibility(View.GONE);
                    linearlayout_layer_info.setVisibility(View.GONE);

                } else {
                    linearlayout_layer_min.setVisibility(View.VISIBLE);
                    linearlayout_layer_info.setVisibility(View.VISIBLE);

                    layout2.setVisibility(View.VISIBLE);
                }
                linearlayout_model_name.setVisibility(View.GONE);
                linearlayout_layer_control.setVisibility(View.GONE);
                linearlayout_01.setVisibility(View.GONE);
                linearlayout_03.setVisibility(View.GONE);
                linearlayout_04.setVisibility(View.VISIBLE);
                linearlayout_05.setVisibility(View.VISIBLE);
                linearlayout_06.setVisibility(View.VISIBLE);
                linearlayout_08.setVisibility(View.GONE);
                linearlayout_temp_edit.setVisibility(View.GONE);
                textView_layer_type_name.setText(getString(R.string.strID_300));
                linearlayout_hide.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Slides layout2 up from one own height below over 500 ms. When the slide ends, it fades the
     * scale bar and layer info in over 1000 ms. The listener is replaced on each call, so only the
     * latest callback runs.
     */
    private void DisplayAnimationControl() {
        layout2.startAnimation(translateAniShow);
        layout2.setVisibility(View.VISIBLE);

        translateAniShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearlayout_layer_min.startAnimation(alphaAniShow);
                linearlayout_layer_min.setVisibility(View.VISIBLE);
                linearlayout_layer_info.setVisibility(View.VISIBLE);
                linearlayout_layer_info.startAnimation(alphaAniShow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Inflates R.menu.add_device into the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_device, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 更改全局列表
     */
    private void ChangeGlobaModel() {
        // Without a model id nothing happens. Otherwise the global list entry whose id matches,
        // compared through CharUtil.Strcmp with true, is replaced by this model and saved to disk.
        // Only the first match is handled, and a model absent from the list is not saved.
        if (this.currentDeviceModel.getModelID() != null && this.currentDeviceModel.getModelID().length() > 0) {
            if (DATA.globa_list_current_device_models != null && DATA.globa_list_current_device_models.size() > 0) {
                for (int index = 0; index < DATA.globa_list_current_device_models.size(); index++) {
                    if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(index).getModelID(), this.currentDeviceModel.getModelID(), true)) {
                        DATA.globa_list_current_device_models.set(index, this.currentDeviceModel);

                        //直接保存该文件到磁盘
                        SystemUtil.SaveModesToFile(ctx, this.currentDeviceModel);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 绘制当前图层及控件信息
     *
     * @param area 当前图层, -1 为背景图片
     * @param drawEdit 是否刷新编辑框
     * @param bNeedDrawEdittext 是否刷新颜色、字体和对齐信息
     */
    public void DrawControlInfo(int area, boolean drawEdit, boolean bNeedDrawEdittext) {
        // Background case: shows the saved background file and the text "W*H / colour type", for
        // example "296*128 / …", plus the model name. No layer fields are touched.
        if (area == -1) {   //背景图片
            mImageView.setImageBitmap(PicUtils.GetBitmapFormFile(currentDeviceModel.getPicPath()));
            textView_res_color.setText(String.format("%d*%d / %s", currentDeviceModel.getW(), currentDeviceModel.getH(), SystemUtil.GetDeviceColorTxtInfo(currentDeviceModel.getDeviceColorType(), DATA.globa_list_device_color_type)));
            textView_content_model_name.setText(currentDeviceModel.getModelName());
        } else {
            // area must be a valid index here; callers check it or set it from the list size.
            T_LayerInfo tLayerInfo = currentDeviceModel.getListLayerInfo().get(area);

            // The background bitmap is loaded from its file only once, when the model does not
            // hold one yet.
            if (currentDeviceModel.getBkgBitmap() == null) {
                currentDeviceModel.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceModel.getPicPath()));
            }

            // In edit and add mode the composed picture gets the delete, rotate and copy handle
            // icons; in view mode 0 is passed for all three drawable ids.
            if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
                mImageView.setImageBitmap(PicUtils.GetSendPicBitmap(currentDeviceModel, area, ctx, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget));
            }else{
                mImageView.setImageBitmap(PicUtils.GetSendPicBitmap(currentDeviceModel, area, ctx,0,0,0));
            }

            // bNeedDrawEdittext false skips the colour, font and alignment refresh. Callers that
            // only moved or resized a layer, or changed one colour themselves, pass false to keep
            // the spinners and swatches as they are.
            if (bNeedDrawEdittext) {
                textView_res_color.setText(String.format("%d*%d / %s", currentDeviceModel.getW(), currentDeviceModel.getH(), SystemUtil.GetDeviceColorTxtInfo(currentDeviceModel.getDeviceColorType(), DATA.globa_list_device_color_type)));

                // Looks up the model background colour in the global list and in the device
                // colours, but shows nothing; both loops end at the first match.
                if (currentDeviceModel.isSingleColor()) {  //背景色
                    for (int index = 0; index < DATA.globa_list_layer_bkg_color.size(); index++) {
                        if (currentDeviceModel.getBkgColor() == DATA.globa_list_layer_bkg_color.get(index).getColor()) {
                            for (int j = 0; j < datasetColor.size(); j++) {
                                if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(index).getRGBss(), datasetColor.get(j), true)) {
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                //字体
                for (int index = 0; index < DATA.globa_list_layer_font_color.size(); index++) {
                    // The font swatch is updated only when the layer's font colour is in the
                    // global font colour list and its RGB string is among the device colours.
                    // Otherwise the swatch keeps its previous colour.
                    if (tLayerInfo.getFontColor() == DATA.globa_list_layer_font_color.get(index).getColor()) {
                        for (int j = 0; j < datasetColor.size(); j++) {
                            if (CharUtil.Strcmp(DATA.globa_list_layer_font_color.get(index).getRGBss(), datasetColor.get(j), true)) {
                                imageView_layer_font_color_select.setBackgroundColor(tLayerInfo.getFontColor());
                                break;
                            }
                        }
                        break;
                    }
                }

                //层背景
                for (int index = 0; index < DATA.globa_list_layer_bkg_color.size(); index++) {
                    // The same rule for the layer background swatch, using the global background
                    // colour list.
                    if (tLayerInfo.getBkgColor() == DATA.globa_list_layer_bkg_color.get(index).getColor()) {
                        for (int j = 0; j < datasetColor.size(); j++) {
                            if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(index).getRGBss(), datasetColor.get(j), true)) {
                                imageView_layer_bkg_color_select.setBackgroundColor(tLayerInfo.getBkgColor());
                                break;
                            }
                        }
                        break;
                    }
                }

                //先要取出字体大小，在判断

                for (int index = 0; index < DATA.globa_list_layer_font_size.size(); index++) {
                    int nSrc = tLayerInfo.getFontSize();
                    int nDst = CharUtil.Atoi(DATA.globa_list_layer_font_size.get(index));
                    if (nSrc == nDst) {
                        nSelectLayerFontSize = index;
                        spinner_layer_font_size.setSelectedIndex(nSelectLayerFontSize);
                        break;
                    }
                }

                // The font name is matched as a string. With no match, nSelectLayerFontName and
                // the spinner stay unchanged.
                for (int index = 0; index < DATA.globa_list_layer_font_name.size(); index++) {

                    String strSrc = tLayerInfo.getFontName();
                    String strDst = DATA.globa_list_layer_font_name.get(index);
                    if (CharUtil.Strcmp(strSrc, strDst, true)) {
                        nSelectLayerFontName = index;
                        spinner_layer_font_name.setSelectedIndex(nSelectLayerFontName);
                        break;
                    }
                }

                // drawEdit false leaves the value fields alone. ChangeSite passes false because it
                // has already written the stepped value into its field.
                if (drawEdit) {
                    textView_content_txt_info.setText(tLayerInfo.getText());
                    textView_content_model_name.setText(currentDeviceModel.getModelName());
                    textView_content_widget_name.setText(tLayerInfo.getLayerName());   //控件名
                    textView_content_x.setText(String.format("%d", tLayerInfo.getX()));
                    textView_content_y.setText(String.format("%d", tLayerInfo.getY()));
                    textView_content_w.setText(String.format("%d", tLayerInfo.getW()));
                    textView_content_h.setText(String.format("%d", tLayerInfo.getH()));
                }
                // The layer's alignment becomes the current one, so the next click on the button
                // cycles from the layer's value.
                textAlgin = tLayerInfo.getTextAlgin();
                DrawTextAlgin();
            }
        }
    }

    /**
     * Finds the views and attaches listeners. Controls that change the model get listeners only in
     * edit and add mode, and several are hidden in view mode. It ends by building the colour
     * swatches, the font spinners and the value fields, and by finding the lock row.
     * ControlDisplay needs that row, so it must not run before initView finishes.
     */
    private void initView() {
        imageView_algin = findViewById(R.id.imageView_algin);
        linearlayout_algin = findViewById(R.id.linearlayout_algin);
        // In view mode the alignment button has no listener, so taps do nothing.
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_algin.setOnClickListener(this);
        }
        textAlgin = EnumTextAlgin.LEFT;

        textView_res_color = findViewById(R.id.textView_res_color);

        linearlayout_x_up = findViewById(R.id.linearlayout_x_up);
        linearlayout_x_down = findViewById(R.id.linearlayout_x_down);
        linearlayout_y_up = findViewById(R.id.linearlayout_y_up);
        linearlayout_y_down = findViewById(R.id.linearlayout_y_down);
        linearlayout_w_up = findViewById(R.id.linearlayout_w_up);
        linearlayout_w_down = findViewById(R.id.linearlayout_w_down);
        linearlayout_h_up = findViewById(R.id.linearlayout_h_up);
        linearlayout_h_down = findViewById(R.id.linearlayout_h_down);

        // The arrows work by touch, not click, so a held press can repeat through LongBtn.
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_x_up.setOnTouchListener(this);
            linearlayout_x_down.setOnTouchListener(this);
            linearlayout_y_up.setOnTouchListener(this);
            linearlayout_y_down.setOnTouchListener(this);
            linearlayout_w_up.setOnTouchListener(this);
            linearlayout_w_down.setOnTouchListener(this);
            linearlayout_h_up.setOnTouchListener(this);
            linearlayout_h_down.setOnTouchListener(this);
        }else{
            linearlayout_x_up.setVisibility(View.GONE);
            linearlayout_x_down.setVisibility(View.GONE);
            linearlayout_y_up.setVisibility(View.GONE);
            linearlayout_y_down.setVisibility(View.GONE);
            linearlayout_w_up.setVisibility(View.GONE);
            linearlayout_w_down.setVisibility(View.GONE);
            linearlayout_h_up.setVisibility(View.GONE);
            linearlayout_h_down.setVisibility(View.GONE);
        }

        // The background picture button is always listened, whatever the mode.
        linearlayout_select_bkg_pic = findViewById(R.id.linearlayout_select_bkg_pic);
        linearlayout_select_bkg_pic.setOnClickListener(this);

        linearlayout_layer_select = findViewById(R.id.linearlayout_layer_select);   //窗口选择
        linearlayout_layer_select.setOnClickListener(this);

        linearlayout_return = findViewById(R.id.linearlayout_return);   //返回
        linearlayout_return.setOnClickListener(this);

        // In view mode the save button is hidden rather than left without a listener.
        linearlayout_model_save = findViewById(R.id.linearlayout_model_save);   //模板保存
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_model_save.setOnClickListener(this);
        }else{
            linearlayout_model_save.setVisibility(View.GONE);
        }

        relativelayout_pic = findViewById(R.id.relativelayout_pic);

        linearlayout_layer_control = findViewById(R.id.linearlayout_layer_control);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_layer_control.setVisibility(View.VISIBLE);
        }else{
            linearlayout_layer_control.setVisibility(View.GONE);
        }

        linearlayout_model_name = findViewById(R.id.linearlayout_model_name);

        linearlayout_model_bkg_select = findViewById(R.id.linearlayout_model_bkg_select);

        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_model_bkg_select.setOnClickListener(this);
        }else{
            linearlayout_model_bkg_select.setVisibility(View.GONE);
        }

        // The add-layer buttons always get click listeners. In view mode they sit in the layer
        // control row, which stays hidden.
        linearlayout_layer_txt_select = findViewById(R.id.linearlayout_layer_txt_select);
        linearlayout_layer_txt_select.setOnClickListener(this);

        linearlayout_layer_image_select = findViewById(R.id.linearlayout_layer_image_select);
        linearlayout_layer_image_select.setOnClickListener(this);

        linearlayout_layer_qr_select = findViewById(R.id.linearlayout_layer_qr_select);
        linearlayout_layer_qr_select.setOnClickListener(this);

        linearlayout_layer_bar_select = findViewById(R.id.linearlayout_layer_bar_select);
        linearlayout_layer_bar_select.setOnClickListener(this);

        linearlayout_hide = findViewById(R.id.linearlayout_hide);   //隐藏编辑图层的显示项
        linearlayout_hide.setOnClickListener(this);

        framelayout_end = findViewById(R.id.framelayout_end);

        textView_temp_title = findViewById(R.id.textView_temp_title);
        edittext_temp_content = findViewById(R.id.edittext_temp_content);

        textView_title_widget_name = findViewById(R.id.textView_title_widget_name);
        textView_content_widget_name = findViewById(R.id.textView_content_widget_name);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            textView_content_widget_name.setOnClickListener(this);
        }

        textView_title_txt_info = findViewById(R.id.textView_title_txt_info);
        textView_content_txt_info = findViewById(R.id.textView_content_txt_info);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            textView_content_txt_info.setOnClickListener(this);
        }

        linearlayout_layer_bkg_color_select = findViewById(R.id.linearlayout_layer_bkg_color_select);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_layer_bkg_color_select.setOnClickListener(this);
        }
        linearlayout_layer_font_color_select = findViewById(R.id.linearlayout_layer_font_color_select);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_layer_font_color_select.setOnClickListener(this);
        }

        imageView_layer_font_color_select = findViewById(R.id.imageView_layer_font_color_select);
        imageView_layer_bkg_color_select = findViewById(R.id.imageView_layer_bkg_color_select);
        imageView_open_layer_btn = findViewById(R.id.imageView_open_layer_btn);

        textView_layer_type_name = findViewById(R.id.textView_layer_type_name);
        linearlayout_temp_edit = findViewById(R.id.linearlayout_temp_edit);
        linearlayout_layer_info = findViewById(R.id.linearlayout_layer_info);
        linearlayout_layer_select_pic_title = findViewById(R.id.linearlayout_layer_select_pic_title);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            linearlayout_layer_select_pic_title.setVisibility(View.GONE);
        }
        linearlayout_layer_select_pic = findViewById(R.id.linearlayout_layer_select_pic);
        linearlayout_layer_select_pic.setOnClickListener(this);
        layout2 = findViewById(R.id.layout2);
        // The scale bar gets both listeners, but onTouch always returns true and so consumes its
        // touches.
        linearlayout_layer_min = findViewById(R.id.linearlayout_layer_min);
        linearlayout_layer_min.setOnClickListener(this);
        linearlayout_layer_min.setOnTouchListener(this);

        linearlayout_01 = findViewById(R.id.linearlayout_01);
        linearlayout_03 = findViewById(R.id.linearlayout_03);
        linearlayout_04 = findViewById(R.id.linearlayout_04);
        linearlayout_05 = findViewById(R.id.linearlayout_05);
        linearlayout_06 = findViewById(R.id.linearlayout_06);
        linearlayout_08 = findViewById(R.id.linearlayout_08);
        textView_title = findViewById(R.id.textView_title);

        // All seven swatches are listened in every mode. InitBkgColor later hides those the device
        // colour type does not use.
        framelayout_select_black = findViewById(R.id.framelayout_select_black);
        framelayout_select_white = findViewById(R.id.framelayout_select_white);
        framelayout_select_red = findViewById(R.id.framelayout_select_red);
        framelayout_select_green = findViewById(R.id.framelayout_select_green);
        framelayout_select_blue = findViewById(R.id.framelayout_select_blue);
        framelayout_select_yellow = findViewById(R.id.framelayout_select_yellow);
        framelayout_select_orange = findViewById(R.id.framelayout_select_orange);

        framelayout_select_black.setOnClickListener(this);
        framelayout_select_white.setOnClickListener(this);
        framelayout_select_red.setOnClickListener(this);
        framelayout_select_green.setOnClickListener(this);
        framelayout_select_blue.setOnClickListener(this);
        framelayout_select_yellow.setOnClickListener(this);
        framelayout_select_orange.setOnClickListener(this);

        imageView_select_black = findViewById(R.id.imageView_select_black);
        imageView_select_white = findViewById(R.id.imageView_select_white);
        imageView_select_red = findViewById(R.id.imageView_select_red);
        imageView_select_green = findViewById(R.id.imageView_select_green);
        imageView_select_blue = findViewById(R.id.imageView_select_blue);
        imageView_select_yellow = findViewById(R.id.imageView_select_yellow);
        imageView_select_orange = findViewById(R.id.imageView_select_orange);

        // The screen title depends on the mode. NONE keeps the layout's own title.
        if(nModelChangeType == EnumModelChangeType.ADD){
            textView_title.setText(getString(R.string.strID_287));
        }else if(nModelChangeType == EnumModelChangeType.EDIT){
            textView_title.setText(getString(R.string.strID_307));
        }else if(nModelChangeType == EnumModelChangeType.VIEW){
            textView_title.setText(getString(R.string.strID_283));
        }

        // These run after every view they touch has been found. The spinner builders also read the
        // selected layer, which needs nCurrentArea set beforehand.
        DrawTextAlgin();
        InitBkgColor();
        InitLayerFontName();
        InitLayerFontSize();
        InitEditInfos();

        linearlayout_wh_lock = findViewById(R.id.linearlayout_wh_lock);
        linearlayout_wh_lock.setOnClickListener(this);

        imageView_wh_lock = findViewById(R.id.imageView_wh_lock);
        // The lock icon is shown only when editing is allowed. The lock row itself is listened in
        // every mode, but ControlDisplay shows it only for text layers.
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            imageView_wh_lock.setVisibility(View.VISIBLE);
        }else{
            imageView_wh_lock.setVisibility(View.GONE);
        }
        ChangeLockPic();
    }

    private LinearLayout linearlayout_wh_lock;    //宽高锁定
    private ImageView imageView_wh_lock;

    /**
     * Finds the value and name fields, gives x, y, w and h placeholder texts until the first draw
     * fills them, and installs the watcher on the shared editor. The watcher applies each change
     * at once, keystroke by keystroke, to whatever field nEditResID names.
     */
    private void InitEditInfos() {
        textView_content_x = findViewById(R.id.textView_content_x);
        textView_content_y = findViewById(R.id.textView_content_y);
        textView_content_w = findViewById(R.id.textView_content_w);
        textView_content_h = findViewById(R.id.textView_content_h);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            textView_content_x.setOnClickListener(this);
            textView_content_y.setOnClickListener(this);
            textView_content_w.setOnClickListener(this);
            textView_content_h.setOnClickListener(this);
        }

        // Placeholder values. DrawControlInfo overwrites them from the selected layer; with no
        // layer they stay as shown.
        textView_content_x.setText("0");
        textView_content_y.setText("0");
        textView_content_w.setText("100");
        textView_content_h.setText("100");

        textView_title_x = findViewById(R.id.textView_title_x);
        textView_title_y = findViewById(R.id.textView_title_y);
        textView_title_w = findViewById(R.id.textView_title_w);
        textView_title_h = findViewById(R.id.textView_title_h);

        textView_title_model_name = findViewById(R.id.textView_title_model_name);
        textView_content_model_name = findViewById(R.id.textView_content_model_name);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            textView_content_model_name.setOnClickListener(this);
        }

        // SetTempControl sets nEditResID before it fills the editor, so even the initial fill
        // passes through this watcher and writes the field's current value back to the same
        // target.
        edittext_temp_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty editor changes nothing. Clearing a field therefore keeps the old value,
                // and only the next typed character applies.
                if (s != null) {
                    String content = s.toString();
                    if(content != null && content.length() > 0){
                        int nValue = 0;
                        switch (nEditResID) {
                            case R.id.textView_content_x: {
                                // Needs a selected layer. Only values above 0 are applied, so
                                // typing 0 (or text that parses to 0) leaves the layer unchanged.
                                // The redraw puts the value in its field, where steps start from.
                                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                                nValue = CharUtil.Atoi(content);
                                if(nValue > 0){
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(nValue);
                                    DrawControlInfo(nCurrentArea, true,true);
                                }
                                break;
                            }
                            case R.id.textView_content_y: {
                                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                                nValue = CharUtil.Atoi(content);
                                if(nValue > 0){
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(nValue);
                                    DrawControlInfo(nCurrentArea, true,true);
                                }
                                break;
                            }
                            case R.id.textView_content_w: {
                                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                                nValue = CharUtil.Atoi(content);
                                if(nValue > 0){
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                                    // As on the width step, the layer's picture is made again at
                                    // the new size and a QR layer stays square.
                                    if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_PIC) {
                                        ZoomLayerPic();
                                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR) {
                                        ZoomLayerQR();
                                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_BAR) {
                                        ZoomLayerBar();
                                    }
                                    DrawControlInfo(nCurrentArea, true,true);
                                }
                                break;
                            }
                            case R.id.textView_content_h: {
                                // Height edits apply like the other sizes and, as on the height
                                // step, make the layer's picture again; a QR layer stays square.
                                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                                nValue = CharUtil.Atoi(content);
                                if(nValue > 0){
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                                    if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_PIC) {
                                        ZoomLayerPic();
                                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR) {
                                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                                        ZoomLayerQR();
                                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_BAR) {
                                        ZoomLayerBar();
                                    }
                                    DrawControlInfo(nCurrentArea, true,true);
                                }
                                break;
                            }
                            // The model name is stored with any non-empty text. In edit mode
                            // SaveCurrentModel reads it back from this field.
                            case R.id.textView_content_model_name: {
                                currentDeviceModel.setModelName(content);
                                textView_content_model_name.setText(content);
                                break;
                            }
                            // The widget name is the layer name. It is applied and redrawn only
                            // while a valid layer is selected.
                            case R.id.textView_content_widget_name: {
                                if(content != null && content.length() > 0){
                                    // Written only while a layer is selected.
                                    if(currentDeviceModel.getListLayerInfo() != null && nCurrentArea >= 0 && nCurrentArea < currentDeviceModel.getListLayerInfo().size()){
                                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setLayerName(content);
                                        DrawControlInfo(nCurrentArea, true,true);
                                    }
                                }
                                break;
                            }
                            // For QR and bar-code layers the text is the encoded content, so their
                            // bitmap is made again from it. A text layer only needs the redraw.
                            case R.id.textView_content_txt_info: {       //编辑文本
                                if(content != null && content.length() > 0){
                                    if(currentDeviceModel.getListLayerInfo() != null && nCurrentArea >= 0 && nCurrentArea < currentDeviceModel.getListLayerInfo().size()){
                                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setText(content);
                                        if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR){
                                            ZoomLayerQR();
                                        }else if(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_BAR){
                                            ZoomLayerBar();
                                        }
                                        DrawControlInfo(nCurrentArea, true,true);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Configures the canvas with the selected layer, the model size and the layer list. It then
     * installs the callbacks through which the canvas reports selection, dragging, delete, copy
     * and rotate on a layer.
     */
    private void InitImageView() {
        mImageView = findViewById(R.id.mImageView);
        mImageView.setDefaultLayer(nCurrentArea);
        mImageView.setPicSize(currentDeviceModel.getW(), currentDeviceModel.getH());
        mImageView.setListLayerInfo(currentDeviceModel.getListLayerInfo());

        mImageView.setOnDeviceClickListener(new RegionCoordView.OnDeviceClickListener() {
            // The canvas supplies the index, which is used as it is. The panel then switches to
            // the type of the chosen layer, without animation.
            @Override
            public void onSelectLayer(int sel) {
                nCurrentArea = sel;
                DrawControlInfo(nCurrentArea, true, true);
                switch (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr()) {
                    case TYPE_TXT: {
                        ControlDisplay(EnumLayerParamsType.TXT, false);
                        break;
                    }
                    case TYPE_PIC: {
                        ControlDisplay(EnumLayerParamsType.PIC, false);
                        break;
                    }
                    case TYPE_QR: {
                        ControlDisplay(EnumLayerParamsType.QR, false);
                        break;
                    }
                    case TYPE_BAR: {
                        ControlDisplay(EnumLayerParamsType.BAR, false);
                        break;
                    }

                }
            }

            @Override
            public void onMoveLayer(int x, int y) {
                if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
                    if (nCurrentArea >= 0 && currentDeviceModel.getListLayerInfo() != null && nCurrentArea < currentDeviceModel.getListLayerInfo().size()) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(x);
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(y);
                        DrawControlInfo(nCurrentArea, true,true);
                    }
                }
            }

            @Override
            public void onDelLayer(int nCurLayer) {
                // Asks for confirmation with strID_423 before anything is removed.
                DialogUtil.showDialog(ctx, ctx.getString(R.string.strID_423), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            // Runs only after the dialog is confirmed. After removal, layer 0 is
                            // selected if any layers remain, otherwise only the background.
                            if(currentDeviceModel != null && currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() >= 0){
                                if(nCurLayer < currentDeviceModel.getListLayerInfo().size() && nCurLayer >= 0){
                                    currentDeviceModel.getListLayerInfo().remove(nCurLayer);
                                }

                                if(currentDeviceModel.getListLayerInfo().size() > 0){
                                    nCurrentArea = 0;
                                    mImageView.setDefaultLayer(nCurrentArea);
                                    DrawControlInfo(nCurrentArea, true,true);
                                } else {
                                    nCurrentArea = -1;
                                    mImageView.setDefaultLayer(nCurrentArea);
                                    DrawControlInfo(nCurrentArea, true,true);
                                    ControlDisplay(EnumLayerParamsType.NONE, false);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCopyLayer(int nCurLayer) {
                if(currentDeviceModel.getListLayerInfo() != null){
                    if(nCurLayer < currentDeviceModel.getListLayerInfo().size() && nCurLayer >= 0){
                        T_LayerInfo t = SystemUtil.SCB_LayerInfo(currentDeviceModel.getListLayerInfo().get(nCurLayer));
                        // SetPicLayerBitmap runs on the source layer here and again on the copy
                        // once it is in the list.
                        SystemUtil.SetPicLayerBitmap(currentDeviceModel.getListLayerInfo().get(nCurLayer),currentDeviceModel.getDeviceColorType());
                        t.setX(t.getX() + 10);
                        t.setY(t.getY() + 10);
                        currentDeviceModel.getListLayerInfo().add(t);

                        // Adding to the end makes the new index size-1, which is always in range.
                        nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;
                        if(nCurrentArea>=0 && nCurrentArea < currentDeviceModel.getListLayerInfo().size()){
                            SystemUtil.SetPicLayerBitmap(currentDeviceModel.getListLayerInfo().get(nCurrentArea),currentDeviceModel.getDeviceColorType());
                            mImageView.setDefaultLayer(nCurrentArea);
                            DrawControlInfo(nCurrentArea, true,true);
                        }
                    }
                }
            }

            @Override
            public void onRotateLayer(int nCurLayer) {
                switch (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getRotate()) {
                    case 0:
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRotate(1);
                        break;
                    case 1:
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRotate(2);
                        break;
                    case 2:
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRotate(3);
                        break;
                    default:
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRotate(0);
                        break;
                }

                DrawControlInfo(nCurrentArea, true,true);
            }
        });
    }

    private void DisplayBkgColor(T_DeviceModel dm, int r, int g, int b) {
    }

    /**
     * Shows only the swatches the device colour type offers. Black and white always appear. Yellow
     * and red are added by type, N_COLOR_4 shows all seven, and E6_5 shows six without orange. The
     * check mark then marks the swatch equal to the model background colour.
     */
    private void InitBkgColor() {
        framelayout_select_black.setVisibility(View.GONE);
        framelayout_select_white.setVisibility(View.GONE);
        framelayout_select_red.setVisibility(View.GONE);
        framelayout_select_yellow.setVisibility(View.GONE);
        framelayout_select_orange.setVisibility(View.GONE);
        framelayout_select_green.setVisibility(View.GONE);
        framelayout_select_blue.setVisibility(View.GONE);
        switch (currentDeviceModel.getDeviceColorType()) {
            case BLACK_WHITE_0:
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                break;
            case BLACK_WHITE_YELLOW_1: //三色黑白 黄
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                framelayout_select_yellow.setVisibility(View.VISIBLE);
                break;
            case BLACK_WHITE_RED_2: //三色黑白 红
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                framelayout_select_red.setVisibility(View.VISIBLE);
                break;
            case BLACK_WHITE_RED_YELLOW_3: //四色黑白 黄 红
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                framelayout_select_yellow.setVisibility(View.VISIBLE);
                framelayout_select_red.setVisibility(View.VISIBLE);
                break;
            case N_COLOR_4:    //7色
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                framelayout_select_yellow.setVisibility(View.VISIBLE);
                framelayout_select_red.setVisibility(View.VISIBLE);
                framelayout_select_orange.setVisibility(View.VISIBLE);
                framelayout_select_green.setVisibility(View.VISIBLE);
                framelayout_select_blue.setVisibility(View.VISIBLE);
                break;
            case E6_5:
                framelayout_select_black.setVisibility(View.VISIBLE);
                framelayout_select_white.setVisibility(View.VISIBLE);
                framelayout_select_yellow.setVisibility(View.VISIBLE);
                framelayout_select_red.setVisibility(View.VISIBLE);
                framelayout_select_green.setVisibility(View.VISIBLE);
                framelayout_select_blue.setVisibility(View.VISIBLE);
                break;
        }

        imageView_select_black.setVisibility(View.GONE);
        imageView_select_white.setVisibility(View.GONE);
        imageView_select_red.setVisibility(View.GONE);
        imageView_select_green.setVisibility(View.GONE);
        imageView_select_blue.setVisibility(View.GONE);
        imageView_select_yellow.setVisibility(View.GONE);
        imageView_select_orange.setVisibility(View.GONE);
        // The tick goes on the swatch whose colour equals the model background. Orange is accepted
        // as 255,128,0 or 255,127,0. Any other colour leaves all ticks hidden.
        if (currentDeviceModel.getBkgColor() == Color.rgb(0, 0, 0)) {
            imageView_select_black.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(255, 255, 255)) {
            imageView_select_white.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(255, 0, 0)) {
            imageView_select_red.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(0, 255, 0)) {
            imageView_select_green.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(0, 0, 255)) {
            imageView_select_blue.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(255, 255, 0)) {
            imageView_select_yellow.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(255, 128, 0)) {
            imageView_select_orange.setVisibility(View.VISIBLE);
        } else if (currentDeviceModel.getBkgColor() == Color.rgb(255, 127, 0)) {
            imageView_select_orange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers the device colours as a single-choice list. The chosen string is looked up among the
     * RGB strings of the global font colour list. On a match the swatch and the selected layer's
     * font colour change, and the layer is redrawn without refreshing the spinners. No match
     * changes nothing.
     */
    private void InitLayerFontColor() {
        String[] sData = new String[datasetColor.size()];
        for (int index = 0; index < datasetColor.size(); index++) {
            sData[index] = datasetColor.get(index);
        }
        DialogUtil.showDialogSingle(this, getString(R.string.strID_133), getString(R.string.strID_383), getString(R.string.strID_384), sData, nSelectLayerFontColor, new DialogUtil.ResultCallBackSingle() {
            @Override
            public void callback(int index) {

                int nFindIndex = -1;

                int nColor = 0;
                for (int i = 0; i < DATA.globa_list_layer_font_color.size(); i++) {
                    if (CharUtil.Strcmp(datasetColor.get(index), DATA.globa_list_layer_font_color.get(i).getRGBss(), true)) {
                        nColor = DATA.globa_list_layer_font_color.get(i).getColor();
                        imageView_layer_font_color_select.setBackgroundColor(nColor);
                        nFindIndex = i;
                        break;
                    }
                }

                if (nFindIndex != -1) {
                    // Only the upper bound is checked here; the index must already be at least 0.
                    if (currentDeviceModel.getListLayerInfo() != null && nCurrentArea < currentDeviceModel.getListLayerInfo().size()) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setRGB(DATA.globa_list_layer_font_color.get(nFindIndex));
                        DrawControlInfo(nCurrentArea, true, false);
                    }
                }
            }
        });
    }

    /**
     * 初始化文本背景色
     */
    private void InitLayerBkgColor() {
        // The list is the device colours plus one extra entry from strID_306 at the end. The
        // dialog opens at nSelectLayerBkgColor.
        List<String> dataset = new ArrayList<>();

        // bkgColor is a separate copy, so adding the extra entry does not change datasetColor.
        List<String> bkgColor = new ArrayList<>();
        bkgColor.addAll(this.datasetColor);

        dataset.addAll(bkgColor);
        dataset.add(ctx.getString(R.string.strID_306));

        String[] sData = new String[dataset.size()];
        for (int index = 0; index < dataset.size(); index++) {
            sData[index] = dataset.get(index);
        }

        // Opens at the layer background index.
        DialogUtil.showDialogSingle(this, getString(R.string.strID_234), getString(R.string.strID_383), getString(R.string.strID_384), sData, nSelectLayerBkgColor, new DialogUtil.ResultCallBackSingle() {
            @Override
            public void callback(int index) {
                int nFindBkgRGBIndex = -1;

                int nColor = 0;
                // The chosen entry must equal one of the RGB strings of the global background
                // list. Otherwise neither the swatch nor the layer changes.
                for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
                    if (CharUtil.Strcmp(dataset.get(index), DATA.globa_list_layer_bkg_color.get(i).getRGBss(), true)) {
                        nColor = Color.rgb(DATA.globa_list_layer_bkg_color.get(i).getR(), DATA.globa_list_layer_bkg_color.get(i).getG(), DATA.globa_list_layer_bkg_color.get(i).getB());
                        imageView_layer_bkg_color_select.setBackgroundColor(nColor);
                        nFindBkgRGBIndex = i;
                        break;
                    }
                }

                if (nFindBkgRGBIndex != -1) {
                    if (currentDeviceModel.getListLayerInfo() != null && nCurrentArea < currentDeviceModel.getListLayerInfo().size()) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBkgRGB(DATA.globa_list_layer_bkg_color.get(nFindBkgRGBIndex));

                        // Only a QR layer has its bitmap made again here, from its text, width and
                        // new background. Other layer types are just redrawn.
                        if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR) {
                            Bitmap bitmapDemo = SystemUtil.GetQrBitmap(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(), currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),  currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB());
                            currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
                        }

                        DrawControlInfo(nCurrentArea, true, false);
                    }
                }
            }
        });
    }

    /**
     * Builds the font name spinner from the global list and preselects the name used by the
     * selected layer. It is disabled in view mode. Choosing an entry writes that name to the
     * selected layer and redraws it. The colour and font refresh is skipped because the spinner
     * already shows the choice.
     */
    private void InitLayerFontName() {
        List<String> dataset = new ArrayList<>();
        for (int i = 0; i < DATA.globa_list_layer_font_name.size(); i++) {
            dataset.add(DATA.globa_list_layer_font_name.get(i));
            if (currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {
                // Reached only when the list is not empty; nCurrentArea is then 0 or more, as set
                // in onCreate.
                if (CharUtil.Strcmp(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getFontName(), DATA.globa_list_layer_font_name.get(i), true)) {
                    nSelectLayerFontName = i;
                }
            }
        }
        spinner_layer_font_name = findViewById(R.id.spinner_layer_font_name);
        spinner_layer_font_name.attachDataSource(dataset);
        spinner_layer_font_name.setSelectedIndex(nSelectLayerFontName);
        spinner_layer_font_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);  //居中显示
        spinner_layer_font_name.setPadding(0, 0, 0, 0);
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            spinner_layer_font_name.setEnabled(true);
        }else{
            spinner_layer_font_name.setEnabled(false);
        }
        spinner_layer_font_name.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The name is taken from the global list at the same position, since the spinner
                // was filled from it in the same order.
                nSelectLayerFontName = position;
                String item = (String) parent.getItemAtPosition(position);

                if (item != null) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setFontName(DATA.globa_list_layer_font_name.get(position));
                    DrawControlInfo(nCurrentArea, true,false);
                }
            }
        });
    }

    /**
     * Builds the font size spinner the same way as the font name one and preselects the selected
     * layer's size.
     */
    private void InitLayerFontSize() {
        List<String> dataset = new ArrayList<>();
        for (int i = 0; i < DATA.globa_list_layer_font_size.size(); i++) {
            dataset.add(DATA.globa_list_layer_font_size.get(i));
            if (currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {
                if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getFontSize() == SystemUtil.atoi(DATA.globa_list_layer_font_size.get(i))) {
                    nSelectLayerFontSize = i;
                }
            }
        }
        spinner_layer_font_size = findViewById(R.id.spinner_layer_font_size);
        spinner_layer_font_size.attachDataSource(dataset);
        spinner_layer_font_size.setSelectedIndex(nSelectLayerFontSize);
        spinner_layer_font_size.setPadding(0, 0, 0, 0);
        spinner_layer_font_size.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);  //居中显示
        if(nModelChangeType == EnumModelChangeType.EDIT || nModelChangeType == EnumModelChangeType.ADD){
            spinner_layer_font_size.setEnabled(true);
        }else{
            spinner_layer_font_size.setEnabled(false);
        }
        spinner_layer_font_size.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                nSelectLayerFontSize = position;
                String item = (String) parent.getItemAtPosition(position);

                if (item != null) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setFontSize(SystemUtil.atoi(DATA.globa_list_layer_font_size.get(position)));
                    // Choosing a size also sets the layer height to size + 50, the same margin
                    // AddLayerInfoTxt uses; size 24 gives height 74. This redraw refreshes all
                    // fields so the new height is shown.
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(CharUtil.Atoi(item) + 50);
                    DrawControlInfo(nCurrentArea, true,true);
                }
            }
        });
    }

    /**
     * Converts dp to pixels by density and rounds half up. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows the lock or unlock picture from bIsWHLock; only the toggle click and initView call it.
     */
    private void ChangeLockPic() {
        if (bIsWHLock) {
            imageView_wh_lock.setBackground(getResources().getDrawable(R.drawable.lock));
        } else {
            imageView_wh_lock.setBackground(getResources().getDrawable(R.drawable.unlock));
        }
    }

    /**
     * Every value other than LEFT and CENTER shows the right-aligned picture.
     */
    private void DrawTextAlgin() {
        if (textAlgin == EnumTextAlgin.LEFT) {
            imageView_algin.setBackground(getResources().getDrawable(R.drawable.alginleft));
        } else if (textAlgin == EnumTextAlgin.CENTER) {
            imageView_algin.setBackground(getResources().getDrawable(R.drawable.algincenter));
        } else {
            imageView_algin.setBackground(getResources().getDrawable(R.drawable.alginright));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static handler, unless a newer edit screen has set its own. The step
        // sender checks it for null.
        if (handlenRecvMessage != null && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
    }

    /**
     * A single handler for every clickable view, chosen by id. Views that got no listener in view
     * mode never reach the editing cases.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cycles LEFT, CENTER, RIGHT, LEFT. The new value is always shown; it is written to
            // the layer only when nCurrentArea is below the list size.
            case R.id.linearlayout_algin: {
                if (textAlgin == EnumTextAlgin.LEFT) {
                    textAlgin = EnumTextAlgin.CENTER;
                } else if (textAlgin == EnumTextAlgin.CENTER) {
                    textAlgin = EnumTextAlgin.RIGHT;
                } else {
                    textAlgin = EnumTextAlgin.LEFT;
                }
                DrawTextAlgin();
                if (currentDeviceModel.getListLayerInfo() != null && nCurrentArea < currentDeviceModel.getListLayerInfo().size()) {
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setTextAlgin(textAlgin);
                    DrawControlInfo(nCurrentArea, true,false);
                }
                break;
            }
            // The lock only changes this flag and its picture. It takes effect on the next width
            // or height arrow step of a text layer.
            case R.id.linearlayout_wh_lock: {
                bIsWHLock = !bIsWHLock;
                ChangeLockPic();
                break;
            }
            // Clicking a value or name field opens the shared editor for it, with the field title
            // and the current text.
            case R.id.textView_content_x: {
                SetTempControl(textView_title_x, textView_content_x, view.getId());
                break;
            }
            case R.id.textView_content_y: {
                SetTempControl(textView_title_y, textView_content_y, view.getId());
                break;
            }
            case R.id.textView_content_w: {
                SetTempControl(textView_title_w, textView_content_w, view.getId());
                break;
            }
            case R.id.textView_content_h: {
                SetTempControl(textView_title_h, textView_content_h, view.getId());
                break;
            }
            case R.id.textView_content_model_name: {
                SetTempControl(textView_title_model_name, textView_content_model_name, view.getId());
                break;
            }
            case R.id.textView_content_widget_name: {
                SetTempControl(textView_title_widget_name, textView_content_widget_name, view.getId());
                break;
            }
            case R.id.textView_content_txt_info: {
                SetTempControl(textView_title_txt_info, textView_content_txt_info, view.getId());
                break;
            }
            // All swatches share one handler that receives the view id. White has its own case but
            // passes the same id the shared case would.
            case R.id.framelayout_select_black:
            case R.id.framelayout_select_red:
            case R.id.framelayout_select_orange:
            case R.id.framelayout_select_green:
            case R.id.framelayout_select_blue:
            case R.id.framelayout_select_yellow: {
                ChangeBkgSelect(view.getId());
                break;
            }
            case R.id.framelayout_select_white:
                ChangeBkgSelect(R.id.framelayout_select_white);
                break;
            // Type 0 chooses between the custom dialog and the file picker from the
            // FILE_SELECT_TYPE setting.
            case R.id.linearlayout_select_bkg_pic: { //设置背景图片
                PicSelectBKG(0);
                break;
            }
            // Closes without setting a result, so the caller sees no save.
            case R.id.linearlayout_return: {   //返回
                finish();
                break;
            }
            case R.id.linearlayout_model_save: {   //保存模板
                SaveCurrentModel();
                break;
            }
            // Only opens when layers exist. An out-of-range selection is reset to 0 before it is
            // passed on. The model is handed over through DATA.globa_temp_device_model, and the
            // chosen index comes back on MSG.SELECT_LAYER.
            case R.id.linearlayout_layer_select: {   //选择图层信息
                if (currentDeviceModel != null && currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {
                    if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) {
                        nCurrentArea = 0;
                    }
                    // The button shows its close picture while the layer list is open.
                    // onActivityResult for MSG.SELECT_LAYER puts the open picture back.
                    imageView_open_layer_btn.setBackground(getResources().getDrawable(R.drawable.widgetbtn_close));
                    DATA.globa_temp_device_model = currentDeviceModel;
                    Intent it = new Intent(this, Template_SelectLayer_Activity.class);
                    it.putExtra("XT_PARAMS_08", "");
                    it.putExtra("XT_PARAMS_09", nCurrentArea);
                    startActivityForResult(it, MSG.SELECT_LAYER);
                }
                break;
            }
            case R.id.linearlayout_model_bkg_select: {   //显示黑白彩的选择背景
                ControlDisplay(EnumLayerParamsType.BKG, true);
                break;
            }
            // The panel is opened first, then the layer is added. AddLayerInfoTxt selects the new
            // layer and redraws, so the fields show it.
            case R.id.linearlayout_layer_txt_select: {   //创建文本 窗口
                ControlDisplay(EnumLayerParamsType.TXT, true);
                AddLayerInfoTxt();
                break;
            }
            // Unlike text, QR and bar code, this only opens the panel. The picture layer is added
            // when a file returns on MSG.SELECT_FILE_LFP_LAYER, MSG.SELECT_FILE_DEFAULT_LAYER or MSG.REQUEST_CROP_LAYER.
            case R.id.linearlayout_layer_image_select: {  //显示图片框
                ControlDisplay(EnumLayerParamsType.PIC, true);
                break;
            }
            case R.id.linearlayout_layer_qr_select: {  //显示QR码框
                ControlDisplay(EnumLayerParamsType.QR, true);
                AddLayerInfoQR();
                break;
            }
            // The break after the block ends this case just as the others do.
            case R.id.linearlayout_layer_bar_select: {
                ControlDisplay(EnumLayerParamsType.BAR, true);
                AddLayerInfoBAR();
            }
            break;
            case R.id.linearlayout_hide: {  //隐藏
                ControlDisplay(EnumLayerParamsType.NONE, true);
                break;
            }

            case R.id.linearlayout_layer_bkg_color_select: {    //层背景色选择
                InitLayerBkgColor();
                break;
            }
            case R.id.linearlayout_layer_font_color_select: {
                InitLayerFontColor();
                break;
            }
            // Picks a file for a picture layer; the result arrives in onActivityResult.
            case R.id.linearlayout_layer_select_pic: {   //PIC 选择图片
                PicSelectLayer(0);
                break;
            }
        }

    }

    /**
     * Ticks the clicked swatch and builds a pure-colour picture in its colour, black if the id is
     * not one of the seven. The picture is written to a new time-stamped temp file and becomes the
     * model background and the canvas picture. Each click creates another file.
     */
    private void ChangeBkgSelect(int nResID) {
        imageView_select_black.setVisibility(View.GONE);
        imageView_select_white.setVisibility(View.GONE);
        imageView_select_red.setVisibility(View.GONE);
        imageView_select_green.setVisibility(View.GONE);
        imageView_select_blue.setVisibility(View.GONE);
        imageView_select_yellow.setVisibility(View.GONE);
        imageView_select_orange.setVisibility(View.GONE);
        T_RGB t = new T_RGB(0, 0, 0);
        switch (nResID) {
            case R.id.framelayout_select_black: {
                t = new T_RGB(0, 0, 0);
                imageView_select_black.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_white: {
                t = new T_RGB(255, 255, 255);
                imageView_select_white.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_red: {
                t = new T_RGB(255, 0, 0);
                imageView_select_red.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_green: {
                t = new T_RGB(0, 255, 0);
                imageView_select_green.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_blue: {
                t = new T_RGB(0, 0, 255);
                imageView_select_blue.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_yellow: {
                t = new T_RGB(255, 255, 0);
                imageView_select_yellow.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.framelayout_select_orange: {
                t = new T_RGB(255, 128, 0);
                imageView_select_orange.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Time-stamped names keep earlier background files intact, and the model's path always
        // points at the newest one.
        String modelPathBackground = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF()+".bmp";
        Bitmap bitmapBkg = PicUtils.MadePureColorPic(t, currentDeviceModel.getW(), currentDeviceModel.getH());
        PicUtils.BitmapSaveFile(bitmapBkg, modelPathBackground);
        currentDeviceModel.setPicPath(modelPathBackground);
        mImageView.setImageBitmap(bitmapBkg);
        currentDeviceModel.setBkgBitmap(bitmapBkg);
        // Redraws with false for the colour and font refresh, because only the background changed.
        DrawControlInfo(nCurrentArea, true,false);
    }

    /**
     * 保存模板
     */
    private void SaveCurrentModel() {

        // Add mode saves without a dialog. It returns MODEL_SAVE = 1 and closes only when the
        // background file exists and there is at least one layer; otherwise nothing happens and
        // nothing is shown.
        if(nModelChangeType == EnumModelChangeType.ADD){
            if (FileUtil.IsExists(currentDeviceModel.getPicPath())) {  //背景图片存在而且 图层至少有一个才能够保存
                if (currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {
                    Intent it = new Intent();
                    it.putExtra("MODEL_SAVE", 1);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        }else if(nModelChangeType == EnumModelChangeType.EDIT){
            // Edit mode asks for confirmation with strID_323 first, and refuses an empty model
            // name with a toast.
            DialogUtil.showDialog(this, getString(R.string.strID_323), new DialogUtil.ResultCallBack() {
                @Override
                public void callback(boolean flag) {
                    if (flag) {
                        if (textView_content_model_name.getText() == null || textView_content_model_name.getText().toString() == null || textView_content_model_name.getText().toString().length() <= 0) {
                            ToastUtils.showToast(ctx, getString(R.string.strID_322));
                            return;
                        }

                        currentDeviceModel.setModelName(textView_content_model_name.getText().toString());

                        // The model folder is the global save path plus the model id. The
                        // background is copied in as background.bmp unless the model already uses
                        // that exact file.
                        String modelPath = DATA.globa_str_device_model_save_path + currentDeviceModel.getModelID() + File.separator;
                        FileUtil.CreateFolder(modelPath);
                        String modelPathBackground = modelPath + "background.bmp";

                        //设置模板的背景图片
                        if (!CharUtil.Strcmp(currentDeviceModel.getPicPath(), modelPathBackground, true)) {
                            FileUtil.CopyFile(currentDeviceModel.getPicPath(), modelPathBackground);
                        }

                        currentDeviceModel.setPicPath(modelPathBackground);  //背景图片

                        // Only with the copied background and at least one layer is the global
                        // list updated and written to disk. The caller then gets MODEL_ID and
                        // CHANGE_TYPE "CHANGE"; otherwise the screen stays open.
                        if (FileUtil.IsExists(currentDeviceModel.getPicPath())) {  //背景图片存在而且 图层至少有一个才能够保存
                            if (currentDeviceModel.getListLayerInfo() != null && currentDeviceModel.getListLayerInfo().size() > 0) {
                                ChangeGlobaModel(); //更改全局列表
                                Intent it = new Intent();
                                it.putExtra("MODEL_ID", currentDeviceModel.getModelID());
                                it.putExtra("CHANGE_TYPE", "CHANGE");
                                setResult(RESULT_OK, it);
                                finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the shared editor for one field: it copies the field title, records the target id,
     * fills the editor with the field text, and hides the panel and layer info so the editor is
     * visible. KeyLister shows them again when the keyboard closes.
     */
    private void SetTempControl(TextView title, TextView content, int nResID) {
        if (title != null && content != null) {
            textView_temp_title.setText(title.getText().toString());
            // The target is set first: the field's current text, put in the editor, then goes back to the same field.
            nEditResID = nResID;
            edittext_temp_content.setText(content.getText().toString());
            linearlayout_temp_edit.setVisibility(View.VISIBLE);
            SetControlFocusAndKB(edittext_temp_content);
            layout2.setVisibility(View.GONE);
            linearlayout_layer_info.setVisibility(View.GONE);
        }
    }

    /**
     * Focuses the editor, then toggles the soft keyboard 200 ms later on the Timer's thread
     * through InputMethodManager.
     */
    private void SetControlFocusAndKB(EditText et) {
        if (et != null) {
            et.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // One toggle per timer, so its thread ends here.
                    timer.cancel();
                }
            }, 200);
        }
    }

    /**
     * 添加条行码
     */
    private void AddLayerInfoBAR() {
        // A new layer needs the background file and a positive model size; otherwise a toast names
        // the problem and nothing is added.
        if (!FileUtil.IsExists(currentDeviceModel.getPicPath())) {
            ToastUtils.showToast(ctx, getString(R.string.strID_083));  //模板背景图不存在!!!
        } else {
            if (currentDeviceModel.getW() > 0 && currentDeviceModel.getH() > 0) {
                T_LayerInfo tLayerInfo = new T_LayerInfo();
                tLayerInfo.setLayerAttr(EnumLayerType.TYPE_BAR);

                T_RGB layerBkgColorSS = new T_RGB(255, 255, 255);   //默认为白色
                for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
                    if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(), datasetColor.get(nSelectLayerBkgColor), true)) {
                        layerBkgColorSS = DATA.globa_list_layer_bkg_color.get(i);
                        break;
                    }
                }
                T_RGB layerBkgColor = new T_RGB(255, 255, 255);   //默认为白色
                tLayerInfo.setBkgRGB(layerBkgColor);
                // Adding a bar-code layer resets the background index to 1 for the next new layer.
                nSelectLayerBkgColor = 1;

                // The name is "Bar code" plus the new count in two digits; with two layers already
                // present it is "Bar code03". The same string becomes the encoded text.
                tLayerInfo.setLayerName(String.format("%s%02d", "Bar code", currentDeviceModel.getListLayerInfo().size() + 1));
                tLayerInfo.setText(tLayerInfo.getLayerName());

                int nW = currentDeviceModel.getW();
                int nH = currentDeviceModel.getH();
                // The bar code is centred at half the model size. On a 296×128 model it is x 74, y
                // 32, w 148, h 64, and the bitmap is made at that w and h on white.
                tLayerInfo.setXYWH(nW / 4, nH / 4, nW / 2, nH / 2);

                Bitmap bitmapDemo = SystemUtil.GetBarBitmap(tLayerInfo.getText(), nW / 2, nH / 2, layerBkgColor);
                tLayerInfo.setBitmapPicLayer(bitmapDemo);

                // The new layer is appended and selected, and the canvas is told to select it
                // before the redraw.
                currentDeviceModel.getListLayerInfo().add(tLayerInfo);
                nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;

                textView_content_txt_info.setText(tLayerInfo.getText());
                textView_content_widget_name.setText(tLayerInfo.getLayerName());

                mImageView.setDefaultLayer(nCurrentArea);

                DrawControlInfo(nCurrentArea, true,true);
            } else {
                ToastUtils.showToast(ctx, getString(R.string.strID_084));   //模板尺寸有问题
            }
        }
    }

    /**
     * 添加QR码
     */
    private void AddLayerInfoQR() {
        // The same checks as for bar codes. The name is "Qr code" plus the new count in two
        // digits, for example "Qr code01", and it is also the encoded text.
        if (!FileUtil.IsExists(currentDeviceModel.getPicPath())) {
            ToastUtils.showToast(ctx, getString(R.string.strID_083));
        } else {
            if (currentDeviceModel.getW() > 0 && currentDeviceModel.getH() > 0) {
                T_LayerInfo tLayerInfo = new T_LayerInfo();
                tLayerInfo.setLayerAttr(EnumLayerType.TYPE_QR);

                T_RGB layerBkgColorSS = new T_RGB(255, 255, 255);   //默认为白色
                for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
                    if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(), datasetColor.get(nSelectLayerBkgColor), true)) {
                        layerBkgColorSS = DATA.globa_list_layer_bkg_color.get(i);
                        break;
                    }
                }
                T_RGB layerBkgColor = new T_RGB(255, 255, 255);   //默认为白色
                tLayerInfo.setBkgRGB(layerBkgColor);
                nSelectLayerBkgColor = 1;

                tLayerInfo.setLayerName(String.format("%s%02d", "Qr code", currentDeviceModel.getListLayerInfo().size() + 1));
                tLayerInfo.setText(tLayerInfo.getLayerName());

                int nW = Math.min(currentDeviceModel.getW(), currentDeviceModel.getH());
                // The QR layer is square, and both its position and its side come from the model's
                // shorter side, so it lies inside the model. On a 400×300 model it is x 75, y 75,
                // w 150, h 150.
                tLayerInfo.setXYWH(nW / 4, nW / 4, nW / 2, nW / 2);

                // The bitmap is made at the side length only, on a white background.
                Bitmap bitmapDemo = SystemUtil.GetQrBitmap(tLayerInfo.getText(), nW / 2, layerBkgColor);
                tLayerInfo.setBitmapPicLayer(bitmapDemo);

                currentDeviceModel.getListLayerInfo().add(tLayerInfo);
                nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;

                textView_content_txt_info.setText(tLayerInfo.getText());
                textView_content_widget_name.setText(tLayerInfo.getLayerName());

                mImageView.setDefaultLayer(nCurrentArea);

                DrawControlInfo(nCurrentArea, true,true);
            } else {
                ToastUtils.showToast(ctx, getString(R.string.strID_084));   //模板尺寸有问题
            }
        }
    }

    /**
     * FILE_SELECT_TYPE 0 uses SystemUtil.FileSelectDialog and returns on MSG.SELECT_FILE_DEFAULT_LAYER. Any other value
     * uses LFilePicker for a single png, bmp or jpg and returns on MSG.SELECT_FILE_LFP_LAYER. Type 1 picks through
     * IUtils and crops afterwards.
     */
    private void PicSelectLayer(int nType) {
        switch (nType) {
            case 0: {
                // FILE_SELECT_TYPE 0 uses the SystemUtil dialog. Any other value opens LFilePicker
                // in single mode at the storage root, filtered to png, bmp and jpg.
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {  //使用相册 还是 自定义
                    SystemUtil.FileSelectDialog(this, MSG.SELECT_FILE_DEFAULT_LAYER, 1);
                } else {
                    new LFilePicker()
                            .withActivity(this)
                            .withRequestCode(MSG.SELECT_FILE_LFP_LAYER)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())
                            .withFileFilter(new String[]{".png", ".bmp", ".jpg"})
                            .start();
                }
                break;
            }
            case 1: {
                IUtils.selectPicture(this, MSG.CHOOSE_REQUEST_LAYER);
                break;
            }
        }
    }

    /**
     * 选择背景图片
     */
    private void PicSelectBKG(int nType) {
        // Same choice as PicSelectLayer. Results come back on MSG.SELECT_FILE_DEFAULT or MSG.SELECT_FILE_LFP and go through
        // CheckPicSize.
        switch (nType) {
            case 0: {  //dialog 选择
                // The same setting as in PicSelectLayer, but with the background request codes.
                if (INI.getInt(ctx, "FILE_SELECT_TYPE") == 0) {  //使用相册 还是 自定义
                    SystemUtil.FileSelectDialog(this, MSG.SELECT_FILE_DEFAULT, 1);
                } else {
                    new LFilePicker()
                            .withActivity(this)
                            .withRequestCode(MSG.SELECT_FILE_LFP)
                            .withMutilyMode(false)
                            .withStartPath(FileSelectorSettings.getSystemRootPath())
                            .withFileFilter(new String[]{".png", ".bmp", ".jpg"})
                            .start();
                }
                break;
            }
            case 1: {
                IUtils.selectPicture(this, 188);
                break;
            }
        }
    }

    /**
     * 按步长调整当前图层的位置或尺寸
     *
     * @param nID 0 x, 1 y, 2 w, 3 h
     * @param bIsAdd true 增加, false 减少
     */
    private void ChangeSite(int nID, boolean bIsAdd) {
        // Each case starts from the value shown in its field, steps it by 5 and clamps it. It
        // writes the result back to the field and to the selected layer, then redraws without
        // refreshing the fields. x and y stay within 0 to the model width or height; for example,
        // x 298 on a 300 wide model steps up to 300.
        switch (nID) {
            case 0: {
                if (textView_content_x != null && textView_content_x.getText() != null && textView_content_x.getText().toString() != null && textView_content_x.getText().toString().length() > 0) {
                    int nValue = SystemUtil.atoi(textView_content_x.getText().toString());
                    if (bIsAdd) {  //增加
                        nValue += 5;
                        if (nValue > currentDeviceModel.getW()) {
                            nValue = currentDeviceModel.getW();
                        }
                    } else {  //减少
                        nValue -= 5;
                        if (nValue < 0) {
                            nValue = 0;
                        }
                    }
                    textView_content_x.setText(CharUtil.Itoa(nValue));
                    // The x and y cases only check that layers exist; they rely on nCurrentArea
                    // pointing at one.
                    if (currentDeviceModel.getListLayerInfo().size() > 0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setX(nValue);
                        DrawControlInfo(nCurrentArea, false,false);
                    }
                }
                break;
            }
            case 1: {
                if (textView_content_y != null && textView_content_y.getText() != null && textView_content_y.getText().toString() != null && textView_content_y.getText().toString().length() > 0) {
                    int nValue = SystemUtil.atoi(textView_content_y.getText().toString());
                    if (bIsAdd) {  //增加
                        nValue += 5;
                        if (nValue > currentDeviceModel.getH()) {
                            nValue = currentDeviceModel.getH();
                        }
                    } else {  //减少
                        nValue -= 5;
                        if (nValue < 0) {
                            nValue = 0;
                        }
                    }
                    textView_content_y.setText(CharUtil.Itoa(nValue));
                    if (currentDeviceModel.getListLayerInfo().size() > 0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setY(nValue);
                        DrawControlInfo(nCurrentArea, false,false);
                    }
                }
                break;
            }
            case 2: { //w 缩放
                // Sizes need a selected layer.
                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                if (textView_content_w != null && textView_content_w.getText() != null && textView_content_w.getText().toString() != null && textView_content_w.getText().toString().length() > 0) {
                    // Width stays between 20 and the model width. For example, 22 steps down to 20
                    // and 298 on a 300 model steps up to 300.
                    int nValue = SystemUtil.atoi(textView_content_w.getText().toString());
                    int nOldValue = nValue;
                    if (bIsAdd) {  //增加
                        nValue += 5;
                        if (nValue > currentDeviceModel.getW()) {
                            nValue = currentDeviceModel.getW();
                        }
                    } else {  //减少
                        nValue -= 5;
                        if (nValue < 20) {
                            nValue = 20;
                        }
                    }
                    textView_content_w.setText(CharUtil.Itoa(nValue));
                    if (currentDeviceModel.getListLayerInfo().size() > 0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                        DrawControlInfo(nCurrentArea, false,false);
                    }

                    //锁定了 文本框宽度可以变化 图片不行
                    if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_TXT) {
                        if (bIsWHLock) {
                            if (textView_content_h != null && textView_content_h.getText() != null && textView_content_h.getText().toString() != null && textView_content_h.getText().toString().length() > 0) {
                                int nOldValueH = SystemUtil.atoi(textView_content_h.getText().toString());
                                // With the lock on, the height moves by the same amount the width
                                // actually moved, including the clamp. Width 22 to 20 gives -2,
                                // and height 40 becomes 38. A height that would leave 0 to the
                                // model height is not applied.
                                int nValueH = nOldValueH + nValue - nOldValue;
                                if (nValueH >= 0 && nValueH <= currentDeviceModel.getH()) {
                                    textView_content_h.setText(CharUtil.Itoa(nValueH));
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValueH);
                                    DrawControlInfo(nCurrentArea, false,false);
                                }
                            }
                        }
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_PIC) {
                        // A picture layer gets a bitmap scaled to the new size; a bar code is
                        // remade at its new width and height.
                        ZoomLayerPic();
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR) {//需要缩放的是QR码
                        // A QR layer is kept square: its bitmap is made from the new width, then
                        // the height field and layer height are set to the same value.
                        ZoomLayerQR();
                        textView_content_h.setText(CharUtil.Itoa(nValue));
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_BAR) {
                        ZoomLayerBar();
                    }
                }
                break;
            }
            case 3: { //h 缩放
                if (nCurrentArea < 0 || nCurrentArea >= currentDeviceModel.getListLayerInfo().size()) break;
                if (textView_content_h != null && textView_content_h.getText() != null && textView_content_h.getText().toString() != null && textView_content_h.getText().toString().length() > 0) {
                    // Height stays between 20 and the model height, like the width case.
                    int nValue = SystemUtil.atoi(textView_content_h.getText().toString());
                    int nOldValue = nValue;
                    if (bIsAdd) {  //增加
                        nValue += 5;
                        if (nValue > currentDeviceModel.getH()) {
                            nValue = currentDeviceModel.getH();
                        }
                    } else {  //减少
                        nValue -= 5;
                        if (nValue < 20) {
                            nValue = 20;
                        }
                    }
                    textView_content_h.setText(CharUtil.Itoa(nValue));
                    if (currentDeviceModel.getListLayerInfo().size() > 0) {
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setH(nValue);
                        DrawControlInfo(nCurrentArea, false,false);
                    }

                    if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_TXT) {   //宽高锁定
                        if (bIsWHLock) {
                            if (textView_content_w != null && textView_content_w.getText() != null && textView_content_w.getText().toString() != null && textView_content_w.getText().toString().length() > 0) {
                                int nOldValueW = SystemUtil.atoi(textView_content_w.getText().toString());
                                // The locked text case mirrors the width one: the width moves by
                                // the height's actual change, if the result stays within 0 to the
                                // model width.
                                int nValueW = nOldValueW + nValue - nOldValue;
                                if (nValueW >= 0 && nValueW <= currentDeviceModel.getW()) {
                                    textView_content_w.setText(CharUtil.Itoa(nValueW));
                                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValueW);
                                    DrawControlInfo(nCurrentArea, false,false);
                                }
                            }
                        }
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_PIC) {
                        ZoomLayerPic();
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_QR) {
                        // A height step on a QR layer makes the bitmap at the width, which is
                        // still the old side at this point. The width is then set equal to the new
                        // height.
                        ZoomLayerQR();
                        textView_content_w.setText(CharUtil.Itoa(nValue));
                        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setW(nValue);
                    } else if (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getLayerAttr() == EnumLayerType.TYPE_BAR) {
                        ZoomLayerBar();
                    }
                }
                break;
            }
        }
    }

    /**
     * Remakes the selected bar-code bitmap from its text, current width and height, and background
     * colour.
     */
    private void ZoomLayerBar() {
        Bitmap bitmapDemo = SystemUtil.GetBarBitmap(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(), currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(), currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH(),  currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB());
        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
    }

    /**
     * Remakes the selected QR bitmap from its text, its width as the single side, and its
     * background colour.
     */
    private void ZoomLayerQR() {
        Bitmap bitmapDemo = SystemUtil.GetQrBitmap(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getText(), currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),  currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkgRGB());
        currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bitmapDemo);
    }

    /**
     * Does nothing when the layer already has the source picture's size. Otherwise it reloads the
     * original file and scales it to the layer size over the layer background. It then dithers it
     * for the device colour type, with the arguments shown, and stores it. If any step returns
     * null, the old bitmap is kept.
     */
    private void ZoomLayerPic() {
        if ((currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicSrcWidth() != currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW()) || (currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicSrcHeight() != currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH())) {
            Bitmap bi = PicUtils.GetBitmapFormFile(currentDeviceModel.getListLayerInfo().get(nCurrentArea).getPicPath());
            if (bi == null) return;
            bi = PicUtils.zoomImg2(bi, currentDeviceModel.getListLayerInfo().get(nCurrentArea).getW(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getH(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_r(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_g(),
                    currentDeviceModel.getListLayerInfo().get(nCurrentArea).getBkg_b());
            if (bi == null) return;
            bi = PicUtils.PicDither(bi, currentDeviceModel.getDeviceColorType().ordinal(), true, 7, 1, 5, 3);
            if (bi == null) return;

            currentDeviceModel.getListLayerInfo().get(nCurrentArea).setBitmapPicLayer(bi);
        }
    }


    /**
     * Built in onCreate with the no-argument Handler constructor, so it is bound to the main
     * thread's Looper. That is why ChangeSite, which it calls, may update views even though the
     * messages come from LongBtn's background thread. The field is public static so it can be
     * reached without a reference to this activity; onDestroy clears it.
     */
    public class HandlenRecvMessage extends Handler {
        /**
         * True only for the activity that created this handler, so onDestroy clears the static
         * field only when it still belongs to that activity.
         */
        boolean IsOf(Template_ModelEdit_Activity a) { return a == Template_ModelEdit_Activity.this; }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG.TEMPLAGE_EDIT_KEY_INDEX is handled. msg.obj must be an EnumLTRBType and msg.arg1 == 1 means
            // increase, matching the type and nType that LongBtn hands to
            // SystemUtil.SendMessageModelEdit.
            switch (msg.what) {
                case MSG.TEMPLAGE_EDIT_KEY_INDEX: {
                    // msg.obj is cast without a check, so every sender of this code must put an
                    // EnumLTRBType there.
                    EnumLTRBType nType = (EnumLTRBType) msg.obj;
                    switch (nType) {
                        case X:
                            ChangeSite(0, msg.arg1 == 1);
                            break;
                        case Y:
                            ChangeSite(1, msg.arg1 == 1);
                            break;
                        case W:
                            ChangeSite(2, msg.arg1 == 1);
                            break;
                        case H:
                            ChangeSite(3, msg.arg1 == 1);
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles every picker, crop and layer list result by request code. A cancelled result changes
     * nothing, except that the layer list button always gets its open picture back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String picPath = "";
        switch (requestCode) {
            // Background picks, from the dialog or the file picker, go through CheckPicSize. It
            // accepts, crops or rejects the file by its size.
            case MSG.SELECT_FILE_DEFAULT: {  //背景图片 相册选择
                if (resultCode == RESULT_OK) {
                    picPath = SystemUtil.GetSelectPicPath(ctx, data, 0, 1);
                    CheckPicSize(picPath);
                }
                break;
            }
            case MSG.SELECT_FILE_LFP:  //背景图片 自定义选择
                if (resultCode == RESULT_OK) {
                    picPath = SystemUtil.GetSelectPicPath(ctx, data, 1, 1);
                    CheckPicSize(picPath);
                }
                break;
            case MSG.SELECT_LAYER:  //图层列表返回
                if (data != null && resultCode == RESULT_OK) {
                    int nChangeSel = data.getIntExtra("CHANGE_SEL_LAYOUT", -1);
                    // The returned index is used only when it lies inside the layer list;
                    // otherwise the selection stays.
                    if (nChangeSel > -1 && nChangeSel < currentDeviceModel.getListLayerInfo().size()) {
                        nCurrentArea = nChangeSel;
                        mImageView.setDefaultLayer(nCurrentArea);
                        DrawControlInfo(nCurrentArea, true,true);
                    }
                }
                imageView_open_layer_btn.setBackground(getResources().getDrawable(R.drawable.widgetbtn_open));
                break;
            // Picture layer picks are added as they are, without any size check, once the file
            // exists.
            case MSG.SELECT_FILE_LFP_LAYER:  //图片 选择 自定义 file system
                if (resultCode == RESULT_OK) {
                    picPath = SystemUtil.GetSelectPicPath(ctx, data, 1, 1);
                    if (FileUtil.IsExists(picPath)) {
                        AddLayerInfoImg(picPath);
                    }
                }
                break;
            case MSG.SELECT_FILE_DEFAULT_LAYER:  //图片 相册选择
                if (resultCode == RESULT_OK) {
                    picPath = SystemUtil.GetSelectPicPath(ctx, data, 0, 1);
                    if (FileUtil.IsExists(picPath)) {
                        AddLayerInfoImg(picPath);
                    }
                }
                break;
            case MSG.CHOOSE_REQUEST_LAYER: { //图片 选择 相册
                if (resultCode == RESULT_OK) {
                    picPath = SystemUtil.GetSelectPicPath(ctx, data, 2, 1);
                    // Crops the picked picture to the model's W×H before it becomes a layer. The
                    // result comes back on MSG.REQUEST_CROP_LAYER.
                    IUtils.uCrop(this, picPath, currentDeviceModel.getW(), currentDeviceModel.getH(), MSG.REQUEST_CROP_LAYER);
                }
                break;
            }
            // The cropped picture becomes a new picture layer when uCrop returns a path to an
            // existing file.
            case MSG.REQUEST_CROP_LAYER: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        picPath = resultUri.getPath();
                        if (FileUtil.IsExists(picPath)) {
                            AddLayerInfoImg(picPath);
                        }
                    }
                }
                break;
            }
            // A cropped background goes straight to SetBkgPic, since uCrop already produced the
            // model size.
            case MSG.REQUEST_CROP_BKG: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        picPath = resultUri.getPath();
                        if (FileUtil.IsExists(picPath)) {
                            SetBkgPic(picPath);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 添加图层信息 图片
     *
     * @param picPath
     */
    private void AddLayerInfoImg(String picPath) {
        // A picture layer needs the background file and a positive model size. The chosen file is
        // copied into the model's folder under a time-stamped name with the original extension,
        // and the layer points at that copy.
        if (!FileUtil.IsExists(currentDeviceModel.getPicPath())) {
            ToastUtils.showToast(ctx, getString(R.string.strID_083));
        } else {
            if (currentDeviceModel.getW() > 0 && currentDeviceModel.getH() > 0) {
                String strDstPicPath = "";
                T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(picPath);
                strDstPicPath = DATA.globa_str_device_model_save_path + currentDeviceModel.getModelID() + File.separator;  //设置存放模板的地址
                FileUtil.CreateFolder(strDstPicPath);
                strDstPicPath += (TimeUtil.GetCurrentSystemTimeF() + diSrc.getExt());
                FileUtil.CopyFile(picPath, strDstPicPath);

                picPath = strDstPicPath;
                T_RGB layerBkgColor = new T_RGB(255, 255, 255);   //默认为白色
                // The layer background comes from the device colour at nSelectLayerBkgColor,
                // matched against the global background list, or white when no entry matches.
                for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
                    if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(), datasetColor.get(nSelectLayerBkgColor), true)) {
                        layerBkgColor = DATA.globa_list_layer_bkg_color.get(i);
                        break;
                    }
                }

                T_LayerInfo tLayerInfo = new T_LayerInfo();
                tLayerInfo.setLayerAttr(EnumLayerType.TYPE_PIC);
                // The name joins two resource strings and the new count in four digits, for
                // example "…-…:0003" for the third layer. The text holds the picture path.
                tLayerInfo.setLayerName(String.format("%s-%s:%04d", getString(R.string.strID_295),getString(R.string.strID_183), currentDeviceModel.getListLayerInfo().size() + 1));
                tLayerInfo.setText(picPath);
                tLayerInfo.setBkgRGB(layerBkgColor);
                tLayerInfo.setPicPath(picPath);

                Bitmap bitmap = PicUtils.GetBitmapFormFile(picPath);
                // A file that does not decode adds no layer.
                if (bitmap == null) return;
                tLayerInfo.setPicSrcSize(bitmap.getWidth(), bitmap.getHeight());
                Logging.i(TAG, "begin");

                // PicUtils.CheckPicColor decides the next step: 0 drops the layer, 2 puts the
                // picture on the layer background and dithers it for the device, and any other
                // value keeps the bitmap as it is.
                int nRet = PicUtils.CheckPicColor(bitmap, currentDeviceModel.getDeviceColorType());

                Logging.i(TAG, "end=%d", nRet);
                switch (nRet) {
                    case 0: {
                        Logging.i(TAG, "图层添加失败，图片检测出故障了");
                        return;
                    }
                    case 2: {
                        bitmap = PicUtils.BitmapAddBkgPic(bitmap, layerBkgColor.getR(), layerBkgColor.getG(), layerBkgColor.getB());
                        bitmap = PicUtils.PicDither(bitmap, currentDeviceModel.getDeviceColorType().ordinal(), true, 7, 1, 5, 3);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // The layer is placed at 0,0 at the bitmap's own size, with no fitting to the
                // model.
                tLayerInfo.setXYWH(0, 0, bitmap.getWidth(), bitmap.getHeight());
                tLayerInfo.setBitmapPicLayer(bitmap);

                currentDeviceModel.getListLayerInfo().add(tLayerInfo);
                nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;

                textView_content_txt_info.setText("");
                textView_content_widget_name.setText(tLayerInfo.getLayerName());
                mImageView.setDefaultLayer(nCurrentArea);
                DrawControlInfo(nCurrentArea, true,true);
            } else {
                ToastUtils.showToast(ctx, getString(R.string.strID_084));   //模板尺寸有问题
            }
        }
    }

    /**
     * The background must be at least the model size. Exactly W×H is used directly. Larger images
     * go to uCrop at W×H and come back on MSG.REQUEST_CROP_BKG. Smaller images only show a toast with their size.
     * Example: a 296×128 model accepts 296×128, crops 400×300 and rejects 200×128.
     */
    private void CheckPicSize(String picPath) {
        // The picture is first copied to the temp folder; the size checks and the exact-size case
        // use that copy.
        if (FileUtil.IsExists(picPath)) {
            T_DIR_INFO diSrc = FileUtil.GetCurFileInfo(picPath);
            String strDstPicPath = SystemUtil.GetTempPath() + TimeUtil.GetCurrentSystemTimeF() + diSrc.getExt();
            FileUtil.CopyFile(picPath, strDstPicPath);

            if (FileUtil.IsExists(strDstPicPath)) {
                Bitmap bitmapBWPic = PicUtils.GetBitmapFormFile(strDstPicPath);
                if (bitmapBWPic != null) {
                    if (bitmapBWPic.getWidth() >= currentDeviceModel.getW() && bitmapBWPic.getHeight() >= currentDeviceModel.getH()) {

                        if (bitmapBWPic.getWidth() == currentDeviceModel.getW() && bitmapBWPic.getHeight() == currentDeviceModel.getH()) {
                            SetBkgPic(strDstPicPath);
                        } else {
                            // A larger picture is cropped from the original path, not the temp
                            // copy, and comes back on MSG.REQUEST_CROP_BKG.
                            IUtils.uCrop(this, picPath, currentDeviceModel.getW(), currentDeviceModel.getH(), MSG.REQUEST_CROP_BKG);
                        }
                    } else {
                        ToastUtils.showToast(ctx, String.format(ctx.getString(R.string.strID_207), bitmapBWPic.getWidth(), bitmapBWPic.getHeight()));
                    }
                }
            }
        }
    }

    /**
     * Loads the picture and checks its colours for the device. Result 0 abandons the change.
     * Result 2 fills in a white background, dithers the picture, and overwrites the file at
     * picPath. The picture then becomes the model background and the canvas picture, with a full
     * redraw.
     */
    public void SetBkgPic(String picPath) {
        if (picPath == null) return;
        // 检测图片
        Bitmap bitmap = PicUtils.GetBitmapFormFile(picPath);
        if (bitmap == null) return;
        int nRet = PicUtils.CheckPicColor(bitmap, currentDeviceModel.getDeviceColorType());

        Logging.i(TAG, "end=%d", nRet);
        switch (nRet) {
            case 0: {
                Logging.i(TAG, "图层添加失败，图片检测出故障了");
                return;
            }
            case 2: {
                bitmap = PicUtils.BitmapAddBkgPic(bitmap, 255, 255, 255);
                bitmap = PicUtils.PicDither(bitmap, currentDeviceModel.getDeviceColorType().ordinal(), true, 7, 1, 5, 3);
                // Writing back to the same path means the model keeps a file that matches the
                // stored bitmap.
                PicUtils.BitmapSaveFile(bitmap, picPath);  //增加白色背景
                break;
            }
            default: {
                break;
            }
        }
        currentDeviceModel.setPicPath(picPath);
        currentDeviceModel.setBkgBitmap(bitmap);
        mImageView.setImageBitmap(bitmap);
        DrawControlInfo(nCurrentArea, true,true);
    }

    /**
     * 添加图层信息 文本
     */
    private void AddLayerInfoTxt() {
        // A text layer needs the background file and a positive model size, like the other types.
        if (!FileUtil.IsExists(currentDeviceModel.getPicPath())) {
            ToastUtils.showToast(ctx, getString(R.string.strID_083));  //模板背景图不存在!!!
        } else {
            if (currentDeviceModel.getW() > 0 && currentDeviceModel.getH() > 0) {
                T_LayerInfo tLayerInfo = new T_LayerInfo();
                tLayerInfo.setLayerAttr(EnumLayerType.TYPE_TXT);

                // The font colour is the device colour at nSelectLayerFontColor, looked up in the
                // global font list, or white when it is not found.
                T_RGB layerFontColor = new T_RGB(255, 255, 255);   //默认为白色
                for (int i = 0; i < DATA.globa_list_layer_font_color.size(); i++) {
                    if (CharUtil.Strcmp(DATA.globa_list_layer_font_color.get(i).getRGBss(), datasetColor.get(nSelectLayerFontColor), true)) {
                        layerFontColor = DATA.globa_list_layer_font_color.get(i);
                        break;
                    }
                }

                T_RGB layerBkgColor = new T_RGB(255, 255, 255);   //默认为白色
                for (int i = 0; i < DATA.globa_list_layer_bkg_color.size(); i++) {
                    if (CharUtil.Strcmp(DATA.globa_list_layer_bkg_color.get(i).getRGBss(), datasetColor.get(nSelectLayerBkgColor), true)) {
                        layerBkgColor = DATA.globa_list_layer_bkg_color.get(i);
                        break;
                    }
                }

                // The size index is forced to 8 and the spinner moves with it. The font size is
                // the number in that list entry, and the font name comes from the current spinner
                // index.
                nSelectLayerFontSize = 8;
                spinner_layer_font_size.setSelectedIndex(nSelectLayerFontSize);

                tLayerInfo.setFontSize(SystemUtil.atoi(DATA.globa_list_layer_font_size.get(nSelectLayerFontSize)));

                tLayerInfo.setRGB(layerFontColor);
                tLayerInfo.setBkgRGB(layerBkgColor);
                tLayerInfo.setFontName(DATA.globa_list_layer_font_name.get(nSelectLayerFontName));
                tLayerInfo.setTextAlgin(textAlgin);

                tLayerInfo.setLayerName(String.format("%s-%s:%04d", getString(R.string.strID_298),getString(R.string.strID_183), currentDeviceModel.getListLayerInfo().size() + 1));
                tLayerInfo.setText(tLayerInfo.getLayerName());

                int deviceW = currentDeviceModel.getW();
                int deviceH = currentDeviceModel.getH();

                // The box is the measured text width + 50 by the font size + 50, centred on the
                // model. A 296×128 model with text 150 wide at size 24 gives w 200, h 74, x 48 and
                // y 27. Text wider than the model gives a negative x.
                int nTextW = PicUtils.GetTextWidth(tLayerInfo) + 50;
                int nTextH = tLayerInfo.getFontSize() + 50;
                int nTextX = (deviceW - nTextW) / 2;
                int nTextY = (deviceH - nTextH) / 2;

                tLayerInfo.setXYWH(nTextX, nTextY, nTextW, nTextH);

                currentDeviceModel.getListLayerInfo().add(tLayerInfo);
                nCurrentArea = currentDeviceModel.getListLayerInfo().size() - 1;

                textView_content_txt_info.setText(tLayerInfo.getText());
                textView_content_widget_name.setText(tLayerInfo.getLayerName());

                mImageView.setDefaultLayer(nCurrentArea);
                DrawControlInfo(nCurrentArea, true,true);
            } else {
                ToastUtils.showToast(ctx, getString(R.string.strID_084));   //模板尺寸有问题
            }
        }
    }

    /**
     * ACTION_DOWN on an arrow starts a LongBtn repeat thread. ACTION_UP or ACTION_CANCEL on any of
     * these views clears bOnClick, which stops the loop. Returning true consumes the touch, so
     * these views receive no clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
            switch (v.getId()) {
                case R.id.linearlayout_x_up: {
                    LongBtn(event, EnumLTRBType.X, 1);
                    break;
                }
                case R.id.linearlayout_x_down: {
                    LongBtn(event, EnumLTRBType.X, 0);
                    break;
                }
                case R.id.linearlayout_y_up: {
                    LongBtn(event, EnumLTRBType.Y, 1);
                    break;
                }
                case R.id.linearlayout_y_down: {
                    LongBtn(event, EnumLTRBType.Y, 0);
                    break;
                }
                case R.id.linearlayout_w_up: {
                    LongBtn(event, EnumLTRBType.W, 1);
                    break;
                }
                case R.id.linearlayout_w_down: {
                    LongBtn(event, EnumLTRBType.W, 0);
                    break;
                }
                case R.id.linearlayout_h_up: {
                    LongBtn(event, EnumLTRBType.H, 1);
                    break;
                }
                case R.id.linearlayout_h_down: {
                    LongBtn(event, EnumLTRBType.H, 0);
                    break;
                }
                case R.id.linearlayout_layer_min: {
                    // With bAnimationMoveLayer false, a press on the scale bar closes the panel
                    // with the slide-down. When it is true, the press only records the panel
                    // height and start y for dragging.
                    if (bAnimationMoveLayer) {
                        nLayerDefaultHeight = layout2.getHeight();
                        Logging.i(TAG, "默认高, %d, 点击位置:%f", layout2.getHeight(), event.getY());
                        fBegin = event.getY();
                        break;
                    }

                    ControlDisplay(EnumLayerParamsType.NONE, true);

                    break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//抬起
            // One shared flag serves every arrow. Lifting any of them stops whichever loop is
            // running.
            bOnClick = false;
        }

        // While dragging is enabled, each move event changes the panel height by 10 px: shorter
        // while the finger is below the start point, taller while it is above.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (bAnimationMoveLayer) {
                float y = event.getY();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout2.getLayoutParams();

                if (y - fBegin > 0) {
                    layoutParams.height = layout2.getHeight() - 10;
                } else {
                    layoutParams.height = layout2.getHeight() + 10;
                }
                layout2.setLayoutParams(layoutParams);
            }
        }
        //返回true  touch event 不会再去调用
        //返回false touch event 会再去调用
        return true;
    }

    /**
     * The y of the press on the scale bar, the reference for the drag direction.
     */
    float fBegin = 0;

    /**
     * Enables drag-resizing of the panel from the scale bar. It starts false and nothing shown
     * sets it, so the scale bar closes the panel instead.
     */
    private boolean bAnimationMoveLayer = false;

    /**
     * Panel height recorded when a drag starts.
     */
    int nLayerDefaultHeight = 0;

    /**
     * Starts a new thread for each press. It loops while bOnClick is true: it sleeps 100 ms, then
     * posts a MSG.TEMPLAGE_EDIT_KEY_INDEX step. So even a very short tap produces one step about 100 ms later. A step
     * that is already in its sleep when the finger lifts still fires once more. nType is 1 for up
     * and 0 for down.
     */
    private void LongBtn(MotionEvent event, EnumLTRBType type, int nType) {
        // Set before the thread starts, so its loop runs at least one 100 ms step.
        bOnClick = true;
        Thread t = new Thread() {
            @Override
            public void run() {
                // 按住期间每 100ms 发送一次调整消息
                while (bOnClick) {
                    SystemUtil.Sleep(100);
                    SystemUtil.SendMessageModelEdit(MSG.TEMPLAGE_EDIT_KEY_INDEX, type, nType, 0);
                }
            }
        };
        t.start();
    }

    /**
     * Registers soft keyboard callbacks. On hide it closes the shared editor and shows the panel
     * and layer info again, whether or not they were visible before the editor opened.
     */
    private void KeyLister() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Logging.i(TAG, "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                Logging.i(TAG, "键盘隐藏 高度" + height);
                layout2.setVisibility(View.VISIBLE);
                linearlayout_layer_info.setVisibility(View.VISIBLE);
                linearlayout_temp_edit.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slide and fade animations for the control panel, built in translateAnimation and
     * alphaAnimation during onCreate.
     */
    private TranslateAnimation translateAniShow;
    private TranslateAnimation translateAniHide;
    private AlphaAnimation alphaAniShow;
    private AlphaAnimation alphaAniHide;

    /**
     * Font name and size spinners, found and filled in InitLayerFontName and InitLayerFontSize.
     */
    private NiceSpinner spinner_layer_font_name;
    private NiceSpinner spinner_layer_font_size;

    //初始化动画
    private void translateAnimation() {
        // 控制面板滑入滑出动画效果
        translateAniShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The show slide runs from one own height below (y delta 1.0) up to place (0.0). No repeat
        // count is set, so REVERSE does not take effect and it plays once.
        translateAniShow.setRepeatMode(Animation.REVERSE);
        translateAniShow.setDuration(500);

        // The hide slide is the reverse, from place down by the panel's own height.
        translateAniHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAniHide.setRepeatMode(Animation.REVERSE);
        translateAniHide.setDuration(500);
    }

    /**
     * Fades from transparent to opaque and back over one second; ControlDisplay's layout uses the
     * fade-in after the slide-in ends.
     */
    private void alphaAnimation() {
        // 透明
        alphaAniShow = new AlphaAnimation(0, 1);
        alphaAniShow.setDuration(1000);

        alphaAniHide = new AlphaAnimation(1, 0);
        alphaAniHide.setDuration(1000);
    }

}
