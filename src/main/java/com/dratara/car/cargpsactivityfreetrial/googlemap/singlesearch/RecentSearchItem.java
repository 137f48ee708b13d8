package com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch;

import java.io.Serializable;

/**
 * One of the search boxes' recent searches, kept in the preferences through ObjectSerializer: its
 * two lines of text and, for a place picked from the suggestions, the place's bytes and its
 * distance, so picking it again shows the place without a new search.
 */
public class RecentSearchItem implements Serializable {
    /**
     * Fixed at 1 so that saved lists stay readable; changing it makes deserializing lists saved
     * earlier fail with an IOException.
     */
    private static final long serialVersionUID = 1L;

    private final String line1;
    private final String line2;
    /**
     * Not part of equals or hashCode: the same lines with other place bytes count as one search.
     */
    private byte[] placeByteArray;
    private double poiDistance;

    public RecentSearchItem(String line1, String line2) {
        this.line1 = line1;
        this.line2 = line2;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public byte[] getPlaceByteArray() {
        return placeByteArray;
    }

    public void setPlaceByteArray(byte[] placeByteArray) {
        this.placeByteArray = placeByteArray;
    }

    public double getPOIDistance() {
        return poiDistance;
    }

    public void setPOIDistance(double poiDistance) {
        this.poiDistance = poiDistance;
    }

    /**
     * Two entries with the same lines are the same search, so repeating a search moves its entry
     * to the front of the list instead of listing it twice.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentSearchItem)) {
            return false;
        }
        RecentSearchItem other = (RecentSearchItem) o;
        return same(line1, other.line1) && same(line2, other.line2);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: it uses only the two lines, and a null line hashes as 0.
        return (line1 == null ? 0 : line1.hashCode()) * 31 + (line2 == null ? 0 : line2.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
