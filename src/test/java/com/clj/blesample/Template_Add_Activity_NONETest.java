/*
 * Exercises Template_Add_Activity_NONE, the editor that adds layers to a new template. Each test
 * puts the template in DATA.globa_t_new_create_device_model before building the activity, then
 * clicks the editor's controls and checks the model's layers and the activity's result. One test
 * covers colour choices, a transparent layer background, a QR size step and an unreadable picture.
 * The other covers the background written on creation, the refusal to save with no layers and the
 * save result.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Uses native graphics so that bitmaps are really drawn and their pixels can be read, on a
 * 360x640dp xhdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Template_Add_Activity_NONETest {
    /**
     * Each test gets a new empty folder, which is passed to TplSteps.Start.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // A2: the six- and multi-colour types offer blue; a transparent layer background, a QR layer's
    // height step and a picture file that cannot be read leave the editor working.
    @Test
    public void coloursTransparentLayerQrHeightAndBadPicture() throws Exception {
        TplSteps.Start(tmp.getRoot());
        // The blue entry's label, used to pick blue in the spinners.
        String blue = RuntimeEnvironment.getApplication().getString(R.string.strID_230);
        // The model is set before the activity is built because the editor works on this global.
        DATA.globa_t_new_create_device_model = new T_DeviceModel(EnumDeviceColorType.N_COLOR_4, 250, 122, "ID0250012220240106", "Seven");
        // A four-colour editor is built only to choose blue in its font spinner; it is not kept.
        TplSteps.Spin(Robolectric.buildActivity(Template_Add_Activity_NONE.class).setup().visible().get().findViewById(R.id.spinner_layer_font_color), blue);
        T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.E6_5, 250, 122, "ID0250012220240107", "Six");
        DATA.globa_t_new_create_device_model = m;
        Template_Add_Activity_NONE a = Robolectric.buildActivity(Template_Add_Activity_NONE.class).setup().visible().get();
        TplSteps.Spin(a.findViewById(R.id.spinner_layer_font_color), blue);
        // Chooses strID_306 as the layer background, which the text layer below reads as -1 in its
        // red channel.
        TplSteps.Spin(a.findViewById(R.id.spinner_layer_bkg_color), a.getString(R.string.strID_306));
        a.findViewById(R.id.linearlayout_txt).performClick();
        // The colour chosen before the layer is added is the colour the new layer gets.
        assertEquals(Color.BLUE, m.getListLayerInfo().get(0).getFontColor());
        assertEquals(-1, m.getListLayerInfo().get(0).getBkg_r());

        a.findViewById(R.id.linearlayout_qr).performClick();
        // One height step down leaves the QR layer 120 wide, with its picture redrawn at that
        // width.
        a.findViewById(R.id.linearlayout_h_down).performClick();
        T_LayerInfo q = m.getListLayerInfo().get(1);
        assertEquals(120, q.getW());
        assertEquals(120, q.getBitmapPicLayer().getWidth());

        INI.putInt(a, "FILE_SELECT_TYPE", 1);
        a.findViewById(R.id.linearlayout_image).performClick();
        // The picked file is empty and can't be decoded, so no picture layer is added and the
        // editor stays open.
        TplSteps.Pick(a, tmp.newFile("unreadable.png").getPath());
        assertEquals(2, m.getListLayerInfo().size());
        assertFalse(a.isFinishing());
    }

    // A1: the older add editor on the new template (as Template_SetModelParams makes it) writes its
    // white background, refuses to save without a layer, adds a text layer and returns MODEL_SAVE=1.
    @Test
    public void addsATextLayerAndReturnsModelSave() throws Exception {
        TplSteps.Start(tmp.getRoot());
        T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 250, 122, "ID0250012220240105", "Shelf C");
        DATA.globa_t_new_create_device_model = m;
        Template_Add_Activity_NONE a = Robolectric.buildActivity(Template_Add_Activity_NONE.class).setup().visible().get();
        // Building the editor writes a white background at the template's size into the template's
        // folder and points picPath at it.
        File bkg = new File(DATA.globa_str_device_model_save_path + m.getModelID(), "background.bmp");
        assertEquals(bkg.getPath(), m.getPicPath());
        Bitmap b = PicUtils.GetBitmapFormFile(bkg.getPath());
        assertEquals(250, b.getWidth());
        assertEquals(Color.WHITE, b.getPixel(5, 5));

        // With no layers yet, save does not finish the editor.
        a.findViewById(R.id.linearlayout_model_save).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.linearlayout_txt).performClick();
        // Runs pending work before the layer count is read.
        TplSteps.Idle();
        assertEquals(1, m.getListLayerInfo().size());
        assertEquals(EnumLayerType.TYPE_TXT, m.getListLayerInfo().get(0).getLayerAttr());
        a.findViewById(R.id.linearlayout_model_save).performClick();
        // With one layer, save finishes the editor with RESULT_OK and MODEL_SAVE set to 1.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("MODEL_SAVE", -1));
    }
}
