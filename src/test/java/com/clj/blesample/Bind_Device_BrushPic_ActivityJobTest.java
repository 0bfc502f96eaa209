/*
 * Covers the template-fill screen. It checks the rule on mixed selections, the template and
 * rotation choices, a layer text edit, per-tag texts imported from a spreadsheet, and the send to
 * two tags. The static DATA.globa_list_select_devices holds the entries the screen fills, and it
 * is read directly to check rotation and picture paths. TagHost records what each tag received. A
 * second round with two other tags checks that paging follows the chosen side. A separate test
 * shows the screen closing when that list is empty.
 */
package com.clj.blesample;

import static com.clj.blesample.BindJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function._ini.INI;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample.host.TagHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

// Jobs 16, 26-28: a template filled in for two tags, with per-tag texts from a spreadsheet, sent.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bind_Device_BrushPic_ActivityJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void templateWithImportedTextsSentToTwoTags() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Five tags are set up. The first two share every field after the MAC, the third differs
        // in several fields, and the last two carry 32 where the first two carry 1.
        Up(tmp.getRoot(), "31:38:05:00:00:21 400 300 BLACK_WHITE_RED_2 2 1 90 0",
                "31:38:05:00:00:22 400 300 BLACK_WHITE_RED_2 2 1 90 0", "31:38:05:00:00:23 296 128 BLACK_WHITE_0 3 1 80 0",
                "31:38:05:00:00:24 400 300 BLACK_WHITE_RED_2 2 32 90 0", "31:38:05:00:00:25 400 300 BLACK_WHITE_RED_2 2 32 90 0");
        Online("313805000021", "313805000022", "313805000023", "313805000024", "313805000025");
        TapRow("313805000021", R.id.linearlayout_select);
        TapRow("313805000023", R.id.linearlayout_select);
        Tap(R.id.button_send_pic_all); // tags of different kinds
        // The refusal is shown as strID_250.
        assertEquals(ctx.getString(R.string.strID_250), ShadowToast.getTextOfLatestToast());
        TapRow("313805000021", R.id.linearlayout_select);
        TapRow("313805000022", R.id.linearlayout_select);
        Tap(R.id.button_send_pic_all);
        Bind_Device_BrushPic_Activity brush = Open(main, Bind_Device_BrushPic_Activity.class);

        // S10: after another template is chosen, paging shows that template.
        Pick(brush.findViewById(R.id.spinner_template_select), 1);
        // Shown takes the bitmap currently in imageView_current_model. sameAs compares pixels, not
        // object identity.
        Bitmap first = Shown(brush);
        brush.findViewById(R.id.linearlayout_page_right).performClick();
        assertTrue(first.sameAs(Shown(brush)));
        Pick(brush.findViewById(R.id.spinner_template_select), 1); // back to the first page
        assertEquals("1", ((TextView) brush.findViewById(R.id.textView_current_page)).getText().toString());
        // This pick is seen later as getRotate_A() of 2 on entry 1 of globa_list_select_devices.
        Pick(brush.findViewById(R.id.spinner_template_rotate), 1);
        ListView layers = brush.findViewById(R.id.listview_layerinfo);
        // Builds row 1 of the layer list straight from the adapter and clicks its text, which
        // leads to the edit field filled next.
        layers.getAdapter().getView(1, null, layers).findViewById(R.id.textView_layer_text).performClick();
        ((EditText) brush.findViewById(R.id.edittext_temp_content)).setText("SALE");
        brush.findViewById(R.id.linearlayout_temp_save).performClick();
        // Saving the text must also hide the soft keyboard, which is checked through the
        // InputMethodManager shadow.
        assertFalse(shadowOf((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals(2, DATA.globa_list_select_devices.get(1).getRotate_A());

        // Per-tag texts: the import screen writes its spreadsheet, which is picked back.
        brush.findViewById(R.id.linearlayout_import_file).performClick();
        Other_DataImportActivity imp = Open(brush, Other_DataImportActivity.class);
        // The download link writes the import spreadsheet. With FILE_SELECT_TYPE at 1, the same
        // file from Told is then picked back through LPick.
        TapLink(imp.findViewById(R.id.textView_download_template1));
        INI.putInt(ctx, "FILE_SELECT_TYPE", 1);
        imp.findViewById(R.id.button_importfile).performClick();
        LPick(imp, Told());
        imp.findViewById(R.id.button_add_save).performClick();
        Return(brush, imp);
        String a = DATA.globa_list_select_devices.get(0).getPicPath_A(), b = DATA.globa_list_select_devices.get(1).getPicPath_A();
        // Each tag got its own imported text, so the side-A picture files of the two entries must
        // differ.
        assertFalse(PicUtils.GetBitmapFormFile(a).sameAs(PicUtils.GetBitmapFormFile(b)));

        // S3: confirming keeps the imported pictures.
        brush.findViewById(R.id.button_brush_pic).performClick();
        // Yes accepts the confirmation, and both tasks are then sent.
        Yes();
        assertEquals(a, DATA.globa_list_select_devices.get(0).getPicPath_A());
        Return(main, brush);
        // Both tags report run state 1. TagHost holds pictures of equal length but with different
        // bytes.
        assertEquals(1, Sent("313805000021").getTaskRunState());
        assertEquals(1, Sent("313805000022").getTaskRunState());
        byte[] p1 = TagHost.Find("31:38:05:00:00:21").picture, p2 = TagHost.Find("31:38:05:00:00:22").picture;
        assertNotNull(p1);
        assertEquals(p1.length, p2.length);
        assertFalse(Arrays.equals(p1, p2));

        // Two-sided tags: paging shows the side now chosen.
        for (T_BindDevice d : DATA.globa_list_current_bind_devices) {
            if (d.isSelect()) {
                TapRow(d.getMacRes(), R.id.linearlayout_select);
            }
        }
        TapRow("313805000024", R.id.linearlayout_select);
        TapRow("313805000025", R.id.linearlayout_select);
        Tap(R.id.button_send_pic_all);
        brush = Open(main, Bind_Device_BrushPic_Activity.class);
        // Template 1 is chosen while side B is active, and then side A is shown. Paging right must
        // keep the side-A bitmap.
        brush.findViewById(R.id.button_side_b).performClick();
        Pick(brush.findViewById(R.id.spinner_template_select), 1);
        brush.findViewById(R.id.button_side_a).performClick();
        Bitmap sideA = Shown(brush);
        brush.findViewById(R.id.linearlayout_page_right).performClick();
        assertTrue(sideA.sameAs(Shown(brush)));
    }

    // Reopened with no tag to fill (as after the app was restarted), the screen just closes.
    @Test
    public void closesWithNoTemplateToFill() {
        // The shared static list is replaced, so the activity finds no entries when it is created
        // and finishes at once.
        DATA.globa_list_select_devices = new ArrayList<>();
        assertTrue(Robolectric.buildActivity(Bind_Device_BrushPic_Activity.class).setup().get().isFinishing());
    }

    /**
     * Both casts expect a BitmapDrawable in imageView_current_model; any other drawable throws
     * ClassCastException.
     */
    static Bitmap Shown(Bind_Device_BrushPic_Activity brush) {
        return ((BitmapDrawable) ((ImageView) brush.findViewById(R.id.imageView_current_model)).getDrawable()).getBitmap();
    }
}
