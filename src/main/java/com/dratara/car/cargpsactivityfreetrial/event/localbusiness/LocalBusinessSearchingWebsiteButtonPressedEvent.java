/*
 * Holds one int position, set in the constructor and read through getPosition, with no validation.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

public class LocalBusinessSearchingWebsiteButtonPressedEvent {
    int position;

    public LocalBusinessSearchingWebsiteButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
