// Stand-in for the BLE e-paper tags (devices, not rebuilt), on the radio's side of Robolectric's
// Bluetooth shadows. Plays the tags listed in stubs/host/tags.txt: answers scans with an advert
// carrying the tag's properties (manufacturer 0x5458, as MyMainService reads it), offers the
// service 00002760-08c2-11e1-9073-0e8ac72e1001 with a notify and a write characteristic, and
// answers each order in the frames BLEControlJni makes, keeping what it received.
package com.clj.blesample.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.xt.pro.BLEControlJni;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class TagHost {
    public static final String TAGS = "stubs/host/tags.txt";
    static final UUID SERVICE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001");
    static final UUID NOTIFY = UUID.fromString("00002761-08c2-11e1-9073-0e8ac72e1001");
    static final UUID WRITE = UUID.fromString("00002762-08c2-11e1-9073-0e8ac72e1001");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final List<Tag> tags = new ArrayList<>();

    // Turns Bluetooth on and brings up the tags of the file; out (or null) gets one folder per
    // tag with what it received.
    public static List<Tag> Up(String tagsFile, File out) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        tags.clear();
        for (String line : Files.readAllLines(new File(tagsFile).toPath())) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 8) {
                continue;
            }
            Tag t = new Tag(f, out);
            String[] m = t.mac.split(":");
            BluetoothDevice device = adapter.getRemoteDevice(m[5] + ":" + m[4] + ":" + m[3] + ":" + m[2] + ":" + m[1] + ":" + m[0]);
            scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(t.Advert()), -50, 0));
            ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(t::Connect);
            tags.add(t);
        }
        return tags;
    }

    // Lets the main looper run, its clock ten times faster than real time (a scan's timeout passes
    // in a tenth), until done holds or ms of real time pass.
    public static boolean Wait(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    public static Tag Find(String mac) {
        for (Tag t : tags) {
            if (t.mac.equalsIgnoreCase(mac)) {
                return t;
            }
        }
        return null;
    }

    public static class Tag {
        public final String mac;
        public final int width, height, colorType, proType, deviceNumber, battery, features, size;
        private final File out;
        // What the tag received; null until then.
        public volatile byte[] picture, message, firmware, light, prism;
        public volatile int updateType = -1, updateParam;
        private final ByteArrayOutputStream in = new ByteArrayOutputStream();
        private byte[][] pages;
        private int eraseLen = -1;

        Tag(String[] f, File out) {
            mac = f[0];
            width = Integer.parseInt(f[1]);
            height = Integer.parseInt(f[2]);
            colorType = EnumDeviceColorType.valueOf(f[3]).ordinal();
            proType = Integer.parseInt(f[4]);
            deviceNumber = Integer.parseInt(f[5]);
            battery = Integer.parseInt(f[6]);
            features = Integer.parseInt(f[7]);
            size = f.length > 8 ? Math.round(Float.parseFloat(f[8]) * 100) : 0;
            this.out = out == null ? null : new File(out, mac.replace(":", ""));
        }

        byte[] Advert() {
            return new byte[]{2, 0x01, 0x06, 14, (byte) 0xFF, 0x58, 0x54, (byte) deviceNumber, (byte) colorType, (byte) proType,
                    (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height, (byte) battery, (byte) features,
                    (byte) (size >> 8), (byte) size};
        }

        void Connect(BluetoothGatt gatt) {
            ShadowBluetoothGatt sg = Shadow.extract(gatt);
            final BluetoothGattCallback app = sg.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            sg.addDiscoverableService(service);
            sg.allowCharacteristicNotification(notify);
            sg.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    for (byte[] reply : Receive(c.getValue())) {
                        notify.setValue(reply);
                        app.onCharacteristicChanged(g, notify, reply);
                    }
                    app.onCharacteristicWrite(g, c, status);
                }
            });
            sg.notifyConnection(gatt.getDevice().getAddress());
        }

        // Packets in, replies out: frames are taken from the byte stream as they complete.
        synchronized List<byte[]> Receive(byte[] packet) {
            in.write(packet, 0, packet.length);
            List<byte[]> replies = new ArrayList<>();
            byte[] b = in.toByteArray();
            int pos = 0;
            while (pos < b.length) {
                if ((b[pos] & 0xFF) != BLEControlJni.HEAD) {
                    pos++;
                    continue;
                }
                if (b.length - pos < 4 || b.length - pos < ((b[pos + 2] & 0xFF) << 8 | b[pos + 3] & 0xFF) + 5) {
                    break;
                }
                int end = pos + ((b[pos + 2] & 0xFF) << 8 | b[pos + 3] & 0xFF) + 5;
                byte[] reply = Order(Arrays.copyOfRange(b, pos, end));
                if (reply != null) {
                    replies.add(reply);
                }
                pos = end;
            }
            in.reset();
            in.write(b, pos, b.length - pos);
            return replies;
        }

        private byte[] Order(byte[] f) {
            int order = f[1] & 0xFF;
            byte[] p = Arrays.copyOfRange(f, 4, f.length - 1);
            int sum = 0;
            for (int i = 1; i < f.length - 1; i++) {
                sum += f[i];
            }
            if ((byte) sum != f[f.length - 1]) {
                return order == BLEControlJni.ORDER_PAGE ? null : Reply(order, 1);
            }
            switch (order) {
                case BLEControlJni.ORDER_ERASE:
                    eraseLen = (p[0] & 0xFF) << 24 | (p[1] & 0xFF) << 16 | (p[2] & 0xFF) << 8 | p[3] & 0xFF;
                    pages = null;
                    return Reply(order, 0);
                case BLEControlJni.ORDER_PAGE: {
                    int page = (p[1] & 0xFF) << 8 | p[2] & 0xFF, count = (p[3] & 0xFF) << 8 | p[4] & 0xFF;
                    if (pages == null || pages.length != count) {
                        pages = new byte[count][];
                    }
                    pages[page] = Arrays.copyOfRange(p, 5, p.length);
                    return null;
                }
                case BLEControlJni.ORDER_STATE: {
                    int count = pages == null ? 0 : pages.length;
                    byte[] r = new byte[count + 3];
                    r[1] = (byte) (count >> 8);
                    r[2] = (byte) count;
                    for (int i = 0; i < count; i++) {
                        r[3 + i] = (byte) (pages[i] == null ? 0 : 1);
                    }
                    return Reply(order, r);
                }
                case BLEControlJni.ORDER_UPDATE: {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    for (int i = 0; pages != null && i < pages.length && pages[i] != null; i++) {
                        data.write(pages[i], 0, pages[i].length);
                    }
                    if (data.size() != eraseLen) {
                        return Reply(order, 2);
                    }
                    updateParam = p[1];
                    if (p[0] == 1) {
                        message = Save("message", data.toByteArray());
                    } else if (p[0] == 2) {
                        firmware = Save("firmware", data.toByteArray());
                    } else {
                        picture = Save("picture", data.toByteArray());
                    }
                    updateType = p[0];
                    return Reply(order, 0);
                }
                case BLEControlJni.ORDER_LED:
                    light = Save("light", p);
                    return Reply(order, 0);
                case BLEControlJni.ORDER_PRISM:
                    prism = Save("prism", p);
                    return Reply(order, 0);
                default:
                    return Reply(order, 3);
            }
        }

        private byte[] Save(String name, byte[] data) {
            if (out != null) {
                try {
                    out.mkdirs();
                    Files.write(new File(out, name + ".bin").toPath(), data);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return data;
        }

        private static byte[] Reply(int order, int status) {
            return Reply(order, new byte[]{(byte) status});
        }

        private static byte[] Reply(int order, byte[] payload) {
            byte[] f = new byte[payload.length + 5];
            f[0] = (byte) BLEControlJni.HEAD;
            f[1] = (byte) (order | BLEControlJni.REPLY);
            f[2] = (byte) (payload.length >> 8);
            f[3] = (byte) payload.length;
            System.arraycopy(payload, 0, f, 4, payload.length);
            for (int i = 1; i < f.length - 1; i++) {
                f[f.length - 1] += f[i];
            }
            return f;
        }
    }
}
