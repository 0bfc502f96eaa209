package com.clj.blesample.tmpnfc;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import com.clj.blesample.host.NfcTagHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.util.ReflectionHelpers.getField;
@RunWith(RobolectricTestRunner.class)
public class ScratchNfcTest {
    @Test
    public void t() throws Exception {
        Tag tag = new NfcTagHost().Tag();
        Ndef n = Ndef.get(tag);
        System.out.println("svc=" + tag.getTagService());
        n.connect();
        System.out.println("A f=" + getField(tag,"mConnectedTechnology") + " isc=" + getField(n,"mIsConnected"));
        System.out.println("B ct=" + tag.getConnectedTechnology());
        System.out.println("C f=" + getField(tag,"mConnectedTechnology"));
    }
}
