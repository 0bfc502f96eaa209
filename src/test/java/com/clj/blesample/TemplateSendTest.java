/*
 * Runs one send from start to finish. A tag is bound and brought online, and the template's send
 * screen is opened from its list row. Layer texts are edited and previewed, and a spreadsheet is
 * downloaded and imported to make one model per tag. Then a tag is chosen and the send is
 * confirmed. State passes between screens through DATA globals (the send model list, the bound
 * devices and the task queue) and through activity results delivered by TplSteps.Back or the
 * shadow's receiveResult.
 */
package com.clj.blesample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._enum.EnumOnLineState;
import com.clj.blesample._enum.EnumTaskType;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.DeviceManager;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_TaskInfo;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Sending a template: B1-B5 on the send screen, D1-D3 on the import screen, S1-S2 on the tag
// choice, with W3, W4, W5 and P10; the tasks queued and what the tag stand-in received.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateSendTest {
    /**
     * Root for the app's files; the downloaded spreadsheet lands in its xtfiles folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Crops the 100x100 square at (150,10) where the QR layer sits in both the preview and the
     * sent picture. The bitmap must therefore be at least 250 wide and 110 high.
     */
    static String QrOf(Bitmap b) throws Exception {
        return TplSteps.Qr(Bitmap.createBitmap(b, 150, 10, 100, 100));
    }

    /**
     * The preview's drawable must be a BitmapDrawable, or the cast fails.
     */
    static Bitmap Shown(Activity bp) {
        return ((BitmapDrawable) ((ImageView) bp.findViewById(R.id.imageView_current_model)).getDrawable()).getBitmap();
    }

    @Test
    public void sendTemplateToTag() throws Exception {
        _MainActivity main = TplSteps.Start(tmp.getRoot(), "Shelf");
        T_BindDevice tag = new T_BindDevice();
        tag.setMacRes("313805000001");
        tag.setName("Tag1");
        tag.setOnlineState(EnumOnLineState.DISPLAY_UNREGISTER);
        // AddBindDevice returns the list to keep, so the result is stored back into DATA.
        DATA.globa_list_current_bind_devices = DeviceManager.AddBindDevice(main, DATA.globa_list_current_bind_devices, tag);
        SystemUtil.SendMessageService(2012, "", 0, 0);
        // After message 2012, waits up to 60 seconds for the tag to report DISPLAY_ONLINE; the tag
        // choice later lists online tags.
        assertTrue(TagHost.Wait(() -> tag.getOnlineState() == EnumOnLineState.DISPLAY_ONLINE, 60000));
        // Set before any file pick, as the add-editor test also does before TplSteps.Pick.
        INI.putInt(main, "FILE_SELECT_TYPE", 1);

        // B1 from the template's row; B2 with W4: a new QR text is what the preview shows.
        ListView list = TplSteps.Models(main).getView().findViewById(R.id.list_device_model);
        TemplateRowTest.Row(list).findViewById(R.id.relativelayout_send).performClick();
        Template_BrushPic_Activity bp = TplSteps.Open(Template_BrushPic_Activity.class);
        assertEquals("Name", ((TextView) bp.findViewById(R.id.textView_layer_name_00)).getText().toString());
        // The template has two layers, so the third layer row is hidden.
        assertEquals(View.GONE, bp.findViewById(R.id.linelayout_layer_02).getVisibility());
        ((EditText) bp.findViewById(R.id.edittext_layer_text_01)).setText("QR-NEW");
        // Typing redraws the preview at once. The listed template still reads QR-0, so the send
        // screen edits a model separate from the listed one.
        assertEquals("QR-NEW", QrOf(Shown(bp)));
        T_DeviceModel listed = DATA.globa_list_current_device_models.stream().filter(t -> TplSteps.ID.equals(t.getModelID())).findFirst().get();
        assertEquals("QR-0", listed.getListLayerInfo().get(1).getText());

        // D1 (W5): the import screen's template is written for three tags, with the layer texts.
        bp.findViewById(R.id.linearlayout_import_file).performClick();
        Other_DataImportActivity imp = TplSteps.Open(Other_DataImportActivity.class);
        // Kept so the import screen's result can be handed back to the send screen later.
        Intent toImport = TplSteps.last;
        TextView download = imp.findViewById(R.id.textView_download_template1);
        ((Spanned) download.getText()).getSpans(0, download.length(), ClickableSpan.class)[0].onClick(download);
        File[] xls = new File(tmp.getRoot(), "xtfiles").listFiles();
        assertEquals(1, xls.length);
        // The toast shows strID_371 followed by the file's path relative to the tmp root.
        assertEquals(imp.getString(R.string.strID_371) + "/xtfiles/" + xls[0].getName(), ShadowToast.getTextOfLatestToast());
        Workbook book = Workbook.getWorkbook(xls[0]);
        Sheet sheet = book.getSheet(0);
        // Headers reach Tag3 in column 3, so the file has three tag columns. Row 1 is the Name
        // layer, with Alice-02 in tag 2's column.
        assertEquals("Tag3", sheet.getCell(3, 0).getContents());
        assertEquals("Name", sheet.getCell(0, 1).getContents());
        assertEquals("Alice-02", sheet.getCell(2, 1).getContents());
        book.close();

        // A file that is not a sheet leaves the screen as it was.
        TextView path = imp.findViewById(R.id.textView_path);
        String before = path.getText().toString();
        imp.findViewById(R.id.button_importfile).performClick();
        TplSteps.Pick(imp, TplSteps.Png(tmp.getRoot(), "wrong.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // A PNG is not a sheet, so the path label keeps its old text.
        assertEquals(before, path.getText().toString());

        // D2, D3: that file is picked and handed back; B4 (W3, P10): one model per tag, shown from the first.
        imp.findViewById(R.id.button_importfile).performClick();
        TplSteps.Pick(imp, xls[0].getPath());
        // Picking the sheet shows the same text as the download toast.
        assertEquals(imp.getString(R.string.strID_371) + "/xtfiles/" + xls[0].getName(), path.getText().toString());
        imp.findViewById(R.id.button_add_save).performClick();
        // Saving returns the picked path to the caller as DEVICE_IMPORT_PIC_PATH.
        assertEquals(xls[0].getPath(), shadowOf(imp).getResultIntent().getStringExtra("DEVICE_IMPORT_PIC_PATH"));
        TplSteps.Back(bp, toImport, imp);
        List<T_DeviceModel> models = DATA.globa_list_template_bush_pic_models;
        // One model per tag column gives three. The third model's layers carry the -03 texts, and
        // its QR picture is redrawn to match.
        assertEquals(3, models.size());
        assertEquals("Alice-03", models.get(2).getListLayerInfo().get(0).getText());
        assertEquals("QR-0-03", TplSteps.Qr(models.get(2).getListLayerInfo().get(1).getBitmapPicLayer()));
        // The preview starts at the first model, so it shows QR-0-01.
        assertEquals("QR-0-01", QrOf(Shown(bp)));

        // B3 to the last page, then an import of one tag (P10) and an edit.
        bp.findViewById(R.id.linearlayout_page_right).performClick();
        bp.findViewById(R.id.linearlayout_page_right).performClick();
        // Two steps right from page 1 reach page 3.
        assertEquals("3", ((TextView) bp.findViewById(R.id.textView_current_page)).getText().toString());
        // Builds a one-tag sheet from the first model, whose texts already end in -01, so the
        // imported text becomes Alice-01-01.
        String one = ControlXLS.WriteBulkAddLayerinfoTemplateFile(bp, models.get(0), 1, "one", new ArrayList<>());
        bp.findViewById(R.id.linearlayout_import_file).performClick();
        // Delivers the path straight to the send screen as a result, without opening the import
        // screen.
        shadowOf(bp).receiveResult(shadowOf(bp).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("DEVICE_IMPORT_PIC_PATH", one));
        TplSteps.Idle();
        // The import replaces the three models with one and goes back to page 1.
        assertEquals(1, DATA.globa_list_template_bush_pic_models.size());
        assertEquals("1", ((TextView) bp.findViewById(R.id.textView_current_page)).getText().toString());
        ((EditText) bp.findViewById(R.id.edittext_layer_text_01)).setText("SKU-7");
        T_DeviceModel sent = DATA.globa_list_template_bush_pic_models.get(0);
        assertEquals("Alice-01-01", sent.getListLayerInfo().get(0).getText());

        // B5, S1: the online tag of this size and colour; the search narrows; select all.
        bp.findViewById(R.id.button_select_tags).performClick();
        Template_SelectDevice_Activity sd = TplSteps.Open(Template_SelectDevice_Activity.class);
        Intent toSelect = TplSteps.last;
        ListView tags = sd.findViewById(R.id.list_device_model);
        // Only the bound tag is listed. Searching for text it lacks empties the list, and
        // searching for its name brings it back.
        assertEquals(1, tags.getAdapter().getCount());
        EditText search = sd.findViewById(R.id.search_et_input);
        search.setText("nothing");
        assertEquals(0, tags.getAdapter().getCount());
        search.setText("Tag1");
        assertEquals(1, tags.getAdapter().getCount());
        sd.findViewById(R.id.linearlayout_select_all).performClick();
        // Select all counts one chosen tag.
        assertEquals("1", ((TextView) sd.findViewById(R.id.textView_info_2)).getText().toString());

        // S2: after the confirmation one picture task is queued with the rendered picture; the tag gets it.
        int queued = DATA.globa_list_tasks.size();
        sd.findViewById(R.id.button_brush_pic).performClick();
        TplSteps.Ok();
        assertEquals(queued + 1, DATA.globa_list_tasks.size());
        T_TaskInfo task = DATA.globa_list_tasks.get(queued);
        assertEquals(EnumTaskType.PIC, task.getTaskType());
        assertEquals("313805000001", task.getMacRes());
        Bitmap pic = PicUtils.GetBitmapFormFile(task.getPicPath_A());
        // The sent picture is the full 250-wide render, and its QR reads SKU-7, the text typed
        // last.
        assertEquals(250, pic.getWidth());
        assertEquals("SKU-7", QrOf(pic));
        assertTrue(sd.isFinishing());
        TplSteps.Back(bp, toSelect, sd);
        // The send screen finishes too, once the tag choice's result reaches it.
        assertTrue(bp.isFinishing());
        // Waits up to 120 seconds for TagHost to hold a picture for the tag. TagHost lists the tag
        // under the MacRes digits written as colon-separated pairs.
        assertTrue(TagHost.Wait(() -> TagHost.Find("31:38:05:00:00:01").picture != null, 120000));
        assertNotNull(TagHost.Find("31:38:05:00:00:01").picture);
    }
}
