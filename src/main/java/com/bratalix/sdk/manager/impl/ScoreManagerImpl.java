package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.manager.ScoreManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class ScoreManagerImpl implements ScoreManager {

    private static ScoreManager instance;

    private Context context;

    private ScoreManagerImpl() {
    }

    public static synchronized ScoreManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((ScoreManager) new ScoreManagerImpl()));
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
    public void getAttendanceBabyList(long classId) {
    }

    @Override
    public void getActiveList(long classId) {
    }

    @Override
    public void getLevelList(long classId) {
    }
}
