/*
 * Exercises the release screens that add a record to the growth record. Each test opens a release
 * screen from the growth record screen's add menu or class-album banner. It then answers the
 * picker or camera that screen started with a seed file, publishes, and checks the new first
 * record after the reload. The growth record controller is paused while a release screen is open
 * and is resumed by backToList, which also waits for the reload event. Uploads go to the server
 * replacement and are checked by fetching the stored media back and comparing bytes.
 */
package com.bratalix.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.activity.GrowUpRecordReleaseActivity;
import com.bratalix.app.home.activity.GrowUpRecordViedeoReleaseActivity;
import com.bratalix.sdk.SdkTestSupport;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ReleaseEvent;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowMedia;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The release screens, opened from the add menu / class-album banner of the growth record screen. */
public class ReleaseTest extends GrowUpRecordTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void openScreen() throws Exception {
        openLoaded();
    }

    @After
    public void closeReleaseScreens() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /** Taps the camera icon, then the menu item (or the banner); the growth record screen goes to the back. */
    private ActivityController<? extends GrowUpRecordReleaseActivity> open(int viewId, boolean viaMenu) {
        if (viaMenu) {
            // The camera icon opens the add menu. Banner items such as rl_sysc_pic sit on the
            // screen itself and are tapped directly.
            screen.findViewById(R.id.base_right_iv).performClick();
        }
        screen.findViewById(viewId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The growth record screen is paused before the release screen is built, as it would go to
        // the back.
        controller.pause();
        // The started intent decides which release class to build: the video one when the intent
        // names GrowUpRecordViedeoReleaseActivity, otherwise the picture one.
        ActivityController<? extends GrowUpRecordReleaseActivity> c =
                GrowUpRecordViedeoReleaseActivity.class.getName().equals(intent.getComponent().getClassName())
                        ? Robolectric.buildActivity(GrowUpRecordViedeoReleaseActivity.class, intent)
                        : Robolectric.buildActivity(GrowUpRecordReleaseActivity.class, intent);
        // The controller is added before setup, so one whose setup throws is still destroyed.
        opened.add(c);
        return c.setup();
    }

    /** The picker/camera the screen opened: checks it, fills EXTRA_OUTPUT or hands back the file's Uri. */
    private void answer(Activity release, String action, String type, File picked) throws Exception {
        // The picker or camera is the release screen's next started-for-result intent. Its action
        // and MIME type show which one it is; a camera has no type.
        ShadowActivity.IntentForResult req = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(action, req.intent.getAction());
        assertEquals(type, req.intent.getType());
        Intent result = null;
        // With no type it is a camera: the picked bytes are written to the EXTRA_OUTPUT path and
        // the result carries no data. Otherwise it is a picker, and its result holds the file's
        // Uri.
        if (type == null) {
            Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            java.nio.file.Files.write(new File(out.getPath()).toPath(), bytes(picked));
        } else {
            result = new Intent().setData(Uri.fromFile(picked));
        }
        // Both cases return RESULT_OK. The cancelled case is built by hand in
        // nothingPickedOrChosenIsRefused.
        shadowOf(release).receiveResult(req.intent, Activity.RESULT_OK, result);
    }

    /** Types the description, taps publish and waits for the uploads and the new record. */
    private void publish(ActivityController<? extends GrowUpRecordReleaseActivity> c, String desc, int uploads)
            throws Exception {
        ((EditText) c.get().findViewById(R.id.release_desc)).setText(desc);
        c.get().findViewById(R.id.base_right_tv).performClick();
        // Each picked file must finish uploading before the record is added. The class-album test
        // passes 0 because its photo is already on the server.
        for (int i = 0; i < uploads; i++) {
            assertEquals(UploadFileEvent.EventType.UPLOAD_COMPETED, events.await(UploadFileEvent.class).getEvent());
        }
        ReleaseEvent added = events.await(ReleaseEvent.class);
        // The event's message is the assertion message, so a refused add reports the server's
        // reason.
        assertEquals(added.getMsg(), ReleaseEvent.EventType.ADD_GROW_SUCCESS, added.getEvent());
        // A successful publish finishes the release screen.
        assertTrue(c.get().isFinishing());
    }

    /** Back on the growth record screen: its reload after the isRelease broadcast; returns the list adapter. */
    private ListAdapter backToList() throws Exception {
        // Idling the main looper delivers the release broadcast to the paused growth record
        // screen. Resuming it then starts the reload whose GET_LATEST_GROW_SUCCESS is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertEquals(GrowEvent.EventType.GET_LATEST_GROW_SUCCESS, events.await(GrowEvent.class).getEvent());
        return rows();
    }

    private static byte[] bytes(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** A copy of a seed file, as the gallery would hold it. */
    private static File seedFile(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery_" + name);
        // REPLACE_EXISTING is needed because the same seed is copied more than once in a test, for
        // example again when checking bytes after a publish. Without it the second copy throws.
        java.nio.file.Files.copy(ReleaseTest.class.getResourceAsStream("/" + name), f.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    private static void assertFirstRecord(ListAdapter list, String desc, byte[] file, MediaType type) throws Exception {
        // Item 0 is the newest record, so a fresh publish must land there.
        BrandGrow first = (BrandGrow) list.getItem(0);
        assertEquals(desc, first.getDesc());
        // The editor shown is the signed-in user.
        assertEquals("王芳", first.getEditUser());
        assertEquals(1, first.getGrowMedias().size());
        GrowMedia media = first.getGrowMedias().get(0);
        assertEquals(type, media.getMediaType());
        // The stored media's bytes, fetched from its URL, must equal the published file.
        assertArrayEquals(file, SdkTestSupport.fetch(media.getUrl()));
    }

    @Test
    public void albumAndCameraPhotoPublishedAsNewFirstRecord() throws Exception {
        // The newest record before publishing, which must move to position 1.
        long newest = rows().getItem(0).getId();
        File photo = seedFile("seed_p3.png");
        ActivityController<? extends GrowUpRecordReleaseActivity> album = open(R.id.qzq_add_type_thumb, true);
        answer(album.get(), Intent.ACTION_GET_CONTENT, "image/*", photo);
        publish(album, "第一次自己刷牙", 1);
        ListAdapter list = backToList();
        assertFirstRecord(list, "第一次自己刷牙", bytes(photo), MediaType.PICT);
        assertEquals("the typed text shows", "第一次自己刷牙", text(row(0), R.id.growup_content));
        // The previous newest record is now second: exactly one record was added at the top.
        assertEquals(newest, ((BrandGrow) list.getItem(1)).getId());

        File shot = seedFile("seed_p5.png");
        ActivityController<? extends GrowUpRecordReleaseActivity> camera = open(R.id.qzq_add_type_camera, true);
        answer(camera.get(), MediaStore.ACTION_IMAGE_CAPTURE, null, shot);
        publish(camera, "拍的", 1);
        list = backToList();
        assertFirstRecord(list, "拍的", bytes(shot), MediaType.PICT);
        // The camera record goes above the first publish.
        assertEquals("第一次自己刷牙", ((BrandGrow) list.getItem(1)).getDesc());
    }

    @Test
    public void severalPickedPhotosAreEachPublishedOnce() throws Exception {
        ActivityController<? extends GrowUpRecordReleaseActivity> album = open(R.id.qzq_add_type_thumb, true);
        ShadowActivity.IntentForResult req = shadowOf(album.get()).getNextStartedActivityForResult();
        String[] names = {"seed_p1.png", "seed_p2.png", "seed_p3.png", "seed_p4.png"};
        ClipData clip = null;
        for (String name : names) {
            // Each picked photo is a content Uri backed by the shadow content resolver with the
            // seed file's stream, as a gallery's multiple choice would return.
            Uri uri = Uri.parse("content://gallery/images/" + name);
            shadowOf(album.get().getContentResolver()).registerInputStream(uri, new FileInputStream(seedFile(name)));
            // ClipData needs its first item at creation; later ones are added to it.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent picked = new Intent();
        // The result carries only ClipData and no data Uri, so the screen must read the multiple
        // choice from the clip.
        picked.setClipData(clip);
        shadowOf(album.get()).receiveResult(req.intent, Activity.RESULT_OK, picked);
        // Four uploads are awaited, one per photo.
        publish(album, "四张", names.length);
        List<GrowMedia> medias = ((BrandGrow) backToList().getItem(0)).getGrowMedias();
        assertEquals(names.length, medias.size());
        // Media order follows the pick order and each media has its own bytes, so no photo is
        // dropped, repeated or swapped.
        for (int i = 0; i < names.length; i++) {
            assertArrayEquals(names[i], bytes(seedFile(names[i])), SdkTestSupport.fetch(medias.get(i).getUrl()));
        }
    }

    @Test
    public void shotAndPickedVideosShowAsVideoCells() throws Exception {
        File video = seedFile("seed_video.mp4");
        ActivityController<? extends GrowUpRecordReleaseActivity> shoot = open(R.id.qzq_add_type_shoot, true);
        // The shoot item starts the video release class.
        assertTrue(shoot.get() instanceof GrowUpRecordViedeoReleaseActivity);
        // The video capture, like the photo capture, has no MIME type and is answered by writing
        // into EXTRA_OUTPUT.
        answer(shoot.get(), MediaStore.ACTION_VIDEO_CAPTURE, null, video);
        publish(shoot, "放风筝", 1);
        assertFirstRecord(backToList(), "放风筝", bytes(video), MediaType.VIDEO);

        ActivityController<? extends GrowUpRecordReleaseActivity> pick = open(R.id.qzq_add_type_video, true);
        answer(pick.get(), Intent.ACTION_GET_CONTENT, "video/*", video);
        publish(pick, "录好的", 1);
        ListAdapter list = backToList();
        assertFirstRecord(list, "录好的", bytes(video), MediaType.VIDEO);
        // the record's row shows its one media as a video cell (the play overlay)
        View row = row(0);
        GridView cells = (GridView) row.findViewById(R.id.gv_img);
        View cell = cells.getAdapter().getView(0, null, cells);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ll_status_btn).getVisibility());
    }

    @Test
    public void classAlbumPhotosOfferedAndChosenOnePublished() throws Exception {
        // The argument is false because the class-album banner is on the screen itself, not in the
        // add menu.
        ActivityController<? extends GrowUpRecordReleaseActivity> c = open(R.id.rl_sysc_pic, false);
        // Opening this screen fetches the class album at once.
        ReleaseEvent offered = events.await(ReleaseEvent.class);
        assertEquals(ReleaseEvent.EventType.GET_CLASSALBUM_SUCCESS, offered.getEvent());
        GridView grid = (GridView) c.get().findViewById(R.id.release_album_grid);
        // child 11: the one class-album photo not yet in the record (album id 503)
        assertEquals(1, grid.getAdapter().getCount());
        // The offered item's id is its album id, which is passed again as the click's id.
        assertEquals(503, grid.getAdapter().getItemId(0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 503);
        // A freshly built view of item 0 shows its check box checked, so the choice is held by the
        // adapter, not only by the clicked view.
        assertTrue(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.release_album_check)).isChecked());
        // No uploads are awaited. The record's media must equal the seed file already on the
        // server.
        publish(c, "户外游戏", 0);
        assertFirstRecord(backToList(), "户外游戏", SdkTestSupport.fetch(server.url() + "/files/seed_p8.png"), MediaType.PICT);

        // now in the record: no longer offered
        open(R.id.rl_sysc_pic, false);
        // The second open's fetch returns an empty list.
        assertTrue(events.await(ReleaseEvent.class).getPhotoList().isEmpty());
    }

    @Test
    public void nothingPickedOrChosenIsRefused() throws Exception {
        ActivityController<? extends GrowUpRecordReleaseActivity> photo = open(R.id.qzq_add_type_thumb, true);
        ShadowActivity.IntentForResult req = shadowOf(photo.get()).getNextStartedActivityForResult();
        // A cancelled picker leaves nothing picked.
        shadowOf(photo.get()).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        photo.get().findViewById(R.id.base_right_tv).performClick();
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        assertFalse(photo.get().isFinishing());

        // The first open paused the growth record screen, so it is resumed before open pauses it
        // again.
        controller.resume();
        ActivityController<? extends GrowUpRecordReleaseActivity> album = open(R.id.rl_sysc_pic, false);
        // The class album's load is awaited so the refusal comes from an empty choice, not from a
        // list still loading.
        events.await(ReleaseEvent.class);
        album.get().findViewById(R.id.base_right_tv).performClick();
        assertEquals("请选择班级相册里的照片", ShadowToast.getTextOfLatestToast());
        assertFalse(album.get().isFinishing());
    }

    @Test
    public void failedUploadShowsItsMessageAndKeepsTheScreen() throws Exception {
        ActivityController<? extends GrowUpRecordReleaseActivity> c = open(R.id.qzq_add_type_thumb, true);
        answer(c.get(), Intent.ACTION_GET_CONTENT, "image/*", seedFile("seed_p1.png"));
        // With the server stopped the upload fails. The release screen toasts the failure event's
        // message and stays open.
        server.stop();
        c.get().findViewById(R.id.base_right_tv).performClick();
        UploadFileEvent failed = events.await(UploadFileEvent.class);
        assertEquals(UploadFileEvent.EventType.UPLOAD_FAILED, failed.getEvent());
        assertEquals(failed.getMsg(), ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
    }
}
