/*
 * Carries a success or failure type plus the message from BaseEvent; the new comment is attached
 * through setComment and stays null until set.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.sdk.event.BaseEvent;
import com.bratalix.sdk.modle.GrowComment;

/**
 * 添加评论的结果
 */
public class AddGrowCommentEvent extends BaseEvent {

    public static enum EventType {

        ADD_GROWCOMMENT_SUCCESS,

        ADD_GROWCOMMENT_FAILED
    }

    /**
     * Fixed at construction; only the payload has a setter.
     */
    private EventType mEvent;

    private GrowComment comment;

    public AddGrowCommentEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public GrowComment getComment() {
        return comment;
    }

    public void setComment(GrowComment comment) {
        this.comment = comment;
    }
}
