/*
 * Wire message with no declared fields, so every instance carries the same content and any two
 * compare equal.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;

public final class SendNoticeInfoResponse extends Message {

    private static final long serialVersionUID = 0L;

    public SendNoticeInfoResponse() {
    }

    private SendNoticeInfoResponse(Builder builder) {
        setBuilder(builder);
    }

    /**
     * Equal to any other SendNoticeInfoResponse, since there are no fields to compare.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendNoticeInfoResponse)) return false;
        return true;
    }

    /**
     * A constant 0 keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<SendNoticeInfoResponse> {

        public Builder() {
        }

        public Builder(SendNoticeInfoResponse message) {
            super(message);
        }

        /**
         * There are no required fields, so build() skips checkRequiredFields.
         */
        @Override
        public SendNoticeInfoResponse build() {
            return new SendNoticeInfoResponse(this);
        }
    }
}
