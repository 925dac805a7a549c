/*
 * One page of time album media: the GrowMedia list, a hasMore flag and a total count, each set
 * after construction, with a success or failure type fixed by the constructor. Until set, the list
 * is null, hasMore false and total 0.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.sdk.event.BaseEvent;
import com.bratalix.sdk.modle.GrowMedia;
import java.util.List;

/**
 * 时光相册的一页
 */
public class TimePhotoEvent extends BaseEvent {

    public static enum EventType {

        GET_TIMEGPHOTO_SUCCESS,

        GET_TIMEGPHOTO_FAILED
    }

    private EventType mEvent;

    private List<GrowMedia> growList;
    private boolean hasMore;
    /**
     * A long, unlike the int count carried by ScoreListEvent.
     */
    private long total;

    public TimePhotoEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public List<GrowMedia> getGrowList() {
        return growList;
    }

    public void setGrowList(List<GrowMedia> growList) {
        this.growList = growList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
