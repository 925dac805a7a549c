package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.manager.CounterManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class CounterManagerImpl implements CounterManager {

    private static CounterManager instance;

    private Context context;

    private CounterManagerImpl() {
    }

    public static synchronized CounterManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((CounterManager) new CounterManagerImpl()));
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
    public void resetCounter(String name) {
    }
}
