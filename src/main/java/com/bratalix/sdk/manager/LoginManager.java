package com.bratalix.sdk.manager;

import com.bratalix.sdk.db.entity.User;

/**
 * 登录相关的manager
 */
public interface LoginManager extends BaseManager {

    /** 当前登录的用户, 没有登录时为 null */
    User getCurrentUser();
}
