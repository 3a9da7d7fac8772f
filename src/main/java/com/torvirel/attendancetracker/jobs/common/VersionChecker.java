/*
 * Reads the app's installed version name and orders two dotted version strings numerically.
 */
package com.torvirel.attendancetracker.jobs.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torvirel.attendancetracker.App;

public class VersionChecker {

    /**
     * The installed version name, e.g. "1.2".
     */
    public static String getCurrentVersion() {
        Context context = App.getContext();
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; the
            // checked NameNotFoundException is rethrown unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     *
     * @return 0 when equal, 1 when {@code first} is lower, 2 when {@code first} is higher.
     */
    public static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        // Runs to the longer part count, so "1.2" against "1.2.1" reaches i = 2, compares 0 with 1
        // and returns 1. Parts compare as numbers, so "1.10" is higher than "1.9". A part that is
        // not an integer makes parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return firstPart < secondPart ? 1 : 2;
            }
        }
        return 0;
    }
}
