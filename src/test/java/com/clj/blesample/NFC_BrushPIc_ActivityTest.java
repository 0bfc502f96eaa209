package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.blesample.app.MyApplication;
import com.clj.blesample.host.NfcTagHost;
import com.fmsh.base.utils.FMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NFC_BrushPIc_ActivityTest {
    // N1: a tag held to the phone starts the screen (TECH_DISCOVERED, Ndef); the apdu goes to the tag
    // in an NDEF Text record and the tag's reply comes back to the screen as success.
    @Test
    public void heldTagGetsTheApduAndItsReplyComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NfcTagHost tag = new NfcTagHost();
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setPackage(app.getPackageName());
        discovered.setComponent(app.getPackageManager().resolveActivity(discovered, 0).getComponentInfo().getComponentName());
        discovered.putExtra(NfcAdapter.EXTRA_TAG, tag.Tag());
        assertEquals(NFC_BrushPIc_Activity.class.getName(), discovered.getComponent().getClassName());

        // the screen finishes in onCreate, so create() is all of its life; the main looper stays unrun
        NFC_BrushPIc_Activity a = Robolectric.buildActivity(NFC_BrushPIc_Activity.class, discovered).create().get();
        Handler screen = MyApplication.getHandler();
        long end = System.currentTimeMillis() + 10000;
        while (!screen.hasMessages(0) && !screen.hasMessages(-1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("027A68123456", FMUtil.getHexString(tag.received.getRecords()[0].getPayload()));
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (m.getTarget() != screen) {
            m = ReflectionHelpers.getField(m, "next");
        }
        assertEquals(0, m.what);
        // the tag's reply, not the record it wrote, byte for byte (status word 90 00 included)
        assertEquals("027A681234569000", m.obj);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // N2: a tag that gives no reply; the failure comes after the screen closed, so no dialog opens on it.
    @Test
    public void failureAfterTheScreenClosedOpensNoDialog() throws Exception {
        NfcTagHost tag = new NfcTagHost() {
            @Override
            public NdefMessage ndefRead(int handle) {
                return null;
            }
        };
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.Tag());
        NFC_BrushPIc_Activity a = Robolectric.buildActivity(NFC_BrushPIc_Activity.class, discovered).create().get();
        Handler screen = MyApplication.getHandler();
        long end = System.currentTimeMillis() + 10000;
        while (!screen.hasMessages(-1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
