// Stand-in for FastBle's BleException (library not served): the reason a BLE operation failed.
package com.clj.fastble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException:" + description;
    }
}
