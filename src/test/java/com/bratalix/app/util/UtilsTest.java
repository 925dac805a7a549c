package com.bratalix.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The age the screens show: a month-end birthday borrows from the shorter month. */
public class UtilsTest {

    private static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    @Test
    public void ageFromMonthEndBirthdayCountsWholeMonthsThenDays() {
        // 2020-03-31 to 2021-03-01 is 11 months and 1 day (Feb has 28)
        assertEquals("11个月1天", DateTimeUtils.dateToAge(day(2020, 3, 31), day(2021, 3, 1)));
    }
}
