package com.bratalix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/** The dates the adapters split and show, and the avatar shrinking the upload rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    @Test
    public void dateTextsAsTheAdaptersReadThem() {
        // GrowUpRecordAdapter reads part 2 (week), GrowUpRecordPicListAdapter parts 0 and 1
        String[] parts = DateTimeUtils.dateToTime(day(2016, 3, 8).getTime()).split(" ");
        assertEquals(3, parts.length);
        assertEquals("2016", parts[0]);
        assertEquals("03月08日", parts[1]);
        assertEquals("星期二", parts[2]);
        assertEquals(day(2016, 3, 8).getTime(), DateTimeUtils.strToLong("2016-03-08", "yyyy-MM-dd"));
        assertEquals("2016年03月08日", DateTimeUtils.Date2YYYYMMDD_C(day(2016, 3, 8).getTime()));

        assertEquals("3岁2个月5天", DateTimeUtils.dateToAge(day(2020, 3, 15), day(2023, 5, 20)));
        // days and months borrowed: 2020-03-31 to 2021-03-01 is 11 months and 1 day (Feb has 28)
        assertEquals("11个月1天", DateTimeUtils.dateToAge(day(2020, 3, 31), day(2021, 3, 1)));
        assertEquals("1岁", DateTimeUtils.dateToAge(day(2020, 3, 15), day(2021, 3, 15)));
        assertEquals("0天", DateTimeUtils.dateToAge(day(2020, 3, 15), day(2020, 3, 15)));
    }

    @Test
    public void saveBitmapShrinksToFitAndSavesJpeg() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File src = new File(dir, "big.png");
        FileOutputStream out = new FileOutputStream(src);
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        String target = dir.getAbsolutePath() + "/upload/";
        assertTrue(Utils.saveBitmap(src.getAbsolutePath(), "user.png", target, 150));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target + "user.png", opts);
        assertEquals(150, opts.outWidth);
        assertEquals(75, opts.outHeight);
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(target + "user.png");
        in.read(head);
        in.close();
        assertEquals(0xFFD8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));

        assertFalse(Utils.saveBitmap(dir.getAbsolutePath() + "/missing.png", "user.png", target, 150));
    }
}
