/*
 * Wraps exactly one SendNoticeInfo as a required nested field of a Wire message, so equality and
 * hashing defer to that inner message.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SendNoticeInfoRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Tag 1 identifies the nested message in encoded data; REQUIRED means build() refuses a null
     * here.
     */
    @ProtoField(tag = 1, label = REQUIRED)
    public final SendNoticeInfo sendNoticeInfo;

    /**
     * No null check on this path, unlike build().
     */
    public SendNoticeInfoRequest(SendNoticeInfo sendNoticeInfo) {
        this.sendNoticeInfo = sendNoticeInfo;
    }

    private SendNoticeInfoRequest(Builder builder) {
        this(builder.sendNoticeInfo);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendNoticeInfoRequest)) return false;
        SendNoticeInfoRequest other = (SendNoticeInfoRequest) o;
        return equals(sendNoticeInfo, other.sendNoticeInfo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Reuses the inner message's hash, or 0 when it is null, and that 0 also leaves the
            // value uncached, so it is recomputed on each call.
            result = sendNoticeInfo != null ? sendNoticeInfo.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendNoticeInfoRequest> {

        public SendNoticeInfo sendNoticeInfo;

        public Builder() {
        }

        public Builder(SendNoticeInfoRequest message) {
            super(message);
            if (message == null) return;
            this.sendNoticeInfo = message.sendNoticeInfo;
        }

        public Builder sendNoticeInfo(SendNoticeInfo sendNoticeInfo) {
            this.sendNoticeInfo = sendNoticeInfo;
            return this;
        }

        @Override
        public SendNoticeInfoRequest build() {
            // Checks only that sendNoticeInfo is non-null, not the fields inside the nested
            // message.
            checkRequiredFields();
            return new SendNoticeInfoRequest(this);
        }
    }
}
