// Stand-in for Play services FIDO's PublicKeyCredentialDescriptor: a credential's type, id and transports.
package com.google.android.gms.fido.fido2.api.common;

import com.google.android.gms.fido.common.Transport;
import java.util.List;

public class PublicKeyCredentialDescriptor {
    final String type;
    final byte[] id;
    final List<Transport> transports;

    public PublicKeyCredentialDescriptor(String type, byte[] id, List<Transport> transports) {
        this.type = type;
        this.id = id;
        this.transports = transports;
    }

    public byte[] getId() {
        return id;
    }
}
