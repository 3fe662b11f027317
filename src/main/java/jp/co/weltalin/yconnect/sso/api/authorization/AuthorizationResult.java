/*
 * Holds what authorization returns: a code, an ID token and a service URL, any of which may be
 * null. It is Serializable, so it can be stored with Java serialization. Equality and hashing use
 * all three fields, and toString prints each one, the ID token included.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class AuthorizationResult implements Serializable {

    public final String code;

    public final String idToken;

    public final String serviceUrl;

    public AuthorizationResult(String code, String idToken, String serviceUrl) {
        this.code = code;
        this.idToken = idToken;
        this.serviceUrl = serviceUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AuthorizationResult(code=").append(code)
                .append(", idToken=").append(idToken)
                .append(", serviceUrl=");
        return sb.append(serviceUrl).append(")").toString();
    }

    @Override
    public int hashCode() {
        // Combines the fields as (h(code) * 31 + h(idToken)) * 31 + h(serviceUrl), with 0 for
        // null. With only code "a" (hash 97) set, this gives 97 * 31 * 31 = 93217; with all three
        // fields null it gives 0.
        String str = code;
        int serviceUrlHash = 0;
        int hash = (str != null ? str.hashCode() : 0) * 31;
        String str2 = idToken;
        int hash2 = (hash + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = serviceUrl;
        if (str3 != null) {
            serviceUrlHash = str3.hashCode();
        }
        return hash2 + serviceUrlHash;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise the object must be another
        // AuthorizationResult with all three fields matching, where two nulls count as equal.
        if (this != obj) {
            if (obj instanceof AuthorizationResult) {
                AuthorizationResult authorizationResult = (AuthorizationResult) obj;
                if (!Intrinsics.areEqual(code, authorizationResult.code) ||
                        !Intrinsics.areEqual(idToken, authorizationResult.idToken) ||
                        !Intrinsics.areEqual(serviceUrl, authorizationResult.serviceUrl)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }
}
