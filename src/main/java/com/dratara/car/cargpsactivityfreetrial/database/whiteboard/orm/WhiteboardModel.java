/*
 * Maps one whiteboard record to a table row through ORMLite: each @DatabaseField field becomes a
 * column, and the database fills in whiteboardId when the row is created. Callers build instances
 * with a constructor or the setters. The ORM builds instances through the no-argument constructor
 * when it reads rows. Times are held as Long objects, so each one can be null until it is set.
 */
package com.dratara.car.cargpsactivityfreetrial.database.whiteboard.orm;

import com.j256.ormlite.field.DatabaseField;

public class WhiteboardModel {


    private final String TAG = "WhiteboardModel";

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public WhiteboardModel() {
    }

    /**
     * Leaves whiteboardId null so the database assigns it on insert, and leaves expirationTime
     * null.
     */
    public WhiteboardModel(long createdTime, String url, Boolean isActive, Boolean isOwner, String createdBy, long lastOpenTime) {
        this.createdTime = createdTime;
        this.url = url;
        this.isActive = isActive;
        this.isOwner = isOwner;
        this.createdBy = createdBy;
        this.lastOpenTime = lastOpenTime;
    }

    public WhiteboardModel(Integer whiteboardId, Long createdTime, String url, Boolean isActive, Boolean isOwner, String createdBy, Long lastOpenTime, Long expirationTime) {
        this.whiteboardId = whiteboardId;
        this.createdTime = createdTime;
        this.url = url;
        this.isActive = isActive;
        this.isOwner = isOwner;
        this.createdBy = createdBy;
        this.lastOpenTime = lastOpenTime;
        this.expirationTime = expirationTime;
    }



    /**
     * Unboxes the Integer id, so calling it before the row is created or loaded throws
     * NullPointerException.
     */
    public int getWhiteboardId() {
        return whiteboardId;
    }


    /**
     * Unboxes createdTime, so it throws NullPointerException if no time was ever set.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(Boolean isOwner) {
        this.isOwner = isOwner;
    }

    public String getCreatedBy() {
        return createdBy;
    }



    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Because of generatedId the database picks this value, so objects you create should leave it
     * null.
     */
    @DatabaseField(generatedId = true)
    Integer whiteboardId;

    @DatabaseField
    Long createdTime;

    @DatabaseField
    String url;

    @DatabaseField
    Boolean isActive;

    @DatabaseField
    Boolean isOwner;

    @DatabaseField
    String createdBy;

    @DatabaseField(canBeNull = true)
    Long lastOpenTime;

    @DatabaseField(canBeNull = true)
    Long expirationTime;
}
