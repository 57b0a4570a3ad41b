/*
 * Parsing pins the formatter to UTC so the instant comes out right, while formatting leaves the
 * device's default zone in place, so one instant shows a different hour in another zone. Text that
 * fails to parse becomes null, so the String overload yields "" for bad input as well as for null.
 */
package uk.co.valvidor.wpdoutage.common;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the outage feed come as UTC text; the app shows them in the device's zone. Every
 * formatter takes null (an outage without an estimated restoration time) and gives "".
 */
public class DateUtils {

    /**
     * 'T' and 'Z' are matched as literal text, so input with fractional seconds or a numeric
     * offset in place of the Z does not parse and gives null.
     */
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String DEFAULT_LOCAL_PATTERN = "dd MMM yyyy HH:mm";

    @Nullable
    public static Date getDateFromUtc(@Nullable String utc) {
        if (utc == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Surrounding whitespace is trimmed first; parse(String) reads from the start and
            // ignores any text after the final Z.
            return format.parse(utc.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDefaultLocalFormatter(@Nullable String utc) {
        return getDefaultLocalFormatter(getDateFromUtc(utc));
    }

    public static String getDefaultLocalFormatter(@Nullable Date date) {
        return getLocalFormatter(date, DEFAULT_LOCAL_PATTERN);
    }

    public static String getLocalFormatter(@Nullable Date date, String pattern) {
        // No zone is set here, so the device default applies; Locale.UK keeps month names in
        // English whatever the device language.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.UK).format(date);
    }

    public static String getFormatted24HourTime(@Nullable Date date) {
        return getLocalFormatter(date, "HH:mm");
    }

    public static String getFormattedDayAndMonth(@Nullable Date date, boolean includeYear) {
        return getLocalFormatter(date, includeYear ? "dd MMM yyyy" : "dd MMM");
    }

    public static boolean isToday(@Nullable Date date) {
        if (date == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Year and day of year are compared in the default calendar and zone, so the same day a
        // year earlier is not today.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
