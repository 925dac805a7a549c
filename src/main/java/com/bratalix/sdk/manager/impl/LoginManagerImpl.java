/*
 * Answers who is logged in by reading the local user store, and keeps no login state of its own.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.manager.LoginManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

public class LoginManagerImpl implements LoginManager {

    private static LoginManager instance;

    private Context context;

    private LoginManagerImpl() {
    }

    public static synchronized LoginManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((LoginManager) new LoginManagerImpl());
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

    /** 本地库里登录的账号 (登录时存下) */
    @Override
    public User getCurrentUser() {
        // Reads through UserDbHelper on every call with no caching, so UserDbHelper.init must
        // already have run, which CoreService.init does first.
        return UserDbHelper.getInstance().getCurrentUser();
    }
}
