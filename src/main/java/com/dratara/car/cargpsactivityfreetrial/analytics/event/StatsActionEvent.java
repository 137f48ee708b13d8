/*
 * Builds analytics events under category 'stats': action defaults to 'actions' unless passed, and
 * value defaults to 0.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class StatsActionEvent extends AnalyticsEvent {
    private static final String CATEGORY = "stats";
    private static final String ACTION = "actions";

    public StatsActionEvent(String label) {
        super(CATEGORY, ACTION,label,0L);
    }

    public StatsActionEvent(String label, long value) {
        super(CATEGORY, ACTION,label,value);
    }

    /**
     * Two strings mean action then label, not label then value.
     */
    public StatsActionEvent(String action, String label) {
        super(CATEGORY, action, label, 0l);
    }
}
