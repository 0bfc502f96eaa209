/*
 * Shared steps for Robolectric UI tests. Start brings the app up through Host, optionally after
 * saving one template to disk, and waits until DATA reports the models loaded. Open reads the
 * app's queue of started activities, so Start empties that queue first and Open consumes it in
 * order. Back, Pick, Ok, Choose and Spin answer the screens, results and dialogs the app shows,
 * and each runs the main looper afterwards through Idle. Touch, Png and Qr convert between
 * template pixels, files and decoded QR text.
 */
package com.clj.blesample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.clj.blesample._enum.EnumColorType;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._fragment.FragmentDeviceModels;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_RGB;
import com.clj.blesample.host.Host;
import com.clj.blesample.host.TagHost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.leon.lfilepickerlibrary.utils.Constant;

import org.angmarch.views.NiceSpinner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import static org.robolectric.Shadows.shadowOf;

// Steps the template tests share: start the app, follow the screens it opens, answer dialogs and pickers.
public class TplSteps {
    /**
     * Starts the app with no template saved.
     */
    public static _MainActivity Start(File storage) throws Exception {
        return Start(storage, null);
    }

    /**
     * Model ID of the template Start saves; tests use it to find that template or to open it by
     * intent.
     */
    public static final String ID = "ID0250012220240103";

    // With a name, a 250×122 black/white/red template (text "Alice", QR "QR-0") is saved before the start.
    public static _MainActivity Start(File storage, String template) throws Exception {
        // Host.Up gets the storage root and a "tags" folder inside it, and runs before the
        // template is written.
        Host.Up(storage, new File(storage, "tags"));
        if (template != null) {
            // The template save path global is set before SaveModesToFile below runs.
            DATA.globa_str_device_model_save_path = SystemUtil.GetAppTempFilesPath() + "TEMPLATE" + File.separator;
            T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 250, 122, ID, template);
            // The picture is a pure white 250×122 BMP; BitmapSaveFile picks BMP or PNG by the file
            // extension, as PicUtilsTest checks.
            m.setPicPath(SystemUtil.GetTempPath() + "white.bmp");
            PicUtils.BitmapSaveFile(PicUtils.MadePureColorPic(new T_RGB(255, 255, 255), 250, 122), m.getPicPath());
            // The layer at x 5 holds the text "Alice". The layer at x 150 becomes the QR layer
            // with a white background, so the activity test's touch at x 200 picks it.
            m.getListLayerInfo().add(new T_LayerInfo(5, 10, 140, 40, 24, "DEFAULT", EnumColorType.BLACK, EnumTextAlgin.LEFT, "Name", "Alice"));
            T_LayerInfo q = new T_LayerInfo(150, 10, 100, 100, 24, "DEFAULT", EnumColorType.BLACK, EnumTextAlgin.LEFT, "Code", "QR-0");
            q.setLayerAttr(EnumLayerType.TYPE_QR);
            q.setBkgRGB(new T_RGB(255, 255, 255));
            m.getListLayerInfo().add(q);
            SystemUtil.SaveModesToFile(RuntimeEnvironment.getApplication(), m);
        }
        _MainActivity main = Host.Main();
        // Blocks, with a limit of 60000, until the app sets its model-load flag; Idle then runs
        // whatever is queued on the main looper.
        TagHost.Wait(() -> DATA.globa_b_model_load_finish, 60000);
        Idle();
        // Each call pops one started intent, so the loop discards every screen started so far;
        // Open later sees only screens started after Start returns.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first-run tour is left unopened
        }
        return main;
    }

    /**
     * Runs every task queued on the main looper. Steps call it after each action so that the app's
     * posted work has happened before the test checks anything.
     */
    public static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The templates tab, opened from its tab button.
    public static FragmentDeviceModels Models(_MainActivity main) {
        // The fragment change from the click runs during Idle, so the search comes after it.
        // Returns null when no FragmentDeviceModels is attached.
        main.findViewById(R.id.tab_layout_models).performClick();
        Idle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDeviceModels) {
                return (FragmentDeviceModels) f;
            }
        }
        return null;
    }

    // The next screen of that class that the app started, built with the app's intent.
    public static Intent last;

    /**
     * Pops started intents in order. Intents for other classes are dropped for good. The first
     * match is kept in last, for Back, and built into a visible activity. If none is left, the
     * test fails.
     */
    public static <T extends Activity> T Open(Class<T> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                last = i;
                T a = Robolectric.buildActivity(cls, i).setup().visible().get();
                Idle();
                return a;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    // Hands the finished child's result back to the screen that started it.
    public static void Back(Activity parent, Intent started, Activity child) {
        // Delivers the child's result code and data as the answer to the started intent, as if the
        // child had finished.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Idle();
    }

    public static void Ok() {
        // Presses the positive button of the newest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle();
    }

    // Picks an entry of a list dialog (spinner or single choice), by its text.
    public static void Choose(String text) {
        // Compares each entry's String.valueOf text exactly. The first match is clicked and the
        // looper run; if nothing matches, the test fails.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            if (String.valueOf(d.getListView().getItemAtPosition(i)).equals(text)) {
                shadowOf(d).clickOnItem(i);
                Idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    public static void Spin(NiceSpinner s, String text) {
        // The spinner's click must bring up an AlertDialog list for Choose to read.
        s.performClick();
        Choose(text);
    }

    // The file picker's answer: one file.
    public static Intent Picked(String path) {
        // A list holding the one path, under the picker library's result key.
        return new Intent().putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<>(Arrays.asList(path)));
    }

    public static void Pick(Activity a, String path) {
        // Answers the next for-result start of a with RESULT_OK and that one-file list.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Picked(path));
        Idle();
    }

    public static String Png(File dir, String name, Bitmap b) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect on the pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    // A touch on the template preview at a point of the template (its own pixels).
    public static void Touch(View preview, int action, float px, float py, int picW, int picH) {
        // Draws the view once into a throwaway bitmap, so the touch comes after a draw pass.
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        // The rectangle that the picW×picH picture occupies inside the view.
        Rect r = PicUtils.GetZoomPicSite(picW, picH, preview.getWidth(), preview.getHeight());
        // Maps a template pixel linearly into that rectangle. For a 250-wide picture, px 200 lands
        // 0.8 of the way across from r.left.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.left + r.width() * px / picW, r.top + r.height() * py / picH, 0));
        Idle();
    }

    public static String Qr(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Row-major ARGB pixels of the whole bitmap, with a stride equal to its width.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The pixels are binarised and read as a QR; decode throws when no code is found, which
        // fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
