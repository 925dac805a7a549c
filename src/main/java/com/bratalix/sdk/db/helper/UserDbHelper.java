package com.bratalix.sdk.db.helper;

import android.content.Context;

/**
 * 本地库: 登录的账号, 它的孩子, 以及每个孩子和账号的关系
 * (SKELETON: the SDK core issue writes the SQLite store)
 */
public class UserDbHelper {

    private static UserDbHelper instance;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UserDbHelper();
        }
    }

    public static UserDbHelper getInstance() {
        return instance;
    }

    /** 账号和孩子的关系, 是 SysConstants.identity 的键 */
    public int getRelative(long userId, long childUserId) {
        return 0;
    }
}
