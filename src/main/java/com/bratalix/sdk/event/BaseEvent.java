/*
 * Base for the SDK's event objects: holds one message string set at construction and read through
 * getMsg.
 */
package com.bratalix.sdk.event;

/**
 * EventBus 上所有 SDK 事件的基类，带一条消息（失败时是原因）
 */
public class BaseEvent {

    private String msg;

    public BaseEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
