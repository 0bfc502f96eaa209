/*
 * Checks that both asynchronous request paths of OkHttpmanager call back with null when the
 * connection is refused.
 */
package com.clj.blesample._function._socket;

import static org.junit.Assert.assertNull;

import com.clj.blesample.host.TagHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class OkHttpmanagerTest {
    // A request that reaches no server still answers its caller, with null, as syncGitByURL does.
    @Test
    public void failedAsyncRequestsAnswerWithNull() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and closing the socket straight away leaves
        // nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/apk/config.txt";
        // "none" tells a callback that has not run apart from one that delivered null.
        final String[] got = {"none", "none"};
        OkHttpmanager.getInsetance();
        OkHttpmanager.asynTaskJson(url, result -> got[0] = result);
        OkHttpmanager.getInsetance().asyncJsonStringMap(url, null, result -> got[1] = result);
        // Wait gives up after 20 seconds without failing; a callback that never ran then fails the
        // asserts with "none".
        TagHost.Wait(() -> !"none".equals(got[0]) && !"none".equals(got[1]), 20000);
        assertNull(got[0]);
        assertNull(got[1]);
    }
}
