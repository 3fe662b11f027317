package app.account2;

import app.logging.Logger;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Dates in Asia/Tokyo for the reception screens, and the force-update check's logger.
 */
public final class DateTimeUtils {
    /** Set by SingleEntryApplication and UpdateRepository. */
    public static Logger logger;

    /** The Tokyo date-time of epoch seconds. */
    public static ZonedDateTime fromUnixTime(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.of("Asia/Tokyo"));
    }

    /** The Japanese day of the week of the date, e.g. "月". */
    public static String formatDayOfWeek(ZonedDateTime dateTime) {
        return String.valueOf("月火水木金土日".charAt(dateTime.getDayOfWeek().getValue() - 1));
    }
}
