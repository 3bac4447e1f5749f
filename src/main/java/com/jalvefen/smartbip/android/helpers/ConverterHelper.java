/*
 * Converts between strings and Dates or BigDecimals in the app's fixed text formats. Four shared
 * formatters back the paired parse and format methods, while the remaining format methods build a
 * new formatter per call. Parsing never throws: null, empty or unparseable input gives null for
 * dates and zero for decimals, and formatting a null gives null.
 */
package com.jalvefen.smartbip.android.helpers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConverterHelper {

    public static final String TAG = ConverterHelper.class.getSimpleName();

    /**
     * Full timestamp with milliseconds and an RFC 822 zone offset such as +0100; all formatters
     * here use the device's default locale.
     */
    static final SimpleDateFormat datetimeFormatterISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    /**
     * Same timestamp layout but with a space separator and no zone, so text is read and written in
     * the device's default time zone.
     */
    static final SimpleDateFormat datetimeFormatterISOWishlist = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    static final SimpleDateFormat dateFormatterISO = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public static Date parseDatetimeISO(String datetimeString) {
        Date date = null;
        // Null and empty strings skip parsing; any parse failure is caught and also yields null.
        if ((datetimeString != null) && (!"".equals(datetimeString))) {
            try {
                date = datetimeFormatterISO.parse(datetimeString);
            } catch (Exception e) {
                date = null;
            }
        }
        return (date);
    }

    public static Date parseDatetimeISOWishlist(String datetimeString) {
        Date date = null;
        if ((datetimeString != null) && (!"".equals(datetimeString))) {
            try {
                date = datetimeFormatterISOWishlist.parse(datetimeString);
            } catch (Exception e) {
                date = null;
            }
        }
        return (date);
    }

    public static Date parseDateISO(String dateString) {
        Date date = null;
        if ((dateString != null) && (!"".equals(dateString))) {
            try {
                date = dateFormatterISO.parse(dateString);
            } catch (Exception e) {
                date = null;
            }
        }
        return (date);
    }

    public static Date parseDate(String dateString) {
        Date date = null;
        if ((dateString != null) && (!"".equals(dateString))) {
            try {
                date = dateFormatter.parse(dateString);
            } catch (Exception e) {
                date = null;
            }
        }
        return (date);
    }

    public static String formatDatetimeISO(Date from) {
        return (from == null) ? null : datetimeFormatterISO.format(from);
    }

    public static String formatDatetimeISOWishlist(Date from) {
        return (from == null) ? null : datetimeFormatterISOWishlist.format(from);
    }

    public static String formatDateISO(Date from) {
        return (from == null) ? null : dateFormatterISO.format(from);
    }

    public static String formatDate(Date from) {
        return (from == null) ? null : dateFormatter.format(from);
    }

    public static String formatDatetimeSimple(Date from) {

        String out = null;
        if(from == null){
            out = null;
        } else {
            SimpleDateFormat datetimeFormatterSimple = new SimpleDateFormat("E dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            out = datetimeFormatterSimple.format(from);
        }

        return (out);
    }

    public static String formatDatetimeDayMonth(Date from) {

        String out = null;
        if(from == null){
            out = null;
        } else {
            SimpleDateFormat datetimeFormatterSimple = new SimpleDateFormat("dd/MM", Locale.getDefault());
            out = datetimeFormatterSimple.format(from);
        }

        return (out);
    }

    /**
     * Same output as formatDate, but from a fresh formatter rather than the shared one.
     */
    public static String exctractOnlyDate(Date from) {

        String out = null;
        if(from == null){
            out = null;
        } else {
            SimpleDateFormat datetimeFormatterOnlyDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            out = datetimeFormatterOnlyDate.format(from);

        }

        return (out);
    }

    public static String exctractOnlyTime(Date from) {

        String out = null;
        if(from == null){
            out = null;
        } else {
            // 24-hour clock, so a quarter past three in the afternoon gives 15:15:00.
            SimpleDateFormat datetimeFormatterOnlyTim = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            out = datetimeFormatterOnlyTim.format(from);
        }

        return (out);
    }


    /**
     * month is zero-based as in Calendar, the time of day stays at the current time, and weekday
     * and month names follow the default locale.
     */
    public static String formatFromDatePickerFilter(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month,day);
        SimpleDateFormat sdf = new SimpleDateFormat("E dd MMMM yyyy", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }


    public static String formatFromDatePickerSignup(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month,day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }


    /**
     * Accepts a comma as decimal separator by turning commas into dots: "1,5" becomes 1.5, while
     * "1.000,5" becomes "1.000.5", fails to parse and yields zero, as do null and empty input.
     */
    public static BigDecimal parseDecimal(String value) {
        BigDecimal decimal = BigDecimal.ZERO;
        if ((value == null) || ("".equals(value))) {
            decimal = BigDecimal.ZERO;
        } else {
            try {
                String number = value.replace(",", ".");
                decimal = new BigDecimal(number);
            } catch (Exception e) {
                decimal = BigDecimal.ZERO;
            }
        }
        return (decimal);
    }

    public static String formatDecimal(BigDecimal value) {
        // Reverses parseDecimal's separator swap, keeping the scale that toString gives: 1.50
        // becomes "1,50".
        return (value == null) ? null : value.toString().replace(".", ",");
    }

}
