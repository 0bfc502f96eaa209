/*
 * Lets the user edit the text layers of a device model picture, page through a list of such
 * models, turn an Excel sheet into one model per row, and pass an NFC tag to a worker thread. The
 * models being edited live in the shared static list DATA.globa_list_template_bush_pic_models, and
 * every method reaches the shown model through nCurrentModelIndex. initView builds that list from
 * the chosen model, then initView_ finds the views, and only then can DrawModelImage and
 * DrawLayerInfo run. Text edits are written back into the current model and redrawn at once. A
 * "KEY_TAG" broadcast, received while the NFC dialog is open, sends a message to MyThread, and the
 * reply arrives on ReceiveHandler.
 */
package com.clj.blesample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.blesample._enum.EnumNFCTaskType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SerializedCloneDeviceModel;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_BulkImportLayerTagInfo;
import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._thread.MyThread;
import com.clj.blesample.app.MyApplication;
import com.clj.blesample._msg.MSG;
import com.fmsh.base.ui.BaseNFCActivity;
import com.fmsh.base.utils.BroadcastManager;
import com.fmsh.base.utils.HintDialog;
import com.fmsh.base.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Template_BrushPic_Activity  extends BaseNFCActivity  implements View.OnClickListener {

    private static final String TAG = "BrushPicActivity";
    /**
     * Static so it can be reached from outside the activity. It is created in initView and set
     * back to null in onDestroy, so that after the screen ends the static no longer points at this
     * instance's handler.
     */
    public static HandlenRecvMessage handlenRecvMessage;
    Context ctx;
    ImageView imageView_current_model;
    LinearLayout linearlayout_page_left;
    LinearLayout linearlayout_page_right;
    /**
     * Index of the shown model in DATA.globa_list_template_bush_pic_models. The page buttons keep
     * it between 0 and size-1, and both initView and a bulk import reset it to 0.
     */
    private int nCurrentModelIndex;
    private TextView textView_current_page;

    /*
     * 定义 20行文字
     * */
    TextView textView_layer_name[] = new TextView[20];
    /**
     * The six arrays run in parallel with 20 rows each, and index m refers to the same row in
     * every one. The id tables are filled in initView_ in row order 00 to 19.
     */
    EditText edittext_layer_text[] = new EditText[20];
    LinearLayout linelayout_layer[] = new LinearLayout[20];
    int textView_layer_name_resid[] = new int[20];
    int edittext_layer_text_resid[] = new int[20];
    int linelayout_layer_resid[] = new int[20];
    private ReceiveHandler mReceiveHandler;
    private TextView textView_total;
    LinearLayout linearlayout_cancel;
    LinearLayout linearlayout_import_file;
    /**
     * Starts hidden (see initView_), so it can only be clicked after something makes it visible.
     */
    LinearLayout button_nfc_brush;
    Button button_select_tags;

    /**
     * Shows one row per layer of the current model, up to 20 rows; the rows from the layer count
     * onward are set to GONE. For example, a model with 3 layers shows rows 0 to 2 with their name
     * and text and hides rows 3 to 19, while layers past the 20th get no row at all. Calling
     * setText on an EditText fires its TextWatcher, so each visible row also runs
     * afterTextChanged, which writes the same text back and renders the picture again.
     */
    private void DrawLayerInfo() {
        for(int m=0; m<20; m++) {
            if(m<DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getListLayerInfo().size()) {
                textView_layer_name[m].setVisibility(View.VISIBLE);
                edittext_layer_text[m].setVisibility(View.VISIBLE);
                linelayout_layer[m].setVisibility(View.VISIBLE);
                textView_layer_name[m].setText(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getListLayerInfo().get(m).getLayerName());
                edittext_layer_text[m].setText(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getListLayerInfo().get(m).getText());
            }
            else {
                textView_layer_name[m].setVisibility(View.GONE);
                edittext_layer_text[m].setVisibility(View.GONE);
                linelayout_layer[m].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders the current model with its layers on top, shows the result in
     * imageView_current_model and returns it; the callers in this class ignore the return value.
     * The -2 and the three drawable ids are passed through to PicUtils.GetSendPicBitmap as they
     * are.
     */
    private Bitmap DrawModelImage() {
        // The background is reloaded from file before every render.
        DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).setBkgBitmap(PicUtils.GetBitmapFormFile(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getPicPath()));
        Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex), -2, ctx, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
        imageView_current_model.setImageBitmap(bitmapSrcPic);
        return bitmapSrcPic;
    }

    /**
     * Linear search that returns the first model whose ID matches under CharUtil.Strcmp(...,
     * true). It returns null when modelID is null or empty, when the list is null or empty, or
     * when nothing matches.
     */
    private T_DeviceModel GetCurrentModel(String modelID, List<T_DeviceModel> listModels) {
        if(modelID!=null && modelID.length()>0)
        {
            if(listModels!=null && listModels.size()>0)
            {
                for (int m = 0; m < listModels.size(); m++) {
                    if (CharUtil.Strcmp(listModels.get(m).getModelID(), modelID, true)) {
                        return listModels.get(m);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The counter m goes back to 0 before each table, so entry m of all three tables belongs to
     * the same numbered row in the layout.
     */
    private void initView_() {
        int m=0;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_00;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_01;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_02;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_03;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_04;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_05;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_06;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_07;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_08;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_09;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_10;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_11;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_12;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_13;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_14;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_15;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_16;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_17;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_18;
        textView_layer_name_resid[m++] = R.id.textView_layer_name_19;

        m=0;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_00;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_01;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_02;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_03;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_04;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_05;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_06;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_07;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_08;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_09;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_10;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_11;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_12;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_13;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_14;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_15;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_16;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_17;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_18;
        edittext_layer_text_resid[m++] = R.id.edittext_layer_text_19;

        m=0;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_00;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_01;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_02;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_03;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_04;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_05;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_06;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_07;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_08;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_09;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_10;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_11;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_12;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_13;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_14;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_15;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_16;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_17;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_18;
        linelayout_layer_resid[m++] = R.id.linelayout_layer_19;

        // This loop needs all 60 ids already in the tables above, because each row's views are
        // looked up by index.
        for(m=0; m<20; m++) {
            textView_layer_name[m] = findViewById(textView_layer_name_resid[m]);
            edittext_layer_text[m] = findViewById(edittext_layer_text_resid[m]);
            linelayout_layer[m] = findViewById(linelayout_layer_resid[m]);

            // A per-iteration copy of m, since the watcher cannot capture the loop variable. The
            // watcher uses it to pick its layer.
            int layerIndex=m;
            edittext_layer_text[m].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into layer layerIndex of whichever model is current when the edit
                    // happens, because nCurrentModelIndex is read at that moment and not when the
                    // watcher is made. The steps after the layer bitmap update repeat
                    // DrawModelImage: the background is reloaded, then the picture is rendered and
                    // shown.
                    if(s!=null && s.toString()!=null)
                    {
                        DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getListLayerInfo().get(layerIndex).setText(s.toString());
                        // QR and barcode layers are drawn from their stored bitmap, so a new text rebuilds it.
                        SystemUtil.SetPicLayerBitmap(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getListLayerInfo().get(layerIndex), DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getDeviceColorType());

                        DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).setBkgBitmap(PicUtils.GetBitmapFormFile(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getPicPath()));
                        Bitmap bitmapSrcPic = PicUtils.GetSendPicBitmap(DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex), -2, ctx, R.drawable.layer_del, R.drawable.layer_rotate, R.drawable.layer_copywidget);
                        imageView_current_model.setImageBitmap(bitmapSrcPic);
                    }
                }
            });
        }

        imageView_current_model = findViewById(R.id.imageView_current_model);

        textView_current_page = findViewById(R.id.textView_current_page);
        // The page label is one-based, so index 0 is shown as "1".
        textView_current_page.setText(String.format("%d", (nCurrentModelIndex + 1)));

        linearlayout_page_left = findViewById(R.id.linearlayout_page_left);
        linearlayout_page_left.setOnClickListener(this);
        linearlayout_page_right = findViewById(R.id.linearlayout_page_right);
        linearlayout_page_right.setOnClickListener(this);

        button_select_tags = findViewById(R.id.button_select_tags);
        button_select_tags.setOnClickListener(this);

        linearlayout_import_file = findViewById(R.id.linearlayout_import_file);
        linearlayout_import_file.setOnClickListener(this);

        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);

        button_nfc_brush = findViewById(R.id.button_nfc_brush);
        button_nfc_brush.setOnClickListener(this);
        button_nfc_brush.setVisibility(View.GONE);

        textView_total = findViewById(R.id.textView_total);
        // The total uses the format string strID_281 with the number of models in the working
        // list, and it is refreshed after an import.
        textView_total.setText(String.format(getString(R.string.strID_281), DATA.globa_list_template_bush_pic_models.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlenRecvMessage = null;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view from initView_ is handled here. Page moves redraw the image before
        // the layer rows.
        switch (v.getId()) {
            case R.id.button_nfc_brush:
                showNfcDialog();
                break;
            case R.id.button_select_tags:
                Intent intent = new Intent(Template_BrushPic_Activity.this, Template_SelectDevice_Activity.class);
                // The device selection screen replies under MSG.TEMPLATE_BRUSH_PIC, and a
                // RESULT_OK reply closes this screen as well (see onActivityResult).
                startActivityForResult(intent, MSG.TEMPLATE_BRUSH_PIC);
                break;
            case R.id.linearlayout_cancel:
                finish();
                break;
            case R.id.linearlayout_import_file:
                Intent intentImport = new Intent(Template_BrushPic_Activity.this, Other_DataImportActivity.class);
                // The import screen gets the current model's ID and mode 3. Its result comes back
                // as request MSG.TAG_BRUSH_PIC_INFO.
                intentImport.putExtra("XT_PARAMS_06", DATA.globa_list_template_bush_pic_models.get(nCurrentModelIndex).getModelID());
                intentImport.putExtra("XT_PARAMS_07", 3);
                startActivityForResult(intentImport, MSG.TAG_BRUSH_PIC_INFO);
                break;
            case R.id.linearlayout_page_left:
                // Stops at the first model. Otherwise the index is decremented before the label is
                // built; for example, index 2 becomes 1 and the label shows "2".
                if(nCurrentModelIndex<=0)return;
                textView_current_page.setText(String.format("%d", (--nCurrentModelIndex + 1)));
                DrawModelImage();
                DrawLayerInfo();
                break;

            case R.id.linearlayout_page_right:
                // Stops at the last model; with a single model, neither page button does anything.
                // For example, with 4 models and index 1, the index becomes 2 and the label shows
                // "3".
                if(nCurrentModelIndex>=(DATA.globa_list_template_bush_pic_models.size()-1))return;
                textView_current_page.setText(String.format("%d", (++nCurrentModelIndex + 1)));
                DrawModelImage();
                DrawLayerInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code sent from onClick, plus MSG.EXIT_CURRENT_MADE_PIC_ACTIVIEY, is handled
        // here. Unknown codes are ignored.
        switch (requestCode) {
            case MSG.EXIT_CURRENT_MADE_PIC_ACTIVIEY:
                if (data != null) {
                    // A MSG.EXIT_CURRENT_MADE_PIC_ACTIVIEY result that carries data is passed straight back to this screen's
                    // caller, and this screen closes.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case MSG.TEMPLATE_BRUSH_PIC:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            // The import is handled only if data is present, the result is RESULT_OK,
            // "DEVICE_IMPORT_PIC_PATH" is non-empty and its extension is xls or xlsx under
            // CharUtil.Strcmp(..., true). In every other case the screen is left unchanged.
            case MSG.TAG_BRUSH_PIC_INFO:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        String strImportFilePath = data.getStringExtra("DEVICE_IMPORT_PIC_PATH");
                        if (strImportFilePath != null && strImportFilePath.length() > 0) {
                            T_DIR_INFO diDst = FileUtil.GetCurFileInfo(strImportFilePath);
                            if (diDst.getExtN() != null && diDst.getExtN().length() > 0) {
                                if (CharUtil.Strcmp(diDst.getExtN(), "xls", true) || CharUtil.Strcmp(diDst.getExtN(), "xlsx", true)) {
                                    // The 0 is passed to ControlXLS.GetBulkLayerInfoFormXls as it
                                    // stands. An empty or null result leaves the list, the index
                                    // and the views as they were.
                                    List<T_BulkImportLayerTagInfo> listBulkData = ControlXLS.GetBulkLayerInfoFormXls(ctx, strImportFilePath, 0);
                                    if (listBulkData != null && listBulkData.size() > 0) {
                                       if(DATA.globa_list_template_bush_pic_models.size()>0) {
                                           // The model at index 0, including any edits made to it,
                                           // becomes the template. It is copied before the list is
                                           // replaced, so the template survives the new ArrayList
                                           // on the next line.
                                           T_DeviceModel templateModel = SystemUtil.SCB_DeviceModel(DATA.globa_list_template_bush_pic_models.get(0));

                                           // Replacing the list drops every model the user had
                                           // paged to, so after the import the list holds exactly
                                           // one model per sheet row.
                                           DATA.globa_list_template_bush_pic_models = new ArrayList<>();
                                           for (int m = 0; m < listBulkData.size(); m++) {
                                               // Each row gets its own deep clone, so changing one
                                               // row's layers never affects another. Layer n takes
                                               // the row's nth value; layers past the row's length
                                               // keep the template text, and row values past the
                                               // layer count are ignored. For example, with 3
                                               // layers, a row of 2 values sets layers 0 and 1
                                               // only, and a row of 5 values uses the first 3.
                                               T_DeviceModel td = SerializedCloneDeviceModel.clone(templateModel);
                                               for(int n=0; n<td.getListLayerInfo().size(); n++) {
                                                   if (n < listBulkData.get(m).getLayerinfo().size()) {
                                                       td.getListLayerInfo().get(n).setText(listBulkData.get(m).getLayerinfo().get(n));
                                                   }
                                               }
                                               // Layer pictures are rebuilt from the new texts
                                               // before the model is stored.
                                               SystemUtil.DrawCurrentModelBitmap(td);
                                               DATA.globa_list_template_bush_pic_models.add(td);
                                           }
                                       }
                                        // The screen restarts on the first imported model.
                                        nCurrentModelIndex = 0;
                                        textView_current_page.setText("1");
                                        DrawModelImage();
                                        DrawLayerInfo();
                                        // For example, a sheet of 10 rows leaves 10 models, page
                                        // "1" and a total formatted with 10.
                                        textView_total.setText(String.format(getString(R.string.strID_281), DATA.globa_list_template_bush_pic_models.size()));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_brush_pic;
    }

    @Override
    protected void initView() {
        // Stored for later use by the render calls and the Excel reader.
        ctx = this;
        // Light status and navigation bar styling and transparent bar colours are applied only on
        // API 23 and above, which is the level these Window calls require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }
        Intent intent = getIntent();

        // The model ID under "XT_PARAMS_05" chooses the model to start from in
        // DATA.globa_list_current_device_models.
        String modelID = intent.getStringExtra("XT_PARAMS_05");
        T_DeviceModel chosenModel = GetCurrentModel(modelID, DATA.globa_list_current_device_models);
        // The working list always starts with a single deep copy of the chosen model, with its
        // layer pictures redrawn, so edits here are not made on the entry in
        // globa_list_current_device_models.
        DATA.globa_list_template_bush_pic_models = new ArrayList<T_DeviceModel>();
        T_DeviceModel copy = SystemUtil.SCB_DeviceModel(chosenModel);
        SystemUtil.DrawCurrentModelBitmap(copy);
        DATA.globa_list_template_bush_pic_models.add(copy);
        nCurrentModelIndex=0;

        handlenRecvMessage = new Template_BrushPic_Activity.HandlenRecvMessage();
        // The shared list of selected devices starts empty each time this screen opens.
        DATA.globa_list_select_devices = new ArrayList<>();

        // Order matters: initView_ finds the views that DrawModelImage and DrawLayerInfo write to,
        // and the list and index must already be set when it builds the page label and total.
        initView_();
        DrawModelImage();
        DrawLayerInfo();

        // MyThread is a single shared instance, and it is started only if it is not already
        // running.
        if (!MyThread.getInstance().isAlive()) {
            MyThread.getInstance().start();
        }

        mReceiveHandler = new ReceiveHandler(this);

        // A tag broadcast is acted on only while the NFC dialog is showing; at any other time it
        // is ignored. The bundle carries the base class's mTag, the ordinal of EnumNFCTaskType.PIC
        // under "position" and a fixed string under "apdu". mReceiveHandler is registered with
        // MyApplication before the message is sent, so the worker's reply comes back to this
        // screen. The message goes to the thread's handler with what set to 0.
        BroadcastManager.getInstance(mContext).addAction("KEY_TAG", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (nfcDialogIsShowing()) {
                    dismissNfcDialog();
                    String apdu="123456";
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_TAG", mTag);
                    bundle.putInt("position", EnumNFCTaskType.PIC.ordinal());
                    bundle.putString("apdu", apdu);

                    MyApplication.setHandler(mReceiveHandler);
                    UIUtils.sendMessage(bundle, 0, MyThread.getInstance().getMyHandler());
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    public class HandlenRecvMessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int nWhat=msg.what;
        }
    }

    /**
     * Holds the activity through a WeakReference, so a reply that is still queued does not keep a
     * closed screen in memory. If the activity has already been collected, the message is dropped.
     */
    public class ReceiveHandler extends Handler {
        WeakReference<Template_BrushPic_Activity> reference;

        public ReceiveHandler(Template_BrushPic_Activity activity) {
            this.reference = new WeakReference<Template_BrushPic_Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Template_BrushPic_Activity activity = this.reference.get();
            // Every reply closes the NFC dialog first. A what other than 0 then shows a failure
            // dialog with fixed text.
            if (activity != null) {
                activity.dismissNfcDialog();
                switch (msg.what) {
                    case 0:
                        String body = (String) msg.obj;
                        break;
                    default:
                        HintDialog.faileDialog(activity.mContext, "errr2222");
                        break;
                }
            }
        }
    }
}
