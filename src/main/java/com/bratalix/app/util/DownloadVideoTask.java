/*
 * Downloads url into filePath on an AsyncTask. onPreExecute reports the start, and doInBackground
 * streams the response into the file, publishing bytes so far and the total after each read.
 * onPostExecute then reports 1 or 0 with the path and the url. Every listener call happens outside
 * doInBackground, on the main thread. The listener is called without a null check, so it must be
 * non-null.
 */
package com.bratalix.app.util;

import android.os.AsyncTask;

import com.bratalix.sdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台把 url 下载到文件 filePath, 通过 DownloadTaskListener 报告开始、进度和结果
 */
public class DownloadVideoTask extends AsyncTask<Void, Long, Integer> {

    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 0;

    private final String url;
    private final String filePath;
    private final DownloadTaskListener listener;

    public DownloadVideoTask(String url, String filePath, DownloadTaskListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStartDownload();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File file = new File(filePath);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any code other than 200 returns failure before the file is opened. The finally block
            // still runs, so a file already at filePath is deleted as well.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return RESULT_FAILED;
            }
            // getContentLength gives -1 when the length is unknown, and that -1 is passed on as
            // total.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[16 * 1024];
            long rate = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                rate += len;
                // Publishes after every read; each read returns at most 16 KB, so a 40 KB body
                // gives at least three updates.
                publishProgress(rate, total);
            }
            out.flush();
            // ok is set only after flush. An exception anywhere earlier leaves it false, and the
            // finally block deletes the file.
            ok = true;
            return RESULT_SUCCESS;
        } catch (Exception e) {
            return RESULT_FAILED;
        } finally {
            // The streams are closed before the delete below, so the file is no longer held open.
            IOUtils.safeClose(in);
            IOUtils.safeClose(out);
            if (conn != null) {
                conn.disconnect();
            }
            // 没下载完的文件不留下, 否则下次会被当成已缓存的视频
            if (!ok && file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[0] is the bytes so far and values[1] the total, in the order publishProgress
        // passed them.
        listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onFinished(result, filePath, url);
    }
}
