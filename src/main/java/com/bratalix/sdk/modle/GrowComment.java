/*
 * Serializable value object for one comment or reply under a growth record. It holds the writer's
 * id and display name, the optional reply target, and the text. Like the other growth models, it
 * equals another comment exactly when their ids match.
 */
package com.bratalix.sdk.modle;

import java.io.Serializable;

/**
 * 成长记录下的一条评论（或回复）
 */
public class GrowComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long userId;
    /** 评论者的名字（带身份） */
    private String user;
    /** 回复的对象，没有时为空 */
    private long toUserId;
    /**
     * Name of the replied-to user, paired with toUserId; because toUserId is a primitive, it reads
     * 0 when there is no target.
     */
    private String toUser;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only; the text and the users are ignored.
        return o instanceof GrowComment && ((GrowComment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals, so equal comments always share a hash.
        return (int) (id ^ (id >>> 32));
    }
}
