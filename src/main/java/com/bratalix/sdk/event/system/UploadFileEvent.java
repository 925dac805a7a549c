/*
 * Upload outcome with a completed or failed type fixed at construction; the uploaded Attachment is
 * attached through setAttachment and is null until then.
 */
package com.bratalix.sdk.event.system;

import com.bratalix.sdk.event.BaseEvent;
import com.bratalix.sdk.modle.Attachment;

/**
 * 文件上传的结果
 */
public class UploadFileEvent extends BaseEvent {

    public static enum EventType {

        UPLOAD_COMPETED,

        UPLOAD_FAILED
    }

    private EventType mEvent;

    private Attachment attachment;

    public UploadFileEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
