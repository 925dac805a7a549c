/*
 * Checks the time album screen against the server replacement, mostly for child 11. It covers
 * grouping by day newest first, paging with the list footer, child 12's empty view and a failed
 * load. It also covers recycled row and cell views, and a load-more tap made during the reload
 * that follows a release. album() opens the screen and consumes both events it fires while
 * opening, so each later await matches the action just taken.
 */
package com.bratalix.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.bratalix.app.home.activity.GrowUpRecordPicListActivity;
import com.bratalix.app.home.adapter.GrowUpRecordPicListAdapter;
import com.bratalix.app.util.DateTimeUtils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.modle.GrowMedia;

import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The time album of a child, from the server replacement. */
public class TimeAlbumTest extends GrowUpRecordTestBase {

    private GrowUpRecordPicListActivity album(long childId) throws Exception {
        // Child 11 is opened the way a user reaches it, from the growth record screen. Other
        // children are opened directly with their user.
        GrowUpRecordPicListActivity a = (childId == 11 ? openAlbumFromRecord() : openAlbum(child(childId))).get();
        // onCreate asks once itself and once through startRefresh
        events.await(TimePhotoEvent.class);
        events.await(TimePhotoEvent.class);
        return a;
    }

    @Test
    public void groupsByDayNewestFirstAndLoadsMoreBeforeTheLastDate() throws Exception {
        GrowUpRecordPicListActivity a = album(11);
        XListView list = (XListView) a.findViewById(R.id.xListView);
        GrowUpRecordPicListAdapter groups = groups(list);
        // first page: 20 of 乐乐's 31 photos/videos, six days
        assertEquals(6, groups.getCount());
        assertEquals(20, groups.getAllUrl().size());
        assertEquals(31, groups.getTotal());
        View first = groups.getView(0, null, list);
        assertEquals("2025", text(first, R.id.growup_year));
        assertEquals("06月01日", text(first, R.id.growup_data));
        assertEquals("5岁2个月17天", text(first, R.id.growup_age)); // born 2020-03-15
        assertEquals("05月28日", text(groups.getView(1, null, list), R.id.growup_data));
        // the laid-out first row: 12 cells, three to a row
        GridView grid = (GridView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.gv_img);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        // Cells 0 to 2 share a top and cell 3 starts lower: with three columns, 12 cells fill four
        // rows.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(2).getTop());
        assertEquals(View.GONE, a.findViewById(R.id.no_data_rl).getVisibility());

        // The footer tap loads the next page.
        footer(list).performClick();
        events.await(TimePhotoEvent.class);
        List<GrowMedia> all = groups.getAllUrl();
        assertEquals(31, all.size());
        for (int i = 1; i < all.size(); i++) {
            // Dates strictly decrease across both pages: newest first, with no item repeated at
            // the page boundary.
            assertTrue(all.get(i).getCreateDate() < all.get(i - 1).getCreateDate());
        }
        // The first page gave six days and the second adds six more. A day split across the two
        // pages is merged into its existing row rather than repeated.
        assertEquals(12, groups.getCount());
        // 05月05日 had one item on the first page and gets its second one
        assertEquals(2, ((GridView) groups.getView(5, null, list).findViewById(R.id.gv_img)).getAdapter().getCount());
        assertEquals("03月01日", text(groups.getView(11, null, list), R.id.growup_data));
        assertEquals(View.GONE, footer(list).getVisibility()); // nothing more
    }

    @Test
    public void childWithoutPhotosShowsNoDataView() throws Exception {
        GrowUpRecordPicListActivity a = album(12);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
        // The list has no rows at all, rather than a row with no cells.
        assertEquals(0, groups((XListView) a.findViewById(R.id.xListView)).getCount());
    }

    @Test
    public void failedLoadMoreKeepsThePageAndTellsWhy() throws Exception {
        GrowUpRecordPicListActivity a = album(11);
        XListView list = (XListView) a.findViewById(R.id.xListView);
        server.stop();
        footer(list).performClick();
        // The failed request still ends in an event. The 20 loaded items stay and a toast is
        // shown.
        events.await(TimePhotoEvent.class);
        assertEquals(20, groups(list).getAllUrl().size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledRowsAndCellsShowOnlyTheirOwnAgeAndVideoMark() throws Exception {
        User bornLater = child(11);
        // A birthday between the days of row 4 and row 0 gives row 0 a short age and row 4 none.
        bornLater.setBirthday(DateTimeUtils.strToLong("2025-05-12", "yyyy-MM-dd"));
        XListView list = (XListView) openAlbum(bornLater).get().findViewById(R.id.xListView);
        events.await(TimePhotoEvent.class);
        events.await(TimePhotoEvent.class);
        View row = groups(list).getView(0, null, list); // 06月01日: aged 20 days
        assertEquals("20天", text(row, R.id.growup_age));
        // Row 0's view is passed back as convertView, so the empty age proves the recycled text is
        // cleared rather than left over.
        row = groups(list).getView(4, row, list); // 05月10日, before that birthday
        assertEquals("", text(row, R.id.growup_age));

        GridView videoDay = (GridView) groups(list).getView(1, null, list).findViewById(R.id.gv_img);
        View cell = videoDay.getAdapter().getView(0, null, videoDay);
        assertTrue(shown(cell, R.id.ll_status_btn));
        GridView pictures = (GridView) row.findViewById(R.id.gv_img);
        // The video cell is reused for a picture cell, which must hide the video mark the cell
        // had.
        assertFalse(shown(pictures.getAdapter().getView(0, cell, pictures), R.id.ll_status_btn));
    }

    @Test
    public void loadMoreWhileTheReloadAfterAReleaseIsOnItsWayWaitsForIt() throws Exception {
        ActivityController<GrowUpRecordPicListActivity> c = openAlbum(child(11));
        events.await(TimePhotoEvent.class);
        events.await(TimePhotoEvent.class);
        XListView list = (XListView) c.get().findViewById(R.id.xListView);
        // This is the broadcast a release sends; the album reloads when it resumes.
        c.get().sendBroadcast(new Intent("com.bratalix.app.homeupdate_circle_list")
                .putExtra("isfrom", true).putExtra("isRelease", true));
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().resume();
        // The footer is tapped while that reload is outstanding.
        footer(list).performClick();
        events.await(TimePhotoEvent.class);
        // After the one awaited event the list holds exactly one first page, so the load-more did
        // not append a page to the list being reloaded.
        assertEquals(20, groups(list).getAllUrl().size());
    }
}
