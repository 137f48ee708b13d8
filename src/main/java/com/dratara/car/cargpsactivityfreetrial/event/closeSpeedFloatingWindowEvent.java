/*
 * Has no state; receivers can act on nothing but the class type itself.
 */
package com.dratara.car.cargpsactivityfreetrial.event;

public class closeSpeedFloatingWindowEvent {


    /**
     * Default constructor.
     */
    public closeSpeedFloatingWindowEvent() {

        /*
         * Empty constructor.
         */

    }
}
