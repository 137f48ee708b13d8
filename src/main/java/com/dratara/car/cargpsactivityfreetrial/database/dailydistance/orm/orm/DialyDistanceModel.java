/*
 * Holds one row of the daily distance table: an id generated by OrmLite, a date string, a distance
 * and a maximum speed, with the last two stored as floats.
 */
package com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm;

import com.j256.ormlite.field.DatabaseField;

/**
 * Class which is persisted with OrmLite at the database level.
 *
 */
public class DialyDistanceModel {
    private final String TAG = "DialyDistanceModel";

    /**
     * Stays null until the object has been created in or read from the database.
     */
    @DatabaseField(generatedId = true)
    Integer dailydistanceId;

    @DatabaseField
    String date;

    @DatabaseField
    float maxSpeed;

    @DatabaseField
    float distance;


    /**
     * OrmLite needs this no-argument constructor to build objects from query results.
     */
    public DialyDistanceModel() {
    }

    /**
     * Distance comes before maxSpeed here, so callers must keep this argument order.
     */
    public DialyDistanceModel(String date, float distance, float maxSpeed) {
        this.date = date;
        this.maxSpeed = maxSpeed;
        this.distance = distance;
    }

    /**
     * Unboxes the Integer, so calling this on an object that has not been saved throws a
     * NullPointerException.
     */
    public int getdailydistanceId() {
        return dailydistanceId;
    }



    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public float getdistance() {
        return distance;
    }

    public void setdistance(float distance) {
        this.distance = distance;
    }

    public float getmaxSpeed() {
        return maxSpeed;
    }

    public void setmaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
