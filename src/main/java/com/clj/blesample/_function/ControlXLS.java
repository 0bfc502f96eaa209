/*
 * Reads and writes .xls workbooks through JXL for bulk device import. Two writers build template
 * files in an "xtfiles" folder under external storage, named from the current time plus an
 * optional suffix, and return that path. Two readers parse the first sheet of a given file into
 * MAC/name pairs or into per-tag lists of layer text, always skipping header row 0. Each writer
 * first calls initFormat to fill the shared static cell styles. Errors are printed or logged
 * instead of thrown, so a returned list may be partial, and a path is returned even when writing
 * failed.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.clj.blesample.R;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_BulkAdd;
import com.clj.blesample._struct.T_BulkImportLayerTagInfo;
import com.clj.blesample._struct.T_DeviceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ControlXLS {

    /**
     * Rebuilt by initFormat at the start of each writer call; titleFormat styles header cells and
     * contentFormat styles data cells.
     */
    private static WritableCellFormat fileNameFormat = null;
    private static WritableCellFormat titleFormat = null;
    private static WritableCellFormat contentFormat = null;

    /**
     * Row 0 is a header and is skipped. Column 0 is the MAC and column 1 the name. On any
     * exception the error is logged and the rows read so far are returned; the workbook is closed
     * either way.
     */
    public static List<T_BulkAdd> GetBulkAddDeviceInfoFormXls(Context context, String path){
        List<T_BulkAdd> list = new ArrayList<>();

        Workbook book = null;
        try{
            File file =new File(path);//获取文件的路径
            //2.得到excel
            book= Workbook.getWorkbook(file);
            //3.得到工作表
            //通过workbook的getNumberOfSheets()获取工作表的个数，就可以遍历整个Excel了
            int count = book.getNumberOfSheets();
            //通过workbook的getSheet()方法的重载法就可以得到工作表了
            Sheet sheet = book.getSheet(0);
            //******可以通过sheet.getName()来获取工作表的名字***************
            //4.得到工作表的行和列
            int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            //5.通过sheet.getCell(j,i)得到单元格，它有两种参数形式，一种是(Col,Row)的形式，
            for(int i=1;i<Rows;i++){
                String mac = sheet.getCell(0, i).getContents();
                String name = sheet.getCell(1, i).getContents();
                list.add(new T_BulkAdd(mac, name));
            }
        }catch(Exception e){Log.e("FileUtil", "e"+e);}
        finally {
            //**********************记得关闭资源*********************
            if(book!=null){
                book.close();
            }
        }
        return list;
    }


    /**
     * Writes a two-column template: a header row from two string resources, then ten sample rows
     * in the layout GetBulkAddDeviceInfoFormXls reads back, with the MAC in column 0 and the name
     * in column 1.
     */
    public static String WriteBulkAddDeviceTemplateFile(Context ctx, String bz){

        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s",rootDataDir,File.separator,"xtfiles",File.separator);
        FileUtil.CreateFolder(savePath);
        // With bz "abc" the name is "<time>_abc.xls", and with no bz it ends in "_.xls". Two calls
        // that get the same time string and suffix target the same file.
        savePath += TimeUtil.GetCurrentSystemTimeF();
        savePath += "_";
        savePath += (bz!= null && bz.length() > 0) ? bz : "";
        savePath += ".xls";

        String[] ss = {ctx.getString(R.string.strID_245), ctx.getString(R.string.strID_246)};

        initFormat();
        //创建excel工作簿
        WritableWorkbook workbook=null;
        try {
            File file=new File(savePath);
            if(!file.exists()){
                file.createNewFile();
            }
            workbook=Workbook.createWorkbook(file);
            //创建sheet
            WritableSheet sheet=workbook.createSheet(ctx.getString(R.string.strID_236),0);
            //创建第一行
            sheet.addCell(new Label(0, 0, ctx.getString(R.string.strID_245),titleFormat));
            sheet.addCell(new Label(1, 0, ctx.getString(R.string.strID_246),titleFormat));

            //填充数据
            for(int i=0; i<10; ++i){
                //创建第N行，第一列，第二列
                sheet.addCell(new Label(0, i+1, String.format("3138050000%02d",i),contentFormat));
                sheet.addCell(new Label(1, i+1, String.format("Name%02d",i),contentFormat));
            }
            // Cells reach the file only through write(); the finally block closes the workbook
            // whether or not writing succeeded.
            workbook.write();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(workbook!=null){
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return savePath;
    }


    public static String WriteBulkAddLayerinfoTemplateFile(Context ctx,T_DeviceModel td, int deviceCount, String bz, List<T_BindDevice> listBindDevise){
        // One column per device; a column gets its device's MAC when the list has one. No device
        // count means "" and no file.
        if(listBindDevise == null || deviceCount <= 0){
            return "";
        }
        // The file name is built the same way as in WriteBulkAddDeviceTemplateFile.
        String rootDataDir = Environment.getExternalStorageDirectory().getPath();
        String savePath = String.format("%s%s%s%s",rootDataDir,File.separator,"xtfiles",File.separator);
        FileUtil.CreateFolder(savePath);
        savePath += TimeUtil.GetCurrentSystemTimeF();
        savePath += "_";
        savePath += (bz!= null && bz.length() > 0) ? bz : "";
        savePath += ".xls";

        initFormat();
        //创建excel工作簿
        WritableWorkbook workbook=null;
        try {
            File file=new File(savePath);
            if(!file.exists()){
                file.createNewFile();
            }
            workbook=Workbook.createWorkbook(file);
            //创建sheet
            WritableSheet sheet=workbook.createSheet(ctx.getString(R.string.strID_236),0);

            //创建第一行
            for(int j = 0; j<deviceCount;++j){
                // Column 0 of the header stays empty; column j+1 is "Tag<j+1>", plus "-<MAC>" when
                // a bound device exists at index j. E.g. deviceCount 3 with two bound devices
                // gives "Tag1-<mac1>", "Tag2-<mac2>", "Tag3".
                sheet.addCell(new Label(j+1, 0, String.format("Tag%d", j+1) + (j < listBindDevise.size() ? "-" + listBindDevise.get(j).getMacRes() : ""),titleFormat));
            }

            //填充数据
            for(int l =0; l<td.getListLayerInfo().size();++l){

                // Each layer fills one row: its name in column 0, then one cell per device of the
                // form "<text>-NN". E.g. layer text "Price" gives "Price-02" for device 2. This is
                // the layout GetBulkLayerInfoFormXls reads back.
                sheet.addCell(new Label(0, l+1, td.getListLayerInfo().get(l).getLayerName(),contentFormat));

                for(int j = 0; j<deviceCount;++j){
                    sheet.addCell(new Label(j+1, l+1, String.format("%s-%02d", td.getListLayerInfo().get(l).getText(), j+1),contentFormat));
                }

            }

            workbook.write();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(workbook!=null){
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return savePath;
    }


    /**
     * Builds one entry per tag column, starting at column 1, and each entry lists that column's
     * cell text from row 1 down, one per layer row. With tagCount > 0 at most tagCount columns are
     * read; otherwise every column after column 0 is read. E.g. a sheet with 3 columns and
     * tagCount 5 yields 2 entries.
     */
    public static List<T_BulkImportLayerTagInfo> GetBulkLayerInfoFormXls(Context context, String path, int tagCount){
        List<T_BulkImportLayerTagInfo> tagList = new ArrayList<>();

        Workbook book = null;
        try{
            File file =new File(path);//获取文件的路径
            //2.得到excel
            book= Workbook.getWorkbook(file);
            //3.得到工作表
            //通过workbook的getNumberOfSheets()获取工作表的个数，就可以遍历整个Excel了
            int count = book.getNumberOfSheets();
            //通过workbook的getSheet()方法的重载法就可以得到工作表了
            Sheet sheet = book.getSheet(0);
            //******可以通过sheet.getName()来获取工作表的名字***************
            //4.得到工作表的行和列
            int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            //5.通过sheet.getCell(j,i)得到单元格，它有两种参数形式，一种是(Col,Row)的形式，
            if(tagCount > 0){
                for(int col = 0; col <tagCount; ++col){
                    // Never reads more tag columns than the sheet holds after the name column.
                    if(col+1 < Cols){
                        T_BulkImportLayerTagInfo tbl = new T_BulkImportLayerTagInfo();
                        List<String> layerinfo = new ArrayList<>();
                        for(int i=1;i<Rows;i++){
                            layerinfo.add(sheet.getCell(col+1, i).getContents());
                        }
                        tbl.setLayerinfo(layerinfo);
                        tagList.add(tbl);
                    }

                }
            }else{
                for(int col = 0; col+1 <Cols; ++col){
                    T_BulkImportLayerTagInfo tbl = new T_BulkImportLayerTagInfo();
                    List<String> layerinfo = new ArrayList<>();
                    for(int i=1;i<Rows;i++){
                        layerinfo.add(sheet.getCell(col+1, i).getContents());
                    }
                    tbl.setLayerinfo(layerinfo);
                    tagList.add(tbl);
                }
            }

        }catch(Exception e){Log.e("FileUtil", "e"+e);}
        finally {
            //**********************记得关闭资源*********************
            if(book!=null){
                book.close();
            }
        }
        return tagList;
    }

    //字体格式化
    private static void initFormat() {
        try {
            //文件名称
            WritableFont bold =new WritableFont(WritableFont.ARIAL,14,WritableFont.BOLD);
            fileNameFormat=new WritableCellFormat(bold);
            //文件名称文字居中显示
            fileNameFormat.setAlignment(Alignment.CENTRE);
            //设置边框
            fileNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            //设置背景色
            fileNameFormat.setBackground(Colour.VERY_LIGHT_YELLOW);
            //标题格式
            WritableFont wf_title =new WritableFont(WritableFont.ARIAL,10,WritableFont.BOLD);
            titleFormat =new WritableCellFormat(wf_title);
            //对齐格式
            titleFormat.setAlignment(Alignment.CENTRE);
            //设置边框
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            //设置背景色
            titleFormat.setBackground(Colour.GRAY_25);
            //内容格式
            WritableFont wf_content =new WritableFont(WritableFont.ARIAL,10);
            contentFormat =new WritableCellFormat(wf_content);
            contentFormat.setAlignment(Alignment.CENTRE);
            contentFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }

    }
}
