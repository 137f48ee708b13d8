/*
 * Holds one analytics record as four public, mutable fields, with counters that add to the value
 * and a toString that prints all four.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public class AnalyticsEvent {


    /**
     * value is a boxed Long, so both increments throw NullPointerException when it is null.
     */
    public void increaseValue(){
        this.value++;
    }

    public void increaseValue(long value){
        this.value+=value;
    }

    public int getEventKey() {
        return 1;
    }

    public AnalyticsEvent(final String category, final String action, final String label, final Long value)
    {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public String category;
    public String action;
    public String label;
    public Long value;

    @Override
    public String toString() {
        String toString = "";
        toString += "category:"+category+" action:"+action+" label:"+label+" value:"+value;
        return toString;
    }
}
