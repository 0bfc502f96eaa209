/*
 * Lets the user pick a template that matches the first selected device's size and color type, edit
 * its layer text or import per-device text from an xls or xlsx sheet, and then renders picture
 * files whose paths and rotation codes are written into the shared list
 * DATA.globa_list_select_devices. onCreate calls initView, InitListView, SetDefaultTemplateData
 * and a first draw, in that order. The template spinner, the rotate spinner, the side buttons, the
 * save button and the import result each rebuild the working models and call
 * DrawCurrentModelInfoOnImageViewAndListView again. Two-sided devices keep a separate working
 * model, template choice and rotation choice for side A and side B, and bIsSelectSideA decides
 * which set each method reads. listSelectDeviceModelData holds one clone per selected device for
 * paging, and confirming returns RESULT_OK to the caller.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterLayerInfo;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SerializedCloneDeviceModel;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.TimeUtil;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_BulkImportLayerTagInfo;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample.xtspinner.SpinerModelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Handles clicks for its own buttons and layouts, and answers the two spinners through anonymous
 * listeners; the SpinerModelAdapter callback onItemClick is left empty.
 */
public class Bind_Device_BrushPic_Activity extends AppCompatActivity implements View.OnClickListener, SpinerModelAdapter.IOnItemSelectListener {
    private static final String TAG = "Bind_Device_BrushPic_Activity";
    /**
     * Working copies of the chosen template for side A and side B. initView and the template
     * spinner replace them with serialized clones, so text edits never reach the shared entries in
     * DATA.globa_list_current_device_models.
     */
    T_DeviceModel currentDeviceUseModel_A = new T_DeviceModel();
    T_DeviceModel currentDeviceUseModel_B = new T_DeviceModel();

    /**
     * Templates whose size, in either orientation, and color type match the first selected device.
     * Only FindSame_W_H_ColorToList fills it, and the template spinner positions index it
     * directly.
     */
    private List<T_DeviceModel> listUseCurrentDeviceModel = new ArrayList<T_DeviceModel>();
    /**
     * One clone per selected device of the side model now shown, used only for paging previews.
     * SetDefaultTemplateData rebuilds it, and a spreadsheet import replaces each entry with a
     * clone that carries that device's text.
     */
    private List<T_DeviceModel> listSelectDeviceModelData = new ArrayList<T_DeviceModel>();
    /**
     * Zero-based page index; the page label shows it plus one, so index 0 reads as page 1.
     */
    private int nSelectDeviceIndex = 0;//当前选择配置的设备号
    private LinearLayout linearlayout_page_left, linearlayout_page_right, linearlayout_return, linearlayout_import_file,
            linearlayout_listView,
            linearlayout_temp_edit, linearlayout_temp_save, linearlayout_AB;
    private EditText edittext_temp_content;
    private TextView textView_temp_title;
    private AdapterLayerInfo mAdapterLayerInfo;
    private Button button_brush_pic, button_side_a, button_side_b;
    private TextView textView_current_page, textView_total;
    private TextView textview_tag_count;
    private ImageView imageView_current_model, imageView_side_a, imageView_side_b;
    private NiceSpinner spinner_template_select, spinner_template_rotate;
    /**
     * Per-side spinner positions. The template values index listUseCurrentDeviceModel. For
     * rotation, 0 means no turn and 1 means a 180 degree turn, as the rotate spinner has two
     * items.
     */
    int nSelectTemplate_A = 0;
    int nSelectTemplate_B = 0;
    int nRotateTemplate_A = 0;
    int nRotateTemplate_B = 0;
    Context ctx;
    /**
     * Only SelectSideA, SelectSideB and initView change this, and most drawing, cloning and import
     * steps branch on it together with bIsABDevice.
     */
    boolean bIsSelectSideA = true;//默认选择正面
    /**
     * True when the first selected device's number equals DATA.AB_DEVICE_NUMBER; both onCreate and
     * initView set it from that one device.
     */
    boolean bIsABDevice = false;//AB面会分别显示

    /**
     * Index into the shown side's layer list of the layer opened for editing. At -1 the save
     * button only closes the editor and redraws.
     */
    int nSelectLayerIndex = -1;
    /**
     * Set once side B holds per-device pictures from a spreadsheet import; confirming then keeps them.
     */
    boolean bIsImportedB = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brush_pic);

        ctx = Bind_Device_BrushPic_Activity.this;
        //透明状体栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the bars become transparent and their icons dark, so the layout
            // shows behind them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(Bind_Device_BrushPic_Activity.this.getColor(R.color.transparent));
            getWindow().setNavigationBarColor(Bind_Device_BrushPic_Activity.this.getColor(R.color.transparent));
        }
        //选择的模板是不是AB的标签
        if (DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
            // Only the first device is checked, so the whole selection is treated as one kind of
            // device.
            if (DATA.globa_list_select_devices.get(0).getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
                bIsABDevice = true;
            } else {
                bIsABDevice = false;
            }
        }

        // Order matters. initView fills both working models and looks up textView_total and
        // imageView_current_model, which the next three calls use. It finishes the screen when no
        // template fits.
        initView();
        // initView calls finish() when no template matches. Returning here keeps the next calls
        // from reaching views and models that were never set up.
        if (isFinishing())
            return;
        InitListView();
        SetDefaultTemplateData();

        // This first draw also writes a picture path and a rotation code for the shown side of
        // every selected device.
        DrawCurrentModelInfoOnImageViewAndListView();
    }

    /**
     * Renders the shown side's working model and writes the result to every device. Missing
     * picture-layer bitmaps are built, and a preview is rendered with index -1 and turned 180
     * degrees when that side's rotation choice is 1. The background is then reloaded from the
     * model's picture path and an output bitmap is rendered with index -2. That bitmap is not
     * turned; the turn is carried by the rotation code SetRotateAttr writes. Single-sided devices
     * always take the side A branch.
     */
    private void DrawCurrentModelInfoOnImageViewAndListView() {
        if(bIsABDevice && !bIsSelectSideA) { //AB Device:B mian
            for (int i = 0; i < currentDeviceUseModel_B.getListLayerInfo().size(); i++) {
                // Only picture layers without a cached bitmap are built, so repeated redraws reuse
                // earlier bitmaps. The template spinner and the import clear the cache, so those
                // layers are rebuilt after them.
                if (currentDeviceUseModel_B.getListLayerInfo().get(i).getLayerAttr() == EnumLayerType.TYPE_PIC && currentDeviceUseModel_B.getListLayerInfo().get(i).getBitmapPicLayer() == null) {
                    currentDeviceUseModel_B.getListLayerInfo().get(i).setBitmapPicLayer(
                            SystemUtil.GetLayerPicInfo(currentDeviceUseModel_B.getListLayerInfo().get(i), currentDeviceUseModel_B.getDeviceColorType()));
                }
            }
            // The preview render is shown on screen only. The bitmap written to the devices comes
            // from the second render below.
            Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(currentDeviceUseModel_B, -1, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
            if (nRotateTemplate_B == 1) {
                bitmapSrcPic = PicUtils.rotateBitmap(bitmapSrcPic, 180);
            }
            imageView_current_model.setImageBitmap(bitmapSrcPic);


            currentDeviceUseModel_B.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_B.getPicPath()));
            Bitmap bitmap = PicUtils.GetSendPicBitmap(currentDeviceUseModel_B, -2, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
            // Every device gets the same output bitmap. Per-device text reaches the device files
            // only through the spreadsheet import.
            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {

                // A fresh path is built for each device, and the saved file's path is stored as
                // that device's side B picture.
                String str_pic_temp_path = GetTempPath(0);
// 将生成的位图保存到磁盘上
                PicUtils.BitmapSaveFile(bitmap, str_pic_temp_path);
                DATA.globa_list_select_devices.get(i).setPicPath_B(str_pic_temp_path);
                // SetRotateAttr also reads bIsSelectSideA, so the rotation code lands on the same
                // side as the path just stored.
                SetRotateAttr(i);
            }
        } else { //AB Device:A mian
            // Also taken for every single-sided device.
            for (int i = 0; i < currentDeviceUseModel_A.getListLayerInfo().size(); i++) {
                if (currentDeviceUseModel_A.getListLayerInfo().get(i).getLayerAttr() == EnumLayerType.TYPE_PIC && currentDeviceUseModel_A.getListLayerInfo().get(i).getBitmapPicLayer() == null) {
                    currentDeviceUseModel_A.getListLayerInfo().get(i).setBitmapPicLayer(
                            SystemUtil.GetLayerPicInfo(currentDeviceUseModel_A.getListLayerInfo().get(i), currentDeviceUseModel_A.getDeviceColorType()));
                }
            }
            Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(currentDeviceUseModel_A, -1, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
            if (nRotateTemplate_A == 1) {
                bitmapSrcPic = PicUtils.rotateBitmap(bitmapSrcPic, 180);
            }
            imageView_current_model.setImageBitmap(bitmapSrcPic);


            currentDeviceUseModel_A.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_A.getPicPath()));
            Bitmap bitmap = PicUtils.GetSendPicBitmap(currentDeviceUseModel_A, -2, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
                // As in the side B branch, each device gets a path of its own, which is then
                // stored as its side A picture.
                String str_pic_temp_path = GetTempPath(0);
                // 将生成的位图保存到磁盘上
                PicUtils.BitmapSaveFile(bitmap, str_pic_temp_path);
                DATA.globa_list_select_devices.get(i).setPicPath_A(str_pic_temp_path);
                SetRotateAttr(i);
            }
        }
    }

    /**
     * Creates the layer adapter and fills it from the shown side's model. Tapping a layer hides
     * the list, opens the editor with that layer's name and text, and records its index for the
     * save button.
     */
    private void InitListView() {
        mAdapterLayerInfo = new AdapterLayerInfo(ctx);
        mAdapterLayerInfo.setOnDeviceClickListener(new AdapterLayerInfo.OnDeviceClickListener() {
            @Override
            public void onChangeLayerInfo(T_LayerInfo ti, int nSelectItem) {
                linearlayout_temp_edit.setVisibility(View.VISIBLE);
                linearlayout_listView.setVisibility(View.GONE);
                textView_temp_title.setText(ti.getLayerName());
                edittext_temp_content.setText(ti.getText());
                nSelectLayerIndex = nSelectItem;
            }
        });
        ListView listview_layerinfo = findViewById(R.id.listview_layerinfo);
        listview_layerinfo.setAdapter(mAdapterLayerInfo);
        // Entries come straight from the working model's layer list, so a text change the save
        // button makes to the model shows up after notifyDataSetChanged.
        mAdapterLayerInfo.removeAll();
        if(bIsABDevice && !bIsSelectSideA) {
            if(currentDeviceUseModel_B != null && currentDeviceUseModel_B.getListLayerInfo() != null) {
                for (int nIndex = 0; nIndex < currentDeviceUseModel_B.getListLayerInfo().size(); nIndex++) {
                    mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_B.getListLayerInfo().get(nIndex));
                }
            }
        } else {
            if(currentDeviceUseModel_A != null && currentDeviceUseModel_A.getListLayerInfo() != null) {
                for (int nIndex = 0; nIndex < currentDeviceUseModel_A.getListLayerInfo().size(); nIndex++) {
                    mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_A.getListLayerInfo().get(nIndex));
                }
            }
        }
    }

    /**
     * 设置处理为模板所对应的数据
     */
    private void SetDefaultTemplateData() {
        // Gives each selected device its own clone of the current side model, so per-device text
        // from an import does not overwrite the others. An empty or null device list leaves this
        // empty and the total shows 0. Paging starts again at the first device.
        listSelectDeviceModelData = new ArrayList<T_DeviceModel>();
        nSelectDeviceIndex = 0;
        if (DATA.globa_list_select_devices != null) {
            for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
                if(bIsABDevice && !bIsSelectSideA) {
                    listSelectDeviceModelData.add(currentDeviceUseModel_B.clone());
                } else {
                    listSelectDeviceModelData.add(currentDeviceUseModel_A.clone());
                }
            }
        }
        // String strID_281 is used as a format pattern that receives the device count.
        textView_total.setText(String.format(this.getString(R.string.strID_281), listSelectDeviceModelData.size()));
        textView_current_page.setText(String.format("%d", nSelectDeviceIndex + 1));
    }

    /**
     * Builds a path of the form <external storage>/.xttempbl/temp/<date folder>/<time>_<idx>.bmp.
     * Each folder level is created before the next name is appended, so the file can be written
     * straight away. All callers here pass 0 for idx.
     */
    private String GetTempPath(int idx) {
        String strPath = Environment.getExternalStorageDirectory().getPath();//获取SD卡路径
        strPath += File.separator + ".xttempbl";

        FileUtil.CreateFolder(strPath);  //自动创建目录
        strPath += File.separator + "temp";
        FileUtil.CreateFolder(strPath);
        strPath += File.separator + TimeUtil.GetCurrentSystemTimeD();
        FileUtil.CreateFolder(strPath);  //自动创建目录
        strPath += File.separator + (TimeUtil.GetCurrentSystemTimeF() + "_" + CharUtil.Itoa(idx) + ".bmp");
        return strPath;
    }

    /**
     * Renders one device model and returns the bitmap. The background is reloaded from the model's
     * picture path, missing picture-layer bitmaps are built, and the model is rendered with the
     * given index. The bitmap is turned 180 degrees when the shown side's rotation choice is 1.
     * IsDrawPic also puts the result on the preview. Paging calls it with -1 and true and writes
     * nothing to the devices.
     */
    private Bitmap DrawModelImage(T_DeviceModel deivceModelInfo, int index, boolean IsDrawPic) {
        deivceModelInfo.setBkgBitmap(PicUtils.GetBitmapFormFile(deivceModelInfo.getPicPath()));

        for (int j = 0; j < deivceModelInfo.getListLayerInfo().size(); j++) {
            if (deivceModelInfo.getListLayerInfo().get(j).getLayerAttr() == EnumLayerType.TYPE_PIC && deivceModelInfo.getListLayerInfo().get(j).getBitmapPicLayer() == null) {
                deivceModelInfo.getListLayerInfo().get(j).setBitmapPicLayer(
                        SystemUtil.GetLayerPicInfo(deivceModelInfo.getListLayerInfo().get(j), deivceModelInfo.getDeviceColorType()));
            }
        }
        Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(deivceModelInfo, index, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
        // The side comes only from bIsSelectSideA; single-sided devices always keep that flag
        // true.
        if(bIsSelectSideA) {//A面
            if (nRotateTemplate_A == 1) {
                bitmapSrcPic = PicUtils.rotateBitmap(bitmapSrcPic, 180);
            }
        } else {//背面
            if (nRotateTemplate_B == 1) {
                bitmapSrcPic = PicUtils.rotateBitmap(bitmapSrcPic, 180);
            }
        }
        if (IsDrawPic)
            imageView_current_model.setImageBitmap(bitmapSrcPic);
        return bitmapSrcPic;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Shows the device count and finds the matching template, finishing the screen if none
        // exists. Makes independent A and B clones of that template, writes the plain background
        // to each device, builds both spinners, looks up the views and resets to side A.
        // InitListView, SetDefaultTemplateData and the first draw need the views and models set
        // here.
        textview_tag_count = findViewById(R.id.textview_tag_count);

        // A null device list shows a count of 0 instead of failing.
        textview_tag_count.setText(String.format("%s %d %s", this.getString(R.string.strID_279), (null == DATA.globa_list_select_devices ? 0 : DATA.globa_list_select_devices.size()), this.getString(R.string.strID_280)));
        //读取当前模板
        T_DeviceModel current_device_temp = FindSame_W_H_ColorToList();//寻找模板
        if (current_device_temp == null) {
            finish();
            return;
        }
        // The cached background is cleared on the shared template before cloning, so each clone
        // starts without one and loads it from the picture path just below.
        current_device_temp.setBkgBitmap(null);
        currentDeviceUseModel_A = SerializedCloneDeviceModel.clone(current_device_temp);//复制对象，切记不能修改原有对象的内容
        currentDeviceUseModel_B = SerializedCloneDeviceModel.clone(current_device_temp);//复制对象，切记不能修改原有对象的内容
        if (currentDeviceUseModel_A.getBkgBitmap() == null) {
            currentDeviceUseModel_A.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_A.getPicPath()));
        }
        if (currentDeviceUseModel_B.getBkgBitmap() == null) {
            currentDeviceUseModel_B.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_B.getPicPath()));
        }
        // This is reached only after a template was found, and a match needs a non-empty device
        // list, so the list is not null here. Each device starts with the plain background on both
        // sides until the first draw replaces the shown side.
        for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
            String str_pic_temp_path = GetTempPath(0);

            // 将生成的位图保存到磁盘上
            PicUtils.BitmapSaveFile(currentDeviceUseModel_A.getBkgBitmap(), str_pic_temp_path);
            DATA.globa_list_select_devices.get(i).setPicPath_A(str_pic_temp_path);

            // Both clones come from the same template, so the A and B fields of a device share
            // this one file at this stage.
            PicUtils.BitmapSaveFile(currentDeviceUseModel_B.getBkgBitmap(), str_pic_temp_path);
            DATA.globa_list_select_devices.get(i).setPicPath_B(str_pic_temp_path);
            // At this point both rotation choices are still 0, so the code is 0 or 1, depending
            // only on whether the device width equals the template width.
            SetRotateAttr(i);
        }

        // The spinners are built here because FindSame_W_H_ColorToList has just filled
        // listUseCurrentDeviceModel, which supplies the template names.
        SetTemplateSpinnerSelectInfo();
        SetTemplateSpinnerRotateInfo();


        imageView_current_model = findViewById(R.id.imageView_current_model);
        linearlayout_page_left = findViewById(R.id.linearlayout_page_left);
        linearlayout_page_left.setOnClickListener(this);
        linearlayout_page_right = findViewById(R.id.linearlayout_page_right);
        linearlayout_page_right.setOnClickListener(this);
        linearlayout_return = findViewById(R.id.linearlayout_return);
        linearlayout_return.setOnClickListener(this);
        textView_temp_title = findViewById(R.id.textView_temp_title);
        edittext_temp_content = findViewById(R.id.edittext_temp_content);
        linearlayout_temp_edit = findViewById(R.id.linearlayout_temp_edit);
        linearlayout_temp_save = findViewById(R.id.linearlayout_temp_save);
        linearlayout_temp_save.setOnClickListener(this);

        linearlayout_listView = findViewById(R.id.linearlayout_listView);
        linearlayout_temp_edit.setVisibility(View.GONE);
        linearlayout_listView.setVisibility(View.VISIBLE);
        textView_current_page = findViewById(R.id.textView_current_page);
        textView_current_page.setText(String.format("%d", nSelectDeviceIndex + 1));
        button_brush_pic = findViewById(R.id.button_brush_pic);
        button_brush_pic.setOnClickListener(this);
        linearlayout_import_file = findViewById(R.id.linearlayout_import_file);
        linearlayout_import_file.setOnClickListener(this);
        textView_total = findViewById(R.id.textView_total);

        button_side_a = findViewById(R.id.button_side_a);
        button_side_a.setOnClickListener(this);
        button_side_b = findViewById(R.id.button_side_b);
        button_side_b.setOnClickListener(this);

        imageView_side_a = findViewById(R.id.imageView_side_a);
        imageView_side_b = findViewById(R.id.imageView_side_b);

        linearlayout_AB = findViewById(R.id.linearlayout_AB);

        // Every visit to this screen starts on side A, and SetBtnState highlights its button.
        bIsSelectSideA = true;
        SetBtnState(true);
        // Repeats the check from onCreate. The A/B switch is shown only for two-sided devices, so
        // single-sided devices never reach side B through these buttons.
        if (DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
            if (DATA.globa_list_select_devices.get(0).getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
                linearlayout_AB.setVisibility(View.VISIBLE);
                bIsABDevice = true;
            } else {
                linearlayout_AB.setVisibility(View.GONE);
                bIsABDevice = false;
            }
        }
    }

    /**
     * The selected side's button gets white text and its marker image shown. The other side's
     * button gets blue text, rgb(59, 114, 232), and its marker hidden.
     */
    private void SetBtnState(boolean bIsA) {
        if (bIsA) {
            button_side_a.setTextColor(Color.rgb(255, 255, 255));
            imageView_side_a.setVisibility(View.VISIBLE);
            button_side_b.setTextColor(Color.rgb(59, 114, 232));
            imageView_side_b.setVisibility(View.GONE);
        } else {
            button_side_a.setTextColor(Color.rgb(59, 114, 232));
            imageView_side_a.setVisibility(View.GONE);
            button_side_b.setTextColor(Color.rgb(255, 255, 255));
            imageView_side_b.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 旋转
     */
    private void SetTemplateSpinnerRotateInfo() {
        // Position 0 means no turn and position 1 means a 180 degree turn, matching the tests
        // against 1 in the drawing code and against 0 in SetRotateAttr.
        List<String> dataset = new ArrayList<>();
        dataset.add(getString(R.string.strID_426));
        dataset.add(getString(R.string.strID_427));

        spinner_template_rotate = findViewById(R.id.spinner_template_rotate);
        spinner_template_rotate.attachDataSource(dataset);
        // The spinner shows the stored choice of the side now shown, so switching sides restores
        // each side's own rotation.
        spinner_template_rotate.setSelectedIndex(bIsSelectSideA ? nRotateTemplate_A : nRotateTemplate_B);
        spinner_template_rotate.setPadding(0, 0, 0, 0);
        spinner_template_rotate.setGravity(Gravity.CENTER);
        spinner_template_rotate.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String strTemp = (String) parent.getItemAtPosition(position);
                if (strTemp != null) {
                    Logging.i(TAG, "select:%d", position);
                    // The choice is stored for the shown side only. The redraw then rewrites every
                    // device's picture path and rotation code for that side and closes the text
                    // editor.
                    if (bIsSelectSideA) {
                        nRotateTemplate_A = position;
                    } else {
                        nRotateTemplate_B = position;
                    }
                    DrawCurrentModelInfoOnImageViewAndListView();
                    linearlayout_temp_edit.setVisibility(View.GONE);
                    linearlayout_listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 模板设置
     */
    private void SetTemplateSpinnerSelectInfo() {
        List<String> dataset = new ArrayList<>();
        // Spinner positions match list positions one to one, so nSelectTemplate_A and
        // nSelectTemplate_B index listUseCurrentDeviceModel directly.
        for (int i = 0; i < listUseCurrentDeviceModel.size(); i++) {
            dataset.add(listUseCurrentDeviceModel.get(i).getModelName());
        }

        spinner_template_select = findViewById(R.id.spinner_template_select);
        spinner_template_select.attachDataSource(dataset);
        spinner_template_select.setSelectedIndex(bIsSelectSideA ? nSelectTemplate_A : nSelectTemplate_B);
        spinner_template_select.setPadding(0, 0, 0, 0);
        spinner_template_select.setGravity(Gravity.CENTER);
        spinner_template_select.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String strTemp = (String) parent.getItemAtPosition(position);
                if (strTemp != null) {
                    if (bIsSelectSideA) {
                        nSelectTemplate_A = position;
                    } else {
                        nSelectTemplate_B = position;
                    }

                    // A new template resets paging to the first device.
                    nSelectDeviceIndex = 0;
                    if(bIsABDevice && !bIsSelectSideA) {
                        T_DeviceModel td = listUseCurrentDeviceModel.get(nSelectTemplate_B);
                        // The cached background and layer bitmaps are cleared on the shared
                        // template entry before cloning, so the clone rebuilds them from the
                        // picture path and the layer data.
                        td.setBkgBitmap(null);
                        if (td != null && td.getListLayerInfo() != null) {
                            for (int i = 0; i < td.getListLayerInfo().size(); i++) {
                                td.getListLayerInfo().get(i).setBitmapPicLayer(null);
                            }
                        }

                        // The clone replaces side B's working model, so earlier text edits on that
                        // side are dropped.
                        currentDeviceUseModel_B = SerializedCloneDeviceModel.clone(td);//复制对象，切记不能修改原有对象的内容
                        if (currentDeviceUseModel_B.getBkgBitmap() == null) {
                            currentDeviceUseModel_B.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_B.getPicPath()));
                        }

                        mAdapterLayerInfo.removeAll();
                        if (currentDeviceUseModel_B != null && currentDeviceUseModel_B.getListLayerInfo() != null) {
                            for (int nIndex = 0; nIndex < currentDeviceUseModel_B.getListLayerInfo().size(); nIndex++) {
                                mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_B.getListLayerInfo().get(nIndex));
                            }
                        }
                    } else {
                        T_DeviceModel td = listUseCurrentDeviceModel.get(nSelectTemplate_A);
                        td.setBkgBitmap(null);
                        if (td != null && td.getListLayerInfo() != null) {
                            for (int i = 0; i < td.getListLayerInfo().size(); i++) {
                                td.getListLayerInfo().get(i).setBitmapPicLayer(null);
                            }
                        }

                        // The clone replaces side A's working model, so earlier text edits on that
                        // side are dropped.
                        currentDeviceUseModel_A = SerializedCloneDeviceModel.clone(td);//复制对象，切记不能修改原有对象的内容
                        if (currentDeviceUseModel_A.getBkgBitmap() == null) {
                            currentDeviceUseModel_A.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_A.getPicPath()));
                        }

                        mAdapterLayerInfo.removeAll();
                        if (currentDeviceUseModel_A != null && currentDeviceUseModel_A.getListLayerInfo() != null) {
                            for (int nIndex = 0; nIndex < currentDeviceUseModel_A.getListLayerInfo().size(); nIndex++) {
                                mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_A.getListLayerInfo().get(nIndex));
                            }
                        }
                    }
                    // The order matters: the adapter already lists the new model's layers,
                    // SetDefaultTemplateData then re-clones it once per device and resets paging,
                    // and the redraw writes new files and rotation codes to every device.
                    mAdapterLayerInfo.notifyDataSetChanged();
                    SetDefaultTemplateData();
                    DrawCurrentModelInfoOnImageViewAndListView();
                    linearlayout_temp_edit.setVisibility(View.GONE);
                    linearlayout_listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Writes a rotation code for device nDeviceIndex on the selected side. 0 means the template width equals
     * the device width with no turn. 2 means the same width turned 180 degrees. 1 means the width
     * differs, as with a template matched with width and height swapped, and no turn. 3 means
     * swapped and turned. For example, a device 296 wide with a template 128 wide gives 1, or 3
     * when rotated.
     */
    private void SetRotateAttr(int nDeviceIndex) {
        // The working model named by bIsABDevice and bIsSelectSideA gives the width, while
        // bIsSelectSideA alone decides which device field is written. For example, a device 128
        // wide with a template 128 wide gives 2 when the rotation choice is 1.
        int currentModel_W = 0;
        if (bIsABDevice && !bIsSelectSideA) {
            currentModel_W = currentDeviceUseModel_B.getW();
        } else {
            currentModel_W = currentDeviceUseModel_A.getW();
        }
        if (bIsSelectSideA) {//A面
            if (DATA.globa_list_select_devices.get(nDeviceIndex).getWidth() == currentModel_W) {
                if (nRotateTemplate_A == 0) {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_A(0);
                } else {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_A(2);
                }
            } else {
                if (nRotateTemplate_A == 0) {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_A(1);
                } else {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_A(3);
                }
            }
        } else {//背面
            if (DATA.globa_list_select_devices.get(nDeviceIndex).getWidth() == currentModel_W) {
                if (nRotateTemplate_B == 0) {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_B(0);
                } else {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_B(2);
                }
            } else {
                if (nRotateTemplate_B == 0) {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_B(1);
                } else {
                    DATA.globa_list_select_devices.get(nDeviceIndex).setRotate_B(3);
                }
            }
        }
    }

    /**
     * 根据选择的设备寻找相同分辨率的模板
     */
    private T_DeviceModel FindSame_W_H_ColorToList() {
        // Collects every entry of DATA.globa_list_current_device_models whose width and height
        // equal the first selected device's, either directly or swapped, and whose color type is
        // the same. Returns the first match, or null when nothing matches or no device is
        // selected. For example, a device of 296 by 128 matches templates of 296 by 128 and of 128
        // by 296. Matches are appended without clearing the list, and initView makes the one call.
        int nSelectTemplateW = 0;
        int nSelectTemplateH = 0;
        int modelW = 0;
        int modelH = 0;
        // NONE_6 is only a starting value; both variables are overwritten before any comparison.
        EnumDeviceColorType eSelectColor = EnumDeviceColorType.NONE_6;
        EnumDeviceColorType modelColorType = EnumDeviceColorType.NONE_6;

        if (DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
            nSelectTemplateW = DATA.globa_list_select_devices.get(0).getWidth();
            nSelectTemplateH = DATA.globa_list_select_devices.get(0).getHeight();
            eSelectColor = DATA.globa_list_select_devices.get(0).getDeviceColorType();
            for (int j = 0; j < DATA.globa_list_current_device_models.size(); j++) {
                modelW = DATA.globa_list_current_device_models.get(j).getW();
                modelH = DATA.globa_list_current_device_models.get(j).getH();
                modelColorType = DATA.globa_list_current_device_models.get(j).getDeviceColorType();
                //当前尺寸符合要求
                if (nSelectTemplateW == modelW && nSelectTemplateH == modelH && eSelectColor == modelColorType) {
                    listUseCurrentDeviceModel.add(DATA.globa_list_current_device_models.get(j));
                } else if (nSelectTemplateW == modelH && nSelectTemplateH == modelW && eSelectColor == modelColorType) {
                    listUseCurrentDeviceModel.add(DATA.globa_list_current_device_models.get(j));
                }
            }
            if (listUseCurrentDeviceModel.size() > 0) {
                return listUseCurrentDeviceModel.get(0);
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each case handles one view id; ids not listed here are ignored.
        int id = v.getId();
        switch (id) {
            // On a two-sided device, renders side B first so its image paths are written, unless
            // they were imported. Then asks for confirmation. On yes, the caller receives RESULT_OK
            // with an empty intent; the results live in DATA.globa_list_select_devices.
            case R.id.button_brush_pic:
                if (bIsABDevice && !bIsImportedB)
                    SelectSideB();
                // String strID_116 passes through String.format with no arguments, so it is shown
                // as written. On no, the dialog just closes and the screen stays open.
                DialogUtil.showDialog(this, String.format(ctx.getString(R.string.strID_116)), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean result) {
                        if (result) {
                            Intent intentReturn = new Intent();
                            setResult(RESULT_OK, intentReturn);
                            finish();
                        }
                    }
                });
                break;
            case R.id.linearlayout_page_right://下一页
                // Paging stops at the last device. For 3 devices the index runs from 0 to 2 and
                // the label from 1 to 3. listSelectDeviceModelData has the same size, because
                // SetDefaultTemplateData adds one clone per device.
                if (nSelectDeviceIndex >= DATA.globa_list_select_devices.size() - 1) {
                    break;
                }
                nSelectDeviceIndex++;
                textView_current_page.setText(String.format("%d", nSelectDeviceIndex + 1));
                // Missing picture-layer bitmaps of that device's clone are built before it is
                // drawn.
                for (int j = 0; j < listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().size(); j++) {
                    if (listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).getLayerAttr() == EnumLayerType.TYPE_PIC && listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).getBitmapPicLayer() == null) {
                        listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).setBitmapPicLayer(
                                SystemUtil.GetLayerPicInfo(listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j), listSelectDeviceModelData.get(nSelectDeviceIndex).getDeviceColorType()));
                    }
                }
                // The preview only; paging never changes the device picture paths.
                DrawModelImage(listSelectDeviceModelData.get(nSelectDeviceIndex), -1, true);
                break;
            case R.id.linearlayout_page_left://上一页
                // Paging stops at the first device.
                if (nSelectDeviceIndex <= 0) {
                    break;
                }
                nSelectDeviceIndex--;
                textView_current_page.setText(String.format("%d", nSelectDeviceIndex + 1));
                for (int j = 0; j < listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().size(); j++) {
                    if (listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).getLayerAttr() == EnumLayerType.TYPE_PIC && listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).getBitmapPicLayer() == null) {
                        listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j).setBitmapPicLayer(
                                SystemUtil.GetLayerPicInfo(listSelectDeviceModelData.get(nSelectDeviceIndex).getListLayerInfo().get(j), listSelectDeviceModelData.get(nSelectDeviceIndex).getDeviceColorType()));
                    }
                }
                DrawModelImage(listSelectDeviceModelData.get(nSelectDeviceIndex), -1, true);
                break;
            case R.id.linearlayout_import_file:
                // Request code MSG.TAG_BRUSH_PIC_INFO is handled in onActivityResult. The extras carry the model id
                // of the side now shown and the number of selected devices.
                Intent intent = new Intent(this, Other_DataImportActivity.class);
                if (bIsABDevice && !bIsSelectSideA) {
                    intent.putExtra("XT_PARAMS_06", currentDeviceUseModel_B.getModelID());
                } else {
                    intent.putExtra("XT_PARAMS_06", currentDeviceUseModel_A.getModelID());
                }
                // The receiving screen gets the device count, which suggests how many rows of data
                // to supply; only the import handler below checks the count.
                intent.putExtra("XT_PARAMS_07", DATA.globa_list_select_devices.size());
                startActivityForResult(intent, MSG.TAG_BRUSH_PIC_INFO);
                break;
            case R.id.button_side_a:
                SelectSideA();
                break;
            case R.id.button_side_b:
                SelectSideB();
                break;
            // The edited text goes into the shown side's working model, not into the per-device
            // clones. The list is refreshed, the redraw writes new files for every device, and the
            // keyboard is hidden.
            case R.id.linearlayout_temp_save:
                linearlayout_temp_edit.setVisibility(View.GONE);
                linearlayout_listView.setVisibility(View.VISIBLE);
                // With no layer opened the index stays -1 and only the redraw runs.
                if(nSelectLayerIndex > -1) {
                    if(bIsABDevice && !bIsSelectSideA) {
                        currentDeviceUseModel_B.getListLayerInfo().get(nSelectLayerIndex).setText(edittext_temp_content.getText().toString());
                    } else {
                        currentDeviceUseModel_A.getListLayerInfo().get(nSelectLayerIndex).setText(edittext_temp_content.getText().toString());
                    }
                    mAdapterLayerInfo.notifyDataSetChanged();
                }
                DrawCurrentModelInfoOnImageViewAndListView();
                InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edittext_temp_content.getWindowToken(), 0);
                break;
            case R.id.linearlayout_return:
                // No result is set, so the caller receives RESULT_CANCELED, as the platform does
                // by default.
                finish();
                break;
        }
    }

    /**
     * Switches the view, spinners and pages to side B's own choices, redraws, and refills the layer
     * list from the B model.
     */
    private void SelectSideB() {
        bIsSelectSideA = false;
        SetBtnState(false);
        spinner_template_select.setSelectedIndex(nSelectTemplate_B);
        spinner_template_rotate.setSelectedIndex(nRotateTemplate_B);
        // Per-device clones are rebuilt from the B model and paging resets before the redraw
        // writes side B for every device.
        SetDefaultTemplateData();
        DrawCurrentModelInfoOnImageViewAndListView();
        mAdapterLayerInfo.removeAll();
        if(currentDeviceUseModel_B != null && currentDeviceUseModel_B.getListLayerInfo() != null) {
            for (int nIndex = 0; nIndex < currentDeviceUseModel_B.getListLayerInfo().size(); nIndex++) {
                mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_B.getListLayerInfo().get(nIndex));
            }
        }
        mAdapterLayerInfo.notifyDataSetChanged();
    }

    /**
     * Mirrors SelectSideB for side A, but first reloads side A's background from its picture path,
     * which a previous import or template change may have cleared.
     */
    private void SelectSideA() {
        bIsSelectSideA = true;
        SetBtnState(true);
        spinner_template_select.setSelectedIndex(nSelectTemplate_A);
        spinner_template_rotate.setSelectedIndex(nRotateTemplate_A);
        currentDeviceUseModel_A.setBkgBitmap(PicUtils.GetBitmapFormFile(currentDeviceUseModel_A.getPicPath()));
        SetDefaultTemplateData();
        DrawCurrentModelInfoOnImageViewAndListView();
        mAdapterLayerInfo.removeAll();
        if(currentDeviceUseModel_A != null && currentDeviceUseModel_A.getListLayerInfo() != null) {
            for (int nIndex = 0; nIndex < currentDeviceUseModel_A.getListLayerInfo().size(); nIndex++) {
                mAdapterLayerInfo.addLayerInfo(currentDeviceUseModel_A.getListLayerInfo().get(nIndex));
            }
        }
        mAdapterLayerInfo.notifyDataSetChanged();
    }

    /**
     * Has no effect; item events from SpinerModelAdapter are not used on this screen.
     */
    @Override
    public void onItemClick(int pos) {

    }

    /**
     * Handles two request codes; results for any other code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from a screen opened with code MSG.EXIT_CURRENT_MADE_PIC_ACTIVIEY. It is forwarded to this screen's caller,
            // which then closes.
            case MSG.EXIT_CURRENT_MADE_PIC_ACTIVIEY: {
                // The result is forwarded only when it carries data; otherwise this screen stays
                // open.
                if (data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
            case MSG.TAG_BRUSH_PIC_INFO: {
                Logging.i(TAG,"导入的刷");
                // Only an OK result with a non-empty path is handled. The file extension must be
                // xls or xlsx, compared without case.
                if (data != null && resultCode == RESULT_OK) {
                    String strFilePath = data.getStringExtra("DEVICE_IMPORT_PIC_PATH");
                    if (strFilePath != null && strFilePath.length() > 0) {
                        T_DIR_INFO diDst = FileUtil.GetCurFileInfo(strFilePath);
                        if (diDst.getExtN() != null && diDst.getExtN().length() > 0 && (CharUtil.Strcmp(diDst.getExtN(), "xls", true) ||
                            CharUtil.Strcmp(diDst.getExtN(), "xlsx", true))) {
                            // The sheet gives one entry of layer texts per device, and the device
                            // count is passed to the parser.
                            List<T_BulkImportLayerTagInfo> list_tag_info = ControlXLS.GetBulkLayerInfoFormXls(ctx, strFilePath, DATA.globa_list_select_devices.size());
                            // Nothing changes unless the entry count equals both the device count
                            // and the number of paging clones. For example, 3 devices and a sheet
                            // with 2 rows leave every device as it was.
                            if (list_tag_info.size() == DATA.globa_list_select_devices.size() && list_tag_info.size() == listSelectDeviceModelData.size()) {

                                for (int i = 0; i < DATA.globa_list_select_devices.size(); i++) {
                                    T_DeviceModel deviceModel = null;
                                    if(bIsABDevice && !bIsSelectSideA) {
                                        deviceModel = currentDeviceUseModel_B;
                                    } else {
                                        deviceModel = currentDeviceUseModel_A;
                                    }
                                    // Cached bitmaps on the working model are cleared before the
                                    // serialized clone, so the clone starts without them. The same
                                    // model is cleared again on each pass.
                                    deviceModel.setBkgBitmap(null);
                                    for (int j = 0; j < deviceModel.getListLayerInfo().size(); j++) {
                                        deviceModel.getListLayerInfo().get(j).setBitmapPicLayer(null);
                                    }

                                    T_DeviceModel td = SerializedCloneDeviceModel.clone(deviceModel);
                                    // Texts are applied in layer order only when the row holds one
                                    // text per layer; otherwise that device keeps the template's
                                    // text.
                                    if (td.getListLayerInfo().size() == list_tag_info.get(i).getLayerinfo().size()) {
                                        for (int j = 0; j < td.getListLayerInfo().size(); j++) {
                                            td.getListLayerInfo().get(j).setText(list_tag_info.get(i).getLayerinfo().get(j));
                                        }
                                    }
                                    td.setBkgBitmap(
                                    PicUtils.GetBitmapFormFile(td.getPicPath()));
                                    // The same -2 render the normal redraw uses for device output,
                                    // but this time with the texts for this one device.
                                    Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(td, -2, null, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
                                    // The suffix _0, _1 and so on, from the device index, keeps
                                    // each device's file name distinct.
                                    String tempSavePath = SystemUtil.SaveTempFileToCurrentPath(ctx, bitmapSrcPic, String.format("_%d", i));
                                    // Turns true when an import runs while side B is shown, and
                                    // nothing here resets it. From then on, the confirm button
                                    // skips SelectSideB, which would otherwise overwrite these
                                    // per-device side B files.
                                    bIsImportedB |= !bIsSelectSideA;
                                    if (bIsSelectSideA) {
                                        DATA.globa_list_select_devices.get(i).setPicPath_A(tempSavePath);
                                    } else {
                                        DATA.globa_list_select_devices.get(i).setPicPath_B(tempSavePath);
                                    }

                                    // Picture-layer bitmaps are rebuilt on the clone so paging can
                                    // draw it, using the color type of the shown side's working
                                    // model.
                                    for (int j = 0; j < td.getListLayerInfo().size(); j++) {
                                        if (td.getListLayerInfo().get(j).getLayerAttr() == EnumLayerType.TYPE_PIC) {
                                            if (bIsABDevice && !bIsSelectSideA) {
                                                td.getListLayerInfo().get(j).setBitmapPicLayer(
                                                        SystemUtil.GetLayerPicInfo(td.getListLayerInfo().get(j), currentDeviceUseModel_B.getDeviceColorType()));
                                            } else {
                                                td.getListLayerInfo().get(j).setBitmapPicLayer(
                                                        SystemUtil.GetLayerPicInfo(td.getListLayerInfo().get(j), currentDeviceUseModel_A.getDeviceColorType()));
                                            }
                                        }
                                    }
                                    // The clone with this device's text replaces its paging entry,
                                    // so paging previews show the imported text.
                                    listSelectDeviceModelData.set(i, td);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
