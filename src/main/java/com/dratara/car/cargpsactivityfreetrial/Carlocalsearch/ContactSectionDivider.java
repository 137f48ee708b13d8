package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

/**
 * Section header row of the search list, such as "Gas station" or "Businesses".
 */
public class ContactSectionDivider implements ContactItem {
    /**
     * Every divider reports view type 2, whatever its text; entries carry their own type in a
     * field.
     */
    private static final int TYPE_DIVIDER = 2;
    private String text;

    public ContactSectionDivider(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return TYPE_DIVIDER;
    }
}
