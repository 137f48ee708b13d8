/*
 * Wraps one int position from the constructor and returns it as is from getPosition.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

public class LocalBusinessTabListWebsiteButtonPressedEvent {
    int position;

    public LocalBusinessTabListWebsiteButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
