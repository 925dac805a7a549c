/*
 * Runs the SDK's user, login, file, score and ad managers against a server replacement that each
 * test starts fresh from its seed state on a free loopback port. Before each test, the seed
 * account "parent" is signed in and a recorder is registered on the default EventBus. Methods that
 * go to the server are asynchronous, so each test calls a manager and then awaits the event type
 * it posts. Local reads such as getUserInfo and getChildList return at once. After each test, the
 * recorder is unregistered and the server is stopped.
 */
package com.bratalix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratalix.rpc.proto.ScoreUser;
import com.bratalix.sdk.SdkTestSupport.Events;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.event.ad.AdsEvent;
import com.bratalix.sdk.event.score.ActiveRankingEvent;
import com.bratalix.sdk.event.score.AttendanceEvent;
import com.bratalix.sdk.event.score.LevelRankingEvent;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.event.user.UserEvent;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user, login, file, score and ad managers against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserSdkTest {

    private final CoreService sdk = CoreService.getInstance();
    private StubServer server;
    private Events events;

    @Before
    public void setUp() throws Exception {
        // The server must be up first: startServer points the SDK's server property at it, and
        // signIn reads the account and its children from it.
        server = SdkTestSupport.startServer();
        SdkTestSupport.signIn(server);
        // The recorder is registered last, so a test sees only events posted after sign-in.
        events = SdkTestSupport.events();
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() outlives the test, so a recorder left registered would keep
        // collecting events from later tests.
        events.close();
        server.stop();
    }

    @Test
    public void signInGivesCurrentUserChildrenAndRelations() {
        // Everything here is read from the local database that sign-in filled, so no event is
        // awaited.
        User user = sdk.getLoginManager().getCurrentUser();
        assertEquals(1, user.getUserId());
        assertEquals("王芳", user.getNickname());
        assertEquals(11, user.getChildUserId());
        List<User> children = sdk.getUserManager().getChildList(1);
        assertEquals(2, children.size());
        assertEquals("乐乐", children.get(0).getNickname());
        assertTrue(children.get(0).getEnterSchool());
        assertEquals(Integer.valueOf(2), children.get(0).getGender());
        assertEquals("欢欢", children.get(1).getNickname());
        assertEquals(2, UserDbHelper.getInstance().getRelative(1, 11));
        // Child 13 is not among the two stored children of account 1, so no relation is stored for
        // that pair and 0 comes back.
        assertEquals(0, UserDbHelper.getInstance().getRelative(1, 13));
        assertEquals(children.get(1).getBirthday(), sdk.getUserManager().getUserInfo(12).getBirthday());
    }

    @Test
    public void userInfoFromServerUpdatesLocalCopy() throws Exception {
        // The local nickname is made stale on purpose, so the later read can show that the server
        // reply rewrote it.
        User stale = sdk.getUserManager().getUserInfo(1);
        stale.setNickname("旧名字");
        UserDbHelper.getInstance().saveUser(stale);

        sdk.getUserManager().getUserInfoFromServer(1);
        // await removes the event it returns, so the next await in this test gets only a later
        // UserEvent.
        UserEvent event = events.await(UserEvent.class);
        assertEquals(UserEvent.EventType.FROM_SERVICE_USER_SUCCESS, event.getEvent());
        User u = event.getUser();
        assertEquals(6, u.getLevel());
        assertEquals(45, u.getLevelPercent());
        assertEquals(320, u.getDeployScore());
        assertTrue(u.isVip() && u.isHasReward() && u.isHasnewReward());
        assertEquals(3, u.getMedal().size());
        // The share address is built on server.url(), so it carries the loopback port picked in
        // setUp and can be fetched straight back.
        assertEquals(server.url() + "/share/medal/1", u.getShareUrl());
        assertTrue(new String(SdkTestSupport.fetch(u.getShareUrl()), "UTF-8").contains("全勤宝宝"));
        User local = sdk.getUserManager().getUserInfo(1);
        assertEquals("王芳", local.getNickname());
        // The server reply restores the nickname but keeps the child that sign-in selected.
        assertEquals(11, local.getChildUserId());

        // Account 99 is not in the seed, so the server refuses it and the failure event carries
        // its reason as the message.
        sdk.getUserManager().getUserInfoFromServer(99);
        event = events.await(UserEvent.class);
        assertEquals(UserEvent.EventType.FROM_SERVICE_USER_FAILED, event.getEvent());
        assertEquals("用户不存在", event.getMsg());
    }

    @Test
    public void updatedUserInfoIsSeenByNextRead() throws Exception {
        User user = sdk.getUserManager().getUserInfo(1);
        user.setCustomName("乐乐和欢欢的妈妈");
        sdk.getUserManager().updateUserInfo(user);
        assertEquals(UserEvent.EventType.UPDATE_USER_SUCCESS, events.await(UserEvent.class).getEvent());
        // The local copy shows the new name as soon as the success event arrives.
        assertEquals("乐乐和欢欢的妈妈", sdk.getUserManager().getUserInfo(1).getCustomName());

        // Fetching again from the server shows the change reached the server and not only the
        // local copy.
        sdk.getUserManager().getUserInfoFromServer(1);
        assertEquals("乐乐和欢欢的妈妈", events.await(UserEvent.class).getUser().getCustomName());
    }

    @Test
    public void uploadedFileIsServedBackAndMissingFileFails() throws Exception {
        // The content includes a 0 byte and a 0xff byte, so a text-encoding round trip would fail
        // the array comparison.
        byte[] bytes = {1, 2, 3, 0, (byte) 0xff, 42};
        // The name has a space and non-ASCII characters, and it must survive the upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "头像 1.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        sdk.getFileManager().uploadFile(file, 1);
        UploadFileEvent event = events.await(UploadFileEvent.class);
        assertEquals(UploadFileEvent.EventType.UPLOAD_COMPETED, event.getEvent());
        assertTrue(event.getAttachment().getFileUrl().startsWith(server.url() + "/files/"));
        assertArrayEquals(bytes, SdkTestSupport.fetch(event.getAttachment().getFileUrl()));

        // This file was never written, so the upload fails and the failure event must still carry
        // a message.
        sdk.getFileManager().uploadFile(new File(file.getParentFile(), "none.jpg"), 1);
        event = events.await(UploadFileEvent.class);
        assertEquals(UploadFileEvent.EventType.UPLOAD_FAILED, event.getEvent());
        assertNotNull(event.getMsg());
    }

    /**
     * Joins each nickname with its ranking, so a single string checks both order and rank. For
     * example, 乐乐 ranked 1 and 小宇 ranked 2 give "乐乐1 小宇2"; trim drops the trailing space.
     */
    private static String names(List<ScoreUser> users) {
        StringBuilder s = new StringBuilder();
        for (ScoreUser u : users) {
            s.append(u.nickname).append(u.ranking).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void classRankingsInOrderWithCounts() throws Exception {
        sdk.getScoreManager().getAttendanceBabyList(100);
        AttendanceEvent attendance = events.await(AttendanceEvent.class);
        assertEquals("乐乐1 小宇2 朵朵3", names(attendance.getFeedList()));
        // The count matches the number of listed entries.
        assertEquals(3, attendance.getCount());

        sdk.getScoreManager().getActiveList(100);
        ActiveRankingEvent active = events.await(ActiveRankingEvent.class);
        assertEquals("张伟1 王芳2 陈静3 赵敏4", names(active.getFeedList()));
        assertEquals(25, (int) active.getFeedList().get(0).activeTimes);
        // Only the fourth entry in the active ranking is marked isFirst.
        assertTrue(active.getFeedList().get(3).isFirst);
        assertFalse(active.getFeedList().get(0).isFirst);
        assertEquals(4, active.getCount());

        sdk.getScoreManager().getLevelList(100);
        LevelRankingEvent level = events.await(LevelRankingEvent.class);
        assertEquals("陈静1 张伟2 王芳3 赵敏4 刘洋5", names(level.getFeedList()));
        assertEquals(10, (int) level.getFeedList().get(0).level);
        assertTrue(level.getFeedList().get(2).isVip);
        assertEquals(5, level.getCount());

        // Class 999 is not in the seed, so the ranking request fails with the server's reason.
        sdk.getScoreManager().getLevelList(999);
        level = events.await(LevelRankingEvent.class);
        assertEquals(LevelRankingEvent.EventType.GET_LEVEL_RANKING_FAILED, level.getEvent());
        assertEquals("班级不存在", level.getMsg());
    }

    @Test
    public void adsFromServerThenFailureWhenStopped() throws Exception {
        sdk.getAdsManager().getAdsense(2);
        AdsEvent event = events.await(AdsEvent.class);
        assertEquals(AdsEvent.EventType.GET_ADSENSE_SUCCESS, event.getEvent());
        assertEquals(2, event.getAdsenseList().size());
        assertEquals("暑期亲子营报名", event.getAdsenseList().get(0).title);
        assertEquals("大一班开放日", event.getAdsenseList().get(1).title);
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG. Taking three bytes
        // from offset 1 checks that the served image really is a PNG.
        assertEquals("PNG", new String(SdkTestSupport.fetch(event.getAdsenseList().get(0).img), 1, 3, "US-ASCII"));

        // With the server stopped, the next request cannot connect. The failure event then carries
        // a message and no list.
        server.stop();
        sdk.getAdsManager().getAdsense(2);
        event = events.await(AdsEvent.class);
        assertEquals(AdsEvent.EventType.GET_ADSENSE_FAIL, event.getEvent());
        assertNull(event.getAdsenseList());
        assertNotNull(event.getMsg());
    }
}
