/*
 * A background thread fills the shared DATA lists in a fixed order: bound devices, then device
 * models merged with the default templates, then release records. It notifies listeners after the
 * first two stages.
 */
package com.clj.blesample._thread;

import android.content.Context;

import com.clj.blesample.R;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INIBindDeviceInfo;
import com.clj.blesample._function._ini.INIReleaseRecordInfo;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_DeviceModel;

import java.util.List;

public class ThreadLoadFileInfo extends Thread {
    private String TAG = "ThreadGetDeviceModels";
    private boolean isRun = false;
    Context ctx = null;

    public ThreadLoadFileInfo( Context context) {
        this.ctx  =  context;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public void run() {
        super.run();
        Logging.i(TAG,new Exception(), "check");

        // Bound devices load and DEVICES_LOAD_FINISH is sent before model loading starts, so its handlers
        // cannot rely on the model list yet.
        DATA.globa_list_current_bind_devices = INIBindDeviceInfo.GetBindDevices(ctx);

        SystemUtil.SendMessageDevicesLoadFinish(MSG.DEVICES_LOAD_FINISH,"",0,0);

        Logging.i(TAG,new Exception(), "check1");
        // The local models are loaded first. The default templates are then merged into that list
        // one at a time.
        DATA.globa_list_current_device_models = SystemUtil.GetDeviceModelsFormLocal(ctx,DATA.globa_list_device_color_type);
        List<T_DeviceModel> listDefaultModel = SystemUtil.GetDeviceModelsDefault(ctx);
        for (int i = 0; i < listDefaultModel.size(); i++){
            // An unnamed default template is named from its 1-based position with two digits, so
            // index 0 becomes "Template:01" and index 11 becomes "Template:12".
            if (listDefaultModel.get(i).getModelName() == null || listDefaultModel.get(i).getModelName().length() <= 0){
                listDefaultModel.get(i).setModelName(String.format("Template:%02d",(i + 1)));
            }

            boolean bFound = false;
            String defaultModelID = listDefaultModel.get(i).getModelID();
            // This scan also covers defaults already appended in earlier passes, so a second
            // default with the same ID matches that copy instead of being added again.
            for (int j = 0; j < DATA.globa_list_current_device_models.size(); j++){
                if (CharUtil.Strcmp(defaultModelID,DATA.globa_list_current_device_models.get(j).getModelID(),true)){
                    //相同
                    bFound = true;
                    // Layer names are copied by position from the default onto the local model
                    // only when both have the same number of layers. If the counts differ, the
                    // local names stay as they are. Only names are overwritten; the other layer
                    // data is kept.
                    if (DATA.globa_list_current_device_models.get(j).getListLayerInfo().size() == listDefaultModel.get(i).getListLayerInfo().size()){
                        for (int h = 0; h < DATA.globa_list_current_device_models.get(j).getListLayerInfo().size(); h++){
                            String layerName = listDefaultModel.get(i).getListLayerInfo().get(h).getLayerName(); // 读取配置中层名字
                            DATA.globa_list_current_device_models.get(j).getListLayerInfo().get(h).setLayerName(layerName);
                        }
                    }
                    // Only the first model with a matching ID is updated.
                    break;
                }
            }
            if (!bFound){
                // A default with no local match is added to the shared list and also written to
                // file, so later loads find it locally.
                DATA.globa_list_current_device_models.add(listDefaultModel.get(i));
                //保存到文件
                SystemUtil.SaveModesToFile(ctx,listDefaultModel.get(i));
            }
        }
        Logging.i(TAG,new Exception(), "check3");


        Logging.i(TAG,ctx.getString(R.string.strID_070));
        // Sent before release records are loaded, so the record list may still be unset when MODELS_LOAD_FINISH
        // is handled. The flag is set first: a templates tab created later fills itself from it
        // even when MODELS_LOAD_FINISH found no handler.
        DATA.globa_b_model_load_finish = true;
        SystemUtil.SendMessageModelLoadFinish(MSG.MODELS_LOAD_FINISH,"",0,0);

        DATA.globa_list_release_record = INIReleaseRecordInfo.GetLoaclReleaseRecordInfo(ctx);


        Logging.i(TAG,new Exception(), "check");
    }

    private void HTTPTEST(){
    }
}
