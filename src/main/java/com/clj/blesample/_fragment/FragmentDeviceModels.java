/*
 * Shows the device models held in DATA.globa_list_current_device_models as a list, with a
 * resolution spinner, a device-colour spinner and a name search box that each rebuild the visible
 * list from that global list. The global list is the single store: the adapter holds only the
 * visible subset, and a deletion removes the model from both and deletes its folder on disk. The
 * list is filled either in onCreateView, when DATA.globa_b_model_load_finish is already true, or
 * later by HandlenRecvMessage on MODELS_LOAD_FINISH. Row callbacks open the view, edit and send
 * screens or delete a model, and onActivityResult copies models added or changed by those screens
 * back into the adapter by model ID.
 */
package com.clj.blesample._fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.clj.blesample.R;
import com.clj.blesample.Template_BrushPic_Activity;
import com.clj.blesample.Template_ModelEdit_Activity;
import com.clj.blesample.Template_SetModelParams_Activity;
import com.clj.blesample._adapter.AdapterDeviceModels;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.UriUtils;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_DeviceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class FragmentDeviceModels extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentDeviceModels";
    // 消息处理类
    public static HandlenRecvMessage handlenRecvMessage;



    private NiceSpinner niceSpinnerRes;
    private NiceSpinner niceSpinnerDeviceColor;
    //增加模板
    private LinearLayout linearlayout_add_model;
    /**
     * Holds only the currently visible subset; every filter clears it and re-adds entries from
     * DATA.globa_list_current_device_models, so changes made only here are lost on the next
     * filter.
     */
    private AdapterDeviceModels mAdapterDeviceModels;
    public EditText search_et_input;


    /**
     * Inner, non-static handler, so it reaches the mAdapterDeviceModels of the fragment that
     * created it; the no-argument Handler constructor binds it to the looper of the creating
     * thread, here the thread running onCreateView.
     */
    public class HandlenRecvMessage extends Handler {
        //在主线程中处理从子线程发送过来的消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent once the global model list has loaded. The adapter is cleared first, in case
                // onCreateView already filled it from the flag.
                case MSG.MODELS_LOAD_FINISH: {
                    mAdapterDeviceModels.removeAll();

                    for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                        mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                    }
                    mAdapterDeviceModels.notifyDataSetChanged();
                    // Set only after the adapter is filled, so a later onCreateView takes the
                    // fill-from-flag path instead of waiting for a message that will not come
                    // again.
                    DATA.globa_b_model_load_finish = true;

                    break;
                }
                default:
                    break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init view
        View view = inflater.inflate(R.layout.fragment_device_model, container, false);
        Logging.i(TAG, new Exception(), "check");
        initView(view);
        // Created after initView, so mAdapterDeviceModels already exists before MODELS_LOAD_FINISH can
        // reach this handler.
        handlenRecvMessage = new HandlenRecvMessage();
        // If loading has already finished, no MODELS_LOAD_FINISH will come, so the list is filled here,
        // drawing each model's bitmap before adding it.
        if (DATA.globa_b_model_load_finish==true) {


            for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                SystemUtil.DrawCurrentModelBitmap(DATA.globa_list_current_device_models.get(i));
                mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
            }
            mAdapterDeviceModels.notifyDataSetChanged();
        }

        Logging.i(TAG, new Exception(), "check");
        return view;
    }

    /**
     * The spinner listeners set up first use mAdapterDeviceModels, which is assigned further down;
     * they read the field when an item is picked, not when they are attached.
     */
    private void initView(View v) {
        Logging.i(TAG, new Exception(), "check");
        //显示设备分辨率下拉框
        SetDeviceResInfo(v);
        //显示设备颜色下拉框
        SetDeviceColorInfo(v);

        //增加模板按钮
        linearlayout_add_model = v.findViewById(R.id.linearlayout_add_model);
        linearlayout_add_model.setOnClickListener(this);

        //显示已有模板
        mAdapterDeviceModels = new AdapterDeviceModels(getActivity(), DATA.globa_list_device_color_type);
        // Each row offers four actions: view, edit, delete and send. View and edit hand over the
        // result of SystemUtil.SCB_DeviceModel through DATA, while send passes only the model ID.
        mAdapterDeviceModels.setOnModelClickListener(new AdapterDeviceModels.OnModelPicClickListener() {
            @Override
            public void onModelView(T_DeviceModel deviceModel) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Template_ModelEdit_Activity.class);
                // Only the mode code travels in the intent; the model reaches the editor through
                // this global field. TEMPLAGE_EDIT_TYPE_VIEW opens it for viewing and returns no result.
                DATA.globa_t_new_create_device_model = SystemUtil.SCB_DeviceModel(deviceModel);
                intent.putExtra("XT_PARAMS_01", MSG.TEMPLAGE_EDIT_TYPE_VIEW);
                startActivity(intent);
            }

            @Override
            public void onModelEdit(T_DeviceModel deviceModel) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Template_ModelEdit_Activity.class);
                DATA.globa_t_new_create_device_model = SystemUtil.SCB_DeviceModel(deviceModel);
                // TEMPLAGE_EDIT_TYPE_EDIT opens the editor for editing; its result comes back under MODEL_EDIT, which only
                // acts on CHANGE.
                intent.putExtra("XT_PARAMS_01", MSG.TEMPLAGE_EDIT_TYPE_EDIT);
                startActivityForResult(intent, MSG.MODEL_EDIT);
            }

            @Override
            public void onModelDel(T_DeviceModel deviceModel) {
                // The delete runs only if the confirmation dialog returns true; a model with a
                // null or empty ID is never removed.
                DialogUtil.showDialog(getActivity(), getString(R.string.strID_224), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag == true) {
                            if (deviceModel.getModelID() != null && deviceModel.getModelID().length() > 0) {
                                for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                                    // The index i of the first ID match in the global list is
                                    // found here; the adapter entry is removed by object through
                                    // removeDevice, not by that index.
                                    if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(i).getModelID(), deviceModel.getModelID(), true)) {
                                        mAdapterDeviceModels.removeDevice(deviceModel);

                                        // The save path is concatenated as is. For example, a save
                                        // path ending in models/ and the ID abc give models/abc/
                                        // as the folder that is deleted.
                                        String strModelFolder = DATA.globa_str_device_model_save_path + deviceModel.getModelID() + File.separator;
                                        //删除该模板的目录
                                        FileUtil.DeleteDirectory(strModelFolder);

                                        // The global entry is removed by index after its folder is
                                        // deleted; break stops at the first match, so a later
                                        // entry with the same ID stays.
                                        DATA.globa_list_current_device_models.remove(i);
                                        mAdapterDeviceModels.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onModelSend(T_DeviceModel deviceModel) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Template_BrushPic_Activity.class);
                // Unlike view and edit, no model object is handed over through DATA; the send
                // screen gets only the ID under XT_PARAMS_05.
                intent.putExtra("XT_PARAMS_05", deviceModel.getModelID());
                // No case handles TEMPLATE_BRUSH_PIC, so the result of the send screen is ignored here.
                startActivityForResult(intent, MSG.TEMPLATE_BRUSH_PIC);
            }
        });
        ListView listView_device = v.findViewById(R.id.list_device_model);
        listView_device.setAdapter(mAdapterDeviceModels);


        search_et_input = v.findViewById(R.id.search_et_input);
        // Only afterTextChanged acts; the other two callbacks are empty.
        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // The search rebuilds from the full global list and ignores the current spinner
                // choices; each spinner likewise ignores the search text.
                mAdapterDeviceModels.removeAll();
                for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                    // Empty text lists every model, the same result as selecting a spinner header.
                    if (value == null || value.length() == 0) {
                        mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                    } else {
                        String strName = DATA.globa_list_current_device_models.get(i).getModelName();
                        if (strName != null && strName.length() > 0) {
                            // Case-sensitive substring match: typing ab lists Lab1 but not AB2,
                            // and a model with a null or empty name never matches non-empty text.
                            if (strName.indexOf(value) != -1) {
                                mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                            }
                        }
                    }
                }
                mAdapterDeviceModels.notifyDataSetChanged();
            }
        });




        Logging.i(TAG, new Exception(), "check");

    }

    /**
     * Entries are the strID_241 header at position 0, then the display text of each colour type in
     * the order of DATA.globa_list_device_color_type.
     */
    private void SetDeviceColorInfo(View v) {
        Logging.i(TAG, new Exception(), "check");
        List<String> dataset = new ArrayList<>();

        dataset.add(getString(R.string.strID_241));

        for (int i = 0; i < DATA.globa_list_device_color_type.size(); i++) {
            dataset.add(DATA.globa_list_device_color_type.get(i).getDeviceColorInfo());
        }

        niceSpinnerDeviceColor = v.findViewById(R.id.spinner_device_color);
        niceSpinnerDeviceColor.attachDataSource(dataset);
        // Index 0 is the header, so the spinner starts on the unfiltered choice that matches the
        // full list filled in onCreateView.
        niceSpinnerDeviceColor.setSelectedIndex(0);
        niceSpinnerDeviceColor.setPadding(0, 0, 0, 0);
        niceSpinnerDeviceColor.setGravity(Gravity.CENTER);
        niceSpinnerDeviceColor.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);
                if (value != null) {
                    //按选中的设备颜色筛选模板
                    mAdapterDeviceModels.removeAll();
                    // The header (position 0) shows every model; any other position filters by the selected text.
                    if (position == 0) {
                        for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                            mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                        }
                    } else {
                        // NONE_6 is only a starting value; it is overwritten when the selected
                        // text matches a colour-type entry.
                        EnumDeviceColorType enumCurrentDeviceColortype = EnumDeviceColorType.NONE_6;
                        for (int c = 0; c < DATA.globa_list_device_color_type.size(); c++) {
                            // The colour type is looked up by its display text, not by position
                            // minus one; if two entries share the same text, the matching models
                            // are added once per entry.
                            if (CharUtil.Strcmp(DATA.globa_list_device_color_type.get(c).getDeviceColorInfo(), value, false)) {
                                enumCurrentDeviceColortype = DATA.globa_list_device_color_type.get(c).getColorType();
                                for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                                    // Compares enum constants, so a model is shown only if its
                                    // device colour type is exactly the selected type.
                                    if (enumCurrentDeviceColortype == DATA.globa_list_current_device_models.get(i).getDeviceColorType()) {
                                        mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                                    }
                                }
                            }
                        }
                    }
                    mAdapterDeviceModels.notifyDataSetChanged();
                }
            }
        });
        Logging.i(TAG, new Exception(), "check");
    }

    /**
     * Entries are the strID_240 header, then each device info's resolution text; models are
     * matched against that text in the listener below.
     */
    private void SetDeviceResInfo(View v) {
        Logging.i(TAG, new Exception(), "check");
        List<String> dataset = new ArrayList<>();

        dataset.add(getString(R.string.strID_240));
        for (int i = 0; i < DATA.globa_list_device_info.size(); i++) {
            dataset.add(DATA.globa_list_device_info.get(i).getResInfo());
        }


        niceSpinnerRes = v.findViewById(R.id.spinner_res);
        niceSpinnerRes.attachDataSource(dataset);
        niceSpinnerRes.setSelectedIndex(0);
        niceSpinnerRes.setPadding(0, 0, 0, 0);
        niceSpinnerRes.setGravity(Gravity.CENTER);
        niceSpinnerRes.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);
                if (value != null) {
                    //如果选择的是系统默认分辨率,这里开始选择默认的
                    mAdapterDeviceModels.removeAll();
                    for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                        // The header is recognised by comparing text with strID_240, not by
                        // position; selecting it lists every model.
                        if (CharUtil.Strcmp(getString(R.string.strID_240), value, false)) {
                            mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                        } else {
                            // Builds the width*height text, e.g. a model 296 wide and 128 high
                            // gives 296*128, which must equal the spinner text exactly for the
                            // model to be shown.
                            String sRes = String.format("%d*%d", DATA.globa_list_current_device_models.get(i).getW(), DATA.globa_list_current_device_models.get(i).getH());
                            if (CharUtil.Strcmp(sRes, value, false)) {
                                mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                            }
                        }
                    }
                    mAdapterDeviceModels.notifyDataSetChanged();
                }
            }
        });

        Logging.i(TAG, new Exception(), "check");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_add_model:

                Intent intent = new Intent(getActivity().getApplicationContext(), Template_SetModelParams_Activity.class);
                // The new template's ID comes back under MADE_MODEL_UPDATE as MODEL_ID.
                startActivityForResult(intent, MSG.MADE_MODEL_UPDATE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each handled case looks up the returned MODEL_ID in
        // DATA.globa_list_current_device_models and copies that entry into the adapter; an ID that
        // is not found leaves the adapter unchanged.
        switch (requestCode) {
            case MSG.FILE_SELECT_RESULT: {

                // Resolves the returned URI to a file path with UriUtils and only logs it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String path = UriUtils.getFileAbsolutePath(getActivity(), uri);
                    Logging.d(TAG, "%s", path);
                }

                break;
            }
            case MSG.MADE_MODEL_UPDATE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //创建新的模板
                    String modelID = data.getStringExtra("MODEL_ID");
                    // The new model is appended to the adapter without applying the active spinner
                    // or search filter; a null or empty ID is ignored.
                    if (modelID != null && modelID.length() > 0) {
                        for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                            if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(i).getModelID(), modelID, true)) {
                                mAdapterDeviceModels.addDevice(DATA.globa_list_current_device_models.get(i));
                                mAdapterDeviceModels.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case MSG.CHANGE_CURRENT_MODEL: {

                // Unlike MADE_MODEL_UPDATE and MODEL_EDIT, any result code is accepted as long as data is present.
                if (data != null) {
                    String modelID = data.getStringExtra("MODEL_ID");
                    String changeType = data.getStringExtra("CHANGE_TYPE");
                    // CHANGE refreshes the adapter row through changeDevice; DEL removes it from
                    // the adapter, deletes its folder and drops it from the global list, as
                    // onModelDel does; any other CHANGE_TYPE does nothing.
                    if (CharUtil.Strcmp(changeType, "CHANGE", true)) {
                        for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                            if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(i).getModelID(), modelID, true)) {
                                mAdapterDeviceModels.changeDevice(DATA.globa_list_current_device_models.get(i));
                                mAdapterDeviceModels.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (CharUtil.Strcmp(changeType, "DEL", true)) {
                        for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                            if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(i).getModelID(), modelID, true)) {
                                mAdapterDeviceModels.removeDevice(DATA.globa_list_current_device_models.get(i));
                                // Same folder rule as in onModelDel: save path, then ID, then
                                // separator.
                                String strModelFolder = DATA.globa_str_device_model_save_path + modelID + File.separator;
                                FileUtil.DeleteDirectory(strModelFolder);
                                DATA.globa_list_current_device_models.remove(i);
                                mAdapterDeviceModels.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                break;
            }
            case MSG.MODEL_EDIT: {

                // Only RESULT_OK with data counts here, and only CHANGE is acted on; the editor
                // received the model through DATA before it was launched.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String modelID = data.getStringExtra("MODEL_ID");
                    String changeType = data.getStringExtra("CHANGE_TYPE");
                    if (CharUtil.Strcmp(changeType, "CHANGE", true)) {
                        for (int i = 0; i < DATA.globa_list_current_device_models.size(); i++) {
                            if (CharUtil.Strcmp(DATA.globa_list_current_device_models.get(i).getModelID(), modelID, true)) {
                                mAdapterDeviceModels.changeDevice(DATA.globa_list_current_device_models.get(i));
                                mAdapterDeviceModels.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // super runs after the switch for every request code, including those already handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
