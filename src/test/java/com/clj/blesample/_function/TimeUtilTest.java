package com.clj.blesample._function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {
    // The release-record time filter (windows under 1, 24, 168 and 720 hours) rests on this count.
    @Test
    public void dateDiffHourCountsWholeHoursAndGivesZeroUnderAnHourOrBackwards() {
        String f = "yyyyMMddHHmmss";
        assertEquals(0, TimeUtil.DateDiffHour("20240101100000", "20240101105959", f));
        assertEquals(25, TimeUtil.DateDiffHour("20240101100000", "20240102110000", f));
        assertEquals(0, TimeUtil.DateDiffHour("20240102110000", "20240101100000", f));
    }
}
