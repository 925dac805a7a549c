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

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 按 pattern 解析日期, 解析不了时为 0 */
    public static long strToLong(String date, String pattern) {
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
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy MM月dd日", Locale.CHINA).format(new Date(time))
                + " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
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
        int years = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        int months = a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        int days = a.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            // 借上个月的天数
            Calendar prev = (Calendar) a.clone();
            prev.add(Calendar.MONTH, -1);
            days += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
            months--;
        }
        if (months < 0) {
            months += 12;
            years--;
        }
        if (years < 0) {
            return "0天";
        }
        StringBuilder sb = new StringBuilder();
        if (years > 0) {
            sb.append(years).append("岁");
        }
        if (months > 0) {
            sb.append(months).append("个月");
        }
        if (days > 0 || sb.length() == 0) {
            sb.append(days).append("天");
        }
        return sb.toString();
    }
}
