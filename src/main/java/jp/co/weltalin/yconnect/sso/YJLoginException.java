/*
 * Login failure that carries a string code alongside its description message.
 */
package jp.co.weltalin.yconnect.sso;

public class YJLoginException extends Exception {

    public String code;

    public YJLoginException(String code, String description) {
        super(description);
        this.code = code;

    }
}
