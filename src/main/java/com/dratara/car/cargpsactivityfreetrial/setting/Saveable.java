package com.dratara.car.cargpsactivityfreetrial.setting;

/**
 * A settings page whose state the host stores as a string under the page's preference name and
 * hands back through load.
 */
public interface Saveable {

    /**
     * Name the saved string is stored under.
     */
    public String getPreferenceName();

    /**
     * The page's current state as a string.
     */
    public String save();

    /**
     * Restores the state from a string that save returned, or from null when nothing was saved.
     */
    public void load(String settings);
}
