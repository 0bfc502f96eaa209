/*
 * Robolectric tests of Template_ModelView_Activity. Each test lets TplSteps.Start bring the app up
 * with a saved template. It then builds the activity from an intent that carries a model ID under
 * "XT_PARAMS_03" and reads the activity's text views. One case opens a copy of the template with
 * no layers, which sits in DATA.globa_list_current_device_models only while the activity is built.
 * The other checks the screen for the saved template, touches its preview, and then checks the
 * picked layer and the QR drawn on the preview.
 */
package com.clj.blesample;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.RegionCoordView;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics and a fixed 360×640 dp xhdpi screen give the preview real pixels and a known
 * size, which TplSteps.Touch and TplSteps.Qr depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Template_ModelView_ActivityTest {
    /**
     * Each test's app storage lives in a fresh temporary folder handed to TplSteps.Start.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the text of a view by ID; the view must be a TextView or the cast fails.
     */
    static String Text(Template_ModelView_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // V2: a template with no layers opens on its picture alone.
    @Test
    public void opensATemplateWithoutLayers() throws Exception {
        _MainActivity main = TplSteps.Start(tmp.getRoot(), "Shelf B");
        // Same colour type and size as the saved template, but with its own ID, the name "Empty"
        // and no layers added.
        T_DeviceModel e = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 250, 122, "ID0250012220240109", "Empty");
        // Borrows the picture path of the template Start saved, found by TplSteps.ID in the shared
        // model list.
        e.setPicPath(SystemUtil.GetCurrentModel(TplSteps.ID, DATA.globa_list_current_device_models).getPicPath());
        // Added to the shared list before the intent names its ID.
        DATA.globa_list_current_device_models.add(e);
        Intent i = new Intent(main, Template_ModelView_Activity.class).putExtra("XT_PARAMS_03", e.getModelID());
        Template_ModelView_Activity v = Robolectric.buildActivity(Template_ModelView_Activity.class, i).setup().visible().get();
        // Taken out again once the screen is set up, so the shared list holds only what Start left
        // in it.
        DATA.globa_list_current_device_models.remove(e);
        assertEquals("Empty", Text(v, R.id.textView_model_name));
    }

    // V1: started with a saved template's ID in XT_PARAMS_03, the screen shows that template and the
    // settings of the layer picked on its preview.
    @Test
    public void showsTheTemplateAndThePickedLayer() throws Exception {
        _MainActivity main = TplSteps.Start(tmp.getRoot(), "Shelf B");
        // TplSteps.ID is the ID of the "Shelf B" template that Start saved.
        Intent i = new Intent(main, Template_ModelView_Activity.class).putExtra("XT_PARAMS_03", TplSteps.ID);
        Template_ModelView_Activity v = Robolectric.buildActivity(Template_ModelView_Activity.class, i).setup().visible().get();
        assertEquals("Shelf B", Text(v, R.id.textView_model_name));
        // The size line is width*height, then " / ", then the colour text that SystemUtil gives
        // for the template's colour type.
        assertEquals("250*122 / " + SystemUtil.GetDeviceColorTxtInfo(EnumDeviceColorType.BLACK_WHITE_RED_2, DATA.globa_list_device_color_type),
                Text(v, R.id.textView_model_res_color));
        // Before any touch, the screen shows the layer added first in Start, "Name" with the text
        // "Alice".
        assertEquals("Name", Text(v, R.id.textView_layer_name));
        assertEquals("Alice", Text(v, R.id.textView_layer_text));

        RegionCoordView preview = v.findViewById(R.id.mImageView);
        // Touches template pixel (200, 60), which TplSteps.Touch maps onto the view. Since x 200
        // lies past the Code layer's x of 150, the picked layer changes to Code.
        TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, 200, 60, 250, 122);
        assertEquals("Code", Text(v, R.id.textView_layer_name));
        assertEquals("X:150", Text(v, R.id.textView_layer_x));
        // The preview's drawable must hold a QR clear enough for ZXing to give back the layer text
        // "QR-0".
        assertEquals("QR-0", TplSteps.Qr(((BitmapDrawable) preview.getDrawable()).getBitmap()));
    }
}
