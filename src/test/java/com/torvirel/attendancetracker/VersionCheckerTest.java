/*
 * compareVersions gives 0 for equal versions, with a missing part counting as zero; it gives 1
 * when the second is higher and 2 when the first is, comparing parts as numbers.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;

import com.torvirel.attendancetracker.jobs.common.VersionChecker;

import org.junit.Test;

public class VersionCheckerTest {

    @Test
    public void comparesDottedNumbersPartByPart() {
        assertEquals(0, VersionChecker.compareVersions("1.2", "1.2.0"));
        assertEquals(1, VersionChecker.compareVersions("1.9", "1.10"));
        assertEquals(2, VersionChecker.compareVersions("2", "1.10.3"));
    }
}
