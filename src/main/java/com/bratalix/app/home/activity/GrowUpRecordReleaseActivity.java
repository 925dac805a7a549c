/*
 * Publishes a grow record for a child in one of two ways. From the device, the user picks photos
 * or a video; publishing then uploads the files one at a time, each UploadFileEvent starting the
 * next, and calls addGrow with the resulting URLs. From the class album, photos load
 * asynchronously into a checkable grid, and the chosen ones go straight to addGrow. Both paths end
 * on a ReleaseEvent: success sends a broadcast and closes the screen, while failure shows the
 * message and allows another try. The publishing flag spans the whole run and blocks repicking and
 * a second publish.
 */
package com.bratalix.app.home.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.Constants;
import com.bratalix.app.home.R;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.app.util.SysConstants;
import com.bratalix.app.util.Utils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.ReleaseEvent;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.modle.GrowMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布照片: flag 2 从相册选, 1 拍照; isSysnc 为 true 时从孩子的班级相册里选。
 * 发布时逐个上传文件, 再给孩子添加一条记录, 发 isRelease 广播后关闭。
 */
public class GrowUpRecordReleaseActivity extends BaseActivity {

    /**
     * The only request code this screen handles.
     */
    private static final int REQUEST_PICK = 1;

    private User childUser;
    private int flag;
    private boolean isSysnc;

    private EditText release_desc;
    private ImageView release_preview;
    private TextView release_tip;
    private AlbumAdapter albumAdapter;

    /** 拍照/录像时写入的文件 */
    private File cameraFile;
    /** 选好的本地文件 */
    private List<String> paths = new ArrayList<String>();
    /** 已上传的 */
    private List<GrowMedia> uploaded = new ArrayList<GrowMedia>();
    /**
     * Set by startPublishing and cleared on success or failure. Events that arrive while it is
     * false are ignored, except the album-loading ones.
     */
    private boolean publishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.growup_release_layout);
        setLeftBack("", true, false);
        setRightNext(true, getString(R.string.release_publish), 0);
        childUser = (User) getIntent().getSerializableExtra("childUser");
        isSysnc = getIntent().getBooleanExtra("isSysnc", false);
        // Without the extra, flag 2 opens the gallery.
        flag = getIntent().getIntExtra("flag", 2);
        release_desc = (EditText) findViewById(R.id.release_desc);
        release_preview = (ImageView) findViewById(R.id.release_preview);
        release_tip = (TextView) findViewById(R.id.release_tip);
        // Album mode needs no device pick; the answer to the request comes back as a ReleaseEvent.
        if (isSysnc) {
            setTitle(getString(R.string.release_title_album));
            release_preview.setVisibility(View.GONE);
            release_tip.setText(R.string.release_album_loading);
            GridView grid = (GridView) findViewById(R.id.release_album_grid);
            grid.setVisibility(View.VISIBLE);
            albumAdapter = new AlbumAdapter();
            grid.setAdapter(albumAdapter);
            grid.setOnItemClickListener(albumAdapter);
            // childUser must be present in this mode and also for publishing.
            getService().getGrowTimeManager().getClassAlbumPhotos(childUser.getUserId());
        } else {
            setTitle(getString(isVideo() ? R.string.release_title_video : R.string.release_title_photo));
            release_preview.setOnClickListener(this);
            // Runs only on first creation, so recreating the screen doesn't open the picker again.
            if (savedInstanceState == null) {
                pick();
            }
        }
    }

    /** 发布的是视频 (视频发布页) 还是照片 */
    protected boolean isVideo() {
        return false;
    }

    /** 按 flag 打开系统的相机 (照片 1, 视频 0) 或相册/视频库 */
    private void pick() {
        Intent intent;
        // The camera is used for flag 1 on the photo page or flag 0 on the video page. Any other
        // value opens the gallery, for example the default 2.
        if (flag == (isVideo() ? 0 : 1)) {
            // The capture app writes to this file through EXTRA_OUTPUT, and onActivityResult reads
            // it back through the same field.
            cameraFile = new File(SysConstants.FILE_upload_ROOT,
                    (isVideo() ? "video_" : "camera_") + System.currentTimeMillis() + (isVideo() ? ".mp4" : ".jpg"));
            intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        } else {
            // Null tells onActivityResult that the result came from the gallery.
            cameraFile = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(isVideo() ? "video/*" : "image/*");
            // Multiple selection is allowed only for photos; a video pick is single.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !isVideo());
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the preview repicks, but not while a publish is running.
        if (v == release_preview && !publishing) {
            pick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a cancel or from other requests change nothing.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK) {
            return;
        }
        List<String> got = new ArrayList<String>();
        if (cameraFile != null) {
            // An empty file means the camera wrote nothing, so nothing is added.
            if (cameraFile.length() > 0) {
                got.add(cameraFile.getPath());
            }
        } else if (data != null) {
            ClipData clip = data.getClipData();
            // A multiple pick arrives as ClipData; a single pick arrives only through getData.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addPath(got, clip.getItemAt(i).getUri());
                }
            } else {
                addPath(got, data.getData());
            }
        }
        // A pick that yields no usable file keeps the previous selection. Otherwise the new pick
        // replaces the old one rather than adding to it.
        if (!got.isEmpty()) {
            paths = got;
            showPicked();
        }
    }

    private void addPath(List<String> got, Uri uri) {
        // Converts the content URI to a file path; paths that don't resolve and zero-length files
        // are skipped.
        String path = Utils.getPath(this, uri);
        if (path != null && new File(path).length() > 0) {
            got.add(path);
        }
    }

    private void showPicked() {
        if (isVideo()) {
            release_tip.setText(String.format(getString(R.string.release_picked_video), new File(paths.get(0)).getName()));
            return;
        }
        release_tip.setText(String.format(getString(R.string.release_picked_photos), paths.size()));
        ImageLoader.getInstance().displayImage("file://" + paths.get(0), release_preview, ImageUtils.DIO_DOWN);
    }

    /** 发布 */
    @Override
    public void onclickRightNext() {
        if (publishing) {
            return;
        }
        if (isSysnc) {
            // Album photos are sent as they are, without upload. They go as a copy, so later taps
            // in the grid cannot change the list handed over.
            List<GrowMedia> chosen = albumAdapter.chosen;
            if (chosen.isEmpty()) {
                showToast(getString(R.string.release_album_choose));
                return;
            }
            startPublishing();
            getService().getGrowTimeManager().addGrow(childUser.getUserId(), desc(), new ArrayList<GrowMedia>(chosen));
        } else {
            if (paths.isEmpty()) {
                showToast(getString(isVideo() ? R.string.release_pick_video_first : R.string.release_pick_photo_first));
                return;
            }
            startPublishing();
            // Clearing matters because uploadNext indexes paths by uploaded.size(); entries left
            // over from a failed run would skip files.
            uploaded.clear();
            uploadNext();
        }
    }

    private String desc() {
        return release_desc.getText().toString().trim();
    }

    private void startPublishing() {
        publishing = true;
        showProgressDialog(this, getString(R.string.release_publishing), false, null);
    }

    private void uploadNext() {
        // With 3 paths the uploads run at index 0, 1 and 2, each started when the one before
        // completes. Type 2 is for a video and 1 for a picture.
        getService().getFileManager().uploadFile(new File(paths.get(uploaded.size())), isVideo() ? 2 : 1);
    }

    private void failed(String msg) {
        // Resetting the flag lets the user retry, and a retry starts again from the first file.
        publishing = false;
        disProgressDialog();
        showToast(msg);
    }

    /**
     * Called on the main thread through the EventBus registration in BaseActivity; ignored unless
     * a publish is running.
     */
    public void onEventMainThread(UploadFileEvent event) {
        if (!publishing) {
            return;
        }
        switch (event.getEvent()) {
            // Each completed upload adds one media item with its returned URL. Once the count
            // reaches paths.size(), for example on the third of 3, the record is added with all of
            // them.
            case UPLOAD_COMPETED:
                GrowMedia media = new GrowMedia();
                media.setMediaType(isVideo() ? MediaType.VIDEO : MediaType.PICT);
                media.setUrl(event.getAttachment().getFileUrl());
                uploaded.add(media);
                if (uploaded.size() < paths.size()) {
                    uploadNext();
                } else {
                    getService().getGrowTimeManager().addGrow(childUser.getUserId(), desc(), new ArrayList<GrowMedia>(uploaded));
                }
                break;
            // Any other event value ends the publish with the event's message.
            default:
                failed(event.getMsg());
                break;
        }
    }

    public void onEventMainThread(ReleaseEvent event) {
        switch (event.getEvent()) {
            case GET_CLASSALBUM_SUCCESS:
                // setData clears earlier choices, and the tip says whether there is anything to
                // choose.
                albumAdapter.setData(event.getPhotoList());
                release_tip.setText(event.getPhotoList().isEmpty() ? getString(R.string.release_album_empty)
                        : getString(R.string.release_album_choose));
                break;
            case GET_CLASSALBUM_FAILED:
                release_tip.setText(event.getMsg());
                break;
            case ADD_GROW_SUCCESS:
                // The check makes this screen ignore the result when none of its publishes is
                // running.
                if (publishing) {
                    publishing = false;
                    disProgressDialog();
                    // 成长记录页收到后回到前台时重新加载
                    Intent intent = new Intent(Constants.PACKAGENAME + "update_circle_list");
                    intent.putExtra("isRelease", true);
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case ADD_GROW_FAILED:
                if (publishing) {
                    failed(event.getMsg());
                }
                break;
        }
    }

    /** 班级相册的照片, 点一下选中/取消 */
    private class AlbumAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private List<GrowMedia> photos = new ArrayList<GrowMedia>();
        /**
         * Holds the same objects as photos. Membership is tested with contains and remove, so it
         * follows GrowMedia.equals.
         */
        private List<GrowMedia> chosen = new ArrayList<GrowMedia>();

        void setData(List<GrowMedia> photos) {
            this.photos = photos;
            // Clearing keeps chosen from holding photos that are no longer shown.
            chosen.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public GrowMedia getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return photos.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.release_album_item, parent, false);
            }
            GrowMedia photo = photos.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.release_album_iv);
            ImageLoader.getInstance().displayImage(photo.getUrl(), iv, ImageUtils.DIO_DOWN);
            ((CheckBox) convertView.findViewById(R.id.release_album_check)).setChecked(chosen.contains(photo));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GrowMedia photo = photos.get(position);
            // remove returns false when the photo wasn't chosen, so one tap toggles it: a chosen
            // photo is removed, and one not chosen is added.
            if (!chosen.remove(photo)) {
                chosen.add(photo);
            }
            notifyDataSetChanged();
        }
    }
}
