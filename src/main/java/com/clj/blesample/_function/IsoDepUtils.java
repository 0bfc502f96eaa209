/*
 * Sends one hex command to an NFC tag over NDEF and reads the reply back. The command's bytes go
 * out as the body of a Text record. The reply is read from the tag's NDEF message and posted to
 * the application handler as hex, with code 0 on success and -1 on any error.
 */
package com.clj.blesample._function;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;

import com.clj.blesample.app.MyApplication;
import com.fmsh.base.utils.FMUtil;
import com.fmsh.base.utils.UIUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class IsoDepUtils {
    /**
     * Expects the tag under KEY_TAG and the hex command under apdu. If the tag is missing or has
     * no NDEF support, nothing is posted.
     */
    public static void startIsoDep(Bundle bundle) {
        Tag tag = bundle.getParcelable("KEY_TAG");
        if (tag == null) {
            return;
        }
        Ndef ndef = Ndef.get(tag);

        if (ndef != null) {
            try {
                if (!ndef.isConnected()) {
                    ndef.connect();
                }
                //写入
                bundle.getInt("position");
                String sSend = bundle.getString("apdu");
                Log.d("NDEF","发送的："+sSend);
                NdefMessage message = new NdefMessage(new NdefRecord[] {
                        createTextRecord(sSend)
                });
                ndef.writeNdefMessage(message);

                //读取
                Thread.sleep(350);
                // The reply is read 350 ms after the write.
                message = ndef.getNdefMessage();

                // Only the first record is read. If it is not a Text record, parseTextRecord
                // returns null, getBytes below throws, and -1 is posted.
                NdefRecord record = message.getRecords()[0];
                String str = parseTextRecord(record);
                // ISO-8859-1 maps each char back to one byte, so the hex covers every payload
                // byte, status and language included.
                byte[] bval =  str.getBytes(Charset.forName("ISO-8859-1"));
                String sreceive = FMUtil.getHexString(bval);
                Log.d("NDEF","接收的："+sreceive);
                UIUtils.sendMessage(sreceive, 0, MyApplication.getHandler());
                ndef.close();
            }catch (Exception e) {
                e.printStackTrace();
                UIUtils.sendMessage("errrrrrrr", -1,MyApplication.getHandler());

            } finally {
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public static NdefRecord createTextRecord(String sApdu) {
        byte[] langBytes = Locale.CHINA.getLanguage().getBytes(
                Charset.forName("US-ASCII"));
        Charset.forName("UTF-8");
        int utfBit = 0;
        // In the Text record status byte, a clear bit 7 marks UTF-8 and the low bits hold the
        // language length, so for zh the byte is 2.
        char status = (char) (utfBit + langBytes.length);
        byte[] textBytes =  FMUtil.hexToByte(sApdu);

        // Holds the status byte, then the language code, then the command bytes: 3 + k bytes for
        // zh and k command bytes.
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length,
                textBytes.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT, new byte[0], data);
    }

    /**
     * Returns null for anything but a well-known Text record. Otherwise it returns the whole
     * payload, status byte and language code included, decoded as ISO-8859-1 so each byte stays one
     * char.
     */
    public static String parseTextRecord(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }

        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }

        try {
            byte[] payload = record.getPayload();
            return new String(payload, Charset.forName("ISO-8859-1"));
        } catch (Exception e) {
            // Any decoding error surfaces as an IllegalArgumentException with no message or cause.
            throw new IllegalArgumentException();
        }
    }


}
