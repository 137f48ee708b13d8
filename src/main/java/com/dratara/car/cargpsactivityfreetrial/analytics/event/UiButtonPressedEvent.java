/*
 * Builds an event with category 'ui_action', action 'button_pressed', the given label and value 0.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class UiButtonPressedEvent extends AnalyticsEvent {
    private static final String CATEGORY = "ui_action";
    private static final String ACTION = "button_pressed";

    public UiButtonPressedEvent(String label) {
        super(CATEGORY, ACTION,label,0L);
    }
}
