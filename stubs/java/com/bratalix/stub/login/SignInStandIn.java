// Sign-in stand-in (not the app's login): stores an account the server replacement knows as signed in.
package com.bratalix.stub.login;

import com.bratalix.rpc.proto.UserInfo;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.manager.impl.UserManagerImpl;
import com.bratalix.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录替身 (sign-in stand-in): 应用的登录模块不在这里。它做登录成功后会做的事: 把服务器替身知道的账号、
 * 它的孩子和每个孩子的关系经 UserDbHelper 存成登录的账号 (选中第一个孩子)。
 * 之后 LoginManager.getCurrentUser() 就返回这个账号。要在应用 (CoreService.init) 起来之后调用。
 */
public class SignInStandIn {

    public static User signIn(StubServer server, String account) {
        User user = UserManagerImpl.toUser(server.accountInfo(account));
        List<User> children = new ArrayList<User>();
        List<Integer> relations = new ArrayList<Integer>();
        for (UserInfo info : server.childrenInfo(user.getUserId())) {
            children.add(UserManagerImpl.toUser(info));
            relations.add(info.relation);
        }
        if (!children.isEmpty()) {
            user.setChildUserId(children.get(0).getUserId());
        }
        UserDbHelper.getInstance().saveLogin(user, children, relations);
        return user;
    }
}
