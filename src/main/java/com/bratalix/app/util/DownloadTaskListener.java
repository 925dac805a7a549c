package com.bratalix.app.util;

/**
 * 下载任务的回调, 都在主线程调用
 */
public interface DownloadTaskListener {

    /** 开始下载 */
    void onStartDownload();

    /** 已下载 rate 字节, 共 total 字节 (不知道长度时为 -1) */
    void onProgress(long rate, long total);

    /** 下载结束: result 为 1 表示成功, 其他为失败 */
    void onFinished(int result, String filePath, String url);
}
