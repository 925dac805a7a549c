/*
 * Protocol-buffer message for the fetch-adsense call, carrying one optional int32 field, size,
 * under tag 1. It is created either directly or through the nested Builder, whose build() hands
 * itself to the private constructor so the builder is attached to the message with setBuilder.
 * Equality and hashing depend only on size.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FetchAdsenseRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SIZE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer size;

    public FetchAdsenseRequest(Integer size) {
        this.size = size;
    }

    private FetchAdsenseRequest(Builder builder) {
        this(builder.size);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FetchAdsenseRequest)) return false;
        // Compares only the size values of the two messages, using the Message helper equals.
        return equals(size, ((FetchAdsenseRequest) other).size);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // null or zero size also yields 0, so in those cases it is recomputed on each call.
        if (result == 0) {
            result = (size != null ? size.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FetchAdsenseRequest> {

        public Integer size;

        public Builder() {
        }

        public Builder(FetchAdsenseRequest message) {
            super(message);
            if (message == null) return;
            this.size = message.size;
        }

        public Builder size(Integer size) {
            this.size = size;
            return this;
        }

        @Override
        public FetchAdsenseRequest build() {
            return new FetchAdsenseRequest(this);
        }
    }

}
