package com.dratara.car.cargpsactivityfreetrial.event;

/**
 * Bus event for a change in a contact's data, naming the contact and the number concerned.
 */
public class ContactDataChangedEvent {
    String contactName;
    String phoneNumber;

    /**
     * Neither argument is checked, so subscribers receive null values exactly as they were passed
     * in.
     */
    public ContactDataChangedEvent(String contactName, String phoneNumber) {
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
