// Stand-in for Play services FIDO's PublicKeyCredentialRpEntity: the relying party.
package com.google.android.gms.fido.fido2.api.common;

public class PublicKeyCredentialRpEntity {
    private final String id;
    private final String name;

    public PublicKeyCredentialRpEntity(String id, String name, String icon) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
