/*
 * Serializable value object for one medal, filled by UserManagerImpl.toUser from each MedalInfo.
 * It does not override equals, so two medals with the same id are still different objects to
 * collections.
 */
package com.bratalix.sdk.modle;

import java.io.Serializable;

/**
 * 用户获得的一枚勋章
 */
public class ScoreMedal implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
