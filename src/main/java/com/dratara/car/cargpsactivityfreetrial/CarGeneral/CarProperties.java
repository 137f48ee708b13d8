package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

/**
 * Something that carries a phone number, such as one number of a contact.
 */
public interface CarProperties {

    /**
     * Implemented by PhoneProperties, which returns its stored number unchanged.
     */
    public String getPhoneNumber();
}
