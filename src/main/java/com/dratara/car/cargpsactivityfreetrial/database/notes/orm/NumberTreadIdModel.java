/*
 * ORMLite-mapped row pairing a phone number with a nullable Integer thread id, under a generated
 * key.
 */
package com.dratara.car.cargpsactivityfreetrial.database.notes.orm;

import com.j256.ormlite.field.DatabaseField;

public class NumberTreadIdModel {
    @DatabaseField(generatedId = true)
    int id ;
    @DatabaseField
    String number;
    @DatabaseField
    Integer threadId;
}
