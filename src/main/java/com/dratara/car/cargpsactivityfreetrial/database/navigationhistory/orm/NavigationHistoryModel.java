package com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm;

import com.j256.ormlite.field.DatabaseField;

/**
 * A place navigated to, persisted with OrmLite. The DB utils query the columns "street" and
 * "createdTime" by name.
 */
public class NavigationHistoryModel {

    /**
     * OrmLite needs this no-argument constructor to build rows before it fills in their fields.
     */
    public NavigationHistoryModel() {
    }

    /**
     * Leaves navigationHistoryId null, so the row gets a generated id on insert.
     */
    public NavigationHistoryModel(long createdTime, double langtitude, double longitude, String street, String city, String state, String zipcode, String note) {
        this.createdTime = createdTime;
        this.langtitude = langtitude;
        this.longitude = longitude;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.note = note;
    }

    /**
     * Unboxes the id, so call this only after the model has been inserted or loaded.
     */
    public int getNavigationHistoryId() {
        return navigationHistoryId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public double getlangtitude() {
        return langtitude;
    }

    public void setlangtitude(double langtitude) {
        this.langtitude = langtitude;
    }

    public double getlongitude() {
        return longitude;
    }

    public void setlongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getstreet() {
        return street;
    }

    public void setstreet(String street) {
        this.street = street;
    }

    public String getcity() {
        return city;
    }

    public void setcity(String city) {
        this.city = city;
    }

    public String getstate() {
        return state;
    }

    public void setstate(String state) {
        this.state = state;
    }

    public String getzipcode() {
        return zipcode;
    }

    public void setzipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * This class has no setNote, so only the constructor and OrmLite fill the note.
     */
    public String getNote() {
        return note;
    }

    /**
     * OrmLite assigns this id on insert.
     */
    @DatabaseField(generatedId = true)
    Integer navigationHistoryId;

    /**
     * Field names are the column names. Renaming createdTime or street breaks the queries that use
     * those names.
     */
    @DatabaseField
    long createdTime;

    /**
     * Renaming this field renames its column, and rows already stored would no longer fill it.
     */
    @DatabaseField
    double langtitude;

    @DatabaseField
    double longitude;

    @DatabaseField
    String street;

    /**
     * city, state and zipcode are stored as given, including null.
     */
    @DatabaseField
    String city;

    @DatabaseField
    String state;

    @DatabaseField
    String zipcode;

    @DatabaseField
    String note;
}
