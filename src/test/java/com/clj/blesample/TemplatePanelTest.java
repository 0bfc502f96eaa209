package com.clj.blesample;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.Transformation;
import android.view.View;
import android.widget.EditText;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// The editor's panels: background colour and picture (E12, E13), text, QR, barcode and picture layers
// (E14-E17), the shared edit field (E8), alignment (E9), fonts (E10) and colours (E11).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatePanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static boolean InPalette(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (c != Color.BLACK && c != Color.WHITE && c != Color.RED) {
                    return false;
                }
            }
        }
        return true;
    }

    static Bitmap Grey(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(128, 128, 128));
        return b;
    }

    @Test
    public void layerPanelsAndBackground() throws Exception {
        TplSteps.Start(tmp.getRoot());
        T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 250, 122, "ID0250012220240102", "Panel");
        DATA.globa_t_new_create_device_model = m;
        Template_ModelEdit_Activity e = Robolectric.buildActivity(Template_ModelEdit_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Template_ModelEdit_Activity.class).putExtra("XT_PARAMS_01", 2051)).setup().visible().get();
        INI.putInt(e, "FILE_SELECT_TYPE", 1);
        List<T_LayerInfo> layers = m.getListLayerInfo();
        String red = DATA.globa_list_layer_font_color.get(2).getRGBss();

        // E12 red background; E13 a picture of the wrong size is refused, one of W×H is taken into the palette.
        e.findViewById(R.id.linearlayout_model_bkg_select).performClick();
        e.findViewById(R.id.framelayout_select_red).performClick();
        assertEquals(Color.RED, PicUtils.GetBitmapFormFile(m.getPicPath()).getPixel(3, 3));
        String redBkg = m.getPicPath();
        e.findViewById(R.id.linearlayout_select_bkg_pic).performClick();
        TplSteps.Pick(e, TplSteps.Png(tmp.getRoot(), "small.png", Grey(100, 50)));
        assertEquals(String.format(e.getString(R.string.strID_207), 100, 50), ShadowToast.getTextOfLatestToast());
        assertEquals(redBkg, m.getPicPath());
        e.findViewById(R.id.linearlayout_select_bkg_pic).performClick();
        TplSteps.Pick(e, TplSteps.Png(tmp.getRoot(), "bkg.png", Grey(250, 122)));
        Bitmap bkg = PicUtils.GetBitmapFormFile(m.getPicPath());
        assertEquals(250, bkg.getWidth());
        assertTrue(InPalette(bkg));

        // With no layer yet the picture panel's fields change nothing, and a file that is no picture adds no layer.
        EditText field = e.findViewById(R.id.edittext_temp_content);
        e.findViewById(R.id.linearlayout_layer_image_select).performClick();
        e.findViewById(R.id.textView_content_x).performClick();
        field.setText("30");
        e.findViewById(R.id.textView_content_widget_name).performClick();
        field.setText("Logo");
        e.findViewById(R.id.linearlayout_layer_select_pic).performClick();
        TplSteps.Pick(e, Files.write(tmp.newFile("bad.png").toPath(), "no picture".getBytes()).toString());
        assertEquals(0, layers.size());

        // E14, E8, E9, E10, E11 on a text layer, and the rendered picture: red text.
        e.findViewById(R.id.linearlayout_layer_txt_select).performClick();
        T_LayerInfo t = layers.get(0);
        e.findViewById(R.id.textView_content_txt_info).performClick();
        field.setText("Price 9");
        assertEquals("Price 9", t.getText());
        e.findViewById(R.id.textView_content_x).performClick();
        field.setText("30");
        assertEquals(30, t.getX());
        // Opening x again, or y and then x, keeps the typed x.
        e.findViewById(R.id.textView_content_x).performClick();
        assertEquals(30, t.getX());
        e.findViewById(R.id.textView_content_y).performClick();
        e.findViewById(R.id.textView_content_x).performClick();
        assertEquals(30, t.getX());
        e.findViewById(R.id.linearlayout_algin).performClick();
        assertEquals(EnumTextAlgin.CENTER, t.getTextAlgin());
        TplSteps.Spin(e.findViewById(R.id.spinner_layer_font_name), "SERIF");
        assertEquals("SERIF", t.getFontName());
        TplSteps.Spin(e.findViewById(R.id.spinner_layer_font_size), "24");
        assertEquals(24, t.getFontSize());
        assertEquals(74, t.getH());
        e.findViewById(R.id.linearlayout_layer_font_color_select).performClick();
        TplSteps.Choose(red);
        TplSteps.Ok();
        assertEquals(Color.RED, t.getFontColor());
        Bitmap out = PicUtils.GetSendPicBitmap(m, -2, e, 0, 0, 0);
        int reds = 0;
        for (int y = t.getY(); y < t.getY() + t.getH(); y++) {
            for (int x = t.getX(); x < t.getX() + t.getW(); x++) {
                reds += out.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(reds > 20);

        // E16 QR layer: a new text or background rebuilds its picture.
        e.findViewById(R.id.linearlayout_layer_qr_select).performClick();
        T_LayerInfo q = layers.get(1);
        assertEquals("Qr code02", TplSteps.Qr(q.getBitmapPicLayer()));
        e.findViewById(R.id.textView_content_txt_info).performClick();
        field.setText("SKU-42");
        assertEquals("SKU-42", TplSteps.Qr(q.getBitmapPicLayer()));
        // The background dialog opens at white, so OK without a choice keeps the layer white.
        e.findViewById(R.id.linearlayout_layer_bkg_color_select).performClick();
        TplSteps.Ok();
        assertEquals(Color.WHITE, q.getBitmapPicLayer().getPixel(1, 1));
        e.findViewById(R.id.linearlayout_layer_bkg_color_select).performClick();
        TplSteps.Choose(red);
        TplSteps.Ok();
        assertEquals(Color.RED, q.getBitmapPicLayer().getPixel(1, 1));
        // A typed width makes the QR picture again at that size, and the layer stays square.
        e.findViewById(R.id.textView_content_w).performClick();
        field.setText("60");
        assertEquals(60, q.getH());
        assertEquals(60, q.getBitmapPicLayer().getWidth());

        // E17 barcode layer; E15 picture layer copied into the template folder and fitted to the palette.
        e.findViewById(R.id.linearlayout_layer_bar_select).performClick();
        assertEquals(EnumLayerType.TYPE_BAR, layers.get(2).getLayerAttr());
        assertNotNull(layers.get(2).getBitmapPicLayer());
        e.findViewById(R.id.linearlayout_layer_image_select).performClick();
        e.findViewById(R.id.linearlayout_layer_select_pic).performClick();
        TplSteps.Pick(e, TplSteps.Png(tmp.getRoot(), "logo.png", Grey(60, 30)));
        T_LayerInfo p = layers.get(3);
        assertTrue(p.getPicPath().startsWith(DATA.globa_str_device_model_save_path + m.getModelID()));
        assertEquals(60, p.getW());
        assertTrue(InPalette(p.getBitmapPicLayer()));

        // E20: hide slides the panel away (its animation's frames played here).
        e.findViewById(R.id.linearlayout_hide).performClick();
        View panel = e.findViewById(R.id.layout2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.getAnimation().getTransformation(0, new Transformation());
        panel.getAnimation().getTransformation(1000, new Transformation());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
