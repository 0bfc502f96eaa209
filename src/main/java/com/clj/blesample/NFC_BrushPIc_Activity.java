/*
 * Waits for an NFC tag and hands it to the shared MyThread worker as a picture task. initView
 * starts the worker if needed, registers a "KEY_TAG" broadcast receiver and shows the NFC dialog.
 * When the broadcast arrives with the dialog still showing, the tag, the PIC task ordinal and
 * mApdu go to the worker's handler in a what-0 message, and ReceiveHandler is registered with
 * MyApplication for the reply. The screen finishes on every such broadcast.
 */
package com.clj.blesample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.clj.blesample._enum.EnumNFCTaskType;
import com.clj.blesample._thread.MyThread;
import com.clj.blesample.app.MyApplication;
import com.fmsh.base.ui.BaseNFCActivity;
import com.fmsh.base.utils.BroadcastManager;
import com.fmsh.base.utils.HintDialog;
import com.fmsh.base.utils.UIUtils;

import java.lang.ref.WeakReference;

public class NFC_BrushPIc_Activity extends BaseNFCActivity {

    private static final String TAG = "NFC_BrushPIc_Activity";

    Context ctx;

    private boolean isEDEP;
    private String mApdu = "123456";
    private ReceiveHandler mReceiveHandler;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc_brush_pic;
    }

    @Override
    protected void initView() {
        // A thread can be started only once, so start is skipped while the worker is already
        // running.
        if(!MyThread.getInstance().isAlive()){
            MyThread.getInstance().start();
        }
        mReceiveHandler = new ReceiveHandler(this);

        BroadcastManager.getInstance(mContext).addAction("KEY_TAG", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The task is sent only while the dialog is still up. Either way the screen closes
                // right after, so replies reach ReceiveHandler after this screen has begun
                // finishing.
                if(nfcDialogIsShowing()){
                    dismissNfcDialog();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_TAG",mTag);
                    bundle.putInt("position",EnumNFCTaskType.PIC.ordinal());
                    bundle.putString("apdu",mApdu);

                    MyApplication.setHandler(mReceiveHandler);

                    UIUtils.sendMessage(bundle, 0, MyThread.getInstance().getMyHandler());
                    finish();
                }
                finish();
            }
        });

        showNfcDialog();
    }

    @Override
    protected void initData() {

    }

    public void onClick(final View v) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class ReceiveHandler extends Handler {
        /**
         * Weak so that the handler kept by MyApplication does not keep the closed screen alive;
         * once the screen is collected, replies are ignored.
         */
        WeakReference<NFC_BrushPIc_Activity> reference;

        public ReceiveHandler(NFC_BrushPIc_Activity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NFC_BrushPIc_Activity mTarget = this.reference.get();

            if (mTarget != null) {
                mTarget.dismissNfcDialog();

                // what 0 means the task succeeded. Any other value shows a failure dialog, unless
                // the screen is already closing and has no window for it, and closes the screen.
                switch (msg.what){
                    case 0:
                        String result = ((String) msg.obj);
                        break;
                    default:
                        if (!mTarget.isFinishing())
                            HintDialog.faileDialog(mTarget.mContext,"errr2222");

                        mTarget.finish();

                        break;
                }
            }
        }
    }

}
