/*
 * Immutable value type holding a failure's HTTP status code and message alongside a second code
 * and message labelled aag, any of which may be null. Equality, hashing and the text form all take
 * the fields in the same order, with the HTTP pair first. Two errors compare equal exactly when
 * all four fields match under Intrinsics.areEqual, which treats two nulls as equal.
 */
package acookie;

import kotlin.jvm.internal.Intrinsics;

public final class ACookieError {
    public final Integer aagResponseCode;
    public final String aagMessage;
    public final Integer httpResponseCode;
    public final String httpMessage;

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ACookieError) {
                ACookieError aCookieError = (ACookieError) other;
                // Any single differing field makes the objects unequal, and that includes null
                // against non-null.
                if (!Intrinsics.areEqual(this.httpResponseCode, aCookieError.httpResponseCode) || !Intrinsics.areEqual(this.httpMessage, aCookieError.httpMessage) || !Intrinsics.areEqual(this.aagResponseCode, aCookieError.aagResponseCode) || !Intrinsics.areEqual(this.aagMessage, aCookieError.aagMessage)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Integer httpCode = this.httpResponseCode;
        // This is the usual fold with a multiplier of 31, where a null field adds 0, so an error
        // whose four fields are all null hashes to 0.
        int result = (httpCode != null ? httpCode.hashCode() : 0) * 31;
        String httpText = this.httpMessage;
        int result2 = (result + (httpText != null ? httpText.hashCode() : 0)) * 31;
        Integer aagCode = this.aagResponseCode;
        int result3 = (result2 + (aagCode != null ? aagCode.hashCode() : 0)) * 31;
        String aagText = this.aagMessage;
        return result3 + (aagText != null ? aagText.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("ACookieError(httpResponseCode=");
        sb.append(this.httpResponseCode);
        sb.append(", httpMessage=");
        sb.append(this.httpMessage);
        sb.append(", aagResponseCode=");
        sb.append(this.aagResponseCode);
        sb.append(", aagMessage=");
        // appendPair adds the last field and the closing parenthesis, then returns the finished
        // string.
        return StringUtils.appendPair(sb, this.aagMessage, ")");
    }

    public ACookieError(Integer httpResponseCode, String httpMessage, Integer aagResponseCode, String aagMessage) {
        this.httpResponseCode = httpResponseCode;
        this.httpMessage = httpMessage;
        this.aagResponseCode = aagResponseCode;
        this.aagMessage = aagMessage;
    }
}
