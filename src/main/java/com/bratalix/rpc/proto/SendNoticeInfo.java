/*
 * Wire message pairing a required text with a repeated list of 64-bit user ids. Values reach the
 * private constructor through Builder.build(), which checks that the text is set, or come straight
 * through the public constructor without any check. The id list passes through immutableCopyOf on
 * both paths.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SendNoticeInfo extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MSG = "";
    /**
     * Empty-list fallback constant for an absent id list; the class itself does not use it.
     */
    public static final List<Long> DEFAULT_USERIDS = Collections.emptyList();

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String msg;

    /**
     * Each element is encoded as an INT64, and because the field is repeated rather than required,
     * an empty or unset list is valid.
     */
    @ProtoField(tag = 2, type = INT64, label = REPEATED)
    public final List<Long> userIds;

    public SendNoticeInfo(String msg, List<Long> userIds) {
        this.msg = msg;
        this.userIds = immutableCopyOf(userIds);
    }

    private SendNoticeInfo(Builder builder) {
        this(builder.msg, builder.userIds);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendNoticeInfo)) return false;
        SendNoticeInfo other = (SendNoticeInfo) o;
        return equals(msg, other.msg)
                && equals(userIds, other.userIds);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = msg != null ? msg.hashCode() : 0;
            // A null id list counts as 1; e.g. msg null and userIds null give 0*37+1 = 1.
            result = result * 37 + (userIds != null ? userIds.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendNoticeInfo> {

        public String msg;
        public List<Long> userIds;

        public Builder() {
        }

        public Builder(SendNoticeInfo message) {
            super(message);
            if (message == null) return;
            this.msg = message.msg;
            this.userIds = copyOf(message.userIds);
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder userIds(List<Long> userIds) {
            // Null elements are screened by checkForNulls before the list is stored.
            this.userIds = checkForNulls(userIds);
            return this;
        }

        @Override
        public SendNoticeInfo build() {
            // Rejects a builder whose msg is still null; userIds may be left unset.
            checkRequiredFields();
            return new SendNoticeInfo(this);
        }
    }
}
