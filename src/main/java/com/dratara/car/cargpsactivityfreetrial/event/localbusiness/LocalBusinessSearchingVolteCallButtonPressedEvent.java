/*
 * Wraps the int position passed in and returns it unchanged from getPosition, whatever its sign or
 * range.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

public class LocalBusinessSearchingVolteCallButtonPressedEvent {
    int position;

    public LocalBusinessSearchingVolteCallButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
