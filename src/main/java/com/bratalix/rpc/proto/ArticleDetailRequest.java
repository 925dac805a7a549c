/*
 * Wraps one required 64-bit id in a Wire message; the Builder checks in build() that the id is set
 * before calling the private constructor, and equals and hashCode depend on that single field.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ArticleDetailRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_ARTICLEID = 0L;

    /**
     * Tag 1 must stay fixed for already encoded requests to keep decoding.
     */
    @ProtoField(tag = 1, type = INT64, label = REQUIRED)
    public final Long articleId;

    /**
     * No null check on this path; only build() enforces the required id.
     */
    public ArticleDetailRequest(Long articleId) {
        this.articleId = articleId;
    }

    private ArticleDetailRequest(Builder builder) {
        this(builder.articleId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ArticleDetailRequest)) return false;
        ArticleDetailRequest other = (ArticleDetailRequest) o;
        return equals(articleId, other.articleId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is the id's own hash, e.g. 5 for id 5, cached in the inherited field, where 0
        // means not yet computed.
        if (result == 0) {
            result = articleId != null ? articleId.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ArticleDetailRequest> {

        public Long articleId;

        public Builder() {
        }

        public Builder(ArticleDetailRequest message) {
            super(message);
            if (message == null) return;
            this.articleId = message.articleId;
        }

        public Builder articleId(Long articleId) {
            this.articleId = articleId;
            return this;
        }

        @Override
        public ArticleDetailRequest build() {
            // Throws when articleId is still null.
            checkRequiredFields();
            return new ArticleDetailRequest(this);
        }
    }
}
