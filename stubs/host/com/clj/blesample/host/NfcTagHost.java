// Stand-in for the NFC tag (a device, not rebuilt), on the NFC service's side of Robolectric: makes
// a Tag with the Ndef technology (and its extras) whose connect/write/read reach this object. It
// keeps the NDEF message written to it and answers a read with its reply: a Text record with the
// same status byte and language, carrying the received bytes and the status word 90 00.
package com.clj.blesample.host;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;

public class NfcTagHost extends INfcTag.Default {
    public volatile NdefMessage received;

    public Tag Tag() {
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", 1024);
        ndef.putInt("ndefcardstate", Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt("ndeftype", Ndef.TYPE_2);
        Tag tag = new Tag(new byte[]{4, 0x12, 0x34, 0x56}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 0, this);
        // Robolectric's ShadowBasicTagTechnology.connect only sets its own flag and never selects the
        // technology on the Tag, which Ndef's write/read check; the tag is handed over with Ndef selected.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    @Override
    public int connect(int handle, int tech) {
        return 0;
    }

    @Override
    public boolean isNdef(int handle) {
        return true;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        received = msg;
        return 0;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        byte[] got = received.getRecords()[0].getPayload();
        byte[] reply = Arrays.copyOf(got, got.length + 2);
        reply[got.length] = (byte) 0x90;
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], reply));
    }
}
