package com.bratalix.app.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bratalix.app.util.SysConstants;

import java.io.File;

/**
 * 发布视频: flag 0 用相机拍一段, 1 选一段录好的视频; 其余和发布照片一样
 */
public class GrowUpRecordViedeoReleaseActivity extends GrowUpRecordReleaseActivity {

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected Intent pickIntent() {
        Intent intent;
        if (flag == 0) {
            cameraFile = new File(SysConstants.FILE_upload_ROOT, "video_" + System.currentTimeMillis() + ".mp4");
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        } else {
            cameraFile = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
        }
        return intent;
    }
}
