// Stand-in for Play services FIDO's PublicKeyCredentialRpEntity: the relying party.
package com.google.android.gms.fido.fido2.api.common;

public class PublicKeyCredentialRpEntity {
    public final String id;
    public final String name;
    public final String icon;

    public PublicKeyCredentialRpEntity(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
