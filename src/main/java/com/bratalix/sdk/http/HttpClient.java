/*
 * Sends one protobuf-encoded body by HTTP POST to the server base plus a path, and hands the reply
 * bytes or the failure to a RequestCallback. sendRequest runs post and then the callback on the
 * caller's thread, and nothing is queued or retried. The server base comes from a system property
 * that is read on every request, so a change takes effect on the next call.
 */
package com.bratalix.sdk.http;

import com.bratalix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把序列化好的请求 POST 到服务器的一个路径, 回复交给回调。
 * 服务器地址是设置项: 系统属性 {@value #SERVER_PROPERTY} (如 http://主机:端口), 每次请求时读取。
 * 请求在调用线程上同步完成 (manager 的代理已经把调用放到后台)。
 */
public class HttpClient {

    public static final String SERVER_PROPERTY = "bratalix.server";

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private static HttpClient instance;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** 服务器地址, 没有设置时为 null */
    public String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY);
    }

    /**
     * Any Throwable from post goes to onFailure and onResponse is skipped. An IOException thrown
     * by onResponse itself is also passed to onFailure, after onResponse has already started.
     */
    public void sendRequest(String path, byte[] body, RequestCallback callback) {
        byte[] reply;
        try {
            reply = post(path, body);
        } catch (Throwable t) {
            callback.onFailure(t);
            return;
        }
        try {
            callback.onResponse(reply);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    private byte[] post(String path, byte[] body) throws IOException {
        String server = getServerUrl();
        if (server == null || server.isEmpty()) {
            throw new IOException("服务器地址没有设置");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        OutputStream out = null;
        InputStream in = null;
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            out = conn.getOutputStream();
            out.write(body);
            out.flush();
            int code = conn.getResponseCode();
            // Only 200 counts as success. For any other code, the error body text becomes the
            // exception message; when that body is absent or empty, the message names the code
            // instead, e.g. 500.
            if (code != HttpURLConnection.HTTP_OK) {
                in = conn.getErrorStream();
                String msg = in == null ? "" : new String(IOUtils.readAll(in), "UTF-8");
                throw new IOException(msg.isEmpty() ? "服务器错误 " + code : msg);
            }
            in = conn.getInputStream();
            return IOUtils.readAll(in);
        } finally {
            IOUtils.safeClose(out);
            IOUtils.safeClose(in);
            conn.disconnect();
        }
    }
}
