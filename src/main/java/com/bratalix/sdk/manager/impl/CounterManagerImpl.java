/*
 * Resets unread counters kept in the SDK's SharedPreferences file, the same file FeedManagerImpl
 * uses.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.manager.CounterManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

public class CounterManagerImpl implements CounterManager {

    private static CounterManager instance;

    private Context context;

    private CounterManagerImpl() {
    }

    /**
     * Caches and returns the object that AsyncTaskProxyFactory.getProxy builds around the impl,
     * not the impl itself.
     */
    public static synchronized CounterManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((CounterManager) new CounterManagerImpl());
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

    /** 未读计数存在 SDK 的 SharedPreferences 里, 清零 */
    @Override
    public void resetCounter(String name) {
        // Needs init first, since context is null until then. The key is counter_ plus the name,
        // so resetCounter("feed") writes counter_feed = 0. commit writes synchronously.
        context.getSharedPreferences(FeedManagerImpl.PREFS, Context.MODE_PRIVATE).edit()
                .putInt("counter_" + name, 0).commit();
    }
}
