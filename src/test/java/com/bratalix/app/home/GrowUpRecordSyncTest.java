/*
 * Checks two parts of the growth record screen, using the base class's stub server, event waiter
 * and view helpers: the class album banner in the list header and the sync dialog. The banner test
 * switches children through the title popup and reopens the screen after changing a child's school
 * flag in the local database. The sync test opens without the preset open counter, so the screen
 * offers the sync dialog. It then follows the dialog's progress text and the rows that are
 * reloaded afterwards.
 */
package com.bratalix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.event.growtime.SyncInfoEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The growth record screen: the class album banner and the sync dialog. */
public class GrowUpRecordSyncTest extends GrowUpRecordTestBase {

    @Test
    public void bannerFollowsTheServerAndItsCloseHidesIt() throws Exception {
        // User 12 is saved as not in school before the first open; it is saved as in school before
        // the second open.
        User child = UserDbHelper.getInstance().getUser(12);
        child.setEnterSchool(false);
        UserDbHelper.getInstance().saveUser(child);
        // openLoaded presets the open counter, so no sync dialog appears; the header is read only
        // once the class photo state result has arrived.
        openLoaded();
        awaitResult(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS);
        View header = header();
        assertTrue(shown(header, R.id.rl_sysc_pic));
        assertEquals("synced, with new class photos", ":   班级相册有更新", text(header, R.id.growup_sync));
        // Picking position 1 hides the banner, which the assertion ties to a child who is not in
        // school.
        pickChild(1);
        assertFalse("not in school", shown(header, R.id.rl_sysc_pic));
        pickChild(0);
        awaitResult(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS);
        assertTrue(shown(header, R.id.rl_sysc_pic));
        // Tapping the banner's close button hides it at once, with no server round trip.
        header.findViewById(R.id.iv_sysc_del).performClick();
        assertFalse(shown(header, R.id.rl_sysc_pic));
        // Reselecting the first child triggers the synced check; settle then idles the main looper
        // for about 300 ms, so a late callback that reshows the banner would fail the assertion.
        pickChild(0);
        awaitResult(ResultEvent.EventType.GET_IS_SYNCED_SUCCESS);
        settle();
        assertFalse("stays closed on this screen", shown(header, R.id.rl_sysc_pic));
        close();
        child.setEnterSchool(true);
        UserDbHelper.getInstance().saveUser(child);

        openLoaded();
        pickChild(1);
        // Two class photo state results are awaited, one after the open and one after the pick,
        // and the header is read only after the second.
        awaitResult(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS);
        awaitResult(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS);
        assertTrue("a new open shows it again", shown(header(), R.id.rl_sysc_pic));
        assertEquals("never synced", ":   从班级相册选择宝宝照片", text(header(), R.id.growup_sync));
    }

    @Test
    public void syncButtonSyncsTheClassAlbumIntoTheList() throws Exception {
        // This screen is opened with plain open, without the preset counter, so it shows the sync
        // dialog, which a SyncInfoEvent announces.
        User me = UserDbHelper.getInstance().getCurrentUser();
        me.setChildUserId(12);
        UserDbHelper.getInstance().saveLogin(me, UserDbHelper.getInstance().getChildList(1), Arrays.asList(2, 2));
        open();
        events.await(SyncInfoEvent.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        content.findViewById(R.id.sync_dialog_syncbtn).performClick();
        // Once syncing starts, both the sync and close buttons are hidden.
        assertFalse(shown(content, R.id.sync_dialog_syncbtn));
        assertFalse(shown(content, R.id.sync_dialog_close));
        awaitResult(ResultEvent.EventType.SYNC_GROW_SUCCESS);
        // Five photos fetched two per poll give 2/5 = 40%, 4/5 = 80% and then 5/5, shown with the
        // completion text.
        for (String progress : new String[]{"40%", "80%", "同步完成100%"}) {   // 5 photos, 2 a poll
            events.await(SyncInfoEvent.class);
            assertEquals(progress, text(content, R.id.sync_dialog_tips));
        }
        assertTrue(dialog.isShowing());
        // The dialog stays open until the main looper is advanced by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        events.await(GrowEvent.class);
        // The reloaded list has two day rows holding 2 and 3 images, which are the five synced
        // photos.
        assertEquals(2, rows().getCount());
        assertEquals("2025-06-02", rows().getItem(0).getDay());
        assertEquals(2, ((GridView) row(0).findViewById(R.id.gv_img)).getAdapter().getCount());
        assertEquals(3, ((GridView) row(1).findViewById(R.id.gv_img)).getAdapter().getCount());
    }

    /**
     * Tapping the title opens the child popup, and clicking an item switches the child; the helper
     * returns only after the reloaded page's GrowEvent.
     */
    private void pickChild(int position) throws InterruptedException {
        screen.findViewById(R.id.tv_title).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_list)).performItemClick(null, position, position);
        events.await(GrowEvent.class);
    }
}
