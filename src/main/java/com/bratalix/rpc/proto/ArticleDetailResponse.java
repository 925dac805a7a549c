/*
 * Pairs one required ArticleDetail message with a repeated list of ArticleAbstract messages in a
 * Wire message. The constructor passes the list through immutableCopyOf. The Builder takes an
 * existing message's list through copyOf and screens lists it is given with checkForNulls. build()
 * verifies that the required detail is set before construction.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ArticleDetailResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<ArticleAbstract> DEFAULT_RECOMMEND = Collections.emptyList();

    /**
     * No type attribute is given because the field's class is itself a message and nests as one;
     * the repeated field below names its element class in messageType because a generic List loses
     * it at runtime.
     */
    @ProtoField(tag = 1, label = REQUIRED)
    public final ArticleDetail articleDetail;

    @ProtoField(tag = 2, messageType = ArticleAbstract.class, label = REPEATED)
    public final List<ArticleAbstract> recommend;

    public ArticleDetailResponse(ArticleDetail articleDetail, List<ArticleAbstract> recommend) {
        this.articleDetail = articleDetail;
        this.recommend = immutableCopyOf(recommend);
    }

    private ArticleDetailResponse(Builder builder) {
        this(builder.articleDetail, builder.recommend);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ArticleDetailResponse)) return false;
        ArticleDetailResponse other = (ArticleDetailResponse) o;
        return equals(articleDetail, other.articleDetail)
                && equals(recommend, other.recommend);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = articleDetail != null ? articleDetail.hashCode() : 0;
            // A null list counts as 1 rather than 0; e.g. with both fields null the hash is 0*37+1
            // = 1.
            result = result * 37 + (recommend != null ? recommend.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ArticleDetailResponse> {

        public ArticleDetail articleDetail;
        public List<ArticleAbstract> recommend;

        public Builder() {
        }

        public Builder(ArticleDetailResponse message) {
            super(message);
            if (message == null) return;
            this.articleDetail = message.articleDetail;
            this.recommend = copyOf(message.recommend);
        }

        public Builder articleDetail(ArticleDetail articleDetail) {
            this.articleDetail = articleDetail;
            return this;
        }

        public Builder recommend(List<ArticleAbstract> recommend) {
            // checkForNulls screens the list for null elements before it is stored.
            this.recommend = checkForNulls(recommend);
            return this;
        }

        @Override
        public ArticleDetailResponse build() {
            // Only articleDetail is required; an unset recommend list does not stop the build.
            checkRequiredFields();
            return new ArticleDetailResponse(this);
        }
    }
}
