/*
 * Checks that WXPayEntryActivity finishes itself after a delay chosen by the "wx_command" extra:
 * 200 ms for "resp" and 500 ms for "req". This holds both for the launch intent and for an intent
 * delivered to a screen that is already open; without the extra the screen stays open.
 */
package com.bratalix.app.home.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WeChat calls back: the screen hands the intent to the API and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private static Intent wechat(String command) {
        return new Intent().putExtra("wx_command", command);
    }

    private static void assertClosesAfter(WXPayEntryActivity activity, long millis) {
        // Advances the clock to 50 ms short of the delay, e.g. 150 ms for 200, and the screen must
        // still be open. Another 60 ms, ending 10 ms past the delay, must see it finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 50));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void responseClosesAfter200msAndRequestAfter500ms() {
        WXPayEntryActivity resp = Robolectric.buildActivity(WXPayEntryActivity.class, wechat("resp")).setup().get();
        assertClosesAfter(resp, 200);
        WXPayEntryActivity req = Robolectric.buildActivity(WXPayEntryActivity.class, wechat("req")).setup().get();
        assertClosesAfter(req, 500);
    }

    @Test
    public void newIntentToTheOpenScreenIsHandledTheSameWay() {
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        // A screen launched without the extra is still open after a full second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controller.get().isFinishing());
        controller.newIntent(wechat("resp"));
        assertClosesAfter(controller.get(), 200);
    }
}
