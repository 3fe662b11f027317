package jp.co.weltalin.yconnect.core.api;

/**
 * A failed API call: the error and its detail.
 */
public class ApiClientException extends Exception {
    public final String error;
    public final String errorDescription;

    public ApiClientException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }
}
