package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.db.entity.User;
import java.util.List;
import com.bratalix.sdk.manager.UserManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class UserManagerImpl implements UserManager {

    private static UserManager instance;

    private Context context;

    private UserManagerImpl() {
    }

    public static synchronized UserManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((UserManager) new UserManagerImpl()));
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
    public List<User> getChildList(long userId) {
        return null;
    }

    @Override
    public User getUserInfo(long userId) {
        return null;
    }

    @Override
    public void getUserInfoFromServer(long userId) {
    }

    @Override
    public void updateUserInfo(User user) {
    }
}
