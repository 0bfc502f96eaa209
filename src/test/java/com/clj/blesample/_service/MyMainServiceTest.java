/*
 * Serves stubs/host/update through UpdateServer, creates MyMainService and sends it message 2034
 * with an APK URL. It then checks that the file saved in the app's temp folder equals the served
 * one byte for byte.
 */
package com.clj.blesample._service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.clj.blesample._function.SystemUtil;
import com.clj.blesample.host.TagHost;
import com.clj.blesample.host.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyMainServiceTest {

    @Test
    public void appUpdateIsDownloaded() throws Exception {
        UpdateServer.up(new File("stubs/host/update"));
        Robolectric.buildService(MyMainService.class).create();
        SystemUtil.SendMessageService(2034, "http://updates.example:8089/apk/46.apk", 0, 0);
        File apk = new File(SystemUtil.GetAppTempFilesPath() + "46.apk");
        assertTrue(TagHost.Wait(apk::isFile, 10000));
        // A condition that never holds just runs the main looper for half a second, giving the
        // download time to finish writing before the compare.
        TagHost.Wait(() -> false, 500);
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/update/46.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }
}
