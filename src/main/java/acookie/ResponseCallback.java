package acookie;

/** Gets the outcome of an A-cookie fetch that did not store a cookie. */
public interface ResponseCallback {
    void onResponse(ACookieResponse response, ACookieError error);
}
