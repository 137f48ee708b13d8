/*
 * Builds an event with category 'ui_action', action 'tab_pressed', the given label and value 0.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class UiTabPressedEvent extends AnalyticsEvent {
    private static final String CATEGORY = "ui_action";
    private static final String ACTION = "tab_pressed";

    public UiTabPressedEvent(String label) {
        super(CATEGORY, ACTION, label, 0L);
    }
}
