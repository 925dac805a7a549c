/*
 * Entry point that hands out the SDK's managers and starts them up. CoreService is a lazy
 * singleton that keeps no state besides its own instance, and each getter forwards to the matching
 * impl's static getInstance. init must run before the managers are used. It opens the local user
 * store first, then calls init on each manager with the same Context, so a manager that keeps the
 * Context only has it after this call.
 */
package com.bratalix.sdk.facade;

import android.content.Context;

import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.manager.AdsManager;
import com.bratalix.sdk.manager.CounterManager;
import com.bratalix.sdk.manager.FeedManager;
import com.bratalix.sdk.manager.FileManager;
import com.bratalix.sdk.manager.GrowTimeManager;
import com.bratalix.sdk.manager.LoginManager;
import com.bratalix.sdk.manager.ScoreManager;
import com.bratalix.sdk.manager.UserManager;
import com.bratalix.sdk.manager.impl.AdsManagerImpl;
import com.bratalix.sdk.manager.impl.CounterManagerImpl;
import com.bratalix.sdk.manager.impl.FeedManagerImpl;
import com.bratalix.sdk.manager.impl.FileManagerImpl;
import com.bratalix.sdk.manager.impl.GrowTimeManagerImpl;
import com.bratalix.sdk.manager.impl.LoginManagerImpl;
import com.bratalix.sdk.manager.impl.ScoreManagerImpl;
import com.bratalix.sdk.manager.impl.UserManagerImpl;

/**
 * SDK 的入口: 给出各个 manager
 */
public class CoreService {

    private static CoreService instance;

    private CoreService() {
    }

    /**
     * Synchronized so that two threads racing on first use cannot create two instances.
     */
    public static synchronized CoreService getInstance() {
        if (instance == null) {
            instance = new CoreService();
        }
        return instance;
    }

    /** 打开本地库, 初始化所有 manager */
    public void init(Context context) {
        // Opened before any manager starts, because LoginManagerImpl.getCurrentUser reads the
        // current user through UserDbHelper.
        UserDbHelper.init(context);
        getLoginManager().init(context);
        getUserManager().init(context);
        getGrowTimeManager().init(context);
        getFeedManager().init(context);
        getCounterManager().init(context);
        getFileManager().init(context);
        getScoreManager().init(context);
        getAdsManager().init(context);
    }

    public LoginManager getLoginManager() {
        return LoginManagerImpl.getInstance();
    }

    public UserManager getUserManager() {
        return UserManagerImpl.getInstance();
    }

    public GrowTimeManager getGrowTimeManager() {
        return GrowTimeManagerImpl.getInstance();
    }

    public FeedManager getFeedManager() {
        return FeedManagerImpl.getInstance();
    }

    public CounterManager getCounterManager() {
        return CounterManagerImpl.getInstance();
    }

    public FileManager getFileManager() {
        return FileManagerImpl.getInstance();
    }

    public ScoreManager getScoreManager() {
        return ScoreManagerImpl.getInstance();
    }

    public AdsManager getAdsManager() {
        return AdsManagerImpl.getInstance();
    }
}
