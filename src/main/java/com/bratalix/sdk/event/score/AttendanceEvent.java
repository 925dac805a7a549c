/*
 * Ranking event that inherits the user list and count from ScoreListEvent and adds its own success
 * or failure type, set once in the constructor.
 */
package com.bratalix.sdk.event.score;

/**
 * 全勤宝宝榜
 */
public class AttendanceEvent extends ScoreListEvent {

    public static enum EventType {

        GET_ATTENDANCE_LIST_SUCCESS,

        GET_ATTENDANCE_LIST_FAILED
    }

    private EventType mEvent;

    public AttendanceEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }
}
