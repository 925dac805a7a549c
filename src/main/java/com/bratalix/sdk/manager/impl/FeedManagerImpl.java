package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.FetchType;
import com.bratalix.sdk.manager.FeedManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class FeedManagerImpl implements FeedManager {

    private static FeedManager instance;

    private Context context;

    private FeedManagerImpl() {
    }

    public static synchronized FeedManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((FeedManager) new FeedManagerImpl()));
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

    @Override
    public void shareToQzq(boolean isPublic, String content, String title, String url, String iconUrl, String source) {
    }

    @Override
    public void setLastFetchTime(FetchType type) {
    }
}
