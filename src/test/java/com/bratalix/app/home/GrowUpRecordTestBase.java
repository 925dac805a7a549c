package com.bratalix.app.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.app.home.activity.GrowUpRecordActivity;
import com.bratalix.app.home.activity.GrowUpRecordPicListActivity;
import com.bratalix.app.home.adapter.GrowUpRecordAdapter;
import com.bratalix.app.home.adapter.GrowUpRecordPicListAdapter;
import com.bratalix.app.util.PreferenceUtils;
import com.bratalix.app.util.SysConstants;
import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.stub.server.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import me.maxwin.view.XListView;

/** The growth record screen against a fresh server replacement, signed in as the seed's "parent" (id 1). */
@RunWith(RobolectricTestRunner.class)
public abstract class GrowUpRecordTestBase {
    protected StubServer server;
    protected SdkTestSupport.Events events;
    protected ActivityController<GrowUpRecordActivity> controller;
    protected GrowUpRecordActivity screen;

    @Before
    public void startServer() throws Exception {
        // a fresh default EventBus: the old one's main-thread poster may wait for a message a past looper dropped
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = SdkTestSupport.startServer();
        SdkTestSupport.signIn(server);
        GrowUpRecordActivity.isNeedRefresh = false;
        ImageLoader.getInstance().clearMemoryCache();
        events = SdkTestSupport.events();
    }

    @After
    public void stopAll() {
        close();
        events.close();
        server.stop();
    }

    protected GrowUpRecordActivity open() {
        controller = Robolectric.buildActivity(GrowUpRecordActivity.class).setup();
        return screen = controller.get();
    }

    /** Opens with the sync check done (open counter 2) and waits for the first page. */
    protected GrowUpRecordActivity openLoaded() throws InterruptedException {
        PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), SysConstants.SYSCPIC + 1, 2);
        open();
        events.await(GrowEvent.class);
        return screen;
    }

    /** Waits for this kind of ResultEvent (others pass by). */
    protected void awaitResult(ResultEvent.EventType kind) throws InterruptedException {
        while (events.await(ResultEvent.class).getEvent() != kind) {
        }
    }

    protected void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected XListView list() {
        return (XListView) screen.findViewById(R.id.xListView);
    }

    protected GrowUpRecordAdapter rows() {
        return (GrowUpRecordAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    protected View header() {
        return ((HeaderViewListAdapter) list().getAdapter()).getView(1, null, list());
    }

    protected View row(int i) {
        return rows().getView(i, null, list());
    }

    /** The list's footer ("查看更多"), which loads the next page when tapped. */
    protected static View footer(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getView(a.getCount() - 1, null, list);
    }

    /** The signed-in parent's child with this id. */
    protected static User child(long id) {
        for (User c : CoreService.getInstance().getUserManager().getChildList(1)) {
            if (c.getUserId() == id) {
                return c;
            }
        }
        throw new AssertionError("no child " + id);
    }

    /** Opens the time album from the growth record screen's header (its current child, 乐乐). */
    protected ActivityController<GrowUpRecordPicListActivity> openAlbumFromRecord() throws Exception {
        openLoaded();
        header().findViewById(R.id.rl_growup_pic).performClick();
        controller.pause();
        return Robolectric.buildActivity(GrowUpRecordPicListActivity.class, nextStarted(screen)).setup();
    }

    /** Opens the time album with the intent the growth record header builds (extra childUser). */
    protected static ActivityController<GrowUpRecordPicListActivity> openAlbum(User child) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("childUser", child);
        return Robolectric.buildActivity(GrowUpRecordPicListActivity.class, intent).setup();
    }

    /** The time album's day rows. */
    protected static GrowUpRecordPicListAdapter groups(ListView album) {
        return (GrowUpRecordPicListAdapter) ((HeaderViewListAdapter) album.getAdapter()).getWrappedAdapter();
    }

    /** The next activity started from this one, its extras copied through a Parcel as Android does. */
    protected static Intent nextStarted(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("nothing started");
        }
        Parcel p = Parcel.obtain();
        started.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
