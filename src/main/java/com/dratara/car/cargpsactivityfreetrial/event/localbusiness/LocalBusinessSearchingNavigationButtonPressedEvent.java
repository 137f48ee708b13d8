/*
 * Carries an int position from the constructor to getPosition, with no range check on the value.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

public class LocalBusinessSearchingNavigationButtonPressedEvent {
    int position;

    public LocalBusinessSearchingNavigationButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
