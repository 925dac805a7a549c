/*
 * Result of loading grow records, tagged by EventType as latest or history and as success or
 * failure. The record list and hasMore flag are filled by setters after construction, so they read
 * as null and false until set.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.sdk.event.BaseEvent;
import com.bratalix.sdk.modle.BrandGrow;
import java.util.List;

/**
 * 成长记录列表的结果
 */
public class GrowEvent extends BaseEvent {

    public static enum EventType {

        GET_LATEST_GROW_SUCCESS,

        GET_LATEST_GROW_FAILED,

        GET_HISTORY_GROW_SUCCESS,

        GET_HISTORY_GROW_FAILED
    }

    private EventType mEvent;

    private List<BrandGrow> growList;
    /**
     * An event sent without setHasMore reads false here.
     */
    private boolean hasMore;

    public GrowEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public List<BrandGrow> getGrowList() {
        return growList;
    }

    public void setGrowList(List<BrandGrow> growList) {
        this.growList = growList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
