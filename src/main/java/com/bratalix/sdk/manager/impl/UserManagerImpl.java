/*
 * Reads users from the local database, and fetches or updates a user on the server, announcing
 * server results as UserEvents on the default EventBus. Through the proxy from getInstance, the
 * two getters return their values straight away on the caller's thread. The two void server calls
 * run queued on the proxy's background thread. Both server calls share UserCallback, which parses
 * the reply, converts it with toUser, saves it through UserDbHelper and only then posts the event.
 * toUserInfo converts the other way for updates and carries just three fields.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.MedalInfo;
import com.bratalix.rpc.proto.UpdateUserInfoRequest;
import com.bratalix.rpc.proto.UserInfo;
import com.bratalix.rpc.proto.UserInfoRequest;
import com.bratalix.rpc.proto.UserInfoResponse;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.db.helper.UserDbHelper;
import com.bratalix.sdk.event.user.UserEvent;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.UserManager;
import com.bratalix.sdk.modle.ScoreMedal;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.SerializeUtils;
import com.squareup.wire.Wire;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManagerImpl implements UserManager {
    private static final Logger logger = LoggerFactory.getLogger(UserManagerImpl.class);

    /**
     * Holds the proxy, not the bare implementation, and is created once by getInstance.
     */
    private static UserManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;

    private UserManagerImpl() {
    }

    public static synchronized UserManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((UserManager) new UserManagerImpl());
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

    /**
     * Returns a value, so the proxy runs it directly and the caller gets the stored list
     * synchronously; no server call is made.
     */
    @Override
    public List<User> getChildList(long userId) {
        return UserDbHelper.getInstance().getChildList(userId);
    }

    @Override
    public User getUserInfo(long userId) {
        return UserDbHelper.getInstance().getUser(userId);
    }

    /**
     * Returns void, so it runs on the background task thread; the result arrives later as a
     * FROM_SERVICE_USER_SUCCESS or FROM_SERVICE_USER_FAILED event.
     */
    @Override
    public void getUserInfoFromServer(long userId) {
        logger.debug("UserManagerImpl::getUserInfoFromServer()");
        UserInfoRequest request = new UserInfoRequest.Builder().userId(userId).build();
        httpClient.sendRequest("/get_user_info", request.toByteArray(),
                new UserCallback(UserEvent.EventType.FROM_SERVICE_USER_SUCCESS, UserEvent.EventType.FROM_SERVICE_USER_FAILED));
    }

    @Override
    public void updateUserInfo(User user) {
        logger.debug("UserManagerImpl::updateUserInfo()");
        // Only the fields that toUserInfo copies reach the server; the full user in the reply then
        // replaces the local copy through UserCallback.
        UpdateUserInfoRequest request = new UpdateUserInfoRequest.Builder().user(toUserInfo(user)).build();
        httpClient.sendRequest("/update_user_info", request.toByteArray(),
                new UserCallback(UserEvent.EventType.UPDATE_USER_SUCCESS, UserEvent.EventType.UPDATE_USER_FAILED));
    }

    /** 服务器回复的用户存到本地, 再发出事件 */
    private static class UserCallback implements RequestCallback {
        /**
         * Event types posted on success and on failure; the two server calls differ only in these.
         */
        private final UserEvent.EventType success;
        private final UserEvent.EventType failed;

        UserCallback(UserEvent.EventType success, UserEvent.EventType failed) {
            this.success = success;
            this.failed = failed;
        }

        @Override
        public void onResponse(byte[] responseBytes) throws IOException {
            // The parsed UserInfo is converted to a User before anything is stored.
            User user = toUser(SerializeUtils.parseFrom(responseBytes, UserInfoResponse.class).user);
            // Saving before posting means that subscribers which reload from the database already
            // find the new data.
            UserDbHelper.getInstance().saveUser(user);
            UserEvent event = new UserEvent(success, null);
            event.setUser(user);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFailure(Throwable t) {
            // Failure events carry the throwable's message and no user.
            EventBus.getDefault().post(new UserEvent(failed, t.getMessage()));
        }
    }

    /**
     * Copies a protocol UserInfo into a User entity. Optional scalar fields go through Wire.get,
     * so a missing birthday, level or flag becomes the message's declared default instead of null.
     * String fields are copied as they are and may be null. Medals are rebuilt as one ScoreMedal
     * per MedalInfo in server order, so an empty medal field gives an empty list.
     */
    public static User toUser(UserInfo info) {
        User user = new User();
        user.setUserId(info.userId);
        user.setNickname(info.nickname);
        user.setCustomName(info.customName);
        user.setAvatar(info.avatar);
        user.setGender(info.gender);
        user.setBirthday(Wire.get(info.birthday, UserInfo.DEFAULT_BIRTHDAY));
        user.setEnterSchool(Wire.get(info.enterSchool, UserInfo.DEFAULT_ENTERSCHOOL));
        user.setShareUrl(info.shareUrl);
        user.setVip(Wire.get(info.isVip, UserInfo.DEFAULT_ISVIP));
        user.setLevel(Wire.get(info.level, UserInfo.DEFAULT_LEVEL));
        user.setLevelPercent(Wire.get(info.levelPercent, UserInfo.DEFAULT_LEVELPERCENT));
        user.setDeployScore(Wire.get(info.deployScore, UserInfo.DEFAULT_DEPLOYSCORE));
        user.setHasReward(Wire.get(info.hasReward, UserInfo.DEFAULT_HASREWARD));
        user.setHasnewReward(Wire.get(info.hasnewReward, UserInfo.DEFAULT_HASNEWREWARD));
        List<ScoreMedal> medals = new ArrayList<ScoreMedal>();
        for (MedalInfo m : info.medal) {
            ScoreMedal medal = new ScoreMedal();
            // The medal id gets a default the same way the user fields do; name and icon are
            // copied as they are.
            medal.setId(Wire.get(m.id, MedalInfo.DEFAULT_ID));
            medal.setName(m.name);
            medal.setIcon(m.icon);
            medals.add(medal);
        }
        user.setMedal(medals);
        return user;
    }

    /** 送给服务器的用户信息: 界面能改的那些 (称呼和头像) */
    static UserInfo toUserInfo(User user) {
        // Fields left unset here, such as nickname or level, are absent from the encoded request.
        return new UserInfo.Builder().userId(user.getUserId()).customName(user.getCustomName())
                .avatar(user.getAvatar()).build();
    }
}
