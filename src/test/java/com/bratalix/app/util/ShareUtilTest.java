/*
 * Hosts ShareUtil on a StarOfHonorActivity that has already loaded its class lists from the stub
 * server. Each test opens the share dialog with one extra copy-link item, clicks an item, and
 * checks the intent the screen started, the toast, or the clipboard. The listener set up by
 * shareUtil(type) records every clicked id, so click() can check that the item was reported before
 * the dialog closed. For the copy item the listener also copies the link. Packages installed on
 * the shadow package manager decide whether an app share succeeds or fails.
 */
package com.bratalix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratalix.app.activity.ShareChatActivity;
import com.bratalix.app.activity.ShareQzqActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.home.activity.StarOfHonorActivity;
import com.bratalix.app.view.DialogAlbumView;
import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.sdk.event.score.ActiveRankingEvent;
import com.bratalix.sdk.event.score.AttendanceEvent;
import com.bratalix.sdk.event.score.LevelRankingEvent;
import com.bratalix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The share dialog of ShareUtil on a real screen: Umeng shares, copy link, in-app share screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * The link given to the dialog; it must reappear in the sent text, the clipboard and the
     * in-app share screens.
     */
    private static final String URL = "http://share.example/feed/7";

    private ActivityController<StarOfHonorActivity> controller;
    private StarOfHonorActivity activity;
    /**
     * Ids in click order; click() checks only the newest one.
     */
    private final List<Integer> clicked = new ArrayList<Integer>();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // the host screen loads its class lists first, so no late reply toasts over the share toasts
        server = SdkTestSupport.startServer();
        // Used only during setup and closed once the three replies are in; the tests themselves
        // collect no events.
        SdkTestSupport.Events events = SdkTestSupport.events();
        controller = Robolectric.buildActivity(StarOfHonorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StarOfHonorActivity.class).putExtra("classId", 100L)).setup();
        activity = controller.get();
        events.await(AttendanceEvent.class);
        events.await(ActiveRankingEvent.class);
        events.await(LevelRankingEvent.class);
        events.close();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private DialogAlbumView open(ShareUtil shareUtil) {
        // One extra label with one icon fills the first custom slot, ll1; the tests check that ll2
        // and ll4 stay hidden.
        shareUtil.showShareDialog(true, URL, new String[]{"复制链接"}, new int[]{R.drawable.save_img_icon});
        return (DialogAlbumView) ShadowDialog.getLatestDialog();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package is what makes a share target available. Without it the QQ share
        // starts nothing and shows the failure toast.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent click(DialogAlbumView dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every click dismisses the dialog, so each further share needs a new open().
        assertFalse(dialog.isShowing());
        assertEquals(Integer.valueOf(id), clicked.get(clicked.size() - 1));
        // Pops the next started intent, or returns null when nothing was started, as for the copy
        // item or a missing app.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ShareUtil shareUtil(int type) {
        // The icon URL is empty here. The type argument decides whether the link goes out as text
        // (0) or as an image (1).
        final ShareUtil shareUtil = new ShareUtil(activity, "宝宝的成长记录", "今天学会了走路", "", type);
        shareUtil.setShareItemClickListener(new ShareUtil.ShareItemClickListener() {
            @Override
            public void shareItemClick(int id) {
                clicked.add(id);
                // Only the extra item copies; the app items share by themselves.
                if (id == R.id.ll1) {
                    shareUtil.copyTextToBoard(URL);
                }
            }
        });
        return shareUtil;
    }

    @Test
    public void linkGoesToWeChatAndMomentsWithTitleTextAndLink() {
        install("com.tencent.mm");
        ShareUtil shareUtil = shareUtil(0);
        DialogAlbumView dialog = open(shareUtil);
        ViewGroup ll1 = (ViewGroup) dialog.findViewById(R.id.ll1);
        assertEquals(View.VISIBLE, ll1.getVisibility());
        assertEquals("复制链接", ((TextView) ll1.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll4).getVisibility());

        Intent sent = click(dialog, R.id.ly_share_weichat);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("WEIXIN", sent.getStringExtra("share_media"));
        assertEquals("宝宝的成长记录", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the content, a newline, then the link.
        assertEquals("今天学会了走路\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        // 家长端 (VersionType 0) 的缩略图
        assertEquals("android.resource://com.bratalix.app.home/" + R.drawable.share_logo_home,
                sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());

        // The dialog closed after the first share, so it is opened again for moments.
        sent = click(open(shareUtil), R.id.ly_share_weichat_circle);
        assertEquals("WEIXIN_CIRCLE", sent.getStringExtra("share_media"));
        assertEquals("今天学会了走路\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageTypeSendsTheUrlAsImageAndMissingAppFails() {
        ShareUtil shareUtil = shareUtil(1);
        // QQ is not installed yet, so nothing starts and the failure toast shows.
        assertEquals(null, click(open(shareUtil), R.id.ly_share_qq));
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        Intent sent = click(open(shareUtil), R.id.ly_share_qq);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.parse(URL), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(sent.hasExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyItemPutsTheLinkOnTheClipboard() {
        // Copying starts no activity; the link is the first clip item.
        assertEquals(null, click(open(shareUtil(0)), R.id.ll1));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void circleAndChatItemsOpenTheirScreensWithTheExtras() {
        // A non-empty icon URL here, which the in-app screens receive as "shareIconUrl".
        ShareUtil shareUtil = new ShareUtil(activity, "宝宝的成长记录", "内容", "http://share.example/icon.png", 0);
        shareUtil.setShareItemClickListener(new ShareUtil.ShareItemClickListener() {
            @Override
            public void shareItemClick(int id) {
                clicked.add(id);
            }
        });
        Intent qzq = click(open(shareUtil), R.id.ly_share_qzq);
        assertEquals(ShareQzqActivity.class.getName(), qzq.getComponent().getClassName());
        Intent chat = click(open(shareUtil), R.id.ly_share_chat);
        assertEquals(ShareChatActivity.class.getName(), chat.getComponent().getClassName());
        // Both intents are collected first, then each is launched as its own screen.
        showsWhatItIsHanded(ShareQzqActivity.class, qzq);
        showsWhatItIsHanded(ShareChatActivity.class, chat);
    }

    private <T extends Activity> void showsWhatItIsHanded(Class<T> screenClass, Intent intent) {
        assertEquals("http://share.example/icon.png", intent.getStringExtra("shareIconUrl"));
        // Built from the captured intent, so the screen shows only what ShareUtil put into it.
        ActivityController<T> screen = Robolectric.buildActivity(screenClass, intent).setup();
        assertEquals("宝宝的成长记录", ((TextView) screen.get().findViewById(R.id.share_title)).getText().toString());
        assertEquals(URL, ((TextView) screen.get().findViewById(R.id.share_url)).getText().toString());
        assertTrue(((TextView) screen.get().findViewById(R.id.tv_title)).getText().length() > 0);
        screen.pause().stop().destroy();
    }
}
