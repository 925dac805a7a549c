/*
 * Serializable value object for one growth record: its day and optional time, description,
 * editors, share link, media, comments and comment count. Equality and hashing use only id. Two
 * copies of the same record therefore compare equal even when their comments or media differ,
 * which lets a list find a record by id after it was rebuilt from the server or cloned.
 */
package com.bratalix.sdk.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 一条成长记录
 */
public class BrandGrow implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity used by equals and hashCode; it is 0 until set.
     */
    private long id;
    /** yyyy-MM-dd */
    private String day;
    /** HH:mm, 可为空 */
    private String time;
    private String desc;
    /** 编辑者, 逗号分隔 */
    private String editUser;
    private String shareURL;
    private List<GrowMedia> growMedias;
    private List<GrowComment> growComments;
    /**
     * A separate counter that is not derived from growComments.size().
     */
    private int commentCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEditUser() {
        return editUser;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public List<GrowMedia> getGrowMedias() {
        return growMedias;
    }

    public void setGrowMedias(List<GrowMedia> growMedias) {
        this.growMedias = growMedias;
    }

    public List<GrowComment> getGrowComments() {
        return growComments;
    }

    public void setGrowComments(List<GrowComment> growComments) {
        this.growComments = growComments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        return o instanceof BrandGrow && ((BrandGrow) o).id == id;
    }

    @Override
    public int hashCode() {
        // Same folding as Long.hashCode: the upper 32 bits are XORed into the lower ones, so id
        // 1013, which has no high bits, hashes to 1013.
        return (int) (id ^ (id >>> 32));
    }
}
