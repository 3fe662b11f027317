// Stand-in for Play services FIDO's PublicKeyCredentialParameters: a credential type and algorithm.
package com.google.android.gms.fido.fido2.api.common;

public class PublicKeyCredentialParameters {
    public final String type;
    public final int algorithm;

    public PublicKeyCredentialParameters(String type, int algorithm) {
        this.type = type;
        this.algorithm = algorithm;
    }
}
