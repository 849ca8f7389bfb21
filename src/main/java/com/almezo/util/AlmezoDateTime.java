package com.almezo.util;

import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * A collection of date related utilities
 */
public class AlmezoDateTime {

    public static final int SECONDS_DAY = 86400; // 24h * 60m * 60s
    public static final int SECONDS_HOUR = 3600; // 60m * 60s
    public static final int SECONDS_MINUTE = 60; // 60s

    /**
     * Get the difference in Ms between two dates
     * @param date1 date 1
     * @param date2 date 2
     * @return date1 minus date2 in Ms
     */
    public static long diffMs(Date date1, Date date2) {
        return (date1 != null ? date1.getTime() : 0) - (date2 != null ? date2.getTime() : 0);
    }

    // Generates a time stamp for the now date in simple format
    public static String generateTimeStamp() {
        return generateTimeStamp(new Date(), false);
    }

    // Generates a time stamp for the now date in requested format
    public static String generateTimeStamp(boolean isIsoFormat) {
        return generateTimeStamp(new Date(), isIsoFormat);
    }

    // Generates a time stamp for the date in simple format
    public static String generateTimeStamp(Date date) {
        return generateTimeStamp(date, false);
    }

    public static String generateTimeStampInFutureMinutes(boolean isIsoFormat, int minutes) {
        // The minute offset is computed in int arithmetic before widening, so it overflows past
        // about 35,791 minutes.
        Long futureMillis = new Date().getTime() + 60 * minutes * 1000;
        Date futureDate = new Date(futureMillis);
        return generateTimeStamp(futureDate, isIsoFormat);
    }

    // Generates a time stamp for a given date
    public static String generateTimeStamp(Date date, boolean isIsoFormat) {

        // form the date components
        if (date == null)
            return "";
        SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yearMonthDay = yearMonthDayFormat.format(date);
        SimpleDateFormat hourMinSecsFormat = new SimpleDateFormat("HH:mm:ss");
        String hourMinSecs = hourMinSecsFormat.format(date);

        /*
        The "Z" pattern gives the timezone as e.g. +0100.
        A colon is inserted between the hours and minutes of the timezone.
        */
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("Z");
        String timeZone = timeZoneFormat.format(date); // = +0100
        String timeZoneFirstChar = "" + timeZone.charAt(0);
        if (!(timeZoneFirstChar.equals("+") || timeZoneFirstChar.equals("-"))) {
            timeZone = "+" + timeZone;
        }
        // The offset is assumed to be five characters, sign plus four digits, so "+0100" becomes
        // "+01:00"; a shorter offset would make substring(3, 5) throw.
        timeZone = timeZone.substring(0, 3) + ":" + timeZone.substring(3, 5); // = +01:00 (or -04:00)

        // Place the components and return the terminated date string object
        return isIsoFormat ?
                yearMonthDay + "T" + hourMinSecs + "Z" + timeZone :
                yearMonthDay + " " + hourMinSecs;
    }

    // Generates a time stamp interval in seconds to 6 decimal places, the last 3 digits being random
    public static String generateTimeStampInterval() {

        DecimalFormat decimalFormat = new DecimalFormat("##########.000000");
        Double ms = Double.valueOf(new Date().getTime());
        String timeInSecs = decimalFormat.format(ms / 1000);

        // Now randomly allocate the last 3 digits to 100-999
        int serverValue = 100 + new Random().nextInt(900);
        // Replaces the last three of the six decimals with 100-999, so only millisecond precision
        // is real; e.g. "1700000000.123000" becomes "1700000000.123457".
        timeInSecs = timeInSecs.substring(0, timeInSecs.length() - 3) + serverValue;
        return timeInSecs;
    }

    // Generates a date for the timestamp passed
    public static Date generateDateFromTimestamp(String timeStamp) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(timeStamp);
        } catch (Exception ex) {
        }

        return date;
    }

    // Check if the time of day of the first date is before that of the second date
    public static boolean timeIsBefore(Date currentDate, Date futureDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        // If the future date we are checking is passed as midnight, subtract a second so that it becomes 23:59:59
        if (dateFormat.format(futureDate).compareTo("00:00:00") == 0) {
            futureDate.setTime(futureDate.getTime() - 1000);
        }

        // Compares only the time of day as zero-padded "HH:mm:ss" strings, whose lexical order
        // matches chronological order; the calendar date is ignored.
        return dateFormat.format(currentDate).compareTo(dateFormat.format(futureDate)) < 0;
    }


    // function to convert seconds into days, hours, minutes & seconds
    private static int[] calculateTimeVals(int inputSeconds, String units) {

        // Since SimpleDateFormat doesn't cater for our quickie seconds to days we need to manually calc these in order
        int days = 0, minutes = 0, hours = 0, seconds = inputSeconds;

        // So do we want to find any days?
        if (units.contains("D")) {
            // Units are peeled largest first so each smaller one only sees the remainder;
            // reordering these blocks changes the results.
            days = seconds / SECONDS_DAY;
            seconds -= (days * SECONDS_DAY);
        }
        // So do we want to find any hours?
        if (units.contains("H")) {
            hours = seconds / SECONDS_HOUR;
            seconds -= (hours * SECONDS_HOUR);
        }
        // So do we want to find any minutes?
        if (units.contains("M")) {
            minutes = seconds / SECONDS_MINUTE;
            seconds -= (minutes * SECONDS_MINUTE);
        }

        // return array with our values noted in it
        return new int[]{seconds, minutes, hours, days};
    }

    // Formats seconds into a readable string; units may contain D, H, M and S
    public static String formatTimeForUserDisplay(int inputSeconds, String units, boolean showZeroValues) {

        // calculate the vals
        int[] timeValues = calculateTimeVals(inputSeconds, units);

        // put together the final string object
        String finalStr = "";

        // load the values from the array returned
        int seconds = timeValues[0], minutes = timeValues[1], hours = timeValues[2], days = timeValues[3];

        // put in the days if they exist (and we want to display them)
        if (units.contains("D") && (showZeroValues || days > 0))
            finalStr += days + " days ";

        // put in the hours if they exist (and we want to display them)
        if (units.contains("H") && (showZeroValues || hours > 0))
            finalStr += hours + " hrs ";

        // check for minutes
        if (units.contains("M") && (showZeroValues || minutes > 0))
            finalStr += minutes + " mins ";

        // check for seconds
        if (units.contains("S") && (showZeroValues || seconds > 0))
            finalStr += seconds + " s ";

        // return the final string
        return finalStr;
    }

    // display the seconds as decimal/hour minute calc dd.dd style
    public static String formatTimeAsDecimalDisp(int timeInSeconds) {

        // convert the time value
        int[] calcTimeVals = calculateTimeVals(timeInSeconds, "HM");

        // get the numbers in local holders
        double minutes = calcTimeVals[1];
        // Hours absorb any days because "D" is not requested, e.g. 95400 seconds gives 26 h 30 m
        // and "26.50"; leftover seconds are dropped.
        double hours = calcTimeVals[2];

        // now convert the minutes into a marginal hour
        minutes = minutes == 0 ? 0 : minutes / 60;

        // return the endtime
        return String.format("%02.2f", (hours + minutes));
    }

    // format seconds to display as 00:00 or 00:00:00
    public static String formatTimeAsDigiClock(int inputSeconds, boolean includeSeconds) {

        // calculate the time vals
        int[] timeValues = calculateTimeVals(inputSeconds, "HM" + (includeSeconds ? "S" : ""));

        // assign the vars to what we want to use
        int seconds = timeValues[0], minutes = timeValues[1], hours = timeValues[2];

        // make the final time string
        String timeStr = String.format("%02d:%02d", hours, minutes);

        // do we want to include seconds too
        if (includeSeconds) {
            // With seconds the result carries HTML small tags, so it is meant for HTML-capable
            // text views.
            timeStr = String.format("%02d:%02d<small>:%02d</small>", hours, minutes, seconds);
        }

        // return the time string
        return timeStr;
    }

    // format date into the format we display the date in for the user
    public static String formatDateForUserDisplay(Date date, boolean includeYear) {
        return formatDateForUserDisplay(date, includeYear, false);
    }

    // format date into the format we display the date in for the user with optional time
    public static String formatDateForUserDisplay(Date date, boolean includeYear, boolean showTime) {
        return formatDateForUserDisplay(date, includeYear, showTime, false);
    }

    // format date into the format we display the date in for the user with optional showing only time
    public static String formatDateForUserDisplay(Date date, boolean includeYear, boolean showTime, boolean showTimeOnly) {

        // if we haven't passed a date use now
        if (date == null)
            date = new Date();

        // now format the date but include the correct day suffix
        SimpleDateFormat myDate = new SimpleDateFormat("d");
        String dateFormatStr = myDate.format(date);
        // The day number is read first because the ordinal suffix must be baked into the pattern
        // as a quoted literal before the full format runs.
        int dateInt = Integer.parseInt(dateFormatStr);

        // now add the suffix to the format string
        dateFormatStr = "EE MMM d'" + getDayOfMonthSuffix(dateInt) + "'";

        // add in the year?
        if (includeYear)
            dateFormatStr += ", yyyy";

        // do we want to show the time as well? Or just the time?
        if (showTime || showTimeOnly)
            dateFormatStr = "HH:mm" + (showTimeOnly ? "" : " " + dateFormatStr);

        // display as we want
        return new SimpleDateFormat(dateFormatStr).format(date);
    }

    // parse date from the user display format
    public static Date parseDateFromUserDisplay(String userDate, boolean includeYear, boolean withTime, boolean withTimeOnly) {

        // now format the date but include the correct day suffix
        String suffix = "st";
        // Only "th", "rd" and "nd" are detected, everything else is read as "st"; the "th" check comes
        // first because month names can contain other suffix letters.
        if (userDate.contains("th"))
            suffix = "th";
        else if (userDate.contains("rd"))
            suffix = "rd";
        else if (userDate.contains("nd"))
            suffix = "nd";
        String dateFormatStr = "EE MMM d'" + suffix + "'";

        // add in the year?
        if (includeYear)
            dateFormatStr += ", yyyy";

        // do we want to show the time as well? Or just the time?
        if (withTime || withTimeOnly)
            dateFormatStr = "HH:mm" + (withTimeOnly ? "" : " " + dateFormatStr);

        // format the date component
        Date out = null;
        // Parses in the device time zone, unlike parseDateFromDataDate, and returns null on any
        // parse failure.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        try {
            out = dateFormat.parse(userDate);
        } catch (Exception ex) {
        }

        return out;
    }

    // Converts the passed date into the format we save our dates into the database
    public static String formatDateForData(Date date) {
        return generateTimeStamp(date);
    }

    // Returns a date from the data saved date
    public static Date parseDateFromDataDate(String dataDate) {
        return parseDateFromDataDate(dataDate, false);
    }

    // Returns a date from the data saved date, optionally with a timezone
    public static Date parseDateFromDataDate(String dataDate, boolean preZone) {

        // get the quickie format string for the saved data
        String dataFormatStr = "yyyy-MM-dd HH:mm:ss" + (preZone ? " Z" : "");

        // form the format object
        SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormatStr);

        // specify the time zone so that we hit the right date out of the box if this is a store of a UTC date
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // parse the date
        Date out = null;
        try {
            out = dateFormat.parse(dataDate);
        } catch (Exception ex) {
        }
        return out;
    }

    // calculates the suffix for a number
    private static String getDayOfMonthSuffix(int date) {
        return Tools.getNumberSuffix(date);
    }

    // Returns the number of seconds since the passed date
    public static long timeIntervalSinceNow(Date date) {

        Date now = new Date();
        // Positive for past dates, negative for future ones; integer division truncates toward
        // zero.
        long diffMs = now.getTime() - date.getTime();
        return (diffMs / 1000);
    }

    // Generates a time stamp in UTC for the now date in simple format
    public static String generateTimeStampIntoUTC() {
        return generateTimeStampIntoUTC(new Date());
    }

    // Generates a time stamp for the passed date in UTC in simple format
    public static String generateTimeStampIntoUTC(Date date) {
        return generateTimeStampIntoUTC(date, false);
    }

    // Generates a time stamp for the now date in UTC, optionally with the timezone
    public static String generateTimeStampIntoUTC(boolean includeTimeZone) {
        return generateTimeStampIntoUTC(new Date(), includeTimeZone);
    }

    // Generates a time stamp for the UTC date in specified format
    public static String generateTimeStampIntoUTC(Date date, boolean includeTimeZone) {

        // form the date components
        if (date == null)
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" + (includeTimeZone ? " Z" : ""));
        // Forcing UTC makes the text independent of the device time zone; with includeTimeZone the
        // offset is always "+0000".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    public static String generateTimeStampIntoUTCInFutureMinutes(boolean includeTimeZone, int minutes) {
        // Same int overflow limit on minutes as generateTimeStampInFutureMinutes.
        Long futureMillis = new Date().getTime() + 60 * minutes * 1000;
        Date futureDate = new Date(futureMillis);
        return generateTimeStampIntoUTC(futureDate, includeTimeZone);
    }

    // Generates a date from the UTC timestamp passed
    public static Date generateDateFromUTCTimestamp(String timeStamp) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = dateFormat.parse(timeStamp);
        } catch (Exception ex) {
            date = null;
        }

        return date;
    }


    // checks if date is today
    public static boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }
}
