/*
 * Serializable value object for one photo, video or link item in a growth record, typed by the
 * gateway protocol's MediaType. It keeps the display URL, an optional target URL, a description
 * and a creation time. It compares equal to another item only by id.
 */
package com.bratalix.sdk.modle;

import com.bratalix.app.gateway.brand.proto.MediaType;

import java.io.Serializable;

/**
 * 成长记录里的一张照片或一段视频
 */
public class GrowMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private MediaType mediaType;
    private String url;
    /** 链接类型的目标地址 */
    private String toUrl;
    private String desc;
    /**
     * Stored as a plain long; this class fixes no unit for it.
     */
    private long createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    @Override
    public boolean equals(Object o) {
        // Id-only equality, the same rule as in BrandGrow and GrowComment.
        return o instanceof GrowMedia && ((GrowMedia) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals.
        return (int) (id ^ (id >>> 32));
    }
}
