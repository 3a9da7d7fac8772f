/*
 * Formats the current date with full day and month names in the device's default locale, building
 * a new formatter on each call.
 */
package com.torvirel.attendancetracker.jobs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * Today's date as the punch screen shows it, e.g. "Tuesday, 15 December 2026".
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(new Date());
    }
}
