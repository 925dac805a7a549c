/*
 * Drives StarOfHonorActivity under Robolectric against a stub server that each test starts and
 * signs into. open() launches the screen for a class id and then blocks until the attendance,
 * active-ranking and level-ranking events have all arrived, so all three tabs hold their data
 * before any assertion. page() taps an indicator tab, drains the main looper, and then picks the
 * pager child that belongs to that tab by its views and adapter type, because the pager's child
 * order is not taken to match the tab order. The tests cover a seeded class, a class without
 * users, a class id the server rejects, and replies that arrive after pause and destroy.
 */
package com.bratalix.app.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.app.home.R;
import com.bratalix.app.home.adapter.StarHonorActiveMasterAdapter;
import com.bratalix.app.view.IndicatorLayout;
import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.sdk.event.score.ActiveRankingEvent;
import com.bratalix.sdk.event.score.AttendanceEvent;
import com.bratalix.sdk.event.score.LevelRankingEvent;
import com.bratalix.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The star of honour screen against the server replacement (seed class 100 "大一班"). */
@RunWith(RobolectricTestRunner.class)
public class StarOfHonorActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, only after the screen has been torn down.
     */
    private StubServer server;
    /**
     * Opened only after sign-in; open() waits on it for the screen's three replies.
     */
    private SdkTestSupport.Events events;
    /**
     * A test that has already destroyed the screen sets this to null so tearDown does not run the
     * lifecycle a second time.
     */
    private ActivityController<StarOfHonorActivity> controller;
    private StarOfHonorActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.signIn(server);
        events = SdkTestSupport.events();
    }

    @After
    public void tearDown() {
        events.close();
        // Null when open() was never reached or when a test finished the lifecycle itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(long classId) throws InterruptedException {
        // setup() runs create, start and resume, so the three list requests for this class id go
        // out inside this call.
        controller = Robolectric.buildActivity(StarOfHonorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StarOfHonorActivity.class).putExtra("classId", classId)).setup();
        activity = controller.get();
        // Waiting on all three replies means each tab's adapter already has its rows when a test
        // reads it.
        events.await(AttendanceEvent.class);
        events.await(ActiveRankingEvent.class);
        events.await(LevelRankingEvent.class);
    }

    /** Taps the tab and returns the page the pager shows. */
    private View page(int tab) {
        ((IndicatorLayout) activity.findViewById(R.id.management_indicator)).getChildAt(tab).performClick();
        // Runs the posted work so the pager has switched pages before getCurrentItem is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.management_viewpager);
        assertEquals(tab, pager.getCurrentItem());
        // Each page is recognised by content: a page with the attendance grid is tab 0, a list
        // backed by StarHonorActiveMasterAdapter is tab 1, and any other page is tab 2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            int shown = page.findViewById(R.id.gv_attendance_baby) != null ? 0
                    : rows(page) instanceof StarHonorActiveMasterAdapter ? 1 : 2;
            if (shown == tab) {
                return page;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("page " + tab + " is not in the pager");
        return null;
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.star_honor_list);
    }

    private static ListAdapter rows(View page) {
        // The list has header views, so ListView wraps its adapter in a HeaderViewListAdapter;
        // unwrapping it gives counts and positions that cover only the data rows.
        return ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String countLine(int stringId, int count) {
        // The string resource is a format with one count placeholder, e.g. count 3 fills the
        // attendance medal line.
        return String.format(activity.getString(stringId), count);
    }

    @Test
    public void threeTabsListTheClassInRankingOrder() throws Exception {
        open(100);
        IndicatorLayout indicator = (IndicatorLayout) activity.findViewById(R.id.management_indicator);
        // Exactly three tabs, labelled in this order.
        assertEquals(3, indicator.getChildCount());
        assertEquals("全勤宝宝", ((TextView) indicator.getChildAt(0)).getText().toString());
        assertEquals("活跃达人", ((TextView) indicator.getChildAt(1)).getText().toString());
        assertEquals("等级排名", ((TextView) indicator.getChildAt(2)).getText().toString());

        // 全勤宝宝: the children who came every school day
        View attendance = page(0);
        GridView grid = (GridView) attendance.findViewById(R.id.gv_attendance_baby);
        String[] babies = {"乐乐", "小宇", "朵朵"};
        // Three children in seed order, each shown at level 0.
        assertEquals(babies.length, grid.getAdapter().getCount());
        for (int i = 0; i < babies.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(babies[i], text(cell, R.id.attendance_baby_username));
            assertEquals("Lv 0", text(cell, R.id.userinfo_level));
        }
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.rl_get_medal).getVisibility());
        // The count line uses the number of children, 3.
        assertEquals(countLine(R.string.get_attendance_medal, 3), text(attendance, R.id.tv_get_medal));
        assertEquals(View.GONE, attendance.findViewById(R.id.nodata_ll).getVisibility());

        // 活跃达人: most active first, first-timers last
        View active = page(1);
        // Each row is name, level label, medal count and suffix; a first-timer is last, with an
        // empty count and a different suffix.
        String[][] actives = {{"张伟", "Lv 8", "25", "次"}, {"王芳", "VIP", "18", "次"},
                {"陈静", "Lv 10", "9", "次"}, {"赵敏", "VIP", "", "首次"}};
        assertEquals(actives.length, rows(active).getCount());
        for (int i = 0; i < actives.length; i++) {
            View row = rows(active).getView(i, null, list(active));
            assertEquals(actives[i][0], text(row, R.id.active_master_username));
            assertEquals(actives[i][1], text(row, R.id.userinfo_level));
            assertEquals(actives[i][2], text(row, R.id.get_medal_num));
            assertEquals(actives[i][3], text(row, R.id.num_of_times));
        }
        assertEquals(View.VISIBLE, active.findViewById(R.id.ll_get_medal).getVisibility());
        assertEquals(countLine(R.string.get_active_master_medal, 4), text(active, R.id.tv_get_medal));
        assertEquals(View.GONE, active.findViewById(R.id.nodata_ll).getVisibility());

        // 等级排名: every parent of the class by level, crowns for the first three
        View level = page(2);
        // All five parents, sorted by level; VIP labels sit between Lv 8 and Lv 1.
        String[][] levels = {{"陈静", "Lv 10"}, {"张伟", "Lv 8"}, {"王芳", "VIP"}, {"赵敏", "VIP"}, {"刘洋", "Lv 1"}};
        assertEquals(levels.length, rows(level).getCount());
        for (int i = 0; i < levels.length; i++) {
            View row = rows(level).getView(i, null, list(level));
            assertEquals(levels[i][0], text(row, R.id.level_rank_username));
            assertEquals(levels[i][1], text(row, R.id.userinfo_level));
            // The rank text is the position plus one, e.g. row 0 shows "1", and only rows 0 to 2
            // show the crown.
            assertEquals(String.valueOf(i + 1), text(row, R.id.tv_leve_rank));
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.star_honor_crown).getVisibility());
        }
        assertEquals(View.VISIBLE, level.findViewById(R.id.ll_get_medal).getVisibility());
        assertEquals(countLine(R.string.star_honor_level_rank, 5), text(level, R.id.tv_get_medal));
        assertEquals(View.GONE, level.findViewById(R.id.nodata_ll).getVisibility());
        // Switching back to the first tab shows the pager can return there after the last page.
        page(0);
    }

    @Test
    public void classWithoutUsersShowsNoDataAndNoCountLine() throws Exception {
        // Class 200 has no users. The attendance page hides rl_get_medal, while the two list pages
        // hide ll_get_medal.
        open(200);
        View attendance = page(0);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.nodata_ll).getVisibility());
        assertEquals(View.GONE, attendance.findViewById(R.id.rl_get_medal).getVisibility());
        for (int tab = 1; tab <= 2; tab++) {
            View page = page(tab);
            assertEquals(0, rows(page).getCount());
            assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_ll).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.ll_get_medal).getVisibility());
        }
    }

    @Test
    public void serverFailureShowsItsMessageAndNoData() throws Exception {
        open(999);
        // The newest toast holds the server's message, and three toasts were shown in all, one per
        // list request.
        assertEquals("班级不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        for (int tab = 0; tab <= 2; tab++) {
            assertEquals(View.VISIBLE, page(tab).findViewById(R.id.nodata_ll).getVisibility());
        }
    }

    @Test
    public void pausedScreenIgnoresRepliesAndClosedOneUnregisters() throws Exception {
        open(100);
        // The paused screen must not react to this late failure reply: no toast and no switch to
        // the no-data view.
        controller.pause();
        EventBus.getDefault().post(new AttendanceEvent(AttendanceEvent.EventType.GET_ATTENDANCE_LIST_FAILED, "迟到的回复"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(0).findViewById(R.id.nodata_ll).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        controller.stop().destroy();
        // After destroy the activity is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
        // Cleared so tearDown does not pause or destroy the screen again.
        controller = null;
    }
}
