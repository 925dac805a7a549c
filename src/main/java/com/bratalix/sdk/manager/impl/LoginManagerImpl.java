package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.manager.LoginManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class LoginManagerImpl implements LoginManager {

    private static LoginManager instance;

    private Context context;

    private LoginManagerImpl() {
    }

    public static synchronized LoginManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((LoginManager) new LoginManagerImpl()));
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
    public User getCurrentUser() {
        return null;
    }
}
