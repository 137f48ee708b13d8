/*
 * Carries one int position from the constructor to getPosition, with no check on its range.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class MessageButtonPressedEvent {
    int position;

    public MessageButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
