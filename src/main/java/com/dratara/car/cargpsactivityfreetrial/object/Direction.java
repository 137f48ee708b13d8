/*
 * Whether a DisplayItemInfo goes in or out; parcelled by constant name.
 */
package com.dratara.car.cargpsactivityfreetrial.object;

public enum Direction {
    INCOMING,
    OUTGOING
}
