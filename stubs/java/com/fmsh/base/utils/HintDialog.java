// Stand-in for the FMSH base module's HintDialog: a plain failure message dialog.
package com.fmsh.base.utils;

import android.app.AlertDialog;
import android.content.Context;

public class HintDialog {
    public static void faileDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }
}
