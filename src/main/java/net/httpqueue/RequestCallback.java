package net.httpqueue;

/**
 * What the queue calls when a request has been answered.
 */
public interface RequestCallback {

    /**
     * Called on the worker thread once the response (or the failure to get one) is in the request.
     * Returning true has onComplete called on the main thread afterwards.
     */
    boolean shouldDeliver(HttpRequest request);

    void onComplete(HttpRequest request);
}
