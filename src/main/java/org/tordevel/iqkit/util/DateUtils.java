/*
 * Formats and parses dates with SimpleDateFormat patterns, turning a null input into a null
 * result; the birthday helpers fix the pattern to year-month-day. Calls that take a pattern string
 * build a new SimpleDateFormat each time, so those calls share no formatter.
 */
package org.tordevel.iqkit.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public final class DateUtils {

    private static final String BIRTHDAY_DATE_FORMAT = "yyyy-MM-dd";

    private DateUtils() {
        throw new AssertionError("No instances.");
    }

    /**
     * Shifts the current moment by whole years and keeps the time of day; a negative offset goes
     * back, e.g. -18 gives this date 18 years ago.
     */
    @NonNull
    public static Date buildDateWithYearOffset(int yearOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, yearOffset);
        return cal.getTime();
    }

    @Nullable
    public static String formatBirthday(@Nullable Date date) {
        return formatDate(BIRTHDAY_DATE_FORMAT, date);
    }

    @SuppressLint("SimpleDateFormat")
    @Nullable
    public static String formatDate(@NonNull String dateFormatString, @Nullable Date date) {
        return formatDate(new SimpleDateFormat(dateFormatString), date);
    }

    @Nullable
    public static String formatDate(@NonNull SimpleDateFormat dateFormat, @Nullable Date date) {
        if (date != null) {
            return dateFormat.format(date);
        } else {
            return null;
        }
    }

    @Nullable
    public static Date parseBirthday(@Nullable String date) {
        return parseDate(BIRTHDAY_DATE_FORMAT, date);
    }

    @SuppressLint("SimpleDateFormat")
    @Nullable
    public static Date parseDate(@NonNull String dateFormatString, @Nullable String date) {
        return parseDate(new SimpleDateFormat(dateFormatString), date);
    }

    /**
     * Unparseable text returns null instead of throwing; the formatter's own leniency decides what
     * counts as parseable.
     */
    @Nullable
    public static Date parseDate(@NonNull SimpleDateFormat dateFormat, @Nullable String date) {
        if (date == null) {
            return null;
        }
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike parseBirthday, bad input is not caught here: Joda throws IllegalArgumentException.
     * The result is a LocalDate without a time zone.
     */
    @Nullable
    public static LocalDate jodaParseBirthday(@Nullable String date) {
        if (date != null) {
            return LocalDate.parse(date, DateTimeFormat.forPattern(BIRTHDAY_DATE_FORMAT));
        }
        return null;
    }

}
