/*
 * Runs the settings screen: it fills the language, app version, cache size and file-select-type
 * labels, and routes each tapped row to a dialog, another activity or a stored setting. The cache
 * size is worked out on a background thread and posted back through a local Handler. The newest
 * version number is fetched from the server in the background; a larger one is appended to the
 * version label in green and enables the app update row. Other code can post CHANGE_CACHE messages
 * to the static handlenRecvMessage to refresh the cache label while this view exists.
 */
package com.clj.blesample._fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.blesample.R;
import com.clj.blesample.Set_FirmwareVersionUpgrade_Activity;
import com.clj.blesample.Set_Guide_Activity;
import com.clj.blesample.Set_ReleaseRecord_Activity;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DialogUtil;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._function._language.LanguageUtil;
import com.clj.blesample._function._language.SpUserUtils;
import com.clj.blesample._function._socket.OkHttpmanager;
import com.clj.blesample._msg.MSG;
import com.clj.blesample._struct.T_FILEFOLDER;

import java.util.Locale;

public class FragmentSet extends Fragment implements View.OnClickListener {

    private final static String TAG = "FragmentSet";
    Button button_guide;
    LinearLayout linearlayout_btn_app_update, linearlayout_btn_clear_template;

    LinearLayout linearlayout_btn_language;

    /**
     * Stays -1 until the server returns an all-digit reply; the app update row checks for this
     * before offering a download.
     */
    int nServerVer = -1;   // app服务器最新版本

    TextView textView_language;
    TextView textView_app_ver;

    LinearLayout linearlayout_btn_firmware_update;

    LinearLayout linearlayout_btn_clear_cache;
    TextView textView_cache;
    /**
     * Static so code outside this fragment can reach the current screen's handler. onCreateView
     * replaces it each time, and onDestroyView clears it only when it still belongs to this
     * instance.
     */
    public static HandlenRecvMessage handlenRecvMessage;

    LinearLayout linearlayout_btn_release_record;   // 发行记录

    LinearLayout linearlayout_btn_file_select_type;  // 文件选择类型
    TextView textView_file_select_type;              // 文件选择文字提示


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_set_info, container, false);
        Logging.i(TAG, new Exception(), "check");
        // Must run before the setText calls below, because those use the fields it fills; swapping
        // the order would hit null views.
        initView(view);
        handlenRecvMessage = new HandlenRecvMessage();

        // The stored language value picks the label: "FOLLOWSYSTEM" and "zh_CN" each have their
        // own string, and any other value, such as "en_US" written by the dialog, gets the third.
        String sLanguange = SpUserUtils.getString(getActivity().getApplicationContext(), "language");
        if (CharUtil.Strcmp(sLanguange, "FOLLOWSYSTEM", true))
            textView_language.setText(getString(R.string.strID_390));
        else if (CharUtil.Strcmp(sLanguange, "zh_CN", true))
            textView_language.setText(getString(R.string.strID_381));
        else
            textView_language.setText(getString(R.string.strID_382));

        // The label is built from the integer version in DATA, which SystemUtil turns into display
        // text.
        textView_app_ver.setText(String.format("V %s", SystemUtil.GetCurrentVer(DATA.globa_n_current_ver)));

        // Placeholder shown until the background thread below posts the real size.
        textView_cache.setText("...");

        //设置缓存文件选择类型
        textView_file_select_type.setText(getString(INI.getInt(getActivity().getApplicationContext(), "FILE_SELECT_TYPE") == 0 ? R.string.strID_418 : R.string.strID_419));


        // A Handler built with no arguments is tied to the Looper of the thread creating it, here
        // the UI thread, so handleMessage may touch the view. Only msg.obj is read; the what code
        // is never checked.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                textView_cache.setText((String) msg.obj);
            }
        };

        // GetCacheInfo runs off the UI thread and its result goes through the handler. If it
        // throws, the trace is printed and the label keeps "...".
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendMessage(handler.obtainMessage(22, SystemUtil.GetCacheInfo()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // Returns at once; the label is updated later, when the response callback runs.
        GetServerVerInfo();

        Logging.i(TAG, new Exception(), "check");

        return view;
    }

    /**
     * 从服务器获取APP的最新版本号
     */
    public void GetServerVerInfo() {

        Logging.i(TAG, new Exception(), "check");

        OkHttpmanager okHttpmanager = OkHttpmanager.getInsetance();
        okHttpmanager.asyncJsonStringByURL("http://updates.example:8089/apk/config.txt", new OkHttpmanager.Func2() {
            @Override
            public void onResponse(byte[] result) {

                String sv = CharUtil.ByteToStr(result);
                // Only a non-empty reply made entirely of digits is accepted. For example "105"
                // gives nServerVer 105, while "1.0.5" or an empty body is ignored and nServerVer
                // keeps its old value.
                if ((sv != null) && (sv.length() > 0) && CharUtil.IsCheckStr(sv, "0123456789")) {
                    nServerVer = CharUtil.Atoi(sv);
                    // An equal or older server version leaves the plain version label as set in
                    // onCreateView.
                    if (nServerVer > DATA.globa_n_current_ver) {

                        String info1 = String.format("V %s", SystemUtil.GetCurrentVer(DATA.globa_n_current_ver));
                        String info2 = String.format("(V %s)", SystemUtil.GetCurrentVer(nServerVer));
                        String info = info1 + info2;

                        SpannableStringBuilder style2 = new SpannableStringBuilder(info);
                        // The span runs from the end of info1 to the end of info, so only the
                        // bracketed server version turns green. EXCLUSIVE_INCLUSIVE means text
                        // later appended at the end would take the colour too.
                        style2.setSpan(new ForegroundColorSpan(Color.GREEN), info1.length(), info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定字体颜色

                        // Guards the label before it is written, since the reply may arrive at any
                        // point after the request.
                        if (textView_app_ver != null)
                            textView_app_ver.setText(style2);
                    }
                }
            }
        });

        Logging.i(TAG, new Exception(), "check");
    }

    /**
     * Looks up every view used elsewhere in the fragment and registers this fragment as the click
     * listener of each row, so onClick dispatches purely on view id. A row missing from the layout
     * would throw here.
     */
    private void initView(View v) {

        Logging.i(TAG, new Exception(), "check");

        textView_language = v.findViewById(R.id.textView_language);
        textView_app_ver = v.findViewById(R.id.textView_app_ver);
        linearlayout_btn_language = v.findViewById(R.id.linearlayout_btn_language);
        linearlayout_btn_language.setOnClickListener(this);
        linearlayout_btn_app_update = v.findViewById(R.id.linearlayout_btn_app_update);
        linearlayout_btn_app_update.setOnClickListener(this);

        linearlayout_btn_firmware_update = v.findViewById(R.id.linearlayout_btn_firmware_update);
        linearlayout_btn_firmware_update.setOnClickListener(this);

        textView_cache = v.findViewById(R.id.textView_cache);
        linearlayout_btn_clear_cache = v.findViewById(R.id.linearlayout_btn_clear_cache);
        linearlayout_btn_clear_cache.setOnClickListener(this);

        linearlayout_btn_release_record = v.findViewById(R.id.linearlayout_btn_release_record);
        linearlayout_btn_release_record.setOnClickListener(this);

        textView_file_select_type = v.findViewById(R.id.textView_file_select_type);
        linearlayout_btn_file_select_type = v.findViewById(R.id.linearlayout_btn_file_select_type);
        linearlayout_btn_file_select_type.setOnClickListener(this);

        linearlayout_btn_clear_template = v.findViewById(R.id.linearlayout_btn_clear_template);
        linearlayout_btn_clear_template.setOnClickListener(this);

        button_guide = v.findViewById(R.id.button_guide);
        button_guide.setOnClickListener(this);

        Logging.i(TAG, new Exception(), "check");

    }

    @Override
    public void onResume() {
        super.onResume();
        Logging.i(TAG, "onResume");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // No request code is handled yet; every result falls through to default.
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logging.i(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView sets it again; a newer screen's handler (language restart) stays.
        if ((handlenRecvMessage != null) && handlenRecvMessage.IsOf(this))
            handlenRecvMessage = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logging.i(TAG, "onStart");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.linearlayout_btn_language:
            {
                // The index must match the order of the options array passed to the dialog: 0 and
                // 1 are the first two options and 2 is the third, which stands for following the
                // system.
                int nDefaultLanguage = 0;
                String sLanguange = SpUserUtils.getString(getActivity().getApplicationContext(), "language");

                if (CharUtil.Strcmp(sLanguange, "FOLLOWSYSTEM", true))
                    nDefaultLanguage = 2;
                else if (CharUtil.Strcmp(sLanguange, "zh_CN", true))
                    nDefaultLanguage = 0;
                else
                    nDefaultLanguage = 1;

                // The options array order, nDefaultLanguage and the flag values in the callback
                // must stay in step; reordering one without the others would store the wrong
                // language.
                DialogUtil.showDialogSingle(getActivity(), getString(R.string.strID_389),
                        getString(R.string.strID_383), getString(R.string.strID_384),
                        new String[]{getString(R.string.strID_381), getString(R.string.strID_382), getString(R.string.strID_390), },
                        nDefaultLanguage, new DialogUtil.ResultCallBackSingle() {
                            @Override
                            public void callback(int flag) {
                                // Each branch first saves the choice, so onCreateView can read it
                                // back, and then asks LanguageUtil to apply it, passing the
                                // current activity's class.
                                if (flag == 0) {
                                    SpUserUtils.putString(getActivity().getApplicationContext(), "language", "zh_CN");
                                    LanguageUtil.changeAppLanguage(getActivity(), "zh_CN", getActivity().getClass());
                                } else if (flag == 1) {
                                    SpUserUtils.putString(getActivity().getApplicationContext(), "language", "en_US");
                                    LanguageUtil.changeAppLanguage(getActivity(), "en_US", getActivity().getClass());
                                } else if (flag == 2) {
                                    SpUserUtils.putString(getActivity().getApplicationContext(), "language", "FOLLOWSYSTEM");

                                    // Following the system resolves to zh_CN only when the default
                                    // locale prints as "zh_CN"; for example "zh_TW" or "en_GB"
                                    // both apply en_US.
                                    if (CharUtil.Strcmp(Locale.getDefault().toString(), "zh_CN", true))
                                        LanguageUtil.changeAppLanguage(getActivity(), "zh_CN", getActivity().getClass());
                                    else
                                        LanguageUtil.changeAppLanguage(getActivity(), "en_US", getActivity().getClass());
                                }
                            }
                        });
            }
            break;
            case R.id.linearlayout_btn_app_update:
                // Tapping does nothing until GetServerVerInfo has stored a version larger than the
                // running one.
                if ((nServerVer != -1) && (nServerVer > DATA.globa_n_current_ver)) {
                    DialogUtil.showDialog(getActivity(), getString(R.string.strID_393), new DialogUtil.ResultCallBack() {
                        @Override
                        public void callback(boolean flag) {
                            if (flag) {
                                // The download file name is the server version number plus ".apk",
                                // e.g. 105 gives "105.apk"; the request goes to the service as an
                                // UPDATEAPP message.
                                SystemUtil.SendMessageService(MSG.UPDATEAPP, String.format("http://updates.example:8089/apk/%d.apk", nServerVer), 0,0);
                            }
                        }
                    });
                }
                break;
            case R.id.linearlayout_btn_firmware_update:
            {
                //固件升级界面
                Intent intent = new Intent(getActivity().getApplicationContext(), Set_FirmwareVersionUpgrade_Activity.class);
                startActivity(intent);
            }
            break;
            case R.id.linearlayout_btn_clear_cache:
                DialogUtil.showDialog(getActivity(), getString(R.string.strID_398), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            // After deleting, the label is refreshed straight away with a fresh
                            // GetCacheInfo call, and the newbie guide flag is set again so the
                            // guide shows once more.
                            DeleteCache();  //缓存删除

                            textView_cache.setText(SystemUtil.GetCacheInfo());
                            SystemUtil.WriteNewBieInfo(true);   //重新开启新手引导
                        }
                    }
                });
                break;
            case R.id.linearlayout_btn_clear_template:
                DialogUtil.showDialog(getActivity(), getString(R.string.strID_433), new DialogUtil.ResultCallBack() {
                    @Override
                    public void callback(boolean flag) {
                        if (flag) {
                            // The folder is deleted and then recreated, so it exists but is empty
                            // afterwards.
                            FileUtil.DeleteDirectory(DATA.globa_str_device_model_save_path);
                            FileUtil.CreateFolder(DATA.globa_str_device_model_save_path);

                            //退出APP
                            int pid = android.os.Process.myPid();
                            // Ends the app's own process, so no state held in memory outlives the
                            // template wipe.
                            android.os.Process.killProcess(pid);
                        }
                    }
                });
                break;
            case R.id.linearlayout_btn_release_record:
            {
                //发行记录
                Intent intent = new Intent(getActivity().getApplicationContext(), Set_ReleaseRecord_Activity.class);
                startActivity(intent);
            }
            break;
            case R.id.button_guide:
            {
                // 新手引导
                Intent intent = new Intent(getActivity().getApplicationContext(), Set_Guide_Activity.class);
                startActivity(intent);
            }
            break;
            case R.id.linearlayout_btn_file_select_type:
            {
                // 切换文件选择类型
                int nFileType = INI.getInt(getActivity().getApplicationContext(), "FILE_SELECT_TYPE");
                // Flips between 0 and 1; any stored value other than 0 becomes 0.
                nFileType = (nFileType == 0 ? 1 : 0);
                // Saved before the label changes, so the next onCreateView shows the same type.
                INI.putInt(getActivity().getApplicationContext(), "FILE_SELECT_TYPE", nFileType);
                textView_file_select_type.setText(getString(nFileType == 0 ? R.string.strID_418 : R.string.strID_419));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Deletes only those folders under the device model path whose last path segment begins with
     * "ID0000"; indexOf returning 0 is the prefix test.
     */
    private void DeleteCustomTemplate() {
        T_FILEFOLDER file = FileUtil.GetAllFolders(DATA.globa_str_device_model_save_path);
        for (int i = 0; i < file.getFolders().size(); i++) {
            // The last piece after splitting on "/" is the folder name. For "a/b/ID0000x" it is
            // "ID0000x"; a trailing slash adds no empty piece, because split drops trailing empty
            // strings.
            String temp[] = file.getFolders().get(i).split("/");
            if (temp != null) {
                int len = temp.length;
                if (len > 0) {
                    //名字以ID0000
                    if (temp[len - 1].indexOf("ID0000") == 0) {
                        FileUtil.DeleteDirectory(file.getFolders().get(i));
                    }
                }
            }
        }
    }

    /**
     * Removes every folder under the app temp path except those named "ini" or "TEMPLATE", so
     * saved settings and templates survive a cache clear.
     */
    private void DeleteCache() {

        Logging.i(TAG, new Exception(), "check");

        T_FILEFOLDER file = FileUtil.GetAllFolders(SystemUtil.GetAppTempFilesPath());
        for (int i = 0; i < file.getFolders().size(); i++) {
            // The name is taken the same way as in DeleteCustomTemplate, from the last
            // "/"-separated piece of the folder path.
            String temp[] = file.getFolders().get(i).split("/");
            if (temp != null) {
                int len = temp.length;
                if (len > 0) {
                    //排除了一些，该保留的，全部删除
                    if ((!CharUtil.Strcmp(temp[len - 1], "ini", true))
                            && (!CharUtil.Strcmp(temp[len - 1], "TEMPLATE", true))) {
                        FileUtil.DeleteDirectory(file.getFolders().get(i));
                    }
                }
            }
        }

        Logging.i(TAG, new Exception(), "check");
    }

    /**
     * Built in onCreateView, so like the local handler it runs on the UI thread and may update
     * textView_cache directly.
     */
    public class HandlenRecvMessage extends Handler {
        /**
         * Compares the given fragment with this handler's outer instance, letting onDestroyView
         * tell its own handler from one made by a newer screen.
         */
        boolean IsOf(FragmentSet f) { return f == FragmentSet.this; }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only CHANGE_CACHE is acted on, and its obj must be a String holding the text to
            // show; other message codes are ignored.
            switch (msg.what) {

                case MSG.CHANGE_CACHE:
                {
                    Logging.i(TAG, "%s", msg.obj);
                    textView_cache.setText((String) msg.obj);
                }
                break;
                default:
                    break;
            }
        }
    }
}
