/*
 * Drives the photo viewer under Robolectric against the server replacement. Setup opens child 11's
 * time album, and each test taps a cell so the viewer starts from the intent the album fired. The
 * tests check the pager position, the count and age labels, paging past the loaded data, and the ⋯
 * menu's copy, save, edit and delete slots. They also check video download and playback. The album
 * controller stays paused under the viewer and is resumed only where a test checks the album
 * afterwards. Server state is changed through the SDK calls and confirmed by awaiting their result
 * events, so the steps in a test must run in order.
 */
package com.bratalix.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.activity.GrowUpRecordPicListActivity;
import com.bratalix.app.home.activity.GrowupNewPicActivity;
import com.bratalix.app.home.activity.GrowupPicEditActivity;
import com.bratalix.app.util.SysConstants;
import com.bratalix.app.util.Utils;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.sdk.modle.GrowMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The viewer opened from a cell of 乐乐's time album. */
public class PhotoViewerTest extends GrowUpRecordTestBase {

    /**
     * Controller of the album opened in setUp. tap pauses it, and the delete test resumes it to
     * see the reload.
     */
    private ActivityController<GrowUpRecordPicListActivity> album;
    private XListView albumList;

    @Before
    public void openTheAlbum() throws Exception {
        album = openAlbum(child(11));
        albumList = (XListView) album.get().findViewById(R.id.xListView);
        // The album fires two TimePhotoEvents while opening. Both are consumed here, so each
        // test's own await gets the event its action causes rather than a leftover one.
        events.await(TimePhotoEvent.class);
        events.await(TimePhotoEvent.class);
    }

    /** Taps cell `cell` of day row `row` in the album; the album pauses under the viewer. */
    private ActivityController<GrowupNewPicActivity> tap(int row, int cell) {
        // The row is built fresh through the adapter with no convertView instead of being taken
        // from the laid-out list, so any row index works whether or not it is on screen.
        View rowView = groups(albumList).getView(row, null, albumList);
        GridView grid = (GridView) rowView.findViewById(R.id.gv_img);
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv).performClick();
        // The album is paused before the viewer is built. The viewer is built from the intent the
        // cell click started, so it receives the album's own extras.
        album.pause();
        return Robolectric.buildActivity(GrowupNewPicActivity.class, nextStarted(album.get())).setup();
    }

    private static View page(Activity v, int position) {
        // Pager pages are found by their position as tag. The loading test also looks one up by a
        // string tag.
        return ((ViewPager) v.findViewById(R.id.pager)).findViewWithTag(position);
    }

    /** Opens the ⋯ menu and taps its slot ll1..ll4. */
    private static void menu(Activity v, int slot) {
        v.findViewById(R.id.ll_right).performClick();
        // The menu is a dialog, so its slots are reached through the latest shown dialog, not
        // through the activity's views.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(slot).performClick();
    }

    @Test
    public void showsCountAgeAndDescriptionAndLoadsMoreWhenSwipedPastTheLoaded() throws Exception {
        GrowupNewPicActivity v = tap(0, 11).get(); // 2025-06-01, the day's first photo
        View decor = v.getWindow().getDecorView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        // Cell 11 of row 0 is pager item 11 because the first row's cells are the first twelve
        // items. The count shows position plus one over the total: 11 + 1 = 12 of 31.
        assertEquals(11, pager.getCurrentItem());
        assertEquals("12/31", text(decor, R.id.tv_count));
        assertEquals("5岁2个月17天", text(decor, R.id.tv_age));
        assertEquals("自己穿鞋", text(decor, R.id.tv_desc));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_desc).getVisibility());

        pager.setCurrentItem(12); // the kite video of 2025-05-28
        assertEquals("13/31", text(decor, R.id.tv_count));
        assertEquals("5岁2个月13天", text(decor, R.id.tv_age));
        assertEquals("放风筝", text(decor, R.id.tv_desc));
        // Item 13 has no description, so the whole description bar is hidden rather than shown
        // empty.
        pager.setCurrentItem(13);
        assertEquals(View.GONE, v.findViewById(R.id.rl_desc).getVisibility());

        pager.setCurrentItem(19);
        // The first page held items 0 to 19, so item 20 is past the loaded data and the viewer
        // must fetch the next page.
        pager.setCurrentItem(20); // the first page of the album held 20
        View loading = pager.findViewWithTag("image-20");
        // Two taps while the page is still loading must not break the page, and only one fetch
        // event is awaited afterwards.
        loading.performClick(); // taps while the page is still loading
        loading.performClick();
        events.await(TimePhotoEvent.class);
        // Once the next page arrives, the count reads 21 of 31 and the age comes from the newly
        // loaded item.
        assertEquals("21/31", text(decor, R.id.tv_count));
        assertEquals("5岁1个月20天", text(decor, R.id.tv_age)); // 2025-05-05, from the next page
        pager.setCurrentItem(21);
        assertEquals("5岁1个月13天", text(decor, R.id.tv_age)); // 2025-04-28
    }

    @Test
    public void theLastItemLoadsWhenItIsTheOnlyOneNotLoaded() throws Exception {
        for (long record : new long[] {1010, 1009, 1005, 1004}) { // 10 photos: 21 stay
            CoreService.getInstance().getGrowTimeManager().deleteGrow(record);
            awaitResult(ResultEvent.EventType.DELETE_GROW_SUCCESS);
        }
        // The album from setUp was loaded before the deletions, so a fresh one is opened and its
        // two opening events are consumed.
        album = openAlbum(child(11));
        albumList = (XListView) album.get().findViewById(R.id.xListView);
        events.await(TimePhotoEvent.class);
        events.await(TimePhotoEvent.class);
        GrowupNewPicActivity v = tap(0, 11).get();
        ((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(20);
        // With 21 items and 20 loaded, item 20 is both the last one and the only one not loaded.
        // Swiping to it still triggers the fetch, and the count becomes 21/21.
        events.await(TimePhotoEvent.class);
        assertEquals("21/21", text(v.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("4岁11个月14天", text(v.getWindow().getDecorView(), R.id.tv_age)); // 2025-03-01
    }

    @Test
    public void menuCopiesTheLinkAndSavesThePictureIntoTheGallery() throws Exception {
        GrowupNewPicActivity v = tap(0, 11).get();
        // The expected link is the seed file's address on the server replacement, which the first
        // slot puts on the clipboard.
        String url = server.url() + "/files/seed_p1.png";
        menu(v, R.id.ll1);
        ClipboardManager clip = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Saving is tapped only once the image loader's disk cache holds the file, so the save
        // does not race the download.
        waitFor("the picture in the disk cache", () -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        menu(v, R.id.ll2);
        String toast = ShadowToast.getTextOfLatestToast();
        // The saved path is cut from the toast at the DCIM root. Rebuilding the whole toast from
        // the save_pic string with that path checks the wording, and the file must exist with
        // content.
        String path = toast.substring(toast.indexOf(SysConstants.DCIM_DIR_ROOT));
        assertEquals(v.getString(R.string.save_pic, path), toast);
        assertTrue(path, new File(path).length() > 0);
    }

    @Test
    public void editSavesTheDescriptionAndRefusesABlankOne() throws Exception {
        ActivityController<GrowupNewPicActivity> c = tap(0, 11);
        GrowupNewPicActivity v = c.get();
        View decor = v.getWindow().getDecorView();
        menu(v, R.id.ll3);
        // The viewer starts the edit screen. The viewer is paused and the edit screen built from
        // that intent, so the result can be routed back to the viewer.
        Intent editIntent = nextStarted(v);
        c.pause();
        GrowupPicEditActivity edit = Robolectric.buildActivity(GrowupPicEditActivity.class, editIntent).setup().get();
        EditText box = (EditText) edit.findViewById(R.id.edt_pic);
        assertEquals("自己穿鞋", box.getText().toString());
        // A text of only spaces counts as blank: the save is refused with a toast and the edit
        // screen stays open.
        box.setText("   ");
        edit.findViewById(R.id.base_right_tv).performClick();
        assertEquals("请输入编辑内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        box.setText("自己穿鞋和袜子");
        edit.findViewById(R.id.base_right_tv).performClick();
        awaitResult(ResultEvent.EventType.EDIT_MEDIA_SUCCESS);
        assertTrue(edit.isFinishing());
        // The two activities are built separately, so the edit screen's result code and intent are
        // handed to the viewer by hand before it resumes.
        shadowOf(v).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        c.resume();
        assertEquals("自己穿鞋和袜子", text(decor, R.id.tv_desc));

        // Asking the server again for the first page of 20, newest first from Long.MAX_VALUE,
        // confirms the edit was stored. Item 11 is the edited photo.
        CoreService.getInstance().getGrowTimeManager().getGrowTimePhoto(11, Long.MAX_VALUE, 20);
        GrowMedia saved = events.await(TimePhotoEvent.class).getGrowList().get(11);
        assertEquals("自己穿鞋和袜子", saved.getDesc());

        menu(v, R.id.ll3); // back leaves an unsaved text out of the viewer
        edit = Robolectric.buildActivity(GrowupPicEditActivity.class, nextStarted(v)).setup().get();
        ((EditText) edit.findViewById(R.id.edt_pic)).setText("这句我没有保存");
        // Back after typing finishes the edit screen with RESULT_CANCELED, so the viewer keeps its
        // stored text.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    @Test
    public void deleteRemovesThePhotoFromServerViewerAndAlbum() throws Exception {
        GrowupNewPicActivity v = tap(0, 11).get();
        View decor = v.getWindow().getDecorView();
        // The media is captured before the delete so its absence from the album can be checked
        // afterwards.
        GrowMedia photo = groups(albumList).getAllUrl().get(11);
        menu(v, R.id.ll4);
        awaitResult(ResultEvent.EventType.DELETE_MEDIA_SUCCESS);
        // Deleting keeps the position: index 11 now holds the former item 12, so the count reads
        // 12 of 30.
        assertEquals("12/30", text(decor, R.id.tv_count));
        assertEquals("放风筝", text(decor, R.id.tv_desc)); // the next one took its place

        v.findViewById(R.id.ll_left).performClick();
        assertTrue(v.isFinishing());
        // The album learns of the delete from a broadcast sent as the viewer closes. Idling the
        // main looper delivers it before the album resumes and reloads.
        shadowOf(Looper.getMainLooper()).idle(); // the viewer's broadcast reaches the album
        album.resume();
        events.await(TimePhotoEvent.class);
        assertEquals(30, groups(albumList).getTotal());
        assertFalse(groups(albumList).getAllUrl().contains(photo));
        // Row 0 had 12 cells and now has 11.
        assertEquals(11, ((GridView) groups(albumList).getView(0, null, null).findViewById(R.id.gv_img)).getAdapter().getCount());
    }

    @Test
    public void videoDownloadsIntoTheCachePlaysInALoopAndIsCachedNextTime() throws Exception {
        // Row 0 has 12 cells, items 0 to 11, so the first cell of row 1 is pager item 12, the
        // video.
        ActivityController<GrowupNewPicActivity> c = tap(1, 0); // the kite video
        View page = page(c.get(), 12);
        waitFor("the video downloaded", () -> page.findViewById(R.id.rl_play).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.llLoading).getVisibility());
        assertEquals("100%", text(page, R.id.tvProgress));
        // The size label and the file length agree: 60036 bytes shows as 58kb, since 60036 / 1024
        // is 58.6, cut to 58.
        assertEquals("58kb/58kb", text(page, R.id.tvDownloadSize));
        // The downloaded file sits in the video directory under a name made by Utils.getVideoToken
        // from its URL. That name is how the second open finds it.
        String file = SysConstants.FILE_DIR_VIDEO + Utils.getVideoToken(server.url() + "/files/seed_video.mp4");
        assertEquals(60036, new File(file).length());

        page.findViewById(R.id.playBtn).performClick();
        VideoView video = (VideoView) page.findViewById(R.id.playView);
        ShadowVideoView sv = shadowOf(video);
        // Playback uses the local file, not the URL, and hides both the play overlay and the still
        // picture.
        assertEquals(file, sv.getVideoPath());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        assertEquals(View.GONE, page.findViewById(R.id.rl_play).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wivPhoto).getVisibility());
        video.pause();
        // Completion after a pause restarts the same file, which is how the viewer loops.
        sv.getOnCompletionListener().onCompletion(new MediaPlayer()); // at the end it starts again
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        assertEquals(file, sv.getVideoPath());

        c.get().findViewById(R.id.ll_left).performClick();
        // Reopening the same cell finds the file already cached. The play overlay and its label
        // show at once and no progress text is set.
        View again = page(tap(1, 0).get(), 12);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_play).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.playView_tv).getVisibility());
        assertEquals("", text(again, R.id.tvProgress));
    }

    @Test
    public void videoOf50KbOrLessCountsAsAFailedDownload() throws Exception {
        // A one-item list holding a video whose URL serves a small PNG, built by hand so no album
        // cell is needed.
        GrowMedia small = new GrowMedia();
        small.setId(99);
        small.setMediaType(MediaType.VIDEO);
        small.setUrl(server.url() + "/files/seed_p1.png"); // 139 bytes
        small.setCreateDate(System.currentTimeMillis());
        Activity from = album.get();
        // The viewer is started through its static invoke with this one-item list and then built
        // from the intent invoke started.
        GrowupNewPicActivity.invoke(from, small, new ArrayList<GrowMedia>(Arrays.asList(small)), 1, 0, child(11), true);
        View page = page(Robolectric.buildActivity(GrowupNewPicActivity.class, nextStarted(from)).setup().get(), 0);
        waitFor("the failed download's toast", () -> "下载视频失败".equals(ShadowToast.getTextOfLatestToast()));
        // The 139-byte download is treated as failed: no cached file stays and the play overlay
        // remains.
        assertFalse(new File(SysConstants.FILE_DIR_VIDEO + Utils.getVideoToken(small.getUrl())).exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_play).getVisibility());
    }
}
