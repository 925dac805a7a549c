/*
 * Robolectric tests that drive the growth record screen against the test server and check what the
 * user sees. Each test opens the screen, waits for the relevant event, then reads rows, header,
 * footer and dialogs through helpers from GrowUpRecordTestBase. The server data gives ten records
 * on the first page and three more on the second. The paging and child-switching assertions rely
 * on those counts.
 */
package com.bratalix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratalix.app.home.activity.GrowUpRecordPicListActivity;
import com.bratalix.app.ui.dialog.PopupWindowDialog;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.SyncInfoEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

/** The growth record screen: open, header and rows, refresh and paging, switching child, the time album entry. */
public class GrowUpRecordActivityTest extends GrowUpRecordTestBase {

    @Test
    public void firstTwoOpensAskForTheSyncStateThenTheListLoadsAtOnce() throws Exception {
        // Runs three opens. The first two must show the sync dialog before any list exists; the
        // third must load the list directly and show no sync dialog.
        for (int n = 1; n <= 3; n++) {
            // Resetting on each pass keeps dialogs from earlier opens out of getShownDialogs.
            ShadowDialog.reset();
            open();
            if (n < 3) {
                events.await(SyncInfoEvent.class);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals("将 [ 欢欢 ] 在班级相册里的照片同步到成长记录", text(dialog.getWindow().getDecorView(), R.id.sync_dialog_tips));
                // The adapter stays null while the dialog is up, so the list waits until the
                // dialog closes.
                assertNull("no list before the dialog is closed", list().getAdapter());
                dialog.findViewById(R.id.sync_dialog_close).performClick();
                assertFalse(dialog.isShowing());
            }
            events.await(GrowEvent.class);
            assertEquals(10, rows().getCount());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Passes automatically when n is 1 or 2; on the third pass, no shown dialog may
                // contain the sync tips view.
                assertTrue(n < 3 || d.findViewById(R.id.sync_dialog_tips) == null);
            }
            close();
        }
    }

    @Test
    public void headerAndRowsNewestFirst() throws Exception {
        openLoaded();
        assertEquals("乐乐", text(screen.getWindow().getDecorView(), R.id.tv_title));
        View header = header();
        assertEquals("乐乐", text(header, R.id.growup_Name));
        // The header age is checked only by its year prefix, computed from the 2020-03-15 birthday
        // against today, so the test does not go stale.
        int years = Period.between(LocalDate.of(2020, 3, 15), LocalDate.now()).getYears();
        assertTrue(text(header, R.id.growup_age).startsWith(years + "岁"));
        ImageView sex = (ImageView) header.findViewById(R.id.growup_sex);
        assertEquals(R.drawable.growup_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
        // Image loading is asynchronous, so the test polls the memory cache for the avatar URL
        // with its 180x180 jpg thumbnail parameters.
        waitFor("avatar from the server", () -> !MemoryCacheUtils.findCacheKeysForImageUri(
                server.url() + "/files/seed_a2.png?imageView2/1/w/180/h/180/format/jpg", ImageLoader.getInstance().getMemoryCache()).isEmpty());

        assertEquals(10, rows().getCount());
        // Days are yyyy-MM-dd strings, so string order equals date order; each day must be
        // strictly later than the next.
        for (int i = 1; i < 10; i++) {
            assertTrue(rows().getItem(i - 1).getDay().compareTo(rows().getItem(i).getDay()) > 0);
        }
        View first = row(0);   // 2025-06-01 09:30, 12 photos, 3 comments
        assertEquals("01", text(first, R.id.growup_data));
        assertEquals("2025.06", text(first, R.id.growup_year));
        assertEquals("星期日09:30", text(first, R.id.growup_week));
        // Age on the record day: from 2020-03-15 to 2025-06-01 is 5 years to 2025-03-15, then 2
        // months to 2025-05-15, then 17 days.
        assertEquals("5岁2个月17天", text(first, R.id.growup_age));
        assertEquals("王芳,李老师", text(first, R.id.growup_names));
        // The first row shows no description, while row 1 below does.
        assertFalse(shown(first, R.id.growup_content));
        GridView grid = grid(first);
        // Twelve photos fill at most nine cells in three columns, and the ninth cell carries the
        // overlay with the full count.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        View ninth = grid.getAdapter().getView(8, null, grid);
        assertTrue(shown(ninth, R.id.ll_more_pic));
        assertEquals("12张", text(ninth, R.id.tv_pic_count));
        // Reusing the ninth cell's view for position 0 must hide the overlay again, so a recycled
        // cell keeps no stale count.
        assertFalse(shown(grid.getAdapter().getView(0, ninth, grid), R.id.ll_more_pic)); // recycled
        LinearLayout comments = (LinearLayout) first.findViewById(R.id.ll_leaveMsg);
        // All three comments are shown inline, and the more-comments link stays hidden.
        assertEquals(3, comments.getChildCount());
        assertEquals("小宇爸爸:  乐乐真棒!", text(comments.getChildAt(0), R.id.comment_tv));
        assertEquals("乐乐妈妈回复小宇爸爸:  谢谢小宇爸爸", text(comments.getChildAt(1), R.id.comment_tv));
        assertFalse(shown(first, R.id.tv_more));

        View noTime = row(1);  // 2025-05-28, no time: the description shows, one video in one column
        assertEquals("星期三", text(noTime, R.id.growup_week));
        assertEquals("周末去公园放风筝", text(noTime, R.id.growup_content));
        assertEquals(1, grid(noTime).getNumColumns());
        // Row 3 lists three editor names and then an ellipsis.
        assertEquals("王芳,张老师,李老师...", text(row(3), R.id.growup_names));
        // Row 4's media are laid out in two columns.
        assertEquals(2, grid(row(4)).getNumColumns());
    }

    @Test
    public void pullRefreshReloadsPageOneAndLoadMoreAppendsUntilTheEnd() throws Exception {
        openLoaded();
        View footer = footer(list());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Page 2 adds three records, 13 in all, ending at 2025-03-01, after which the footer is
        // hidden.
        footer.performClick();
        events.await(GrowEvent.class);
        assertEquals(13, rows().getCount());
        assertEquals("2025-03-01", rows().getItem(12).getDay());
        assertEquals(View.GONE, footer.getVisibility());
        // A click on the hidden footer must not fetch again; settle lets any stray request finish
        // before the rows are counted.
        footer.performClick();
        settle();
        assertEquals("no more pages", 13, rows().getCount());

        // Refresh drops the appended page and reloads page 1, which brings the footer back.
        screen.onRefresh();
        events.await(GrowEvent.class);
        assertEquals(10, rows().getCount());
        assertEquals("2025-06-01", rows().getItem(0).getDay());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void theTitleSwitchesChild() throws Exception {
        openLoaded();
        // Loading page 2 first lets the later switch back prove that paging restarts.
        footer(list()).performClick();
        events.await(GrowEvent.class);
        PopupWindowDialog dialog = pickChild(1);
        ListView names = (ListView) dialog.findViewById(R.id.popup_dialog_list);
        // The picker lists both children, and picking one closes it.
        assertEquals(2, names.getCount());
        assertEquals("欢欢", names.getItemAtPosition(1).toString());
        assertFalse(dialog.isShowing());
        assertEquals("欢欢", text(screen.getWindow().getDecorView(), R.id.tv_title));
        View header = header();
        assertEquals("欢欢", text(header, R.id.growup_Name));
        assertEquals(R.drawable.growup_girl, shadowOf(((ImageView) header.findViewById(R.id.growup_sex)).getDrawable()).getCreatedFromResId());
        waitFor("the default avatar", () -> !MemoryCacheUtils.findCacheKeysForImageUri(
                "drawable://" + R.drawable.default_child_avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The second child has no records, so the list is empty and the header's no-data view
        // shows.
        assertEquals("no records yet", 0, rows().getCount());
        assertTrue(shown(header, R.id.no_data_rl));

        pickChild(0);
        // Switching back reloads page 1's ten rows; the next footer click fetches page 2 again,
        // reaching 13 rows, not 16.
        assertEquals(10, rows().getCount());
        footer(list()).performClick();
        events.await(GrowEvent.class);
        assertEquals("paging starts again at page 1", 13, rows().getCount());
    }

    /**
     * Opens the child picker from the title, clicks the given position and waits for the new
     * child's records.
     */
    private PopupWindowDialog pickChild(int position) throws Exception {
        screen.findViewById(R.id.tv_title).performClick();
        PopupWindowDialog dialog = (PopupWindowDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.popup_dialog_list)).performItemClick(null, position, position);
        events.await(GrowEvent.class);
        return dialog;
    }

    @Test
    public void theTimeAlbumEntryOpensTheChildsAlbum() throws Exception {
        openLoaded();
        header().findViewById(R.id.rl_growup_pic).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrowUpRecordPicListActivity.class.getName(), intent.getComponent().getClassName());
        // The album screen receives the current child, user 11, as a serializable extra.
        assertEquals(11, ((User) intent.getSerializableExtra("childUser")).getUserId());
    }

    /**
     * Measures the row at a fixed width of 1080 px so the grid has laid out its columns before
     * getNumColumns is read.
     */
    private static GridView grid(View row) {
        GridView grid = (GridView) row.findViewById(R.id.gv_img);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return grid;
    }
}
