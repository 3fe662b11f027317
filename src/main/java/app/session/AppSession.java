package app.session;

import javax.crypto.SecretKey;

/**
 * The app's secret key for this run, loaded at start-up and kept in Compat.session.
 */
public class AppSession {
    public final SecretKey secretKey;

    public AppSession(SecretKey secretKey) {
        this.secretKey = secretKey;
    }
}
