/*
 * Carries a single int position, given to the constructor and read back through getPosition.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class CallButtonPressedEvent {
    int position;

    public CallButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
