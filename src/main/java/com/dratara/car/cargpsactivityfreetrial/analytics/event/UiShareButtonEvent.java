/*
 * Builds an event with category 'ui_action', action 'share_button_pressed', the given label and
 * value 0.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class UiShareButtonEvent extends AnalyticsEvent {
    private static final String CATEGORY = "ui_action";
    private static final String ACTION = "share_button_pressed";

    public UiShareButtonEvent(String label) {
        super(CATEGORY, ACTION,label,0L);
    }
}
