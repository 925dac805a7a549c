package com.bratalix.app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratalix.sdk.http.HttpClient;
import com.bratalix.stub.login.SignInStandIn;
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
 * The start command (README), not a test (its name keeps it out of the normal test run): starts the
 * server replacement with its seed data, signs in with the stand-in (-Daccount=, default "parent"),
 * opens the manifest's launcher under Robolectric and prints what the screen shows. On a first open
 * the screen asks about the class album sync; that dialog is printed and closed, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGrowUpRecord {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        SignInStandIn.signIn(server, System.getProperty("account", "parent"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        XListView list = (XListView) screen.findViewById(R.id.xListView);
        for (int i = 0; i < 500 && rows(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View close = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.sync_dialog_close);
            if (close != null) {
                System.out.println("[dialog] " + text(dialog.findViewById(R.id.sync_dialog_tips)) + "  -> 关闭");
                close.performClick();
            }
            Thread.sleep(20);
        }
        System.out.println("server  " + server.url());
        System.out.println("screen  " + launcher.getName());
        System.out.println("[title] " + text(screen.findViewById(R.id.tv_title)));
        ListAdapter rows = rows(list);
        System.out.println("[header] " + text(((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list)));
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println("[row " + (i + 1) + "] " + text(rows.getView(i, null, list)));
        }
        server.stop();
    }

    private static ListAdapter rows(XListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The visible texts of a view tree, in order; a media grid shows as its cell count. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof android.widget.GridView) {
            sb.append('[').append(((android.widget.GridView) v).getAdapter().getCount()).append(" media]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
