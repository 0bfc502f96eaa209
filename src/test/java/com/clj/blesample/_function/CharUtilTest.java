package com.clj.blesample._function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharUtilTest {
    // A bit above the low byte reads as set when it is set.
    @Test
    public void getIntBitReadsBitsAboveTheLowByte() {
        assertEquals(1, CharUtil.GetIntBit(0x100, 8));
        assertEquals(1, CharUtil.GetIntBit(0x80000000, 31));
        assertEquals(0, CharUtil.GetIntBit(0xFF, 8));
    }

    // A missing string equals only another missing one.
    @Test
    public void strcmpTellsNullFromAString() {
        assertFalse(CharUtil.Strcmp(null, "xls", true));
        assertFalse(CharUtil.Strcmp("0", null, false));
        assertTrue(CharUtil.Strcmp(null, null, true));
    }
}
