/*
 * Immutable value type for one A-cookie fetch reply. It carries a response code, message and
 * status, an expiry, a cookie name and value, a list of strings called webview, and a pre-ID, and
 * every field may be null. equals, hashCode and toString all walk the eight fields in the
 * constructor's order.
 */
package acookie;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ACookieResponse {

    public final Long expire;
    public final String message;
    public final String name;
    public final String preId;
    public final Integer responseCode;
    public final Integer status;
    public final String value;
    public final List<String> webview;
    public ACookieResponse(Integer responseCode, String message, Integer status, Long expire, String name, String value, List<String> webview, String preId) {
        this.responseCode = responseCode;
        this.message = message;
        this.status = status;
        this.expire = expire;
        this.name = name;
        this.value = value;
        this.webview = webview;
        this.preId = preId;
    }

    public final boolean equals(Object obj) {
        boolean result;
        if (this != obj) {
            if (obj instanceof ACookieResponse) {
                ACookieResponse aCookieResponse = (ACookieResponse) obj;
                // The replies are unequal if any field differs, with Intrinsics.areEqual treating
                // two nulls as equal. The webview lists compare element by element in order
                // through List.equals.
                if (!Intrinsics.areEqual(this.responseCode, aCookieResponse.responseCode) || !Intrinsics.areEqual(this.message, aCookieResponse.message) || !Intrinsics.areEqual(this.status, aCookieResponse.status) || !Intrinsics.areEqual(this.expire, aCookieResponse.expire) || !Intrinsics.areEqual(this.name, aCookieResponse.name) || !Intrinsics.areEqual(this.value, aCookieResponse.value) || !Intrinsics.areEqual(this.webview, aCookieResponse.webview) || !Intrinsics.areEqual(this.preId, aCookieResponse.preId)) {
                    result = false;
                    return result;
                }
                result = true;
                return result;
            }
            result = false;
            return result;
        }
        result = true;
        return result;
    }

    public final int hashCode() {
        Integer responseCode = this.responseCode;
        // i holds preId's hash and stays 0 when preId is null, which matches how every other null
        // field adds 0.
        int i = 0;
        // Each step adds one field's hash and then multiplies by 31, so field order counts:
        // swapping the name and value strings gives a different hash.
        int result = (responseCode != null ? responseCode.hashCode() : 0) * 31;
        String message = this.message;
        int result2 = (result + (message != null ? message.hashCode() : 0)) * 31;
        Integer status = this.status;
        int result3 = (result2 + (status != null ? status.hashCode() : 0)) * 31;
        Long expire = this.expire;
        int result4 = (result3 + (expire != null ? expire.hashCode() : 0)) * 31;
        String name = this.name;
        int result5 = (result4 + (name != null ? name.hashCode() : 0)) * 31;
        String value = this.value;
        int result6 = (result5 + (value != null ? value.hashCode() : 0)) * 31;
        List<String> webview = this.webview;
        int result7 = (result6 + (webview != null ? webview.hashCode() : 0)) * 31;
        String preId = this.preId;
        if (preId != null) {
            i = preId.hashCode();
        }
        return result7 + i;
    }

    /**
     * Prints every field in order, for example ACookieResponse(responseCode=200, message=null,
     * ...), and shows a null field as "null".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ACookieResponse(responseCode=");
        sb.append(this.responseCode);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", expire=");
        sb.append(this.expire);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(", webview=");
        sb.append(this.webview);
        sb.append(", preId=");
        return StringUtils.appendPair(sb, this.preId, ")");
    }
}
