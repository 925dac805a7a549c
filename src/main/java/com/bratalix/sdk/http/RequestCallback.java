/*
 * Receives the outcome of one HttpClient.sendRequest call, on the thread that made the call.
 */
package com.bratalix.sdk.http;

import java.io.IOException;

/**
 * 一次请求的回调: 成功时拿到回复的字节, 失败时拿到原因
 */
public interface RequestCallback {

    void onResponse(byte[] responseBytes) throws IOException;

    void onFailure(Throwable t);
}
