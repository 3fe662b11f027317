// Stand-in for Play services FIDO's PublicKeyCredentialDescriptor: a credential's id and transports.
package com.google.android.gms.fido.fido2.api.common;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

public class PublicKeyCredentialDescriptor {
    private final byte[] id;
    private final List<Transport> transports;

    /**
     * Drops type here; the real descriptor keeps it.
     */
    public PublicKeyCredentialDescriptor(String type, byte[] id, List<Transport> transports) {
        this.id = id;
        this.transports = transports;
    }

    public byte[] getId() {
        return id;
    }

    public List<Transport> getTransports() {
        return transports;
    }
}
