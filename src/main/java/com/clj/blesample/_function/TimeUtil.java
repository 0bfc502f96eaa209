/*
 * Formats the current time, converts between date strings and epoch milliseconds, and measures the
 * gap between two date strings. Each method builds its own SimpleDateFormat or Calendar, so
 * nothing is shared between calls or threads. All of them use the device's default time zone
 * except ParseServerTime, which fixes GMT+8.
 */
package com.clj.blesample._function;

import com.clj.blesample._struct.T_SYSTEMTIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil
{
    /****
     * 获取当前系统时间 yyyyMMdd
     */
    public static String GetCurrentSystemTimeD(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = sDateFormat.format(new Date());
        return date ;
    }
    public static String GetCurrentSystemTime(){
        // The milliseconds follow the seconds after a hyphen, for example 14:05:09-007.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS");
        String date = sDateFormat.format(new Date());
        return date ;
    }
    /****
     * 获取当前系统时间 yyyyMMddHHmmss
     */
    public static String GetCurrentSystemTimeF(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sDateFormat.format(new Date());
        return date ;
    }
    /****
     * 获取当前系统时间 YYYY
     */
    public static String GetCurrentSystemTimeYear(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
        String date = sDateFormat.format(new Date());
        return date ;
    }
    /***
     * 获取当前系统时间
     */
    public static T_SYSTEMTIME GetLocalTime(){
        T_SYSTEMTIME st = new T_SYSTEMTIME();

        Calendar calendar = Calendar.getInstance();
        st.year   = calendar.get(Calendar.YEAR);
        st.month  = calendar.get(Calendar.MONTH)+1;  // 注意：月份 0-11
        // Calendar.DATE is the day of the month, 1 to 31.
        st.day    = calendar.get(Calendar.DATE);
        st.hour   = calendar.get(Calendar.HOUR_OF_DAY);  // 一天中的小时，0 到 23
        st.minute = calendar.get(Calendar.MINUTE);
        st.second = calendar.get(Calendar.SECOND);

        return st ;
    }
    /****
     * 时间转换 返回时间戳，格式 yyyy-MM-dd HH:mm:ss
     */
    public static long dateToStamp(String s)
    {
        // A string that does not match yyyy-MM-dd HH:mm:ss leaves res at 0, so a failure returns
        // the same value as the epoch itself.
        long res = 0 ;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(s);
            res = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res ;
    }
    /****
     * 时间戳转换时间 返回时间
     */
    public static String StampToTime(long lt)
    {
        // Uses the default time zone, as dateToStamp does, so formatting a value from dateToStamp
        // gives back the original string; milliseconds are dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res ;
    }
    /**
     * 获取当前时间戳
     * 获取秒时间戳(10位),实际上就是Date().getTime()/1000
     * @return 秒时间戳
     */
    public static long MadeMillisTime()
    {
        // Integer division truncates, dropping the millisecond part.
        return new Date().getTime()/1000;
    }

    /**
     * 获取毫秒时间戳(13位),实际上就是Date().getTime()
     * @return 毫秒时间戳
     */
    public static long MadeMillisTimeMS()
    {
        return new Date().getTime();
    }

    /**
     * 获取两个时间相差天数
     */
    public static long DateDiffDay(String startTime, String endTime, String format)
    {
        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        // These products are computed in int; 86,400,000 fits well under Integer.MAX_VALUE, so
        // nothing overflows before widening to long.
        long nd = 1000 * 24 * 60 * 60; // 一天的毫秒数
        long nh = 1000 * 60 * 60; // 一小时的毫秒数
        long nm = 1000 * 60; // 一分钟的毫秒数
        long ns = 1000; // 一秒钟的毫秒数
        long diff; // 获得两个时间的毫秒时间差异
        long day; // 计算差多少天
        long hour; // 计算差多少小时
        long min; // 计算差多少分钟
        long sec; // 计算差多少秒
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime(); // 获得两个时间的毫秒时间差异
            day = diff / nd; // 计算差多少天
            hour = diff % nd / nh; // 计算差多少小时
            min = diff % nd % nh / nm; // 计算差多少分钟
            sec = diff % nd % nh % nm / ns; // 计算差多少秒
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。");
        }
        catch (ParseException e) {
            e.printStackTrace();
            return 0 ;
        }
        // Only day feeds the result; hour, min and sec are only printed. Division truncates toward
        // zero. A 30-hour gap gives day 1 and returns 1. A 5-hour gap in either direction gives
        // day 0 and returns 1. An end 30 hours before the start gives day -1 and returns 0, as
        // does a parse failure.
        if(day>=1)
        {
            return day ;
        }
        else if(day==0)
        {
            return 1 ;
        }
        else
        {
            return 0 ;
        }
    }

    public static long DateDiffHour(String startTime, String endTime, String format)
    {
        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nh = 1000 * 60 * 60; // 一小时的毫秒数
        long diff; // 获得两个时间的毫秒时间差异
        long hour; // 计算差多少小时
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime(); // 获得两个时间的毫秒时间差异
            // For example, a 150-minute gap is 9,000,000 ms, which divides to 2.
            hour = diff / nh; // 计算差多少小时
        }
        catch (ParseException e) {
            e.printStackTrace();
            return 0 ;
        }
        // A gap under 3,600,000 ms in either direction reports 0.
        if(hour>=1)
        {
            return hour ;
        }
        else if(hour==0)
        {
            return 0 ;
        }
        else
        {
            // A negative hour, meaning the end is at least an hour before the start, also returns
            // 0, so callers cannot tell the direction from the result.
            return 0 ;
        }
    }
    public static Date ParseServerTime(String sServerTime, String sFormat) {
        String sFormatUrl="yyyy-MM-dd HH:mm:ss";
        String s = (sFormat == null || sFormat.isEmpty()) ? sFormatUrl : sFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.CHINESE);
        // The zone is fixed at GMT+8 whatever the device setting, so the same string gives the
        // same instant on every device.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            // Any exception from parse is swallowed, so unparsable input returns null.
            date = sdf.parse(sServerTime);
        } catch (Exception e) {

        }
        return date;
    }
}
