// Stand-in for the file-selector library's FileSelectorSettings: its result constants and the
// phone storage root.
package com.z.fileselectorlib;

import android.os.Environment;

public class FileSelectorSettings {
    public static final int FILE_LIST_REQUEST_CODE = 1001;
    public static final int BACK_WITH_SELECTIONS = 2;
    public static final String FILE_PATH_LIST_REQUEST = "file_path_list";

    public static String getSystemRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
