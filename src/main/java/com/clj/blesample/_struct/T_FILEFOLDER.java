/*
 * Collects subfolder paths; callers fill the live, never-null list that getFolders returns.
 */
package com.clj.blesample._struct;

import java.util.ArrayList;
import java.util.List;

// 目录列表结果：子文件夹的完整路径
public class T_FILEFOLDER {
    private List<String> folders = new ArrayList<>();

    public List<String> getFolders() {
        return folders;
    }
}
