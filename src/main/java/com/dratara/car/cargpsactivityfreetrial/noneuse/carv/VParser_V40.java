package com.dratara.car.cargpsactivityfreetrial.noneuse.carv;

/**
 * vCard 4.0 (RFC 6350): lines are folded and values written as in 3.0.
 */
public class VParser_V40 extends VParser_V30 {
}
