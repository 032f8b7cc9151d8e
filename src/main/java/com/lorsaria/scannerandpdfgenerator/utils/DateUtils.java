package com.lorsaria.scannerandpdfgenerator.utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All formats use the device's default locale, so month names follow its language, and parsed
 * strings must match it.
 */
public class DateUtils {

    /**
     * Method for converting String date into long.
     *
     * @param dateInString Date in string value.
     * @return Return date in milliseconds, or 0 if it can't be parsed.
     */
    public static long parseDateToMillis(String dateInString) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        // Returned on any failure, including null input. It equals the epoch, so it cannot be told
        // apart from a real epoch date.
        long dateStart = 0;

        try {
            Date date = formatter.parse(dateInString);
            // The pattern has no time, so the result is midnight of that day in the default time
            // zone.
            dateStart = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateStart;
    }

    /**
     * Method for converting long into String date.
     *
     * @param timeStamp Date in long value.
     * @return Return date in string format.
     */
    public static String formatDate(long timeStamp) {
        String formattedDate = "";

        try {
            Format formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            Date date = new Date(timeStamp);

            formattedDate = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Method for converting long into String date and time.
     *
     * @param timeStamp Date in long value.
     * @return Return date in string format.
     */
    public static String formatDateTime(long timeStamp) {
        String formattedDate = "";
        try {
            Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date date = new Date(timeStamp);

            formattedDate = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static String formatDateString(String savingDate) {
        // The Date(String) constructor throws IllegalArgumentException on unparseable input, and
        // that is not caught here. The output uses short month names.
        Date date = new Date(savingDate);
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }
}
