package app.account2;

import android.content.Context;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

import app.account.AccountStore;
import app.idtoken.IdTokenParser;
import app.logging.Logger;

/**
 * Expiry checks against the current user's ID token, the one-item lists the ULT log takes, dates in Asia/Tokyo for the
 * reception screens, and the force-update check's logger.
 */
public final class DateTimeUtils {
    /** Set by SingleEntryApplication and UpdateRepository. */
    public static Logger logger;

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

    /** The Tokyo date-time of epoch seconds. */
    public static ZonedDateTime fromUnixTime(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.of("Asia/Tokyo"));
    }

    /** The Japanese day of the week of the date, e.g. "月". */
    public static String formatDayOfWeek(ZonedDateTime dateTime) {
        return String.valueOf("月火水木金土日".charAt(dateTime.getDayOfWeek().getValue() - 1));
    }
}
