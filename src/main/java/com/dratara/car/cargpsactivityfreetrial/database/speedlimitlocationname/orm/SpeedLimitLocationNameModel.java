/*
 * ORMLite-mapped row linking a location name to a float speed limit, keyed by a generated Integer
 * id. The id stays null until the row is created or loaded.
 */
package com.dratara.car.cargpsactivityfreetrial.database.speedlimitlocationname.orm;

import com.j256.ormlite.field.DatabaseField;

public class SpeedLimitLocationNameModel {
    @DatabaseField(generatedId = true)
    Integer speedLimitLocationNameId;

    @DatabaseField
    String locationName;            // 地点名称

    @DatabaseField
    float speedLimit;                // 限速速度

    private final String TAG="SpeedLimitLocationNameModel";

    public SpeedLimitLocationNameModel() {}


    public SpeedLimitLocationNameModel(String locationName, float speedLimit) {
        this.locationName = locationName;
        this.speedLimit = speedLimit;
    }

    public int getspeedLimitLocationNameId() {
        // The return type is int, so the Integer field is unboxed here. Calling this on an object
        // that has never been created or loaded throws NullPointerException.
        return this.speedLimitLocationNameId ;
    }

    public String getlocationName() {
        return this.locationName;
    }

    /**
     * Despite its parameter name, this setter writes locationName.
     */
    public void setdate(String date) {
        this.locationName = date;
    }

    public float getspeedLimit() {
        return this.speedLimit;
    }

    public void setspeedLimit(float speedLimit) {
        this.speedLimit = speedLimit;
    }
}
