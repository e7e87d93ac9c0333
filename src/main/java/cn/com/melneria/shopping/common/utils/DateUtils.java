package cn.com.melneria.shopping.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 价格走势图的日期计算，日期文本都是 yyyy-MM-dd
 */
public class DateUtils {

    /**
     * Step in days of calDayNext60 and calDayBefore60.
     */
    public static int calDay = 60;

    private static final long ONE_DAY = 24 * 3600 * 1000L;

    private static SimpleDateFormat ymd() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static String convert2YMD(long time) {
        return ymd().format(new Date(time));
    }

    public static String convert2Str(Date date) {
        return ymd().format(date);
    }

    /**
     * Null when the text is not a yyyy-MM-dd date.
     */
    public static Date convertStr2Date(String str) {
        try {
            return ymd().parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every day from begin to end, both included, in order; empty when end is before begin.
     */
    public static List<Date> getDatesBetweenTwoDate(Date begin, Date end) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(begin);
        while (!calendar.getTime().after(end)) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static String calDayNext60(String day) throws ParseException {
        return addDays(day, calDay);
    }

    public static String calDayBefore60(String day) throws ParseException {
        return addDays(day, -calDay);
    }

    private static String addDays(String day, int days) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ymd().parse(day));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return ymd().format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd" to "MM-dd", the x-axis label.
     */
    public static String getTimeMonthDay(String day) throws ParseException {
        return new SimpleDateFormat("MM-dd").format(ymd().parse(day));
    }

    /**
     * Days from start to end: positive when end is later, e.g. ("2019-01-01", "2019-03-02") is 60.
     */
    public static int daysBetween(String start, String end) throws ParseException {
        long startTime = ymd().parse(start).getTime();
        long endTime = ymd().parse(end).getTime();
        return (int) Math.round((endTime - startTime) / (double) ONE_DAY);
    }
}
