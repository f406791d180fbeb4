/*
 * Gives the current calendar year as an int, and formats epoch milliseconds for display in the
 * device locale.
 */
package jp.co.alvador.qr_ojisan_android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    public final int getCurrentYear() {
        // The current time is formatted as a four-digit year string and parsed back, so the result
        // follows the default time zone.
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
    }

    public final String formatDateTime(long millis) {
        // The date uses medium style and the time uses short style, and a new formatter is made on
        // each call.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(new Date(millis));
    }
}
