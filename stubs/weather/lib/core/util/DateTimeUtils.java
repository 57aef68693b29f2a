package weather.lib.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Stand-in for the weather library's date helper. */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** Formats an epoch in seconds as the pattern gives, in the place's time zone. */
    public static String formatTime(String timeZoneId, long epochSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(epochSeconds * 1000));
    }
}
