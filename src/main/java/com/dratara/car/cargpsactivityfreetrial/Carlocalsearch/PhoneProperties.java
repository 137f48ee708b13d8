/*
 * Holds one phone number with its type label and contact name, and can travel in an Intent or
 * Bundle as a Parcelable; getPhoneNumber fulfils CarProperties. The three strings cross the parcel
 * in a fixed order that CREATOR and writeToParcel must agree on.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarProperties;

/**
 * One phone number of a contact, with its type label ("Mobile", "Work", ...) and the contact's
 * name.
 */
public class PhoneProperties implements Parcelable, CarProperties {
    private String phoneNumber;
    private String phoneType;
    private String name;

    public PhoneProperties(String phoneNumber, String phoneType, String name) {
        this.phoneNumber = phoneNumber;
        this.phoneType = phoneType;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public static final Parcelable.Creator<PhoneProperties> CREATOR = new Parcelable.Creator<PhoneProperties>() {
        public PhoneProperties createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads fill number, type and
            // name in the order they were written; a null that was written comes back as null.
            return new PhoneProperties(source.readString(), source.readString(), source.readString());
        }

        public PhoneProperties[] newArray(int size) {
            return new PhoneProperties[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Same order as CREATOR reads them: number, type, name.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(phoneType);
        dest.writeString(name);
    }
}
