// Stand-in for Play services FIDO's Transport: how an authenticator is reached, by its WebAuthn name.
package com.google.android.gms.fido.common;

public enum Transport {
    BLUETOOTH_CLASSIC("bt"),
    BLUETOOTH_LOW_ENERGY("ble"),
    NFC("nfc"),
    USB("usb"),
    INTERNAL("internal"),
    HYBRID("hybrid");

    private final String name;

    Transport(String name) {
        this.name = name;
    }

    public static Transport fromString(String name) {
        for (Transport t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Transport " + name + " not supported");
    }

    @Override
    public String toString() {
        return name;
    }
}
