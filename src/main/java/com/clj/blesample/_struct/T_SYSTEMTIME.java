/*
 * A broken-down date and time whose public fields are written directly, while the getters only
 * read them back.
 */
package com.clj.blesample._struct;

// 日期时间：month 1-12，hour 0-23
public class T_SYSTEMTIME {
    /**
     * Nothing checks ranges, and a new instance is all zeros, so month reads 0 until set.
     */
    public int year, month, day, hour, minute, second;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
