/*
 * Holds one article's full record as an immutable Wire protocol buffer message with fourteen
 * required scalar fields. Callers either pass every value to the public constructor, or fill the
 * nested Builder and call build(). build() checks the required fields and then hands the builder
 * to the private constructor. equals compares all fields one by one. hashCode computes its result
 * once and caches it in the hashCode field inherited from Message.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ArticleDetail extends Message {

    /**
     * Fixed serial version for Java serialization of this Message subclass; changing it makes
     * instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Per-field defaults are public constants that callers can fall back on when a field is null;
     * nothing in this class applies them itself.
     */
    public static final Long DEFAULT_ID = 0L;
    public static final String DEFAULT_TITLE = "";
    public static final Long DEFAULT_TYPEID = 0L;
    public static final String DEFAULT_TYPENAME = "";
    public static final String DEFAULT_TITLEIMAGE = "";
    public static final String DEFAULT_DESCRIPTION = "";
    public static final String DEFAULT_COPYRIGHT = "";
    public static final String DEFAULT_CONTENT = "";
    public static final Boolean DEFAULT_RECOMMEND = false;
    public static final Long DEFAULT_PUBLISHON = 0L;
    public static final Long DEFAULT_HITS = 0L;
    public static final Long DEFAULT_LIKE = 0L;
    public static final Long DEFAULT_CREATEON = 0L;
    public static final Long DEFAULT_UPDATEON = 0L;

    /**
     * Each tag number identifies its field in the encoded bytes, so renumbering any of the
     * fourteen tags breaks reading data written with the old numbers; REQUIRED makes build()
     * reject a builder in which the field is still null.
     */
    @ProtoField(tag = 1, type = INT64, label = REQUIRED)
    public final Long id;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String title;

    @ProtoField(tag = 3, type = INT64, label = REQUIRED)
    public final Long typeId;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String typeName;

    @ProtoField(tag = 5, type = STRING, label = REQUIRED)
    public final String titleImage;

    @ProtoField(tag = 6, type = STRING, label = REQUIRED)
    public final String description;

    @ProtoField(tag = 7, type = STRING, label = REQUIRED)
    public final String copyright;

    @ProtoField(tag = 8, type = STRING, label = REQUIRED)
    public final String content;

    @ProtoField(tag = 9, type = BOOL, label = REQUIRED)
    public final Boolean recommend;

    @ProtoField(tag = 10, type = INT64, label = REQUIRED)
    public final Long publishOn;

    @ProtoField(tag = 11, type = INT64, label = REQUIRED)
    public final Long hits;

    @ProtoField(tag = 12, type = INT64, label = REQUIRED)
    public final Long like;

    @ProtoField(tag = 13, type = INT64, label = REQUIRED)
    public final Long createOn;

    @ProtoField(tag = 14, type = INT64, label = REQUIRED)
    public final Long updateOn;

    /**
     * Assigns the values as given with no required-field check, so this path can produce a message
     * with null fields that build() would have refused.
     */
    public ArticleDetail(Long id, String title, Long typeId, String typeName, String titleImage, String description, String copyright, String content, Boolean recommend, Long publishOn, Long hits, Long like, Long createOn, Long updateOn) {
        this.id = id;
        this.title = title;
        this.typeId = typeId;
        this.typeName = typeName;
        this.titleImage = titleImage;
        this.description = description;
        this.copyright = copyright;
        this.content = content;
        this.recommend = recommend;
        this.publishOn = publishOn;
        this.hits = hits;
        this.like = like;
        this.createOn = createOn;
        this.updateOn = updateOn;
    }

    /**
     * Reached only from Builder.build(), after checkRequiredFields() has passed.
     */
    private ArticleDetail(Builder builder) {
        this(builder.id, builder.title, builder.typeId, builder.typeName, builder.titleImage, builder.description, builder.copyright, builder.content, builder.recommend, builder.publishOn, builder.hits, builder.like, builder.createOn, builder.updateOn);
        // setBuilder lets the Message base class take over builder state beyond the declared
        // fields, such as unknown fields kept from decoding.
        setBuilder(builder);
    }

    /**
     * Two messages are equal only when all fourteen fields match pairwise through the two-argument
     * equals helper inherited from Message.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ArticleDetail)) return false;
        ArticleDetail other = (ArticleDetail) o;
        return equals(id, other.id)
                && equals(title, other.title)
                && equals(typeId, other.typeId)
                && equals(typeName, other.typeName)
                && equals(titleImage, other.titleImage)
                && equals(description, other.description)
                && equals(copyright, other.copyright)
                && equals(content, other.content)
                && equals(recommend, other.recommend)
                && equals(publishOn, other.publishOn)
                && equals(hits, other.hits)
                && equals(like, other.like)
                && equals(createOn, other.createOn)
                && equals(updateOn, other.updateOn);
    }

    /**
     * Folds the fields in declaration order with multiplier 37, counting a null field as 0; e.g.
     * id 2 gives 2, and a null title then gives 2*37+0 = 74. The int arithmetic wraps silently on
     * overflow, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero doubles as the not-yet-computed marker, so a message whose real hash comes out as 0
        // recomputes it on every call; the cached value stays valid because every field is final
        // and holds an immutable Long, String or Boolean.
        if (result == 0) {
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (typeId != null ? typeId.hashCode() : 0);
            result = result * 37 + (typeName != null ? typeName.hashCode() : 0);
            result = result * 37 + (titleImage != null ? titleImage.hashCode() : 0);
            result = result * 37 + (description != null ? description.hashCode() : 0);
            result = result * 37 + (copyright != null ? copyright.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (recommend != null ? recommend.hashCode() : 0);
            result = result * 37 + (publishOn != null ? publishOn.hashCode() : 0);
            result = result * 37 + (hits != null ? hits.hashCode() : 0);
            result = result * 37 + (like != null ? like.hashCode() : 0);
            result = result * 37 + (createOn != null ? createOn.hashCode() : 0);
            result = result * 37 + (updateOn != null ? updateOn.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart of the message: each setter stores its argument unchecked and returns
     * the same builder for chaining, so passing null clears a field, which build() then rejects.
     */
    public static final class Builder extends Message.Builder<ArticleDetail> {

        public Long id;
        public String title;
        public Long typeId;
        public String typeName;
        public String titleImage;
        public String description;
        public String copyright;
        public String content;
        public Boolean recommend;
        public Long publishOn;
        public Long hits;
        public Long like;
        public Long createOn;
        public Long updateOn;

        public Builder() {
        }

        public Builder(ArticleDetail message) {
            super(message);
            // A null source leaves every field null, so the builder starts empty; otherwise all
            // fourteen values are taken over so an existing message can be edited into a new one.
            if (message == null) return;
            this.id = message.id;
            this.title = message.title;
            this.typeId = message.typeId;
            this.typeName = message.typeName;
            this.titleImage = message.titleImage;
            this.description = message.description;
            this.copyright = message.copyright;
            this.content = message.content;
            this.recommend = message.recommend;
            this.publishOn = message.publishOn;
            this.hits = message.hits;
            this.like = message.like;
            this.createOn = message.createOn;
            this.updateOn = message.updateOn;
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder typeId(Long typeId) {
            this.typeId = typeId;
            return this;
        }

        public Builder typeName(String typeName) {
            this.typeName = typeName;
            return this;
        }

        public Builder titleImage(String titleImage) {
            this.titleImage = titleImage;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder copyright(String copyright) {
            this.copyright = copyright;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder recommend(Boolean recommend) {
            this.recommend = recommend;
            return this;
        }

        public Builder publishOn(Long publishOn) {
            this.publishOn = publishOn;
            return this;
        }

        public Builder hits(Long hits) {
            this.hits = hits;
            return this;
        }

        public Builder like(Long like) {
            this.like = like;
            return this;
        }

        public Builder createOn(Long createOn) {
            this.createOn = createOn;
            return this;
        }

        public Builder updateOn(Long updateOn) {
            this.updateOn = updateOn;
            return this;
        }

        @Override
        public ArticleDetail build() {
            // Throws when any required field is still null, so no ArticleDetail made through the
            // builder lacks a value.
            checkRequiredFields();
            return new ArticleDetail(this);
        }
    }
}
