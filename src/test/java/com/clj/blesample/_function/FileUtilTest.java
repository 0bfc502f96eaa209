/*
 * Robolectric tests of FileUtil: splitting a path into name and extension, writing, appending and
 * reading text, listing a directory's folders and files, and packing a T_MsgTask into bytes.
 */
package com.clj.blesample._function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_MsgTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pathSplitsIntoNameAndExtension() {
        // Only the last dot of the last segment splits the name. The dot in the folder "a.b" and
        // the first dot in "pic.v2" stay put; getExt keeps the dot and the case, while getExtN
        // drops the dot.
        T_DIR_INFO di = FileUtil.GetCurFileInfo("/sd/.xttempbl/a.b/pic.v2.PNG");
        assertEquals("pic.v2", di.getName());
        assertEquals(".PNG", di.getExt());
        assertEquals("PNG", di.getExtN());
        di = FileUtil.GetCurFileInfo("/sd/.xttempbl/AABBCCDDEEFF");
        assertEquals("AABBCCDDEEFF", di.getName());
        // A name with no dot gets an empty extension, and a null path also gives an empty one
        // instead of failing.
        assertEquals("", di.getExtN());
        assertEquals("", FileUtil.GetCurFileInfo(null).getExtN());
    }

    @Test
    public void listingsGiveFullPathsThatCallersSplit() throws Exception {
        String dir = tmp.getRoot().getPath() + File.separator;
        FileUtil.CreateFolder(dir + "AABBCCDDEEFF");
        FileUtil.WriteFile(dir + "log.txt", "a\n", false);
        // The overload with a leading null and append set to true adds its text after "a\n".
        FileUtil.WriteFile(null, dir + "log.txt", "b\n", true);
        assertEquals("a\nb\n", FileUtil.ReadFile(null, dir + "log.txt"));
        List<String> folders = FileUtil.SearchFolder(dir);
        assertEquals(1, folders.size());
        // Listings hold full paths; splitting on the directory prefix leaves just the folder name.
        assertEquals("AABBCCDDEEFF", folders.get(0).split(dir)[1]);
        // The directory holds only the folder and log.txt, and both are counted.
        assertEquals(2, FileUtil.SearchFiles(dir, false).size());
        assertEquals(folders, FileUtil.GetAllFolders(dir).getFolders());
    }

    @Test
    public void msgBinInfoHoldsIdTypeFontAndTexts() {
        T_MsgTask tm = new T_MsgTask();
        tm.setMsgTaskID(0x12345678L);
        tm.setMsgTaskMsgType(1);
        tm.setMsgTaskFontType(2);
        tm.setMsgTaskTitle("你好");
        tm.setMsgTaskContnet("AB");
        // The ID comes low byte first (0x12345678 → 78 56 34 12), then type 1 and font 2. Each
        // text follows a two-byte length, low byte first: the title's 4 bytes, then 2 and "AB".
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12, 1, 2, 4, 0, (byte) 0xC4, (byte) 0xE3, (byte) 0xBA, (byte) 0xC3, 2, 0, 'A', 'B'},
                FileUtil.GetMsgBinInfo(tm));
    }
}
