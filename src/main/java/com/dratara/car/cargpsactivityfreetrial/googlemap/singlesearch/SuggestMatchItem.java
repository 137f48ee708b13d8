package com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch;

import com.alvatec.search.singlesearch.SuggestMatch;

/**
 * A row of the search boxes' suggestion list: the two lines of one suggestion.
 */
public class SuggestMatchItem {
    private final String line1;
    private final String line2;

    public SuggestMatchItem(SuggestMatch match) {
        // Both lines are read once, when the row is made.
        line1 = match.getLine1();
        line2 = match.getLine2();
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }
}
