/*
 * Enum with the single constant SWK, whose value is "swk".
 */
package jp.co.weltalin.yconnect.sso;

public enum AmrValues {
    SWK("swk");

    public final String value;

    private AmrValues(String str) {
        this.value = str;
    }
}
