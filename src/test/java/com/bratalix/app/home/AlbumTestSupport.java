package com.bratalix.app.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bratalix.app.home.activity.GrowUpRecordActivity;
import com.bratalix.app.home.activity.GrowUpRecordPicListActivity;
import com.bratalix.sdk.SdkTestSupport.Events;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.facade.CoreService;

import java.util.concurrent.Callable;

import me.maxwin.view.XListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Time album and viewer tests: opening the screens the way the app does, and waiting. */
final class AlbumTestSupport {

    /** The signed-in parent's child with this id. */
    static User child(long id) {
        for (User c : CoreService.getInstance().getUserManager().getChildList(1)) {
            if (c.getUserId() == id) {
                return c;
            }
        }
        throw new AssertionError("no child " + id);
    }

    /** Opens the time album from the growth record screen's header (its current child, 乐乐). */
    static ActivityController<GrowUpRecordPicListActivity> openAlbumFromRecord() throws Exception {
        ActivityController<GrowUpRecordActivity> record = Robolectric.buildActivity(GrowUpRecordActivity.class).setup();
        XListView list = (XListView) record.get().findViewById(R.id.xListView);
        waitFor(() -> { // the header joins the list with the first records, after the sync dialog
            Dialog sync = ShadowDialog.getLatestDialog();
            if (sync != null && sync.isShowing() && sync.findViewById(R.id.sync_dialog_close) != null) {
                sync.findViewById(R.id.sync_dialog_close).performClick();
            }
            return list.getAdapter() != null;
        });
        ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list).findViewById(R.id.rl_growup_pic).performClick();
        record.pause();
        return Robolectric.buildActivity(GrowUpRecordPicListActivity.class, nextStarted(record.get())).setup();
    }

    /** Waits for the ResultEvent of this type (other screens' results are passed over). */
    static ResultEvent awaitResult(Events events, ResultEvent.EventType type) throws Exception {
        while (true) {
            ResultEvent e = events.await(ResultEvent.class);
            if (e.getEvent() == type) {
                return e;
            }
        }
    }

    /** Opens the time album with the intent the growth record header builds (extra childUser). */
    static ActivityController<GrowUpRecordPicListActivity> openAlbum(User child) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("childUser", child);
        return Robolectric.buildActivity(GrowUpRecordPicListActivity.class, intent).setup();
    }

    /** The next activity started from this one, its extras copied through a Parcel as Android does. */
    static Intent nextStarted(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("nothing started");
        }
        return parcelled(started);
    }

    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met within 10 s");
    }

    /** The list's footer ("查看更多"), which loads the next page when tapped. */
    static View footer(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getView(a.getCount() - 1, null, list);
    }
}
