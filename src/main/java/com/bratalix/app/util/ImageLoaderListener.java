/*
 * Universal Image Loader listener that only logs failed loads, through MyLog under the tag given
 * at construction. Start, completion and cancel do nothing.
 */
package com.bratalix.app.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载的监听: 把加载失败记到日志里
 */
public class ImageLoaderListener implements ImageLoadingListener {

    private final String tag;

    public ImageLoaderListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A null failReason logs an empty reason instead of throwing.
        MyLog.getLogger(tag).d("加载图片失败 " + imageUri + " "
                + (failReason == null ? "" : failReason.getType()));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
