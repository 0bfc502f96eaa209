/*
 * Walks one template through the templates tab under Robolectric: filtering the list, adding a
 * template through the parameters screen and the editor, backing out of a second add, and
 * reopening the saved template for viewing. Each step checks the screens, the shared state in DATA
 * and the template folder left on storage. Later steps rely on what earlier ones left. The count
 * all, taken at the start, is the base for the later all + 1 checks and is also the row index of
 * the new template. TemporaryFolder gives each run its own root, which is passed to
 * TplSteps.Start.
 */
package com.clj.blesample;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._struct.T_DeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 36 and 37 from the templates tab: list and filter the templates, then T1-T4 with E1, E14 and
// E19 in add mode, and the template folder they leave on storage.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateAddTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole file as UTF-8 and trims it, so a trailing newline after the stored value
     * does not break the exact string checks below.
     */
    static String Read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
    }

    @Test
    public void listFilterAndAddTemplate() throws Exception {
        _MainActivity main = TplSteps.Start(tmp.getRoot());
        FragmentDeviceModels f = TplSteps.Models(main);
        View v = f.getView();
        ListView list = v.findViewById(R.id.list_device_model);
        // all is the unfiltered row count; it must match the shared model list, and every filter
        // below is judged against it.
        int all = list.getAdapter().getCount();
        assertEquals(DATA.globa_list_current_device_models.size(), all);
        assertTrue(all > 20);
        EditText search = v.findViewById(R.id.search_et_input);
        // The search "HB" leaves one model, and clearing the search brings back the full count.
        search.setText("HB");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());
        // The resolution filter leaves two 122*250 models, and the colour filter applied on top
        // narrows them to one. Picking the strID_240 entry on the resolution spinner then shows
        // all rows again.
        TplSteps.Spin(v.findViewById(R.id.spinner_res), "122*250");
        assertEquals(2, list.getAdapter().getCount());
        TplSteps.Spin(v.findViewById(R.id.spinner_device_color), SystemUtil.GetDeviceColorTxtInfo(EnumDeviceColorType.E6_5, DATA.globa_list_device_color_type));
        assertEquals(1, list.getAdapter().getCount());
        TplSteps.Spin(v.findViewById(R.id.spinner_res), main.getString(R.string.strID_240));
        assertEquals(all, list.getAdapter().getCount());

        // T1, T2: an empty name is refused, then the editor opens in add mode on a white W×H background.
        v.findViewById(R.id.linearlayout_add_model).performClick();
        Template_SetModelParams_Activity p = TplSteps.Open(Template_SetModelParams_Activity.class);
        Intent toParams = TplSteps.last;
        EditText name = p.findViewById(R.id.edit_model_name);
        // An empty name shows toast strID_290 and starts no activity, so the test stays on the
        // parameters screen.
        name.setText("");
        p.findViewById(R.id.button_next).performClick();
        assertEquals(p.getString(R.string.strID_290), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        name.setText("Shelf A");
        // Choosing 250*122 gives the new model width 250 and height 122, which the background
        // bitmap checks below confirm.
        TplSteps.Spin(p.findViewById(R.id.spinner_res), "250*122");
        p.findViewById(R.id.button_next).performClick();
        Template_ModelEdit_Activity e = TplSteps.Open(Template_ModelEdit_Activity.class);
        Intent toEdit = TplSteps.last;
        // The editor is launched with XT_PARAMS_01 set to 2051, the value this test pairs with add
        // mode.
        assertEquals(2051, toEdit.getIntExtra("XT_PARAMS_01", 0));
        // The new model is shared through DATA.globa_t_new_create_device_model; its background
        // file must be 250×122 and white at (100, 60), a point inside that size.
        T_DeviceModel m = DATA.globa_t_new_create_device_model;
        assertEquals(EnumDeviceColorType.BLACK_WHITE_RED_2, m.getDeviceColorType());
        Bitmap bkg = PicUtils.GetBitmapFormFile(m.getPicPath());
        assertEquals(250, bkg.getWidth());
        assertEquals(122, bkg.getHeight());
        assertEquals(Color.WHITE, bkg.getPixel(100, 60));

        // E19 with no layer saves nothing; E14 adds a text layer, then the save goes back (T3).
        e.findViewById(R.id.linearlayout_model_save).performClick();
        // A save with no layers leaves the editor open; after one text layer is added, the same
        // save finishes it.
        assertFalse(e.isFinishing());
        e.findViewById(R.id.linearlayout_layer_txt_select).performClick();
        TplSteps.Idle();
        assertEquals(EnumLayerType.TYPE_TXT, m.getListLayerInfo().get(0).getLayerAttr());
        e.findViewById(R.id.linearlayout_model_save).performClick();
        assertTrue(e.isFinishing());
        TplSteps.Back(p, toEdit, e);
        // The folder is named by the model ID. config.txt holds width, height and ID followed by
        // 2, name.txt holds the typed name, and layerinfo.txt holds the one text layer as 17
        // tab-separated fields.
        File dir = new File(DATA.globa_str_device_model_save_path, m.getModelID());
        assertEquals("250,122," + m.getModelID() + ",2", Read(new File(dir, "config.txt")));
        assertEquals("Shelf A", Read(new File(dir, "name.txt")));
        assertEquals(17, Read(new File(dir, "layerinfo.txt")).split("\t").length);
        assertEquals(Color.WHITE, PicUtils.GetBitmapFormFile(new File(dir, "background.bmp").getPath()).getPixel(5, 5));
        // The parameters screen returns the new model's ID under MODEL_ID, and once it is back on
        // the main screen the list has one more row.
        assertEquals(m.getModelID(), shadowOf(p).getResultIntent().getStringExtra("MODEL_ID"));
        TplSteps.Back(main, toParams, p);
        assertEquals(all + 1, list.getAdapter().getCount());

        // T3 when the editor backs out: the folder that held its picture layer is removed; T4.
        // The next template's ID comes from its own size, and the saved one keeps its size.
        v.findViewById(R.id.linearlayout_add_model).performClick();
        Template_SetModelParams_Activity p2 = TplSteps.Open(Template_SetModelParams_Activity.class);
        TplSteps.Spin(p2.findViewById(R.id.spinner_res), "122*250");
        p2.findViewById(R.id.button_next).performClick();
        Template_ModelEdit_Activity e2 = TplSteps.Open(Template_ModelEdit_Activity.class);
        // The second template's ID begins with ID01220250, built from its own 122*250 size, while
        // m, the saved model, still reports width 250.
        assertTrue(DATA.globa_t_new_create_device_model.getModelID().startsWith("ID01220250"));
        assertEquals(250, m.getW());
        Intent toEdit2 = TplSteps.last;
        INI.putInt(e2, "FILE_SELECT_TYPE", 1);
        e2.findViewById(R.id.linearlayout_layer_select_pic).performClick();
        Bitmap pic = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLACK);
        TplSteps.Pick(e2, TplSteps.Png(tmp.getRoot(), "pic.png", pic));
        File dir2 = new File(DATA.globa_str_device_model_save_path, DATA.globa_t_new_create_device_model.getModelID());
        // Picking a picture creates the new model's folder holding one entry. Backing out of the
        // editor must delete that folder, yet the parameters screen stays open until its own
        // return is pressed.
        assertEquals(1, dir2.list().length);
        e2.findViewById(R.id.linearlayout_return).performClick();
        TplSteps.Back(p2, toEdit2, e2);
        assertFalse(dir2.exists());
        assertFalse(p2.isFinishing());
        p2.findViewById(R.id.linearlayout_return).performClick();
        assertTrue(p2.isFinishing());
        // The abandoned template adds nothing, so the shared list still holds all + 1 models.
        assertEquals(all + 1, DATA.globa_list_current_device_models.size());

        // W7: once the temporary files are cleared the new template still opens (E1, view mode).
        FileUtil.DeleteDirectory(SystemUtil.GetAppTempFilesPath() + "log");
        // After the log temp folder is deleted, row all, the template saved above, still opens the
        // editor. That launch carries 2053 and hides the save and layer control bars.
        list.getAdapter().getView(all, null, list).findViewById(R.id.mImageView).performClick();
        Template_ModelEdit_Activity view = TplSteps.Open(Template_ModelEdit_Activity.class);
        assertEquals(2053, TplSteps.last.getIntExtra("XT_PARAMS_01", 0));
        assertEquals(View.GONE, view.findViewById(R.id.linearlayout_model_save).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linearlayout_layer_control).getVisibility());
    }
}
