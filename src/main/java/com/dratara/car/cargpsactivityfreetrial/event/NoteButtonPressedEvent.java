/*
 * Wraps the int position passed to the constructor and hands it back unchanged from getPosition.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class NoteButtonPressedEvent {

    int position;

    public NoteButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
