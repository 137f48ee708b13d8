/*
 * Carries one note string; CallBackNotificationDialogActivity builds it from its edit box text
 * when OK is pressed.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class favoritelocationSaveInputNoteOKEvent {
    private String noteString;

    public favoritelocationSaveInputNoteOKEvent(String noteString) {

        this.noteString  = noteString;
    }

    public String getNoteString() {
        return noteString;
    }
}
