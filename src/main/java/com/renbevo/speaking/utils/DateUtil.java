/*
 * Date and time helpers. They format the current moment or a day offset into fixed patterns, turn
 * "h:m:s" strings into whole seconds, write a second count as a study duration, and measure day or
 * minute gaps to today or now. The format objects are static fields that every call reuses.
 */
package com.renbevo.speaking.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtil {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    public static DateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static DateFormat FORMATE_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    private static final FastDateFormat format = FastDateFormat.getInstance("yyyyMMddHH");


    /**
     * Calendar picks Monday within the current week as its week definition sets it, so with a
     * Sunday-first week a Sunday maps to the following Monday.
     */
    public static String getMondayOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return FORMATE_YYYYMMDD.format(calendar.getTime());
    }

    public static String getCurTime() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    /**
     * jumpSecs is added to millis before dividing, so it counts as milliseconds: (1500, 600) gives
     * 2100/1000 = 2, and integer division truncates.
     */
    public static int millisToSecs(int millis, int jumpSecs) {
        return (millis + jumpSecs)/1000;
    }

    public static int millisToSecs(int millis) {
        return millisToSecs(millis, 0);
    }


    /**
     * Builds a new formatter on each call, with a dash between the date and the time instead of
     * dateFormat's space.
     */
    public static String dateToYMDHMS(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Parts split on ':' are weighed as hours, minutes and seconds, e.g. "01:02:03.5" is
     * 3600+120+3.5 = 3723.5, truncated to 3723; two parts are read as minutes and seconds, and one
     * part as seconds.
     */
    public static int convertStrTimeToSec(String str) {
        float sec = 0f;
        try {
            String[] arr = str.split(":");
            if (arr.length == 3) {
                sec = toFloat(arr[0]) * 60 * 60
                        + toFloat(arr[1]) * 60
                        + toFloat(arr[2]);
            } else if (arr.length == 2) {
                sec = toFloat(arr[0]) * 60
                        + toFloat(arr[1]);
            } else {
                sec = toFloat(arr[0]);
            }
        } catch (Exception e) {
            // NumberUtils.toFloat returns 0 for text it cannot parse instead of throwing, so this
            // mainly catches a null str, and the result is then 0.
            Utils.log("ERROR CONVERT STR TO SECS");
        }

        return (int)sec;
    }

    public static float toFloat(String str) {
        return NumberUtils.toFloat(str);
    }

    /**
     * Same result as getCurTime: the full "yyyy.MM.dd HH:mm:ss" timestamp, not only the date.
     */
    public static String getToday() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    public static String getTodayYYYYMMDD() {
        Calendar calendar = Calendar.getInstance();
        return FORMATE_YYYYMMDD.format(calendar.getTime());
    }

    /**
     * Expects "yyyy.MM.dd"; returns how many days that date lies after today, negative for past
     * dates. A parse failure leaves date null and setTime then throws.
     */
    public static int diffDays(String day) {
        Date date = null;
        try {
            date = dayFormat.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(date);

        Calendar todayCal = Calendar.getInstance();
        // Today at midnight, so the gap counts calendar days; the rounding below absorbs a 23- or
        // 25-hour day around a daylight-saving change, and tomorrow's date gives 1.
        todayCal.set(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), todayCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        todayCal.set(Calendar.MILLISECOND, 0);

        return (int) Math.round((dayCal.getTimeInMillis() - todayCal.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }


    /**
     * 날짜를 가져온다.
     *
     * @param day 날짜
     * @return 일자
     */
    public static String getYYYYMMDD(int day) {
        Calendar calendar = Calendar.getInstance();
        // A negative day moves back, e.g. -1 gives yesterday as yyyyMMdd.
        calendar.add(Calendar.DATE, day);
        return FORMATE_YYYYMMDD.format(calendar.getTime());
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // FastDateFormat formats the Calendar itself and puts the hour in 24-hour form at the end.
        return format.format(calendar);
    }


    public static int toInt(String s) {
        // Integer.valueOf throws NumberFormatException on null, blank or non-numeric text, unlike
        // the NumberUtils call that toFloat uses.
        return Integer.valueOf(s);
    }

    public static String toStr(int i) {
        return Integer.toString(i);
    }

    public static Date strToDate(String str) {

        try {
            // Expects "yyyy.MM.dd HH:mm:ss"; on a parse failure it returns null, and diffMinutes
            // then throws when it calls getTime.
            Date time = dateFormat.parse(str);
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * time is in seconds: 90061 is 1 day with 3661 left, shown as the day count and the 일 suffix
     * before 01:01:01; anything under a day is shown only as HH:mm:ss.
     */
    public static String getStudyTimeFormat(int time) {
        Utils.log("time: " + time);
        int day = time / 86400;
        int leftDay = time - (day * 86400);
        int hour = leftDay / 3600;
        int leftHour = leftDay - (hour * 3600);
        int min = leftHour / 60;
        int sec = leftHour - (min * 60);

        if (day > 0) {
            return day + "일 " + lpad(hour) + ":" + lpad(min) + ":" + lpad(sec);
        } else {
            return lpad(hour) + ":" + lpad(min) + ":" + lpad(sec);
        }
    }

    public static String lpad(int src) {
        return StringUtils.leftPad(String.valueOf(src), 2, "0");
    }

    /**
     * Whole minutes from basetime to now; re-summing the day and hour parts equals the elapsed
     * seconds divided by 60 and truncated, e.g. 7530 s gives 125, and a future basetime gives a
     * negative count.
     */
    public static int diffMinutes(String basetime) {
        long startTime = strToDate(basetime).getTime();
        long lastTime = new Date().getTime();

        long diff = (lastTime - startTime) / 1000;

        long day = diff / 86400;
        long leftDay = diff - (86400 * day);
        long hour = leftDay / 3600;
        long leftHour = leftDay - (3600 * hour);
        long min = leftHour / 60;

        return (int) (day*24*60 + hour*60 + min);
    }
}
