// Stand-in for FastBle's BleScanCallback (library not served).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    // Each device once per scan.
    public abstract void onScanning(BleDevice bleDevice);

    // After the scan timeout or cancelScan, or at once when the scan could not start.
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
