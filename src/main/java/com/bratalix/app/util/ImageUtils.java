package com.bratalix.app.util;

import android.graphics.Bitmap;

import com.bratalix.app.home.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载的显示选项
 */
public class ImageUtils {

    /** 下载的大图 (查看器、九宫格): 存内存和磁盘, 磁盘缓存里的文件可另存 */
    public static final DisplayImageOptions DIO_DOWN_LYM = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 下载的小图 (时光相册、描述编辑): 和大图一样 */
    public static final DisplayImageOptions DIO_DOWN = DIO_DOWN_LYM;

    /** 用户头像: 没有或加载失败时显示默认头像 */
    public static final DisplayImageOptions DIO_USER_ICON = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_child_avatar)
            .showImageOnFail(R.drawable.default_child_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** 圆形的用户头像 */
    public static final DisplayImageOptions DIO_USER_circle_ICON = new DisplayImageOptions.Builder()
            .cloneFrom(DIO_USER_ICON)
            .displayer(new CircleBitmapDisplayer())
            .build();
}
