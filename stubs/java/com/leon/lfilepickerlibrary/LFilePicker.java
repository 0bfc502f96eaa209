// Stand-in for LFilePicker's builder: opens LFilePickerActivity for one file of the given
// extensions under the start path; the result comes back to the request code.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String startPath;
    private String[] fileFilter;
    private String title;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    // The app always asks for single mode, which is the only mode this picker has.
    public LFilePicker withMutilyMode(boolean multi) {
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.START_PATH, startPath);
        intent.putExtra(LFilePickerActivity.FILTER, fileFilter);
        intent.putExtra(LFilePickerActivity.TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
