/*
 * Event for two queries, sync state and sync feed progress, each with success and failure types.
 * Its payloads are gateway proto objects, one SyncStatus and a list of SyncChild, set after
 * construction and null until then.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.app.gateway.brand.proto.SyncChild;
import com.bratalix.app.gateway.brand.proto.SyncStatus;
import com.bratalix.sdk.event.BaseEvent;
import java.util.List;

/**
 * 班级相册同步状态与进度
 */
public class SyncInfoEvent extends BaseEvent {

    public static enum EventType {

        GET_SYNCSTATE_SUCCESS,

        GET_SYNCSTATE_FAILED,

        GET_SYNCFEED_PROGRESS_SUCCESS,

        GET_SYNCFEED_PROGRESS_FAILED
    }

    /**
     * Fixed at construction; the payload fields have setters and may be set in any combination.
     */
    private EventType mEvent;

    private SyncStatus syncStatus;
    private List<SyncChild> growTimePhotoList;

    public SyncInfoEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public List<SyncChild> getGrowTimePhotoList() {
        return growTimePhotoList;
    }

    public void setGrowTimePhotoList(List<SyncChild> growTimePhotoList) {
        this.growTimePhotoList = growTimePhotoList;
    }
}
