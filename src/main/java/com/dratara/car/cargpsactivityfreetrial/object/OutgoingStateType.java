/*
 * Send states for a DisplayItemInfo; NONE is that field's default.
 */
package com.dratara.car.cargpsactivityfreetrial.object;

public enum OutgoingStateType {
    NONE,
    PENDING,
    SENDING,
    SENT,
    FAILED
}
