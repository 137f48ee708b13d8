/*
 * Carries an int position to whoever reads getPosition; the value is stored without any range
 * check.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

public class LocalBusinessTabListVolteCallButtonPressedEvent {
    int position;

    public LocalBusinessTabListVolteCallButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
