/*
 * Converts between millisecond stamps, Date objects and formatted strings, and builds relative
 * display labels for past timestamps. No formatter or Calendar here sets a time zone, so day and
 * year boundaries are those of the default zone. Shared static formatters back formatDisplayTime,
 * while most other methods create a fresh SimpleDateFormat per call. The two parser methods feed
 * their result through getTimeExclusiveHHMMSS to drop the time of day.
 */
package cn.com.melneria.shopping.common.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	/**
	 * 24 * 3600 * 1000 is 86,400,000, which stays within int range before widening to long.
	 */
	public static long ONEDAY = 24 * 3600 * 1000;

    /**
     * Formatting today with thisYearDf and parsing it back yields 1 January 00:00 of the current
     * year, which formatDisplayTime uses as its cutoff.
     */
    static SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat halfDf = new SimpleDateFormat("MM月dd日");
    static SimpleDateFormat yearDf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    static SimpleDateFormat hourDf = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat monthDf = new SimpleDateFormat("MM-dd HH:mm");

    public static String getTimeStrFromDate(Date date) {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        return dateformat1.format(date);
    }
    
    public static String getTimeStrFromStamp(long timestamp) {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateformat1.format(timestamp);
    }
    
    public static String getTimeFromYYYY(long timestamp) {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return dateformat1.format(timestamp);
    }
    
    /**
     * 解析时间，如2013-05-13
     * @param date
     * @return Long 返回类型
     */
    public static long parserTimeToLongFormat1(String date) {
        long timeLong = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // "2013-05-13" parses to 00:00 local on that day, so the following truncation leaves
            // it unchanged.
            Date dateDate = dateFormat.parse(date);
            long dateLong = dateDate.getTime();
            timeLong = getTimeExclusiveHHMMSS(dateLong);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not match falls back to the current instant, which keeps its
            // hours, minutes and seconds, unlike the parsed path.
            Date dateDate = new Date();
            timeLong = dateDate.getTime();
        }
        return timeLong;
    }

    /**
     * 解析时间，如2013年05月13日
     * @param date
     * @return Long 返回类型
     */
    public static long parserTimeToLongFormat2(String date) {
        long timeLong = 0;
        try {
            // The year, month and day markers are literal characters in the pattern, so input must
            // look like "2013年05月13日".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            Date dateDate = dateFormat.parse(date);
            long dateLong = dateDate.getTime();
            timeLong = getTimeExclusiveHHMMSS(dateLong);
        } catch (ParseException e) {
            e.printStackTrace();
            Date dateDate = new Date();
            timeLong = dateDate.getTime();
        }
        return timeLong;
    }


    public static String formatDisplayTime(long time){
    	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Date date = new Date(time);
        String timeStr = format1.format(date);
        // Rendering with the default pattern and parsing it back drops the milliseconds before the
        // relative label is chosen.
        return formatDisplayTime(timeStr, null);
    }
    
    /**
     * 格式化时间展示哦
     * @param time
     * @return
     */
    public static String formatDisplayTime(String time, String dateformat) {
        long oneMin = 1000 * 60;
        long oneHour = 60 * oneMin;
        long oneDay = 24 * oneHour;
        String formatStr = "";
        if (time != null) {
            if (dateformat == null || StringUtils.isBlank(dateformat)) {
                dateformat = "yyyy-MM-dd  HH:mm:ss";
            }
            try {
                SimpleDateFormat format1 = new SimpleDateFormat(dateformat);
                Date date = format1.parse(time);
                Date today = new Date();
                // todayD is local midnight today and yestoday is the midnight before it.
                Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
                Date todayD = new Date(todayDf.parse(todayDf.format(today)).getTime());
                Date yestoday = new Date(todayD.getTime() - oneDay);

                if (date != null) {
                    // A future date gives a negative delta, which passes the one-minute test and
                    // is shown as "刚刚".
                    long delta = today.getTime() - date.getTime();
                    if (date.before(thisYear)) {
                        formatStr = todayDf.format(date);
                    } else if (delta < oneMin) {
                        formatStr = "刚刚";
                    } else if (delta < oneHour) {
                    	// delta / oneMin is long division, so 150,000 ms gives 2 before Math.ceil,
                    	// and the label is "2分钟前".
                    	formatStr = ((int)Math.ceil(delta/oneMin))+"分钟前";
                    } else if (delta < oneDay) {
                    	// At 01:00, a stamp from 23:00 yesterday is only 2 hours old but lies
                    	// before todayD, so it gets the month-day form rather than an hour count.
                    	if (date.after(todayD)) {
                    		formatStr = ((int)Math.ceil(delta/oneHour))+"小时前";
						}else {
							formatStr = monthDf.format(date);
						}
                    } else if (date.after(todayD) || date.before(yestoday)) {
                        formatStr = monthDf.format(date);
                    } 
                    else {
                        formatStr = monthDf.format(date);
                    }
                }
            } catch (Exception e) {
                // A parse failure leaves formatStr empty, so callers get "" rather than an
                // exception.
                e.printStackTrace();
            }
        }
        return formatStr;
    }

    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    public static Date longToDate(long currentTime, String formatType)
            throws ParseException {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        // The round trip truncates to the pattern's precision; with "yyyy-MM-dd", any stamp
        // becomes local midnight of its day.
        return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
    }

    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    public static int differentDaysByMillisecond(long date1,long date2)
    {  
        // Division truncates toward zero, so 1.9 days gives 1, and a date2 earlier than date1
        // gives a negative count.
        return (int) ((date2-date1)/ 86400000L);
    }
    /**
     * 仅当天的时间  忽略时分秒
     * @param targetTime
     * @return
     */
    public static long getTimeExclusiveHHMMSS(long targetTime){
        // Fields are read in the default time zone, so 2013-05-13 15:30 local becomes 2013-05-13
        // 00:00 local.
        Calendar targetCalendar = Calendar.getInstance();  
        // clear() happens before setTimeInMillis, so every field comes from targetTime.
        // Milliseconds are reset as well, so no sub-second part survives.
        targetCalendar.clear();  
        targetCalendar.setTimeInMillis(targetTime);  
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);  
        targetCalendar.set(Calendar.MINUTE, 0);  
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        return targetCalendar.getTime().getTime();
    }

    /** 
     * 将毫秒转换为hh:mm:ss格式的字符串（在 10000 以上）
     *  
     * @param duration 精确到毫秒位数为3的时间
     * @return 格式化后的字符串
     */
    public static CharSequence format(long duration) {  
    	
    	// A cleared Calendar sits at the epoch's local midnight, so after adding the duration its
    	// hour, minute and second fields equal the duration's; 3,725,000 ms prints "01:02:05" and
    	// 65,000 ms prints "01:05".
    	Calendar calendar = Calendar.getInstance();  
        calendar.clear();  
        calendar.add(Calendar.MILLISECOND, (int) duration);
    	
        // duration/3600000 counts whole hours, so "HH:mm:ss" is chosen for
        // anything of one hour or more.
        return DateFormat.format(duration/3600000 > 0 ? "HH:mm:ss" : "mm:ss",calendar);
    }


	public static boolean isSameDate(long oldSelfTsp,long timestamp) {
    	String date1 = TimeUtils.getTimeStrFromStamp(oldSelfTsp);
        String date2 = TimeUtils.getTimeStrFromStamp(timestamp);
        // Both stamps become fixed-width yyyy-MM-dd strings in the local zone, so the result
        // depends on calendar days, not on a 24-hour span.
        return date1.endsWith(date2);
	}

	public static boolean isRunYear(long timestamp){
		boolean isRunYear = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // The result is true when the first February at or after the stamp's month has 29 days:
        // January 2024 and December 2023 give true, while March 2024 and January 2023 give false.
        if ((year % 4 == 0 && (year %100 != 0)) || (year % 400 == 0)) {
        	if (month < 3) {
        		isRunYear = true;	
			}
			
		}else {
			if (((year + 1) % 4 == 0 && ((year + 1) % 100 != 0)) || ((year + 1) % 400 == 0)) {
				if (month > 2) {
					isRunYear = true;
				}
			}
		}

		return isRunYear;
		
	}
}
