/*
 * Shared result event for several operations that report only success or failure; EventType names
 * both the operation and its outcome, so a subscriber must read getEvent to know which request it
 * answers. A separate boolean is set through setResult.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.sdk.event.BaseEvent;

/**
 * 只有成功与否的操作的结果
 */
public class ResultEvent extends BaseEvent {

    public static enum EventType {

        DELETE_GROW_SUCCESS,

        DELETE_GROW_FAILED,

        DELETE_GROWCOMMENT_SUCCESS,

        DELETE_GROWCOMMENT_FAILED,

        GET_IS_SYNCED_SUCCESS,

        GET_IS_SYNCED_FAILED,

        GET_CLASSPHOTO_STATE_SUCCESS,

        GET_CLASSPHOTO_STATE_FAILED,

        SYNC_GROW_SUCCESS,

        SYNC_GROW_FALIED,

        DELETE_MEDIA_SUCCESS,

        DELETE_MEDIA_FAILED,

        EDIT_MEDIA_SUCCESS,

        EDIT_MEDIA_FAILED
    }

    private EventType mEvent;

    /**
     * Independent of the SUCCESS or FAILED type; false until setResult is called.
     */
    private boolean result;

    public ResultEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
