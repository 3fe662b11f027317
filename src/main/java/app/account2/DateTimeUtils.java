package app.account2;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.account.AccountStore;
import app.idtoken.IdTokenParser;

/**
 * Expiry checks against the current user's ID token, and the one-item lists the ULT log takes.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /** Whether the current user's ID token is missing or expired at time (epoch seconds). */
    public static boolean isExpired(Context context, long time) {
        IdTokenParser idToken = AccountStore.getInstance().getCurrentIdTokenObject(context);
        return idToken == null || idToken.exp < time;
    }

    public static <T> List<T> toList(T item) {
        return Collections.singletonList(item);
    }
}
