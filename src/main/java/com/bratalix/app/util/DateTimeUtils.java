/*
 * Parses and formats dates with the China locale, and turns a birthday and a later date into an
 * age text. dateToAge counts whole calendar months first with Calendar month addition. It then
 * counts the days left, measured between the two midnights that midnight returns.
 */
package com.bratalix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和年龄的文字
 */
public class DateTimeUtils {

    /** 按 pattern 解析日期, 解析不了时为 0 */
    public static long strToLong(String date, String pattern) {
        // Locale.CHINA makes Chinese month and weekday words match the pattern. A null date throws
        // NullPointerException, which this catch does not handle.
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 空格分开的三段: 年, 月日, 星期, 如 "2016 03月08日 星期二"
     */
    public static String dateToTime(long time) {
        return new SimpleDateFormat("yyyy MM月dd日 EEEE", Locale.CHINA).format(new Date(time));
    }

    /** 分组用的日期, 如 "2016年03月08日" */
    public static String Date2YYYYMMDD_C(long time) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(time));
    }

    /**
     * 到 at 那天的年龄, 如 "3岁2个月5天"; 为 0 的年和月不写, 出生当天为 "0天"
     */
    public static String dateToAge(Date birthday, Date at) {
        Calendar b = Calendar.getInstance();
        b.setTime(birthday);
        Calendar a = Calendar.getInstance();
        a.setTime(at);
        if (a.before(b)) {
            return "0天";
        }
        // 先数整月 (月底的生日按下个月的最后一天算), 再数剩下的天
        int months = (a.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        // Adding the month count to the birthday overshoots when at's day of month is earlier, so
        // one month is taken back. Example: born Jan 20 and measured at Mar 10 of a non-leap year
        // gives months 2. Jan 20 plus 2 months is Mar 20, after Mar 10, so months becomes 1 and t
        // is Feb 20. That leaves 18 days, giving "1个月18天".
        Calendar t = (Calendar) b.clone();
        t.add(Calendar.MONTH, months);
        if (t.after(a)) {
            months--;
            t = (Calendar) b.clone();
            t.add(Calendar.MONTH, months);
        }
        // Both ends are moved to midnight and the difference is rounded. The time of day is
        // ignored, and a 23 or 25 hour daylight-saving day still counts as one day.
        long days = Math.round((midnight(a) - midnight(t)) / 86400000.0);
        StringBuilder sb = new StringBuilder();
        if (months >= 12) {
            sb.append(months / 12).append("岁");
        }
        if (months % 12 > 0) {
            sb.append(months % 12).append("个月");
        }
        // Days are written when they are nonzero or when nothing else was written. Exactly 12
        // months gives "1岁", and the same day gives "0天".
        if (days > 0 || sb.length() == 0) {
            sb.append(days).append("天");
        }
        return sb.toString();
    }

    /**
     * Works on a copy so the caller's Calendar is left unchanged.
     */
    private static long midnight(Calendar c) {
        Calendar m = (Calendar) c.clone();
        m.set(Calendar.HOUR_OF_DAY, 0);
        m.set(Calendar.MINUTE, 0);
        m.set(Calendar.SECOND, 0);
        m.set(Calendar.MILLISECOND, 0);
        return m.getTimeInMillis();
    }
}
