package com.bratalix.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratalix.app.activity.ClipPictureActivity;
import com.bratalix.app.activity.EditTextNameActivity;
import com.bratalix.app.activity.GetPrizeActivity;
import com.bratalix.app.activity.MyUserInfoActivity;
import com.bratalix.app.home.activity.PersonalInfoActivity;
import com.bratalix.app.util.PreferenceUtils;
import com.bratalix.app.util.SysConstants;
import com.bratalix.app.view.DialogAlbumView;
import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.event.user.UserEvent;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.stub.login.SignInStandIn;
import com.bratalix.stub.server.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 个人资料: 每项功能经真的界面, 用登录替身登录, 连服务器替身; 测试扮演相机和相册 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * The Robolectric application that supplies preferences, the cache directory, the clipboard
     * and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by build(), so that every screen opened in a test, including edit, clip and prize
     * screens, is torn down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private StubServer server;
    private SdkTestSupport.Events events;

    /**
     * Only the server and event waiter start here, because each test signs in its own account
     * inside open().
     */
    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        events = SdkTestSupport.events();
    }

    @After
    public void tearDown() {
        // Activities are destroyed before the server stops, so no screen is still running against
        // a stopped server.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        events.close();
        server.stop();
    }

    @Test
    public void openShowsLocalProfileThenVipLevelMedalsAndPrize() throws Exception {
        // The medal counter is seeded with 5, so the test can show later that an open without
        // newMedal leaves it unchanged.
        sdkPrefs().edit().putInt("counter_medal", 5).commit();
        PersonalInfoActivity a = open("parent", 0);
        // 本地库里的名字和头像, 不等服务器
        assertEquals("乐乐妈妈", text(a, R.id.tv_userinfo_nickname));
        // The header loads the server avatar with a suffix asking for a 160x160 jpg; this exact
        // URL is what the memory cache is later polled for.
        final String avatar = server.accountInfo("parent").avatar + "?imageView2/1/w/160/h/160/format/jpg";
        // The nickname above comes from the local database; the level, medals and prize state
        // appear only after this server UserEvent.
        events.await(UserEvent.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_crown).getVisibility());
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.pb_my_level)).getProgress());
        assertEquals("VIP", text(a, R.id.tv_my_level_pic));
        GridView medals = (GridView) a.findViewById(R.id.gv_medal);
        assertEquals(View.VISIBLE, medals.getVisibility());
        assertEquals(3, medals.getAdapter().getCount());
        View cell = medals.getAdapter().getView(1, null, medals);
        assertEquals("活跃达人", ((TextView) cell.findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_no_medal).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.prize_arrow).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_can_get_prize).getVisibility());
        // The server's VIP flag, level 6, bean count 320 and both reward flags are mirrored into
        // preferences, and the prize screen opened below reads them back.
        assertTrue(PreferenceUtils.getPrefBoolean(app, SysConstants.is_vip, false));
        assertEquals(6, PreferenceUtils.getPrefInt(app, SysConstants.user_level, 0));
        assertEquals(320, PreferenceUtils.getPrefInt(app, SysConstants.user_bean, 0));
        assertTrue(PreferenceUtils.getPrefBoolean(app, SysConstants.has_reward, false));
        assertTrue(PreferenceUtils.getPrefBoolean(app, SysConstants.has_new_reward, false));
        // 没带 newMedal: 勋章计数不动
        assertEquals(5, sdkPrefs().getInt("counter_medal", -1));
        // Polls for up to 10 s until the avatar bitmap for the sized URL sits in the image
        // loader's memory cache.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty();
            }
        });

        // 有奖励: 奖励一栏打开奖励界面, 它显示这里存下的状态
        a.findViewById(R.id.tv_get_prize).performClick();
        // openImplicit checks the action and that the package manager resolves it to
        // GetPrizeActivity before building that screen with the same intent.
        GetPrizeActivity prize = (GetPrizeActivity) openImplicit(shadowOf(a).getNextStartedActivity(),
                "com.bratalix.app.home.GetPrizeAction", GetPrizeActivity.class);
        // The prize screen's level text is built from the stored VIP flag and bean count, 320.
        assertEquals("VIP，积分 320", text(prize, R.id.tv_prize_level));
        assertEquals(prize.getString(R.string.prize_has_reward), text(prize, R.id.tv_prize_state));
        assertEquals(View.VISIBLE, prize.findViewById(R.id.tv_prize_new).getVisibility());
    }

    @Test
    public void openPlainAccountShowsLevelNoMedalAndNoPrizeEntry() throws Exception {
        // This plain account contrasts with the VIP case: no crown, a bar at 80, no medals, the
        // share row hidden and no prize entry.
        PersonalInfoActivity a = open("liuyang", 0);
        assertEquals("刘洋", text(a, R.id.tv_userinfo_nickname));
        events.await(UserEvent.class);
        assertEquals(View.GONE, a.findViewById(R.id.pb_crown).getVisibility());
        assertEquals(80, ((ProgressBar) a.findViewById(R.id.pb_my_level)).getProgress());
        assertEquals("Lv 1", text(a, R.id.tv_my_level_pic));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_medal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gv_medal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_go_share).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.prize_arrow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_can_get_prize).getVisibility());
        assertFalse(PreferenceUtils.getPrefBoolean(app, SysConstants.is_vip, true));
        assertEquals(1, PreferenceUtils.getPrefInt(app, SysConstants.user_level, 0));
        assertEquals(12, PreferenceUtils.getPrefInt(app, SysConstants.user_bean, 0));
        assertFalse(PreferenceUtils.getPrefBoolean(app, SysConstants.has_reward, true));
        assertFalse(PreferenceUtils.getPrefBoolean(app, SysConstants.has_new_reward, true));
        // 没有奖励: 点奖励一栏什么也不打开
        a.findViewById(R.id.tv_get_prize).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void avatarFromGalleryIsClippedUploadedAndSaved_uploadFailureShowsDialog() throws Exception {
        PersonalInfoActivity a = open("parent", 0);
        events.await(UserEvent.class);
        // A test resource is copied into the cache directory to stand as the picture the gallery
        // returns.
        File picked = seedFile("seed_p1.png", new File(app.getCacheDir(), "gallery.png"));
        ShadowActivity.IntentForResult clip = pickFromGallery(a, picked);
        // The type extra is "1" for a gallery pick and "0" for a camera shot, as the camera test
        // checks.
        clipAndConfirm(a, clip, picked.getPath(), "1");
        // The upload event gives the stored file's URL; the following UserEvent is the profile
        // update that uses it.
        String url = events.await(UploadFileEvent.class).getAttachment().getFileUrl();
        events.await(UserEvent.class);
        assertAvatarChanged(url);

        // 上传失败 (服务器不在): 提示对话框
        clip = pickFromGallery(a, picked);
        // The server is stopped only after the pick, so only the upload meets the missing server.
        server.stop();
        clipAndConfirm(a, clip, picked.getPath(), "1");
        assertEquals(UploadFileEvent.EventType.UPLOAD_FAILED, events.await(UploadFileEvent.class).getEvent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.upload_icon_msg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void avatarFromCameraIsClippedUploadedAndSaved() throws Exception {
        PersonalInfoActivity a = open("parent", 0);
        events.await(UserEvent.class);
        a.findViewById(R.id.iv_userinfo_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the avatar dialog starts the camera for a result.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is written to the output path the screen gave the camera, which stands in for
        // the camera taking a shot.
        File shot = seedFile("seed_p2.png", new File(output.getPath()));
        // The result carries no data intent, and the clip request still gets this file's path, so
        // the screen reads the shot from its own output path.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        clipAndConfirm(a, shadowOf(a).getNextStartedActivityForResult(), shot.getPath(), "0");
        String url = events.await(UploadFileEvent.class).getAttachment().getFileUrl();
        events.await(UserEvent.class);
        assertAvatarChanged(url);

        a.findViewById(R.id.iv_userinfo_icon).performClick(); // a cancelled capture leads to nothing
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling the capture starts no clip screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void nicknameEditedOnEditScreenIsSavedAndShown() throws Exception {
        PersonalInfoActivity a = open("parent", 0);
        events.await(UserEvent.class);
        a.findViewById(R.id.rl_my_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The real edit screen is built with the request intent, so its title, prefilled name and
        // hint come from what the info screen sent.
        EditTextNameActivity e = build(EditTextNameActivity.class, edit.intent);
        assertEquals("修改昵称", text(e, R.id.tv_title));
        EditText name = (EditText) e.findViewById(R.id.et_edit_name);
        assertEquals("乐乐妈妈", name.getText().toString());
        assertEquals("请输入昵称", name.getHint().toString());
        name.setText("乐乐的妈妈");
        e.findViewById(R.id.btn_edit_save).performClick();
        // The edit screen's result code and intent are handed back to the info screen, as the
        // system would on finish.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        events.await(UserEvent.class);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // The new name is checked in three places: the server account, the local user record and
        // the screen.
        assertEquals("乐乐的妈妈", server.accountInfo("parent").customName);
        assertEquals("乐乐的妈妈", CoreService.getInstance().getUserManager().getUserInfo(1).getCustomName());
        assertEquals("乐乐的妈妈", text(a, R.id.tv_userinfo_nickname));
        a.findViewById(R.id.rl_my_nickname).performClick();
        // Reopening the edit screen passes the updated name in the "name" extra.
        assertEquals("乐乐的妈妈", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("name"));
    }

    @Test
    public void shareMedalLinkCopiesShareUrl() throws Exception {
        PersonalInfoActivity a = open("parent", 0);
        events.await(UserEvent.class);
        a.findViewById(R.id.ll_go_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogAlbumView && dialog.isShowing());
        // The ll1 entry of the share dialog copies the account's share URL to the clipboard.
        dialog.findViewById(R.id.ll1).performClick();
        ClipboardManager board = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.accountInfo("parent").shareUrl, board.getPrimaryClip().getItemAt(0).getText().toString());
        // to WeChat: the medal title as the subject, the content and the link as the text
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package with this name is registered with the shadow package manager before the share
        // entry for it is tapped.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        a.findViewById(R.id.ll_go_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_weichat).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.share_medal_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the medal content, a newline and the share URL.
        assertEquals(a.getString(R.string.share_medal_content) + "\n" + server.accountInfo("parent").shareUrl,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myChildrenAndAddBabyOpenUserInfoListingChildren() throws Exception {
        PersonalInfoActivity a = open("parent", 0);
        // The all-children entry starts the user info screen without a "from" extra, and the
        // add-baby button starts it with "addChild".
        a.findViewById(R.id.my_child_all).performClick();
        assertChildren(shadowOf(a).getNextStartedActivity(), null);
        a.findViewById(R.id.base_right_tv).performClick();
        assertChildren(shadowOf(a).getNextStartedActivity(), "addChild");
    }

    @Test
    public void openWithNewMedalMarksMedalsSeen() throws Exception {
        sdkPrefs().edit().putInt("counter_medal", 5).commit();
        // Opening with newMedal 1 must reset the medal counter from 5 to 0 and record a medal
        // fetch time.
        open("parent", 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sdkPrefs().getInt("counter_medal", -1) == 0 && sdkPrefs().getLong("last_fetch_time_MEDAL", 0) > 0;
            }
        });
    }

    // ---- helpers ----

    private PersonalInfoActivity open(String account, int newMedal) {
        // Signing in comes before the build, so the screen reads this account's local profile
        // while it is created.
        SignInStandIn.signIn(server, account);
        Intent intent = new Intent(app, PersonalInfoActivity.class);
        // A zero newMedal leaves the extra out, which the other tests rely on for the no-newMedal
        // case.
        if (newMedal != 0) {
            intent.putExtra("newMedal", newMedal);
        }
        return build(PersonalInfoActivity.class, intent);
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is recorded
        // for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private Activity openImplicit(Intent intent, String action, Class<? extends Activity> screen) {
        assertEquals(action, intent.getAction());
        // Resolving the intent proves that the manifest maps the implicit action to the expected
        // screen.
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return build(screen, intent);
    }

    private void assertChildren(Intent intent, String from) {
        // A missing "from" extra yields null, matching the expectation passed in for the
        // all-children entry.
        assertEquals(from, intent.getStringExtra("from"));
        MyUserInfoActivity u = (MyUserInfoActivity) openImplicit(intent,
                "com.bratalix.app.home.myUserInfoActivityAction", MyUserInfoActivity.class);
        ListView list = (ListView) u.findViewById(R.id.lv_children);
        // Both tests expect the same two children, 乐乐 and 欢欢, in order, whichever entry opened the
        // screen.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("乐乐", list.getAdapter().getItem(0));
        assertEquals("欢欢", list.getAdapter().getItem(1));
    }

    private ShadowActivity.IntentForResult pickFromGallery(PersonalInfoActivity a, File picked) {
        a.findViewById(R.id.iv_userinfo_icon).performClick();
        // Item 1 of the avatar dialog starts a GET_CONTENT pick; the result hands back the file as
        // a file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The request that follows the gallery result is the clip screen's, which the caller hands
        // to clipAndConfirm.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** 真的裁剪界面: 显示 path 的图, 确定后把裁好的文件交回个人资料 */
    private void clipAndConfirm(PersonalInfoActivity a, ShadowActivity.IntentForResult clip, String path, String type) {
        // The clip request is explicit, carrying the source path and the type; the real clip
        // screen is built from it, confirmed, and its result is fed back.
        assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
        assertEquals(path, clip.intent.getStringExtra("path"));
        assertEquals(type, clip.intent.getStringExtra("type"));
        ClipPictureActivity c = build(ClipPictureActivity.class, clip.intent);
        c.findViewById(R.id.btn_clip_ok).performClick();
        shadowOf(a).receiveResult(clip.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** 服务器和本地的头像都是上传的文件的地址, 那个地址给出上传的 (裁成正方形的) 图 */
    private void assertAvatarChanged(String url) throws Exception {
        // The upload URL must be on the server account and on the local user record, and must
        // serve back the clipped file.
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, server.accountInfo("parent").avatar);
        assertEquals(url, CoreService.getInstance().getUserManager().getUserInfo(1).getAvatar());
        byte[] served = SdkTestSupport.fetch(url);
        // The served bytes must equal the clipped file the app wrote under its upload root as
        // user.png.
        assertArrayEquals(Files.readAllBytes(new File(SysConstants.FILE_upload_ROOT + "user.png").toPath()), served);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded; a 48x48 result shows the upload is square.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(served, 0, served.length, bounds);
        assertEquals(48, bounds.outWidth);
        assertEquals(48, bounds.outHeight);
    }

    private static File seedFile(String name, File to) throws Exception {
        // REPLACE_EXISTING lets the same target be seeded again, as the gallery test does for its
        // second pick.
        Files.copy(PersonalInfoActivityTest.class.getResourceAsStream("/" + name), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    private SharedPreferences sdkPrefs() {
        // The SDK's own preferences file, which holds the medal counter and the medal fetch time.
        return app.getSharedPreferences("bratalix_sdk", Context.MODE_PRIVATE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Fails after 10 s; between checks the main looper is idled so posted callbacks run, with
        // a 20 ms sleep for background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
