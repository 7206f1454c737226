/*
 * Converts between epoch milliseconds and text or calendar values: it formats with a per-thread
 * date and 24-hour time pattern, parses a year-month-day string, and extracts the hour or the
 * whole-day count. All calendar work uses the device's default time zone.
 */
package app.util;

import com.norrinix.common.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance, which
     * getDateFormat creates the first time that thread asks for it.
     */
    private static ThreadLocal<DateFormat> dateFormatHolder = new ThreadLocal<DateFormat>();

    public static DateFormat getDateFormat() {
        DateFormat dateFormat = dateFormatHolder.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatHolder.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * 毫秒转天
     * @param number
     * @return
     */
    public static long millisToDays(long number) {
        // Counts whole days and drops the remainder: 90,000,000 ms gives 1. Zero or negative input
        // gives 0.
        return number > 0 ? (long) ((number) / (1000 * 60 * 60 * 24)) : 0;
    }

    /**
     * 获取当前timestamp的小时数（24小时制）
     * @param timeStamp 需要获取的小时数的时间戳
     * @return timestamp对应的小时数，timestamp不大于0时返回0
     */
    public static int getHourOfDay(long timeStamp) {
        int hour = 0;
        if(timeStamp > 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }

        return hour;
    }

    public static String formatTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        String text = getDateFormat().format(date);
        return text;
    }

    /**
     * Returns the local midnight of the parsed day as decimal epoch millis, or null when parsing
     * fails.
     */
    public static String timeStringToMillis(String timeString) {
        try{
            Logger.debug(timeString);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(timeString);
            return String.valueOf(d.getTime());
        } catch(ParseException e){
            e.printStackTrace();
        }
        return null;
    }
}
