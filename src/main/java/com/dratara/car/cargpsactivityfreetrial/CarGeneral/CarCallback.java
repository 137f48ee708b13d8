package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

/**
 * Entry handler for VEntryConstructor: keeps the contact read from a vCard file.
 */
public class CarCallback {

    /**
     * Type given to the empty fields returned when no entry arrived.
     */
    private final int mVCardType;
    private CarFields mContactFields;

    public CarCallback(int vcardType) {
        mVCardType = vcardType;
    }

    /** A contact file holds one card; if it holds more, the first one is kept. */
    public void onEntryCreated(CarFields entry) {
        if (mContactFields == null) {
            mContactFields = entry;
        }
    }

    /** The first entry received, or empty fields of this callback's type when none came. */
    public CarFields getContactFields() {
        if (mContactFields == null) {
            // A new empty object on each call; it is not kept, so a later entry still becomes the
            // contact.
            return new CarFields(mVCardType);
        }
        return mContactFields;
    }
}
