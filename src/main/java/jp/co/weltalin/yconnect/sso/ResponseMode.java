/*
 * One-value enum that ties JSON to the string "json".
 */
package jp.co.weltalin.yconnect.sso;

public enum ResponseMode {
    JSON("json");

    public final String value;

    ResponseMode(String value) {
        this.value = value;
    }
}
