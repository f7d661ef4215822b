/*
 * A calendar date without time or zone (a date of birth, a search bound). toString gives the
 * server's form, yyyy-MM-dd.
 */
package com.taldavo.sdk.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SDKLocalDate {

    @Expose
    @SerializedName("year")
    private int year;

    @Expose
    @SerializedName("month")
    private int month;

    @Expose
    @SerializedName("day")
    private int day;

    public SDKLocalDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reads a date written in the given pattern; the date is the one the text names in the given
     * time zone.
     *
     * @throws ParseException when the text does not match the pattern or names no real date
     */
    public static SDKLocalDate valueOf(String value, String pattern, TimeZone timeZone) throws ParseException {
        if (value == null) {
            throw new ParseException("null date", 0);
        }
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        format.setLenient(false);
        final Date date = format.parse(value);
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        return new SDKLocalDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    /** The month, 1 for January to 12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Midnight at the start of this date in the device's time zone. */
    public Date toDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SDKLocalDate)) {
            return false;
        }
        final SDKLocalDate other = (SDKLocalDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
