/*
 * Starts a fresh server replacement, signs in, and runs the app's launcher activity. It waits
 * until the record list has an adapter, closing any sync dialog on the way. It then prints the
 * title, the header, each row and the footer to standard out. text flattens a view tree to its
 * visible texts, so each printed line shows what a user would read.
 */
package com.bratalix.app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import me.maxwin.view.XListView;

/**
 * The start command (README); not a test, its name keeps it out of the normal run. Server replacement
 * with its seed, sign-in of "parent", the manifest's launcher under Robolectric, and what it shows
 * (a first open's sync dialog is printed and closed, as a user would).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGrowUpRecord {

    @Test
    public void start() throws Exception {
        StubServer server = SdkTestSupport.startServer();
        SdkTestSupport.signIn(server);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the manifest's launch intent rather than named in the
        // code.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        XListView list = (XListView) screen.findViewById(R.id.xListView);
        // The loop runs at most 500 rounds of 20 ms simulated looper time plus a 20 ms real sleep,
        // about 10 seconds of real waiting, and stops once the list has its adapter. The real
        // sleep lets background work post to the main looper.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A sync dialog is recognised by its close button. In each round it shows, its tips
            // are printed and it is closed.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sync_dialog_close) != null) {
                System.out.println("[dialog] " + text(dialog.findViewById(R.id.sync_dialog_tips)) + "  -> 关闭");
                dialog.findViewById(R.id.sync_dialog_close).performClick();
            }
            Thread.sleep(20);
        }
        System.out.println("server " + server.url() + ", screen " + launcher.getName());
        System.out.println("[title] " + text(screen.findViewById(R.id.tv_title)));
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The record header is at position 1 of the adapter that wraps the rows with header and
        // footer views.
        View header = all.getView(1, null, list);
        ImageView sex = (ImageView) header.findViewById(R.id.growup_sex);
        // The sex icon is printed by its resource entry name, looked up from the id the drawable
        // was created from.
        System.out.println("[header] " + text(header) + "  (" + screen.getResources().getResourceEntryName(
                shadowOf(sex.getDrawable()).getCreatedFromResId()) + ")");
        for (int i = 0; i < all.getWrappedAdapter().getCount(); i++) {
            System.out.println("[row " + (i + 1) + "] " + text(all.getWrappedAdapter().getView(i, null, list)));
        }
        // The footer is the adapter's last position.
        System.out.println("[footer] " + text(all.getView(all.getCount() - 1, null, list)));
        server.stop();
    }

    /** The visible texts of a view tree, in order; a media grid shows as its cell count. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible view gives empty text, and so does everything below it.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof GridView) {
            sb.append('[').append(((GridView) v).getAdapter().getCount()).append(" media]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t.length() > 0) {
                    // Empty child texts are skipped and the rest are joined by " | ", so children
                    // a, empty and b give "a | b".
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
