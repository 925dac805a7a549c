package com.bratalix.app.home.activity;

/**
 * 发布视频: flag 0 用相机拍一段, 1 选一段录好的视频; 其余和发布照片一样
 */
public class GrowUpRecordViedeoReleaseActivity extends GrowUpRecordReleaseActivity {

    @Override
    protected boolean isVideo() {
        return true;
    }
}
