/*
 * Serializable bean of user fields with plain getters and setters and no logic. UserDbHelper
 * stores only userId, childUserId, nickname, customName, avatar, gender, birthday and enterSchool;
 * the remaining fields keep Java defaults (null, 0, false) on users read back from that database.
 */
package com.bratalix.sdk.db.entity;

import com.bratalix.sdk.modle.ScoreMedal;

import java.io.Serializable;
import java.util.List;

/**
 * 用户（家长或孩子）
 */
public class User implements Serializable {

    /**
     * Fixed so serialized objects stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the user table in UserDbHelper.
     */
    private long userId;
    /** 家长当前选中的孩子 */
    private long childUserId;
    private String nickname;
    /**
     * Utils.getCombinedName prefers this over nickname whenever it is non-empty.
     */
    private String customName;
    private String avatar;
    /** 2 男, 1 女 (成长记录页 gender == 2 显示男孩图标) */
    private Integer gender;
    private long birthday;
    /**
     * Stored as 1 or 0 in the database and read back true only for 1.
     */
    private boolean enterSchool;
    /**
     * Like every field after it, not written to the local database.
     */
    private String shareUrl;
    private boolean vip;
    private int level;
    private int levelPercent;
    private int deployScore;
    private boolean hasReward;
    private boolean hasnewReward;
    /**
     * Not stored locally; null unless set after loading.
     */
    private List<ScoreMedal> medal;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getChildUserId() {
        return childUserId;
    }

    public void setChildUserId(long childUserId) {
        this.childUserId = childUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Nullable: an unknown gender stays null and is saved as SQL NULL, not 0.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public boolean getEnterSchool() {
        return enterSchool;
    }

    public void setEnterSchool(boolean enterSchool) {
        this.enterSchool = enterSchool;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelPercent() {
        return levelPercent;
    }

    public void setLevelPercent(int levelPercent) {
        this.levelPercent = levelPercent;
    }

    public int getDeployScore() {
        return deployScore;
    }

    public void setDeployScore(int deployScore) {
        this.deployScore = deployScore;
    }

    public boolean isHasReward() {
        return hasReward;
    }

    public void setHasReward(boolean hasReward) {
        this.hasReward = hasReward;
    }

    public boolean isHasnewReward() {
        return hasnewReward;
    }

    public void setHasnewReward(boolean hasnewReward) {
        this.hasnewReward = hasnewReward;
    }

    public List<ScoreMedal> getMedal() {
        return medal;
    }

    public void setMedal(List<ScoreMedal> medal) {
        this.medal = medal;
    }
}
