/*
 * Builds 'stats' events with action 'weekly_stats' by default or a given action, and a value that
 * can be replaced later.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class WeeklyStatsEvent extends AnalyticsEvent {
    private static final String CATEGORY = "stats";
    private static final String ACTION = "weekly_stats";

    public WeeklyStatsEvent(String label) {
        super(CATEGORY, ACTION,label,0L);
    }

    public WeeklyStatsEvent(String label, long value) {
        super(CATEGORY, ACTION,label,value);
        this.value = value;
    }

    public WeeklyStatsEvent(String action, String label) {
        super(CATEGORY, action, label, 0l);
    }

    /**
     * Replaces the value, whereas increaseValue adds to it.
     */
    public void setValue(long value) {
        this.value = value;
    }
}
