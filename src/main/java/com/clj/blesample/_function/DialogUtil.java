/*
 * Shows three kinds of AlertDialog and reports the user's answer through a callback: a yes/no
 * confirmation, a single-choice list and a multi-choice list. Each method returns once the dialog
 * is shown, and the answer arrives later from a button listener. A null callback is skipped.
 */
package com.clj.blesample._function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.clj.blesample.R;

public class DialogUtil {

    /**
     * Holds only the latest confirmation dialog from showDialog; the list dialogs use locals.
     */
    private static AlertDialog dialog;

    public interface ResultCallBack{
        void callback(boolean _ok);
    }

    public interface ResultCallBackSingle{
        void callback(int nSelected );
    }

    public interface ResultCallBackMulti{
        void callback(boolean[] bSelected);
    }

    /**
     * Calls back true on the positive button and false on the negative one. A touch outside does
     * not close this dialog.
     */
    public static void showDialog(Context context, String mesg, final ResultCallBack resultCallBack) {
        dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.notifyTitle)).
                setMessage(mesg).setPositiveButton(context.getString(R.string.strID_181), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(resultCallBack!=null)
                    resultCallBack.callback(true);
            }
        }).setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(resultCallBack!=null)
                    resultCallBack.callback(false);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_SEARCH){
                    // Returning true marks the search key as handled. Other keys keep their
                    // default handling, so Back can still dismiss the dialog with no callback.
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public static void showDialogSingle(Context context, String title, String sOK, String cancelStr,  String[] selectStr , int nSelectStart ,
            final ResultCallBackSingle resultCallBack ) {
        // Only index 0 is used. The listeners need a holder they can update, because a captured
        // local must be effectively final.
        int[] nCurrentSelect = new int[2];
        nCurrentSelect[0] =  nSelectStart;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setSingleChoiceItems(selectStr, nSelectStart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nCurrentSelect[0] = which;
            }
        });

        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(resultCallBack!=null){
                    // Reports the last tapped index, or nSelectStart if none was tapped. For
                    // example, start at 2, tap 0 then 3, press OK: the callback gets 3.
                    resultCallBack.callback(nCurrentSelect[0]);
                }
            }
        };
        builder.setPositiveButton(sOK, btnListener);
        // A null listener only dismisses, so Cancel and outside taps send no callback.
        builder.setNegativeButton(cancelStr, null);

        AlertDialog dialog  = builder.create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    public static void showDialogMulti(Context context, String title,  String[] selectStr , boolean[] selected ,final ResultCallBackMulti resultCallBack )
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);

        DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                // Writes straight into the caller's selected array, so toggles made before Cancel
                // stay in it.
                selected[i] = isChecked;
            }
        };
        builder.setMultiChoiceItems(selectStr, selected, mutiListener);

        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Hands back the caller's own array, which now holds the final check states.
                if(resultCallBack!=null)
                    resultCallBack.callback(selected);
            }
        };

        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", btnListener);

        AlertDialog dialog  = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
