package app.sharedservice;

/**
 * Called once SharedDataBinder has released its connections, after the delete, a timeout, or when nothing binds.
 */
public interface CompletionListener {
    void onComplete();
}
