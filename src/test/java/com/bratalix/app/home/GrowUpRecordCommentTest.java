/*
 * Robolectric tests for actions inside the rows of the growth record screen, run against the same
 * server and helpers as the other screen tests. They type and send comments and replies with
 * emoticons, and delete a comment and a whole record, using a refresh to confirm that the server
 * agrees. They also copy a share link, and follow comment names, the more-comments link and a link
 * item to their screens. The current user's comments appear under the name 乐乐妈妈, which decides
 * which comments may be deleted or replied to.
 */
package com.bratalix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.app.activity.WebSubUrlActivity;
import com.bratalix.app.home.activity.GrowUpRecordDetailActivity;
import com.bratalix.app.home.util.GrowUpTextClickSpan;
import com.bratalix.app.qzq.MyCircleListActivity;
import com.bratalix.app.view.DialogAlbumView;
import com.bratalix.sdk.event.growtime.AddGrowCommentEvent;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.modle.BrandGrow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The growth record screen's rows: comment and reply (with emoticons), delete a comment and a record, share, more comments and links. */
public class GrowUpRecordCommentTest extends GrowUpRecordTestBase {

    @Test
    public void commentAndReplyWithEmoticons() throws Exception {
        openLoaded();
        row(0).findViewById(R.id.growup_comment).performClick();
        EditText input = (EditText) screen.findViewById(R.id.et_send);
        assertTrue(shown(screen.getWindow().getDecorView(), R.id.ll_send));
        assertEquals("说点什么...", input.getHint().toString());
        // Sending with an empty input is refused with a toast.
        screen.findViewById(R.id.bt_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.bt_add_face).performClick();
        assertTrue(shown(screen.getWindow().getDecorView(), R.id.llFace));
        // Lets the emoticon pager lay out its first page before its grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AdapterView<?> face = (AdapterView<?>) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.gridview);
        assertEquals("20 emoticons and the delete key", 21, face.getCount());
        input.append("宝贝真棒");
        // Picking emoticon 0 inserts the text token [):], which is shown as one ImageSpan.
        face.performItemClick(null, 0, 0);
        input.append("!");
        assertEquals("宝贝真棒[):]!", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // Position 20 is the delete key: the first press removes the '!', and the second removes
        // the whole four-character token at once.
        face.performItemClick(null, 20, 20);
        assertEquals("宝贝真棒[):]", input.getText().toString());
        face.performItemClick(null, 20, 20);
        assertEquals("the whole emoticon goes", "宝贝真棒", input.getText().toString());
        face.performItemClick(null, 0, 0);
        screen.findViewById(R.id.bt_send).performClick();
        events.await(AddGrowCommentEvent.class);
        assertFalse(shown(screen.getWindow().getDecorView(), R.id.ll_send));
        // The local count goes from 3 to 4 once the server confirms, and the new comment is
        // appended as the fourth line with its emoticon still shown as an image.
        assertEquals(4, rows().getItem(0).getCommentCount());
        TextView sent = comment(row(0), 3);
        assertEquals("乐乐妈妈:  宝贝真棒[):]", sent.getText().toString());
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, sent.length(), ImageSpan.class).length);

        // Tapping the name in one's own comment, at index 1, must not open the reply bar.
        span(comment(row(0), 1), 0).onClick(comment(row(0), 1));
        assertFalse("one's own comment starts no reply", shown(screen.getWindow().getDecorView(), R.id.ll_send));
        TextView other = comment(row(0), 0);
        span(other, 0).onClick(other);
        // Tapping another user's name opens a reply whose hint names that user. The sent reply
        // reads as a reply to that user, and the count reaches 5.
        assertEquals("回复小宇爸爸:", input.getHint().toString());
        input.setText("谢谢");
        screen.findViewById(R.id.bt_send).performClick();
        events.await(AddGrowCommentEvent.class);
        assertEquals("乐乐妈妈回复小宇爸爸:  谢谢", comment(row(0), 4).getText().toString());
        assertEquals(5, rows().getItem(0).getCommentCount());
    }

    @Test
    public void deleteOwnCommentAndARecord() throws Exception {
        openLoaded();
        ShadowAlertDialog.reset();
        // Only one's own comment offers a delete menu; tapping another user's comment shows no
        // dialog.
        comment(row(0), 0).performClick();
        assertNull("someone else's comment cannot be deleted", ShadowAlertDialog.getLatestAlertDialog());
        comment(row(0), 1).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", shadowOf(choose).getItems()[0].toString());
        shadowOf(choose).clickOnItem(0);
        awaitResult(ResultEvent.EventType.DELETE_GROWCOMMENT_SUCCESS);
        // Deleting drops the count from 3 to 2 and removes the line at once, before any refresh.
        assertEquals(2, rows().getItem(0).getCommentCount());
        assertEquals(2, ((LinearLayout) row(0).findViewById(R.id.ll_leaveMsg)).getChildCount());
        // The refresh proves that the server removed the comment too; the former third comment now
        // sits at index 1.
        screen.onRefresh();
        events.await(GrowEvent.class);
        assertEquals("gone from the server too", 2, rows().getItem(0).getGrowComments().size());
        assertEquals("李老师:  在园里也是自己穿的哦", comment(row(0), 1).getText().toString());

        row(0).findViewById(R.id.growup_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除吗?", text(confirm.getWindow().getDecorView(), R.id.common_dialog_message));
        // Cancelling leaves the record in place; only the second, confirmed delete removes it.
        confirm.findViewById(R.id.common_dialog_negative).performClick();
        assertFalse(confirm.isShowing());
        row(0).findViewById(R.id.growup_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        awaitResult(ResultEvent.EventType.DELETE_GROW_SUCCESS);
        // Ten rows become nine and the 2025-05-28 record moves to the top, which the refresh below
        // confirms.
        assertEquals(9, rows().getCount());
        assertEquals("2025-05-28", rows().getItem(0).getDay());
        screen.onRefresh();
        events.await(GrowEvent.class);
        assertEquals("2025-05-28", rows().getItem(0).getDay());
    }

    @Test
    public void shareCopiesTheRecordsLink() throws Exception {
        openLoaded();
        row(0).findViewById(R.id.growup_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogAlbumView);
        // The share dialog's ll1 entry is the copy-link action, and clicking it closes the dialog.
        View copy = share.findViewById(R.id.ll1);
        assertTrue(copy.getVisibility() == View.VISIBLE);
        assertTrue(StartGrowUpRecord.text(copy).contains("复制链接"));
        copy.performClick();
        assertFalse(share.isShowing());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the first record's share URL on the test server.
        assertEquals(server.url() + "/share/grow/1013", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void moreCommentsNamesAndLinksOpenTheirScreens() throws Exception {
        openLoaded();
        View busy = row(3);  // 六一节目排练, 22 comments
        // With 22 comments, the row shows the more link with the total.
        assertEquals("查看22条评论...", text(busy, R.id.tv_more));
        assertTrue(shown(busy, R.id.tv_more));
        busy.findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The detail screen receives the whole record as the serializable extra feed.
        assertEquals(1010, ((BrandGrow) intent.getSerializableExtra("feed")).getId());
        Activity detail = Robolectric.buildActivity(GrowUpRecordDetailActivity.class, intent).setup().get();
        assertEquals("六一节目排练", text(detail.getWindow().getDecorView(), R.id.detail_desc));
        LinearLayout all = (LinearLayout) detail.findViewById(R.id.detail_comments);
        assertEquals(22, all.getChildCount());
        TextView reply = (TextView) all.getChildAt(1);
        assertEquals("乐乐妈妈回复李老师:  辛苦李老师", reply.getText().toString());
        // In a reply, the first span is the writer and the second is the target: span 1 opens user
        // 3's circle, and span 0 opens user 1's.
        span(reply, 1).onClick(reply);
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, intent.getLongExtra("userId", 0));
        Activity circle = Robolectric.buildActivity(MyCircleListActivity.class, intent).setup().get();
        assertEquals("李老师", text(circle.getWindow().getDecorView(), R.id.tv_title));
        span(reply, 0).onClick(reply);
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getLongExtra("userId", 0));

        GridView grid = (GridView) row(2).findViewById(R.id.gv_img);  // 班级开放日: a link
        // Tapping a link item's image opens the in-app web page with the item's title and its
        // target page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv).performClick();
        intent = shadowOf(screen).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebSubUrlActivity.class, intent).setup().get();
        assertEquals("大一班开放日", text(web.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(server.url() + "/page/seed_page.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_sub_url_webview)).getLastLoadedUrl());
    }

    private static TextView comment(View row, int i) {
        return (TextView) ((LinearLayout) row.findViewById(R.id.ll_leaveMsg)).getChildAt(i);
    }

    /**
     * Returns the i-th clickable name span in the text, in span order.
     */
    private static GrowUpTextClickSpan span(TextView tv, int i) {
        return ((Spanned) tv.getText()).getSpans(0, tv.length(), GrowUpTextClickSpan.class)[i];
    }
}
