/*
 * Starts the app-wide services once per process: the app constants, the SDK core service and the
 * image loader.
 */
package com.bratalix.app;

import android.app.Application;

import com.bratalix.app.util.SysConstants;
import com.bratalix.sdk.facade.CoreService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 家长端应用: 启动 SDK (本地库和各个 manager) 和图片加载器
 */
public class BratalixApp extends Application {

    /** 0 家长端, 1 教师端, 其他 园长端 */
    public static int VersionType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SysConstants.init(this);
        CoreService.getInstance().init(this);
        // The image loader must be initialized before any displayImage call, such as those in the
        // share pages and the medal grid.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
