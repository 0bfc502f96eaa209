/*
 * Drives the saved template's row in the device-model list through view, edit, send and delete, in
 * that order. Each step finds the row again with Row, clicks one of its controls and takes the
 * activity that opened from TplSteps. It then checks the screen, the global model list in DATA and
 * the template folder on disk. All steps share one template, so the order matters: the edit
 * renames it before the send, and the delete runs last because it removes the row, the folder and
 * the live model.
 */
package com.clj.blesample;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Job 38: a saved template read back from storage, then viewed (W8), edited (E19 edit mode), sent and
// deleted from its row.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateRowTest {
    /**
     * Each test gets a new empty folder, which is passed to TplSteps.Start as the root for the
     * app's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Scans the adapter for the first item whose model ID equals TplSteps.ID and builds that
     * item's view with no view to reuse. Returns null when no item matches, which the delete step
     * relies on. Every item is cast to T_DeviceModel, so the list must hold only models. The view
     * reflects the item as it is now, so callers fetch it again after each change instead of
     * keeping one.
     */
    static View Row(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TplSteps.ID.equals(((T_DeviceModel) list.getAdapter().getItem(i)).getModelID())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void viewEditSendDeleteFromRow() throws Exception {
        // The checks below expect Start to leave a template with ID TplSteps.ID, named Shelf,
        // whose second layer draws the code QR-0.
        _MainActivity main = TplSteps.Start(tmp.getRoot(), "Shelf");
        FragmentDeviceModels f = TplSteps.Models(main);
        ListView list = f.getView().findViewById(R.id.list_device_model);
        // This is the object held in the global current list; the view step checks later that
        // opening the editor leaves its layer picture in place.
        T_DeviceModel live = SystemUtil.GetCurrentModel(TplSteps.ID, DATA.globa_list_current_device_models);
        assertEquals("Shelf", ((TextView) Row(list).findViewById(R.id.textView_name)).getText().toString());
        // Layer index 1 is the code layer, and TplSteps.Qr reads its text back out of the picture.
        assertEquals("QR-0", TplSteps.Qr(live.getListLayerInfo().get(1).getBitmapPicLayer()));

        // View: the editor in view mode; the listed template keeps its pictures (W8).
        Row(list).findViewById(R.id.mImageView).performClick();
        Template_ModelEdit_Activity view = TplSteps.Open(Template_ModelEdit_Activity.class);
        // TplSteps.last is the intent that started the editor. View mode is expected to pass 2053
        // and hide the save bar; edit mode below passes 2052.
        assertEquals(2053, TplSteps.last.getIntExtra("XT_PARAMS_01", 0));
        assertEquals(View.GONE, view.findViewById(R.id.linearlayout_model_save).getVisibility());
        assertNotNull(live.getListLayerInfo().get(1).getBitmapPicLayer());

        // Edit: new name and text, saved after the confirmation; the row and the files follow.
        Row(list).findViewById(R.id.relativelayout_edit).performClick();
        Template_ModelEdit_Activity e = TplSteps.Open(Template_ModelEdit_Activity.class);
        assertEquals(2052, TplSteps.last.getIntExtra("XT_PARAMS_01", 0));
        EditText field = e.findViewById(R.id.edittext_temp_content);
        // The editor has one shared input field, and clicking a label picks which value the typed
        // text goes to: the name here, the layer text below. Each click must therefore come before
        // its setText.
        e.findViewById(R.id.textView_content_model_name).performClick();
        field.setText("Shelf B");
        e.findViewById(R.id.textView_content_txt_info).performClick();
        field.setText("Bob");
        e.findViewById(R.id.linearlayout_model_save).performClick();
        // Save asks for confirmation, and the editor finishes only after TplSteps.Ok.
        TplSteps.Ok();
        assertTrue(e.isFinishing());
        // Hands the editor's result back to the main activity, so the list has the new name before
        // the row is read again.
        TplSteps.Back(main, TplSteps.last, e);
        assertEquals("Shelf B", ((TextView) Row(list).findViewById(R.id.textView_name)).getText().toString());
        File dir = new File(DATA.globa_str_device_model_save_path, TplSteps.ID);
        assertEquals("Shelf B", TemplateAddTest.Read(new File(dir, "name.txt")));
        // layerinfo.txt is tab-separated, so the new layer text appears between two tabs.
        assertTrue(TemplateAddTest.Read(new File(dir, "layerinfo.txt")).contains("\tBob\t"));

        // Send opens the send screen for this template.
        Row(list).findViewById(R.id.relativelayout_send).performClick();
        Template_BrushPic_Activity bp = TplSteps.Open(Template_BrushPic_Activity.class);
        // The send screen receives the template ID as XT_PARAMS_05, and the global send list
        // starts with that template.
        assertEquals(TplSteps.ID, TplSteps.last.getStringExtra("XT_PARAMS_05"));
        assertEquals(TplSteps.ID, DATA.globa_list_template_bush_pic_models.get(0).getModelID());

        // Delete after the confirmation: gone from the list and from storage.
        int n = list.getAdapter().getCount();
        Row(list).findViewById(R.id.relativelayout_del).performClick();
        TplSteps.Ok();
        assertEquals(n - 1, list.getAdapter().getCount());
        assertNull(Row(list));
        // The delete removes the template folder itself, and the live model leaves the global
        // list.
        assertFalse(dir.exists());
        assertNull(SystemUtil.GetCurrentModel(TplSteps.ID, DATA.globa_list_current_device_models));
    }
}
