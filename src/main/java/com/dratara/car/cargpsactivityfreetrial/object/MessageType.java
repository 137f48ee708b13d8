/*
 * Five content kinds for a DisplayItemInfo, written into parcels by constant name.
 */
package com.dratara.car.cargpsactivityfreetrial.object;

public enum MessageType {
    PICTURE,
    TEXT,
    MAP,
    CONTACT,
    WHITEBOARD
}
