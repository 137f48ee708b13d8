/*
 * An empty message type; the class itself is all it conveys.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class openCarDockExpertFloatingIconEvent {
    public openCarDockExpertFloatingIconEvent() {
    }

}
