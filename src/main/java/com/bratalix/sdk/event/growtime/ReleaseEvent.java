/*
 * One event class serves two requests, the class album photo query and the add-grow request, told
 * apart by EventType; photoList is set only through setPhotoList and is null otherwise.
 */
package com.bratalix.sdk.event.growtime;

import com.bratalix.sdk.event.BaseEvent;
import com.bratalix.sdk.modle.GrowMedia;
import java.util.List;

/**
 * 发布成长记录: 班级相册里可选的照片, 发布的结果
 */
public class ReleaseEvent extends BaseEvent {

    public static enum EventType {

        GET_CLASSALBUM_SUCCESS,

        GET_CLASSALBUM_FAILED,

        ADD_GROW_SUCCESS,

        ADD_GROW_FAILED
    }

    private EventType mEvent;

    private List<GrowMedia> photoList;

    public ReleaseEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public List<GrowMedia> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<GrowMedia> photoList) {
        this.photoList = photoList;
    }
}
