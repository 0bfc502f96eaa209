/*
 * Drives the template editor under Robolectric on a 250×122 model placed straight into
 * DATA.globa_t_new_create_device_model, and checks what touches on the preview and stepper presses
 * do to its layers. Touches are aimed at the selected layer's handles: copy at the top right
 * corner, rotate at the bottom centre, delete at the top left. Each Touch call is passed 250 and
 * 122, the model size, alongside the point. Layers are read from the model's own list, so every
 * assertion sees the editor's changes directly. The steps build on one another, from adding layers
 * through deleting all of them to closing the editor.
 */
package com.clj.blesample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._function.DATA;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The editor's preview and steppers (E2-E7, E9, E18, L1, E20), with W9, P3 and P4.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Presses and releases a view with real sleeps, 350 ms held and 250 ms after, so a stepper
     * that repeats while held has time to step before the main looper is idled.
     */
    static void Hold(View button) throws Exception {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(350);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.sleep(250);
        TplSteps.Idle();
    }

    @Test
    public void layersOnThePreview() throws Exception {
        TplSteps.Start(tmp.getRoot());
        T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 250, 122, "ID0250012220240101", "Edit");
        DATA.globa_t_new_create_device_model = m;
        // The launch carries 2051, as in the add-mode flow of TemplateAddTest.
        Template_ModelEdit_Activity e = Robolectric.buildActivity(Template_ModelEdit_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Template_ModelEdit_Activity.class).putExtra("XT_PARAMS_01", 2051)).setup().visible().get();
        View preview = e.findViewById(R.id.mImageView);
        List<T_LayerInfo> layers = m.getListLayerInfo();

        // P4: the size steppers with no layer yet.
        Hold(e.findViewById(R.id.linearlayout_w_up));
        e.findViewById(R.id.linearlayout_layer_txt_select).performClick();
        e.findViewById(R.id.linearlayout_layer_qr_select).performClick();
        TplSteps.Idle();
        T_LayerInfo t = layers.get(0);
        assertEquals(EnumLayerType.TYPE_QR, layers.get(1).getLayerAttr());
        // The QR layer, added second, must lie fully inside the 250×122 canvas.
        assertTrue(layers.get(1).getX() + layers.get(1).getW() <= 250 && layers.get(1).getY() + layers.get(1).getH() <= 122);
        // The rotate handle of the selected QR layer, over the text layer, turns it and keeps it selected.
        T_LayerInfo q = layers.get(1);
        // A touch at the QR layer's bottom centre hits its rotate handle. One step sets rotate to
        // 1, and the QR layer stays selected even though the text layer lies under that point.
        TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, q.getX() + q.getW() / 2, q.getY() + q.getH(), 250, 122);
        assertEquals(1, q.getRotate());
        assertEquals(q.getLayerName(), ((TextView) e.findViewById(R.id.textView_content_widget_name)).getText().toString());

        // E2 tap selects the text layer, E3 drag moves it as far as the finger went.
        int x0 = t.getX();
        // Touching at mid-width, 5 pixels below the top edge, misses the corner handles and
        // selects the text layer.
        TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, t.getX() + t.getW() / 2, t.getY() + 5, 250, 122);
        assertEquals(t.getLayerName(), ((TextView) e.findViewById(R.id.textView_content_widget_name)).getText().toString());
        TplSteps.Touch(preview, MotionEvent.ACTION_MOVE, t.getX() + t.getW() / 2 + 30, t.getY() + 5, 250, 122);
        TplSteps.Touch(preview, MotionEvent.ACTION_UP, 0, 0, 250, 122);
        // A finger move of 30 pixels shifts x by 30, with 1 pixel allowed for rounding.
        assertTrue(Math.abs(t.getX() - x0 - 30) <= 1);

        // E9 lock, E7 held width stepper: the text box grows in w and h alike.
        e.findViewById(R.id.linearlayout_wh_lock).performClick();
        int w0 = t.getW(), h0 = t.getH();
        Hold(e.findViewById(R.id.linearlayout_w_up));
        assertTrue(t.getW() > w0);
        // With the lock on, each step adds 5, and height grows by the same amount as width; for
        // example, two steps add 10 to both.
        assertEquals(0, (t.getW() - w0) % 5);
        assertEquals(t.getW() - w0, t.getH() - h0);

        // E5 copy handle (top right), E6 rotate handle (bottom centre, W9).
        TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, t.getX() + t.getW(), t.getY(), 250, 122);
        // The corner touch adds a copy as the third layer, placed 10 pixels to the right with the
        // same text.
        assertEquals(3, layers.size());
        T_LayerInfo c = layers.get(2);
        assertEquals(t.getX() + 10, c.getX());
        assertEquals(t.getText(), c.getText());
        TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, c.getX() + c.getW() / 2, c.getY() + c.getH(), 250, 122);
        // Rotating the copy leaves the original's rotate at 0.
        assertEquals(1, c.getRotate());
        assertEquals(0, t.getRotate());

        // E18, L1: the layer list returns the chosen row.
        e.findViewById(R.id.linearlayout_layer_select).performClick();
        Template_SelectLayer_Activity sel = TplSteps.Open(Template_SelectLayer_Activity.class);
        Intent toSel = TplSteps.last;
        ListView rows = sel.findViewById(R.id.list_layer_info);
        assertEquals(3, rows.getAdapter().getCount());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.relativelayout_bkg_default).performClick();
        TplSteps.Back(e, toSel, sel);
        // Choosing row 1 in the layer list and coming back selects layers.get(1), the QR layer.
        assertEquals(layers.get(1).getLayerName(), ((TextView) e.findViewById(R.id.textView_content_widget_name)).getText().toString());

        // E4 delete handle on every layer; P3: the last one leaves the bare background, and a drag after it.
        while (layers.size() > 0) {
            // With three layers left, index 1 (the layer chosen from the list) is deleted first,
            // then index 0 each time. Every delete needs its dialog confirmed by TplSteps.Ok.
            T_LayerInfo s = layers.get(layers.size() == 3 ? 1 : 0);
            TplSteps.Touch(preview, MotionEvent.ACTION_DOWN, s.getX(), s.getY(), 250, 122);
            TplSteps.Ok();
            assertTrue(!layers.contains(s));
        }
        // With no layers left, the preview must show the bare white background, sampled at every
        // second pixel.
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview).getDrawable()).getBitmap();
        for (int y = 0; y < shown.getHeight(); y += 2) {
            for (int x = 0; x < shown.getWidth(); x += 2) {
                assertEquals(Color.WHITE, shown.getPixel(x, y));
            }
        }
        // Drags on an empty template must not fail.
        TplSteps.Touch(preview, MotionEvent.ACTION_MOVE, 100, 60, 250, 122);
        TplSteps.Touch(preview, MotionEvent.ACTION_MOVE, 120, 70, 250, 122);

        // E20: return closes with no result.
        e.findViewById(R.id.linearlayout_return).performClick();
        assertTrue(e.isFinishing());
        // Returning finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
    }
}
