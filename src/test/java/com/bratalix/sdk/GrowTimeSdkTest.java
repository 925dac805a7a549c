/*
 * Calls the GrowTimeManager from CoreService against a stub server that each test starts and signs
 * into. Each call answers with an event that the test blocks on, so calls and awaits alternate and
 * every assertion sees the reply to the call just before it. The tests follow server state across
 * calls: comments added and deleted show up in the next latest list, photos are paged by creation
 * date and then edited and deleted, a feed sync is polled until done, and failure events come once
 * the server is stopped. The seed data is read through child ids 11 and 12 and id 1 for the sync
 * states.
 */
package com.bratalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.gateway.brand.proto.SyncChild;
import com.bratalix.app.gateway.brand.proto.SyncStatus;
import com.bratalix.sdk.SdkTestSupport.Events;
import com.bratalix.sdk.event.growtime.AddGrowCommentEvent;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.event.growtime.SyncInfoEvent;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.sdk.manager.GrowTimeManager;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowComment;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.stub.server.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The growth-time manager against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GrowTimeSdkTest {

    /**
     * Taken from the CoreService singleton when the test instance is created, before setUp starts
     * the server.
     */
    private final GrowTimeManager grow = CoreService.getInstance().getGrowTimeManager();
    private StubServer server;
    private Events events;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.signIn(server);
        events = SdkTestSupport.events();
    }

    @After
    public void tearDown() {
        events.close();
        server.stop();
    }

    /**
     * Asserts the success type, then returns the list; used wherever only the records matter.
     */
    private List<BrandGrow> latest(long childId) throws Exception {
        grow.getLatestGrowTimeList(childId);
        GrowEvent event = events.await(GrowEvent.class);
        assertEquals(GrowEvent.EventType.GET_LATEST_GROW_SUCCESS, event.getEvent());
        return event.getGrowList();
    }

    private ResultEvent result(ResultEvent.EventType expected) throws Exception {
        ResultEvent event = events.await(ResultEvent.class);
        // The server message becomes the assertion text, so a wrong event type shows why.
        assertEquals(event.getMsg(), expected, event.getEvent());
        return event;
    }

    @Test
    public void latestThenHistoryPage() throws Exception {
        // Child 11's first page holds 10 records, has more, and its days strictly descend.
        grow.getLatestGrowTimeList(11);
        GrowEvent event = events.await(GrowEvent.class);
        List<BrandGrow> page1 = event.getGrowList();
        assertEquals(10, page1.size());
        assertTrue(event.hasMore());
        for (int i = 1; i < page1.size(); i++) {
            assertTrue(page1.get(i - 1).getDay().compareTo(page1.get(i).getDay()) > 0);
        }
        BrandGrow first = page1.get(0);
        assertEquals("2025-06-01", first.getDay());
        assertEquals("09:30", first.getTime());
        assertEquals(12, first.getGrowMedias().size());
        assertEquals(3, first.getCommentCount());
        assertEquals("小宇爸爸", first.getGrowComments().get(1).getToUser());
        // The share URL resolves on the stub server to a non-empty body.
        assertTrue(SdkTestSupport.fetch(first.getShareURL()).length > 0);
        assertEquals(MediaType.VIDEO, page1.get(1).getGrowMedias().get(0).getMediaType());
        GrowMedia link = page1.get(2).getGrowMedias().get(0);
        assertEquals(MediaType.URL, link.getMediaType());
        assertTrue(new String(SdkTestSupport.fetch(link.getToUrl()), "UTF-8").contains("开放日"));
        assertEquals(22, page1.get(3).getCommentCount());

        // Page 2 holds the remaining 3 records, ends at the oldest day, and reports no more.
        grow.getHistoryGrowTimeList(11, 2);
        event = events.await(GrowEvent.class);
        assertEquals(GrowEvent.EventType.GET_HISTORY_GROW_SUCCESS, event.getEvent());
        assertEquals(3, event.getGrowList().size());
        assertFalse(event.hasMore());
        assertEquals("2025-03-01", event.getGrowList().get(2).getDay());
        assertTrue(latest(12).isEmpty());
    }

    @Test
    public void commentReplyDeleteCommentAndRecordShowInNextList() throws Exception {
        // A top-level comment on record 1013 has no reply target; the reply adds target name and
        // id 3, which come back as toUser and toUserId.
        grow.addComment("好棒", "妈妈", null, 1013, 1, null);
        GrowComment comment = events.await(AddGrowCommentEvent.class).getComment();
        assertEquals("乐乐妈妈", comment.getUser());
        assertEquals(1, comment.getUserId());
        grow.addComment("谢谢", "妈妈", "李老师", 1013, 1, 3L);
        GrowComment reply = events.await(AddGrowCommentEvent.class).getComment();
        assertEquals("李老师", reply.getToUser());
        assertEquals(3, reply.getToUserId());
        BrandGrow feed = latest(11).get(0);
        // Three seeded comments plus two new ones gives 5, with the new ones at positions 3 and 4.
        assertEquals(5, feed.getCommentCount());
        assertEquals(comment.getId(), feed.getGrowComments().get(3).getId());
        assertEquals("谢谢", feed.getGrowComments().get(4).getContent());

        // A blank comment is refused with the server's message.
        grow.addComment(" ", "妈妈", null, 1013, 1, null);
        AddGrowCommentEvent refused = events.await(AddGrowCommentEvent.class);
        assertEquals(AddGrowCommentEvent.EventType.ADD_GROWCOMMENT_FAILED, refused.getEvent());
        assertEquals("评论不能为空", refused.getMsg());

        grow.deleteComment(comment.getId());
        result(ResultEvent.EventType.DELETE_GROWCOMMENT_SUCCESS);
        feed = latest(11).get(0);
        // 5 minus the deleted comment gives 4.
        assertEquals(4, feed.getCommentCount());
        assertFalse(feed.getGrowComments().contains(comment));
        // Deleting the same id again fails with the server's not-found message.
        grow.deleteComment(comment.getId());
        assertEquals("这条评论不存在", result(ResultEvent.EventType.DELETE_GROWCOMMENT_FAILED).getMsg());

        grow.deleteGrow(1013);
        result(ResultEvent.EventType.DELETE_GROW_SUCCESS);
        // With record 1013 gone, 1012 comes first.
        assertEquals(1012, latest(11).get(0).getId());
    }

    private TimePhotoEvent photos(long maxDate) throws Exception {
        // Asks for up to 20 items older than maxDate; Long.MAX_VALUE gives the newest page.
        grow.getGrowTimePhoto(11, maxDate, 20);
        TimePhotoEvent event = events.await(TimePhotoEvent.class);
        assertEquals(TimePhotoEvent.EventType.GET_TIMEGPHOTO_SUCCESS, event.getEvent());
        return event;
    }

    @Test
    public void timePhotosPagedByDateThenEditAndDelete() throws Exception {
        TimePhotoEvent page1 = photos(Long.MAX_VALUE);
        List<GrowMedia> first = page1.getGrowList();
        assertEquals(20, first.size());
        // 31 in total: 20 here and 11 on the next page.
        assertEquals(31, page1.getTotal());
        assertTrue(page1.hasMore());
        long last = first.get(19).getCreateDate();
        // Passing the last createDate as the bound gives items strictly older than it, e.g. page 2
        // never repeats the last item of page 1.
        TimePhotoEvent page2 = photos(last);
        assertEquals(11, page2.getGrowList().size());
        assertFalse(page2.hasMore());
        for (GrowMedia m : page2.getGrowList()) {
            assertTrue(m.getCreateDate() < last);
            // Link media never appears among the photos.
            assertTrue(m.getMediaType() != MediaType.URL);
            last = m.getCreateDate();
        }
        GrowMedia video = first.get(12);
        assertEquals(MediaType.VIDEO, video.getMediaType());
        // The video file served is larger than 50 KiB.
        assertTrue(SdkTestSupport.fetch(video.getUrl()).length > 50 * 1024);

        grow.editMediaInfo(first.get(0).getId(), "新的描述");
        result(ResultEvent.EventType.EDIT_MEDIA_SUCCESS);
        assertEquals("新的描述", photos(Long.MAX_VALUE).getGrowList().get(0).getDesc());
        grow.deleteMediaInfo(first.get(0).getId());
        result(ResultEvent.EventType.DELETE_MEDIA_SUCCESS);
        TimePhotoEvent after = photos(Long.MAX_VALUE);
        // 31 minus one deleted item gives 30, and the former second item moves to the front.
        assertEquals(30, after.getTotal());
        assertEquals(first.get(1), after.getGrowList().get(0));
        grow.deleteMediaInfo(first.get(0).getId());
        // Deleting the same media again fails.
        result(ResultEvent.EventType.DELETE_MEDIA_FAILED);
    }

    @Test
    public void syncFromUnsyncedThroughProgressToRecords() throws Exception {
        // Before syncing: not synced, class photo state true, and status UN_SYNC with a count per
        // child.
        grow.isSynced(12);
        assertFalse(result(ResultEvent.EventType.GET_IS_SYNCED_SUCCESS).getResult());
        grow.getClassPhotoState(12);
        assertTrue(result(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS).getResult());
        grow.getSyncStates(1);
        SyncInfoEvent state = events.await(SyncInfoEvent.class);
        assertEquals(SyncStatus.UN_SYNC, state.getSyncStatus());
        List<SyncChild> children = state.getGrowTimePhotoList();
        assertEquals("乐乐", children.get(0).childName);
        assertEquals(2, (int) children.get(0).totalCount);
        assertEquals("欢欢", children.get(1).childName);
        assertEquals(0, (int) children.get(1).totalCount);

        grow.syncFeed();
        result(ResultEvent.EventType.SYNC_GROW_SUCCESS);
        // Each poll returns progress for one child; the loop ends once curCount reaches
        // totalCount, here on the third poll with a total of 5.
        int polls = 0;
        SyncChild progress;
        do {
            grow.getSyncFeedProgress();
            SyncInfoEvent event = events.await(SyncInfoEvent.class);
            assertEquals(SyncInfoEvent.EventType.GET_SYNCFEED_PROGRESS_SUCCESS, event.getEvent());
            assertEquals(1, event.getGrowTimePhotoList().size());
            progress = event.getGrowTimePhotoList().get(0);
            polls++;
        } while (progress.curCount < progress.totalCount);
        assertEquals(5, (int) progress.totalCount);
        assertEquals(3, polls);

        // After the sync child 12 has 2 records with 2 and 3 media, the 5 counted during the sync.
        List<BrandGrow> records = latest(12);
        assertEquals(2, records.size());
        assertEquals("2025-06-02", records.get(0).getDay());
        assertEquals(2, records.get(0).getGrowMedias().size());
        assertEquals(3, records.get(1).getGrowMedias().size());
        grow.isSynced(12);
        assertTrue(result(ResultEvent.EventType.GET_IS_SYNCED_SUCCESS).getResult());
        grow.getClassPhotoState(12);
        // After syncing, both flags flip and the status reads SYNCED.
        assertFalse(result(ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS).getResult());
        grow.getSyncStates(1);
        assertEquals(SyncStatus.SYNCED, events.await(SyncInfoEvent.class).getSyncStatus());
    }

    @Test
    public void unreachableServerGivesFailureEvents() throws Exception {
        // With the server down, the manager still answers each call with a failure event that
        // carries a non-empty message.
        server.stop();
        grow.getLatestGrowTimeList(11);
        GrowEvent event = events.await(GrowEvent.class);
        assertEquals(GrowEvent.EventType.GET_LATEST_GROW_FAILED, event.getEvent());
        assertTrue(event.getMsg().length() > 0);
        grow.syncFeed();
        assertTrue(result(ResultEvent.EventType.SYNC_GROW_FALIED).getMsg().length() > 0);
    }
}
