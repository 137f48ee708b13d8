/*
 * Builds 'stats' events whose action defaults to 'message'; the two-string constructor takes the
 * action first, and value is always 0.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class StatsMessageEvent extends AnalyticsEvent {
    private static final String CATEGORY = "stats";
    private static final String MESSAGE = "message";

    public StatsMessageEvent(String label) {
        super(CATEGORY, MESSAGE,label,0L);
    }

    public StatsMessageEvent(String message, String label) {
        super(CATEGORY, message,label, 0l);
    }
}
