// Stand-in for the FMSH base module's BaseNFCActivity: lays out the screen from getLayoutId, runs
// initView/initData, keeps the "hold a tag" dialog, and on a discovered tag (foreground dispatch or
// the starting intent) stores it in mTag and broadcasts "KEY_TAG" through BroadcastManager.
package com.fmsh.base.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fmsh.base.utils.BroadcastManager;

public abstract class BaseNFCActivity extends AppCompatActivity {
    protected Context mContext;
    protected Tag mTag;
    private NfcAdapter nfcAdapter;
    private AlertDialog nfcDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        setContentView(getLayoutId());
        initView();
        initData();
        onTag(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, flags), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onTag(intent);
    }

    @Override
    protected void onDestroy() {
        dismissNfcDialog();
        BroadcastManager.getInstance(this).destroy();
        super.onDestroy();
    }

    private void onTag(Intent intent) {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            mTag = tag;
            BroadcastManager.getInstance(this).sendBroadcast("KEY_TAG");
        }
    }

    public void showNfcDialog() {
        if (nfcDialog == null) {
            nfcDialog = new AlertDialog.Builder(this).setMessage("Hold the NFC tag to the back of the phone")
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
        nfcDialog.show();
    }

    public void dismissNfcDialog() {
        if (nfcDialog != null && nfcDialog.isShowing()) {
            nfcDialog.dismiss();
        }
    }

    public boolean nfcDialogIsShowing() {
        return nfcDialog != null && nfcDialog.isShowing();
    }
}
