/*
 * Checks the helpers that the template screens build on, without going through the screens. It
 * covers saving a template folder and reading it back, the two kinds of model copy, drawing code
 * and picture layers, the device colour palettes and the spreadsheet for bulk import. setUp points
 * external storage at a temporary folder and resets the save path, colour types and layer colour
 * list in DATA before each test, because these helpers read those globals. Model builds the shared
 * fixture: a 100x60 black-white-red template with a saved background, a red centred text layer and
 * a QR layer, drawn once so its layer pictures exist.
 */
package com.clj.blesample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.clj.blesample._enum.EnumColorType;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;
import com.clj.blesample._function.ControlXLS;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SerializedCloneDeviceModel;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._struct.T_BindDevice;
import com.clj.blesample._struct.T_BulkImportLayerTagInfo;
import com.clj.blesample._struct.T_DeviceColorType;
import com.clj.blesample._struct.T_DeviceModel;
import com.clj.blesample._struct.T_LayerInfo;
import com.clj.blesample._struct.T_RGB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The rules the template jobs rest on: the template folder format, the model copy, rendering of
// code layers, the device palettes and the Excel import/export.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateRulesTest {
    /**
     * Each test gets a new empty folder, which setUp makes the external storage root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx;

    /**
     * Runs before each test. The DATA fields are static, so without this, values from an earlier
     * test would carry over.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // From here on, every path the app derives from external storage lies under tmp.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        // Templates are saved under this folder, one subfolder per model ID.
        DATA.globa_str_device_model_save_path = SystemUtil.GetAppTempFilesPath() + "TEMPLATE" + File.separator;
        // Only these two colour types are known to the reader, so a saved BWR template maps back
        // to BLACK_WHITE_RED_2.
        DATA.globa_list_device_color_type = new ArrayList<>(Arrays.asList(new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_0, "BW"),
                new T_DeviceColorType(EnumDeviceColorType.BLACK_WHITE_RED_2, "BWR")));
        // The list is cleared first so that repeated setUp runs don't stack entries. Six entries
        // are added: index 0 black, 1 white, and the last -1 in every channel.
        DATA.globa_list_layer_bkg_color.clear();
        for (int[] c : new int[][]{{0, 0, 0}, {255, 255, 255}, {255, 0, 0}, {0, 255, 0}, {255, 255, 0}, {-1, -1, -1}}) {
            DATA.globa_list_layer_bkg_color.add(new T_RGB(c[0], c[1], c[2], ctx));
        }
    }

    /**
     * Needs setUp to have run, for the temp and save paths. The background is filled with bkg and
     * saved to a temp file that picPath points at; the palette test passes red to get a one-colour
     * background. DrawCurrentModelBitmap then renders the layers, so the QR layer has a picture to
     * read.
     */
    T_DeviceModel Model(int bkg) {
        T_DeviceModel m = new T_DeviceModel(EnumDeviceColorType.BLACK_WHITE_RED_2, 100, 60, "ID0100006020240101", "Rules");
        m.setPicPath(SystemUtil.GetTempPath() + "bkg.bmp");
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(bkg);
        PicUtils.BitmapSaveFile(b, m.getPicPath());
        // Layer 0 is a text layer named Name with text Alice: at (2,3), 50x20, red, centred,
        // serif.
        m.getListLayerInfo().add(new T_LayerInfo(2, 3, 50, 20, 12, "SERIF", EnumColorType.RED, EnumTextAlgin.CENTER, "Name", "Alice"));
        // Layer 1 is named Code with text QR-1, 60x60 against the right edge; it becomes a QR
        // layer only once its type is set below.
        T_LayerInfo q = new T_LayerInfo(40, 0, 60, 60, 12, "DEFAULT", EnumColorType.BLACK, EnumTextAlgin.LEFT, "Code", "QR-1");
        q.setLayerAttr(EnumLayerType.TYPE_QR);
        q.setBkgRGB(new T_RGB(255, 255, 255));
        m.getListLayerInfo().add(q);
        SystemUtil.DrawCurrentModelBitmap(m);
        return m;
    }

    @Test
    public void templateFolderIsWrittenAndReadBack() throws Exception {
        T_DeviceModel m = Model(Color.WHITE);
        String temp = m.getPicPath();
        // Saving moves the picture into the template folder: picPath now points at background.bmp
        // there. The temp file can then be deleted to show that reading doesn't need it.
        assertTrue(SystemUtil.SaveModesToFile(ctx, m));
        File dir = new File(DATA.globa_str_device_model_save_path, m.getModelID());
        assertEquals(new File(dir, "background.bmp").getPath(), m.getPicPath());
        FileUtil.DeleteFile(temp);
        // A 16-field line is a text layer; a line of any other short count is dropped.
        String line16 = "1\t2\t30\t10\tDEFAULT\t8\t0\t0\t0\t0\tOld\t-1\t-1\t-1\tLegacy\t1";
        // Appends two lines to the saved layer file: one with 16 fields and one with 3.
        FileUtil.WriteFile(ctx, new File(dir, "layerinfo.txt").getPath(), line16 + "\n1\t2\t3\n", true);
        // Creates an empty template folder beside the real one; the read below must skip it.
        new File(tmp.getRoot(), ".xttempbl/TEMPLATE/IDbroken").mkdirs();

        List<T_DeviceModel> read = SystemUtil.GetDeviceModelsFormLocal(ctx, DATA.globa_list_device_color_type);
        // Only one model is read, because the empty folder yields none.
        assertEquals(1, read.size());
        T_DeviceModel r = read.get(0);
        assertEquals("Rules", r.getModelName());
        assertEquals(EnumDeviceColorType.BLACK_WHITE_RED_2, r.getDeviceColorType());
        // Three layers: the two saved ones plus the 16-field line. The 3-field line is dropped.
        assertEquals(3, r.getListLayerInfo().size());
        T_LayerInfo t = r.getListLayerInfo().get(0);
        assertEquals("SERIF", t.getFontName());
        assertEquals(EnumTextAlgin.CENTER, t.getTextAlgin());
        // The saved EnumColorType.RED reads back as the font colour Color.RED.
        assertEquals(Color.RED, t.getFontColor());
        assertEquals(EnumLayerType.TYPE_QR, r.getListLayerInfo().get(1).getLayerAttr());
        assertEquals("QR-1", TplSteps.Qr(r.getListLayerInfo().get(1).getBitmapPicLayer()));
        // The appended 16-field line reads back as a bold text layer.
        assertTrue(r.getListLayerInfo().get(2).isBold());
        assertEquals(EnumLayerType.TYPE_TXT, r.getListLayerInfo().get(2).getLayerAttr());
    }

    // An edited template rewritten in place reads back with its layer names, bold and types.
    @Test
    public void changedTemplateIsReadBack() throws Exception {
        T_DeviceModel m = Model(Color.WHITE);
        // Saved first so that ChangeModesToFile has a folder to rewrite.
        SystemUtil.SaveModesToFile(ctx, m);
        m.getListLayerInfo().get(0).setBold(true);
        assertTrue(SystemUtil.ChangeModesToFile(ctx, m));
        T_DeviceModel r = SystemUtil.GetDeviceModelsFormLocal(ctx, DATA.globa_list_device_color_type).get(0);
        // Two layers, not four, so the rewrite replaces the layer file rather than appending to
        // it.
        assertEquals(2, r.getListLayerInfo().size());
        assertEquals("Name", r.getListLayerInfo().get(0).getLayerName());
        assertTrue(r.getListLayerInfo().get(0).isBold());
        assertEquals(EnumLayerType.TYPE_QR, r.getListLayerInfo().get(1).getLayerAttr());
    }

    // A model is serialized with its pictures set; the copy leaves them out.
    @Test
    public void serializedCopyLeavesThePicturesOut() {
        // Model has already drawn its pictures, so the null background shows that the copy drops
        // them while the layer text survives.
        T_DeviceModel c = SerializedCloneDeviceModel.clone(Model(Color.WHITE));
        assertNull(c.getBkgBitmap());
        assertEquals("QR-1", c.getListLayerInfo().get(1).getText());
    }

    // An orange text layer is the palette's orange; each default template names its layers apart.
    @Test
    public void orangeLayerAndDefaultLayerNames() {
        assertEquals("orange", new T_LayerInfo(0, 0, 40, 20, EnumColorType.ORANGE, EnumTextAlgin.LEFT, "Sale", "50%").getRGBss());
        // Set.add returns false on a repeat, so the assert fails naming the model ID and the
        // repeated layer name.
        for (T_DeviceModel m : SystemUtil.GetDeviceModelsDefault(ctx)) {
            Set<String> names = new HashSet<>();
            for (T_LayerInfo l : m.getListLayerInfo()) {
                assertTrue(m.getModelID() + " " + l.getLayerName(), names.add(l.getLayerName()));
            }
        }
    }

    @Test
    public void copyKeepsTheSourcePicturesAndDrawingNeedsTheBackground() throws Exception {
        T_DeviceModel m = Model(Color.WHITE);
        // With SCB_DeviceModel, the source keeps its layer picture and the copy has none. The
        // copy's layers are separate objects: changing the copy's text leaves the source at QR-1.
        T_DeviceModel c = SystemUtil.SCB_DeviceModel(m);
        assertNotNull(m.getListLayerInfo().get(1).getBitmapPicLayer());
        assertNull(c.getListLayerInfo().get(1).getBitmapPicLayer());
        c.getListLayerInfo().get(1).setText("QR-2");
        // DrawCurrentModelBitmap returns the model it drew, so the copy's QR layer gets a new
        // picture that decodes to QR-2.
        assertEquals("QR-2", TplSteps.Qr(SystemUtil.DrawCurrentModelBitmap(c).getListLayerInfo().get(1).getBitmapPicLayer()));
        assertEquals("QR-1", m.getListLayerInfo().get(1).getText());
        // If the background file is missing, drawing returns null instead of the model.
        c.setPicPath(c.getPicPath() + ".gone");
        assertNull(SystemUtil.DrawCurrentModelBitmap(c));
        // The bar-code helper returns null for a text of CJK characters and a bitmap for A-12.
        assertNull(SystemUtil.GetBarBitmap("价格", 100, 40, new T_RGB(255, 255, 255)));
        assertNotNull(SystemUtil.GetBarBitmap("A-12", 100, 40, new T_RGB(255, 255, 255)));
    }

    @Test
    public void layerIsDrawnTurnedAboutItsCentre() {
        T_DeviceModel m = Model(Color.WHITE);
        Bitmap half = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.WHITE);
        // A default Paint fills black, so the left half (x 0 to 15) is black and the right half
        // stays white.
        new Canvas(half).drawRect(0, 0, 15, 30, new Paint());
        // The layer sits at (5,25) and is 30x30, so it covers x 5 to 35 and y 25 to 55, with its
        // centre at (20,40).
        T_LayerInfo p = new T_LayerInfo(5, 25, 30, 30, 12, "DEFAULT", EnumColorType.BLACK, EnumTextAlgin.LEFT, "Logo", "");
        p.setLayerAttr(EnumLayerType.TYPE_PIC);
        p.setBitmapPicLayer(half);
        m.getListLayerInfo().add(p);
        // Unturned, pixel (28,30) is layer point (23,5), which lies in the white right half.
        assertEquals(Color.WHITE, PicUtils.GetSendPicBitmap(m, -2, null, 0, 0, 0).getPixel(28, 30));
        // One step turns it clockwise: the black left half comes to the top.
        p.setRotate(1);
        // After a quarter turn about (20,40), pixel (28,30) falls in the box's black top half.
        // Pixel (10,50), layer point (5,25), falls in the white bottom half; unturned, that point
        // would be black.
        Bitmap out = PicUtils.GetSendPicBitmap(m, -2, null, 0, 0, 0);
        assertEquals(Color.BLACK, out.getPixel(28, 30));
        assertEquals(Color.WHITE, out.getPixel(10, 50));
    }

    @Test
    public void palettesFollowTheColourType() {
        T_DeviceModel m = Model(Color.RED);
        // The BWR palette takes three of the six colour entries.
        assertEquals(3, SystemUtil.SetUseColor(DATA.globa_list_layer_bkg_color, m).size());
        assertTrue(SystemUtil.SetSingleColorType(m).isSingleColor());
        // A red background makes the model single-colour and sets its background colour to red.
        assertEquals(Color.RED, m.getBkgColor());
        m.setDeviceColorType(EnumDeviceColorType.BLACK_WHITE_0);
        // The BW palette is entries 0 and 1 as RGB strings, in that order.
        assertEquals(Arrays.asList(DATA.globa_list_layer_bkg_color.get(0).getRGBss(), DATA.globa_list_layer_bkg_color.get(1).getRGBss()),
                SystemUtil.SetUseColor(DATA.globa_list_layer_bkg_color, m));
        // Once the type is black and white, the same red background no longer counts as
        // single-colour.
        assertFalse(SystemUtil.SetSingleColorType(m).isSingleColor());
    }

    @Test
    public void excelTemplateIsWrittenForAnyTagCountAndReadBack() throws Exception {
        T_DeviceModel m = Model(Color.WHITE);
        T_BindDevice tag = new T_BindDevice();
        tag.setMacRes("313805000001");
        // A tag count of zero returns an empty path.
        assertEquals("", ControlXLS.WriteBulkAddLayerinfoTemplateFile(ctx, m, 0, "pic", new ArrayList<>()));
        // Two tag columns but only one bound tag: column 1 carries Tag1 with that tag's MacRes,
        // column 2 only Tag2.
        String path = ControlXLS.WriteBulkAddLayerinfoTemplateFile(ctx, m, 2, "pic", Arrays.asList(tag));
        Workbook book = Workbook.getWorkbook(new File(path));
        assertEquals("Tag1-313805000001", book.getSheet(0).getCell(1, 0).getContents());
        assertEquals("Tag2", book.getSheet(0).getCell(2, 0).getContents());
        // Layer names run down column 0 from row 1: Name in row 1, Code in row 2.
        assertEquals("Code", book.getSheet(0).getCell(0, 2).getContents());
        book.close();
        // The log is cleared so the final check sees only the reads below.
        ShadowLog.clear();
        // Reading with 0 returns one entry per tag column. Tag 2's texts are each layer's text
        // with -02 appended.
        List<T_BulkImportLayerTagInfo> all = ControlXLS.GetBulkLayerInfoFormXls(ctx, path, 0);
        assertEquals(2, all.size());
        assertEquals(Arrays.asList("Alice-02", "QR-1-02"), all.get(1).getLayerinfo());
        // Reading with 5 also returns both entries, while reading with 1 returns only one.
        assertEquals(2, ControlXLS.GetBulkLayerInfoFormXls(ctx, path, 5).size());
        assertEquals(1, ControlXLS.GetBulkLayerInfoFormXls(ctx, path, 1).size());
        // Reading the file logs nothing under the FileUtil tag.
        assertTrue(ShadowLog.getLogsForTag("FileUtil").isEmpty());
    }
}
