package com.dratara.car.cargpsactivityfreetrial.noneuse.carv;

/**
 * vCard 3.0 (RFC 2426): folding inserted a line break and one space or tab, so unfolding drops
 * both. Values are UTF-8 text and need no decoding here.
 */
public class VParser_V30 extends VParser {

    @Override
    protected String unfold(String logical, String line) {
        // Drops the single leading space or tab: " b" adds "b".
        return logical + line.substring(1);
    }
}
