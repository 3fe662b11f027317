// Stand-in for Play services FIDO's PublicKeyCredentialUserEntity: the user a credential is for.
package com.google.android.gms.fido.fido2.api.common;

public class PublicKeyCredentialUserEntity {
    public final byte[] id;
    public final String name;
    public final String icon;
    public final String displayName;

    public PublicKeyCredentialUserEntity(byte[] id, String name, String icon, String displayName) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.displayName = displayName;
    }
}
