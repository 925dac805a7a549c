package com.bratalix.sdk.event.score;

import com.bratalix.rpc.proto.ScoreUser;
import com.bratalix.sdk.event.BaseEvent;
import java.util.List;

/**
 * 全勤宝宝榜
 */
public class AttendanceEvent extends BaseEvent {

    public static enum EventType {

        GET_ATTENDANCE_LIST_SUCCESS,

        GET_ATTENDANCE_LIST_FAILED
    }

    private EventType mEvent;

    private List<ScoreUser> feedList;
    private int count;

    public AttendanceEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public List<ScoreUser> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<ScoreUser> feedList) {
        this.feedList = feedList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
