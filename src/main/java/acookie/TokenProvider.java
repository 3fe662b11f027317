package acookie;

import android.content.Context;

/** The sign-in state an A-cookie request is made with. */
public interface TokenProvider {
    /** The stored access token, or null when nobody is signed in. */
    String getAccessToken(Context context);

    /** Whether the stored access token has expired. */
    boolean isAccessTokenExpired(Context context);
}
