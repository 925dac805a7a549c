/*
 * Protocol-buffer response for the fetch-adsense call, holding a repeated list of Adsense messages
 * under tag 1. The public constructor passes the list through immutableCopyOf, and the Builder
 * passes any list it is given through checkForNulls. build() hands the builder to the private
 * constructor, which reuses the public one and then attaches the builder.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class FetchAdsenseResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<Adsense> DEFAULT_ADSENSE = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = Adsense.class)
    public final List<Adsense> adsense;

    public FetchAdsenseResponse(List<Adsense> adsense) {
        this.adsense = immutableCopyOf(adsense);
    }

    private FetchAdsenseResponse(Builder builder) {
        this(builder.adsense);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FetchAdsenseResponse)) return false;
        return equals(adsense, ((FetchAdsenseResponse) other).adsense);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1 rather than 0, so the stored value never equals the 0 marker
            // that means not yet computed. An empty list also hashes to 1, as the List contract
            // requires.
            result = (adsense != null ? adsense.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FetchAdsenseResponse> {

        public List<Adsense> adsense;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing response so a changed copy can be built; a null
         * message leaves the list unset.
         */
        public Builder(FetchAdsenseResponse message) {
            super(message);
            if (message == null) return;
            this.adsense = copyOf(message.adsense);
        }

        public Builder adsense(List<Adsense> adsense) {
            this.adsense = checkForNulls(adsense);
            return this;
        }

        @Override
        public FetchAdsenseResponse build() {
            return new FetchAdsenseResponse(this);
        }
    }

}
