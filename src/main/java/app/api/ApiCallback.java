package app.api;

/**
 * web api コールバックインターフェース定義
 */
public interface ApiCallback {
    /**
     * called when api call success
     * @param url web api request url
     * @param tag arbitrary user tag
     * @param requestCode arbitrary request code
     */
    void onSuccess(String url, Object tag, int requestCode);

    /**
     * called when api call failure
     * @param url web api request url
     * @param tag arbitrary user tag
     * @param requestCode arbitrary request code
     */
    void onFailure(String url, Object tag, int requestCode);
}
