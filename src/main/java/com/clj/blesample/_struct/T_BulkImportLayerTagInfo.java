/*
 * Holds a list of strings for bulk import; the constructor creates it empty, so getLayerinfo is
 * non-null unless setLayerinfo stores null.
 */
package com.clj.blesample._struct;

import java.util.ArrayList;
import java.util.List;

// 批量导入
//添加任务时对应的选中的标签，类似T_LayerTagInfo = ta<T_TagInfo>
public class T_BulkImportLayerTagInfo {
     private List<String> layerinfo;

    public T_BulkImportLayerTagInfo() {
        this.layerinfo = new ArrayList<>();
    }

    public List<String> getLayerinfo() {
        return layerinfo;
    }

    public void setLayerinfo(List<String> layerinfo) {
        this.layerinfo = layerinfo;
    }
}
