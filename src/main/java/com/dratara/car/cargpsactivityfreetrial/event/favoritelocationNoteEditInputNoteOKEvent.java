/*
 * Carries two strings, a note and a street, both set in the constructor; getNoteString and
 * getStreet return them unchanged, and no setter exists for either.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class favoritelocationNoteEditInputNoteOKEvent {
    private String noteString;

    public String getStreet() {
        return street;
    }

    private String street;
    public favoritelocationNoteEditInputNoteOKEvent(String noteString, String street) {

        this.noteString  = noteString;
        this.street = street;
    }

    public String getNoteString() {
        return noteString;
    }
}
