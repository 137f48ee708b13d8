package com.dratara.car.cargpsactivityfreetrial.setting;

/**
 * A settings page that can drop its current selection.
 */
public interface Clearable {

    public void clear();
}
