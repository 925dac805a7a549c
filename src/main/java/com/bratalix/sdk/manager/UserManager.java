package com.bratalix.sdk.manager;

import com.bratalix.sdk.db.entity.User;

import java.util.List;

/**
 * 用户信息相关的manager
 */
public interface UserManager extends BaseManager {

    /** 本地保存的孩子列表 */
    List<User> getChildList(long userId);

    /** 本地保存的用户信息 */
    User getUserInfo(long userId);

    /** 从服务器取用户信息, 结果以 UserEvent 发出, 并更新本地 */
    void getUserInfoFromServer(long userId);

    /** 修改用户信息, 结果以 UserEvent 发出 */
    void updateUserInfo(User user);
}
