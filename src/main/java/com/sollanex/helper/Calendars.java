/*
 * Builds, parses, formats and shifts java.util.Calendar values, using the default time zone and
 * locale unless a locale is passed. Every parse overload ends in one method that takes a
 * SimpleDateFormat pattern, and the length-based parse chooses between the 19-character
 * "yyyy-MM-dd HH:mm:ss" and the 10-character "yyyy-MM-dd" forms, which the format helpers also
 * write. The zero-UTC methods move a calendar's instant by its zone offset, daylight saving
 * included, so local fields read as UTC wall time, and toUsersTimeFromZeroUTC moves it back by the
 * default zone's offset.
 */
package com.sollanex.helper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("WeakerAccess")
public class Calendars {
    @NotNull
    public static Calendar get(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    /**
     * Chooses the pattern by length alone: 19 characters means date-time, 10 means date, and
     * anything else gives null. A string of the right length that SimpleDateFormat cannot parse
     * also ends as null.
     */
    @Nullable
    public static Calendar parse(@Nullable String dateString) {
        if (dateString == null) {
            return null;
        } else if (dateString.length() == 19) {
            return parseDbDateTime(dateString);
        } else if (dateString.length() == 10) {
            return parseDbDate(dateString);
        } else {
            return null;
        }
    }

    @Nullable
    public static Calendar parse(@Nullable String dateString, @NotNull SimpleDateFormat format, @Nullable Locale locale) {
        return parse(dateString, format.toPattern(), locale);
    }

    @Nullable
    public static Calendar parse(@Nullable String dateString, @NotNull SimpleDateFormat format) {
        return parse(dateString, format.toPattern(), null);
    }

    @Nullable
    public static Calendar parse(@Nullable String dateString, String pattern) {
        return parse(dateString, pattern, null);
    }

    /**
     * Builds a new SimpleDateFormat per call, in the default locale when locale is null, and
     * parses from the start of the string, so trailing text after a match is ignored. A
     * ParseException is logged and turned into null.
     */
    @Nullable
    public static Calendar parse(@Nullable String dateString, String pattern, @Nullable Locale locale) {
        if (dateString == null) {
            return null;
        }

        SimpleDateFormat simpleDateFormat = locale == null ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, locale);
        Calendar calendar = null;

        try {
            Date date = simpleDateFormat.parse(dateString);

            if (date != null) {
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * All other fields keep the current time's values.
     */
    @NotNull
    public static Calendar get(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * The month is 1-based here: 3 means March and is stored as Calendar.MONTH 2.
     */
    @NotNull
    public static Calendar get(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar;
    }

    /**
     * The month passes straight to Calendar.set, where January is 0; hour, minute, second and
     * milliseconds keep their current values.
     */
    @NotNull
    public static Calendar get(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    @NotNull
    public static Calendar get(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    /**
     * Only milliseconds keep their current value.
     */
    @NotNull
    public static Calendar get(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    @Nullable
    public static Calendar parseDbDate(@Nullable String dateString) {
        return parse(dateString, "yyyy-MM-dd");
    }

    @Nullable
    public static Calendar parseDbDateTime(@Nullable String dateString) {
        return parse(dateString, "yyyy-MM-dd' 'HH:mm:ss");
    }

    /**
     * The formatter uses the default time zone, so the fields are rendered in that zone whatever
     * the calendar's own zone is.
     */
    @Nullable
    public static String format(@Nullable Calendar calendar, @Nullable String pattern) {
        if (calendar == null || pattern == null) {
            return null;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(calendar.getTime());
        }
    }

    @Nullable
    public static String formatAsDbDate(@Nullable Calendar calendar) {
        return format(calendar, "yyyy-MM-dd");
    }

    @Nullable
    public static String formatAsDbDateTime(@Nullable Calendar calendar) {
        return format(calendar, "yyyy-MM-dd' 'HH:mm:ss");
    }

    @NotNull
    public static Calendar getZeroUTC() {
        Calendar calendar = Calendar.getInstance();
        toZeroUTC(calendar);
        return calendar;
    }

    /**
     * Returns the shifted millis without changing the calendar; null gives 0. Example: in a UTC+1
     * zone during summer time the offset is 3,600,000 + 3,600,000 ms, so a calendar reading 12:00
     * becomes an instant that reads 10:00 locally, the UTC wall time.
     */
    public static long toZeroUTCMillis(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }

        long offset = calendar.getTimeZone().getRawOffset();

        if (calendar.getTimeZone().inDaylightTime(calendar.getTime())) {
            offset += calendar.getTimeZone().getDSTSavings();
        }

        return calendar.getTimeInMillis() - offset;
    }

    /**
     * Applies the same shift in place, so each call shifts again; calendar must not be null.
     */
    public static void toZeroUTC(Calendar calendar) {
        long offset = calendar.getTimeZone().getRawOffset();

        if (calendar.getTimeZone().inDaylightTime(calendar.getTime())) {
            offset += calendar.getTimeZone().getDSTSavings();
        }

        calendar.setTimeInMillis(calendar.getTimeInMillis() - offset);
    }

    /**
     * Adds the default zone's offset, with DST judged at the calendar's current shifted instant;
     * this undoes toZeroUTC when the calendar's zone is the default.
     */
    public static void toUsersTimeFromZeroUTC(Calendar calendar) {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getRawOffset();

        if (timeZone.inDaylightTime(calendar.getTime())) {
            offset += timeZone.getDSTSavings();
        }

        calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);
    }
}
