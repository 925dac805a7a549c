/*
 * Shared payload for the ranking events: a list of ScoreUser protos and an int count, both set
 * through setters and null or 0 until then. It has no event type of its own; each subclass adds
 * one.
 */
package com.bratalix.sdk.event.score;

import com.bratalix.rpc.proto.ScoreUser;
import com.bratalix.sdk.event.BaseEvent;
import java.util.List;

/**
 * 班级榜单事件的基类: 按名次排好的用户和上榜人数
 */
public class ScoreListEvent extends BaseEvent {

    private List<ScoreUser> feedList;
    private int count;

    public ScoreListEvent(String msg) {
        super(msg);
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
