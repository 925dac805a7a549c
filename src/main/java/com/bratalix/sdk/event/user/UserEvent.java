/*
 * Result of updating the user or fetching it from the service, each with success and failure
 * types; the User is attached through setUser and is null until then.
 */
package com.bratalix.sdk.event.user;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.BaseEvent;

/**
 * 用户信息的结果
 */
public class UserEvent extends BaseEvent {

    public static enum EventType {

        UPDATE_USER_SUCCESS,

        UPDATE_USER_FAILED,

        FROM_SERVICE_USER_SUCCESS,

        FROM_SERVICE_USER_FAILED
    }

    private EventType mEvent;

    /**
     * May carry fields such as level and medals that UserDbHelper does not store.
     */
    private User user;

    public UserEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
