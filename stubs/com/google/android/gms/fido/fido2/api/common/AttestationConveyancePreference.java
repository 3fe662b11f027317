// Stand-in for Play services FIDO's AttestationConveyancePreference: the WebAuthn attestation preference names.
package com.google.android.gms.fido.fido2.api.common;

public enum AttestationConveyancePreference {
    NONE("none"), INDIRECT("indirect"), DIRECT("direct");

    public final String value;

    AttestationConveyancePreference(String value) {
        this.value = value;
    }

    public static AttestationConveyancePreference fromString(String value) {
        for (AttestationConveyancePreference p : values()) {
            if (p.value.equals(value)) {
                return p;
            }
        }
        // Unknown names throw IllegalArgumentException here; the real fromString throws its
        // checked UnsupportedAttestationConveyancePreferenceException.
        throw new IllegalArgumentException("Attestation conveyance preference " + value + " not supported");
    }

    @Override
    public String toString() {
        return value;
    }
}
