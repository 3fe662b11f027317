// Stand-in for Play services FIDO's Transport: the WebAuthn transport names.
package com.google.android.gms.fido.common;

public enum Transport {
    BLUETOOTH_CLASSIC("bt"), BLUETOOTH_LOW_ENERGY("ble"), NFC("nfc"), USB("usb"), INTERNAL("internal"), HYBRID("cable");

    private final String value;

    Transport(String value) {
        this.value = value;
    }

    public static Transport fromString(String value) {
        for (Transport t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Transport " + value + " not supported");
    }

    @Override
    public String toString() {
        return value;
    }
}
