/*
 * Records shares on the server and keeps per-type fetch timestamps in the SDK's own
 * SharedPreferences file. shareToQzq builds a protobuf request tagged with the logged-in user,
 * posts it through HttpClient and only logs the outcome. setLastFetchTime writes locally and makes
 * no request. context is set by init, which must run before setLastFetchTime.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.FetchType;
import com.bratalix.rpc.proto.ShareToQzqRequest;
import com.bratalix.rpc.proto.ShareToQzqResponse;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.FeedManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.SerializeUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedManagerImpl implements FeedManager {
    private static final Logger logger = LoggerFactory.getLogger(FeedManagerImpl.class);

    /** SDK 自己的 SharedPreferences */
    static final String PREFS = "bratalix_sdk";

    private static FeedManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;

    private FeedManagerImpl() {
    }

    public static synchronized FeedManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((FeedManager) new FeedManagerImpl());
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
    }

    /** 分享记在当前登录的账号下; 没有人看结果, 只写日志 */
    @Override
    public void shareToQzq(boolean isPublic, String content, String title, String url, String iconUrl, String source) {
        logger.debug("FeedManagerImpl::shareToQzq()");
        User user = LoginManagerImpl.getInstance().getCurrentUser();
        // With nobody logged in, the request carries userId 0 rather than failing.
        ShareToQzqRequest request = new ShareToQzqRequest.Builder().userId(user == null ? 0L : user.getUserId())
                .isPublic(isPublic).content(content).title(title).url(url).iconUrl(iconUrl).source(source).build();
        httpClient.sendRequest("/share_to_qzq", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                // Only the share count is read from the reply, and only for the log.
                ShareToQzqResponse response = SerializeUtils.parseFrom(responseBytes, ShareToQzqResponse.class);
                logger.debug("shareToQzq: shares " + response.shareCount);
            }

            @Override
            public void onFailure(Throwable t) {
                logger.debug("shareToQzq failed: " + t.getMessage());
            }
        });
    }

    @Override
    public void setLastFetchTime(FetchType type) {
        // The key is last_fetch_time_ plus the enum constant's name, and the value is the current
        // wall-clock time in milliseconds; a constant named X gives the key last_fetch_time_X.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_fetch_time_" + type.name(), System.currentTimeMillis()).commit();
    }
}
