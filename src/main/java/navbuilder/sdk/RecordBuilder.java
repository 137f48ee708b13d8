/*
 * Builds a batch of typed request records and holds the flags that go with it. Each add method
 * creates a RequestRecord from a type code, the next value of a counter shared by all builders,
 * the current GPS time and NbInternal.epochOffset, fills its fields and appends it to the records
 * vector. addRecord and removeRecord handle records made elsewhere and track the one pending
 * record. The flag getters and getRecords expose the batch state to the code that sends it.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Collects request records together with the batch flags.
 */
public final class RecordBuilder {
    /**
     * Shared by every builder; nextSequence increments before returning, so the first record gets
     * 2 unless setSequenceCounter changes the start.
     */
    private static int sequenceCounter = 1;

    /**
     * The session type and the six flags below keep these starting values, as no method in this
     * class assigns them.
     */
    private byte sessionType = 2;
    private boolean tracking = true;
    private boolean logging = true;
    private boolean cacheEnabled = true;
    private boolean active = true;
    private boolean secure = true;
    private boolean paused = true;
    private Vector records;
    /**
     * Last record of type 10 passed to addRecord, or null once removeRecord removes it.
     */
    private RequestRecord pendingRecord;
    private AnalyticsData source;

    /**
     * After setSequenceCounter(100), the next record created by any builder gets sequence 101.
     */
    public static void setSequenceCounter(int counter) {
        sequenceCounter = counter;
    }

    private static int nextSequence() {
        return ++sequenceCounter;
    }

    public static long currentGpsTime() {
        // Seconds since the GPS epoch (1980 Jan 6 - 00:00:00 UTC)
        long epochSec = System.currentTimeMillis() / 1000;
        // 315964800 is the count of seconds from the Unix epoch to the GPS epoch; a clock reading
        // of 315964900 seconds gives 100.
        return epochSec - 315964800L;
    }

    public static boolean hasFeature36() {
        return NbInternal.getInstance().isSettingEnabled(36);
    }

    public static boolean hasFeature37() {
        return NbInternal.getInstance().isSettingEnabled(37);
    }

    /**
     * Adds a record of type 8.
     */
    public final RequestRecord addTypedRecord(long timeDelta, int startTime, int distance, float movementType) {

        RequestRecord record = new RequestRecord((byte) 8, nextSequence(), 
        									     currentGpsTime(), NbInternal.epochOffset);
        // startTime is stored as the icon, distance as the duration and movementType as the score.
        record.setTimeDelta(timeDelta);
        record.setIcon(startTime);
        record.setDuration(distance);
        record.setScore(movementType);
        records.addElement(record);

        return record;
    }

    /**
     * Adds a state record (type 9).
     */
    public final RequestRecord addStateRecord(long timeDelta, int startTime, int distance, 
                                      String reason, int freq, float score, Vector tags ) {

        RequestRecord record = new RequestRecord((byte) 9, nextSequence(), 
        									     currentGpsTime(), NbInternal.epochOffset );
        // Here startTime becomes the icon, distance the count, reason the state and freq the
        // duration, and the tags vector is passed on as the info list.
        record.setTimeDelta(timeDelta);
        record.setIcon(startTime);
        record.setCount(distance);
        record.setState(reason);
        record.setScore(score);
        record.setDuration(freq);
        record.setInfoList(tags);

        records.addElement(record);

        return record;
    }

    public final RequestRecord addLinkRecord(PoiRecord from, PoiRecord to, 
    							             long timeDelta, String reason) {
    	
        // The check runs before nextSequence, so a rejected call uses no sequence number and
        // leaves the batch unchanged.
        if ((from == null) || (to == null) ||
            (reason == null)) {
            throw new IllegalArgumentException("Invalid argument");
        }

        RequestRecord record = new RequestRecord((byte) 7, nextSequence(), 
        									     currentGpsTime(), NbInternal.epochOffset);
        record.setTimeDelta(timeDelta);
        record.setReason(reason);
        record.setFromSite(from);
        record.setToSite(to);

        records.addElement(record);

        return record;
    }

    public final RequestRecord addLocationRecord(FilterList bounding_box, String action, String tileSet) {
        // Records of type 1 carry the bounding-box filter list, the action as the scheme and the
        // tile set as the label.
        RequestRecord record = new RequestRecord((byte) 1, nextSequence(), 
        										 currentGpsTime(), NbInternal.epochOffset);
        record.setFilters(bounding_box);
        record.setScheme(action);
        record.setLabel(tileSet);
        records.addElement(record);

        return record;
    }

    public final RequestRecord addEventRecord(NavInvocationEvent event) {
        
        RequestRecord record = new RequestRecord((byte) 16, 
        										 nextSequence(), currentGpsTime(), NbInternal.epochOffset);
        record.setGeoBlock(event);
        records.addElement(record);
        return record;
    }

    public final RequestRecord addSignalRecord(CouponActionEvent signal) {
        
        RequestRecord record = new RequestRecord((byte) 17, 
        										 nextSequence(), currentGpsTime(), NbInternal.epochOffset);
        record.setRouteBlock(signal);
        records.addElement(record);
        return record;	
    }

    public final RequestRecord addCellRecord(CellGroup cellOnly, WifiScanResult[] wi_fi) {
    	
        RequestRecord record = new RequestRecord((byte) 13, 
        										 nextSequence(), currentGpsTime(), NbInternal.epochOffset);
        record.setWifiList(cellOnly, wi_fi);
        // When option 4 is on, one Wi-Fi probe event is logged per scan result, each with the
        // total scan count cast to a byte; wi_fi must then be non-null, as its length is read.
        if (SdkFlags.enableOption4) {
        	
        	for (int i = 0; i < wi_fi.length; i++) {
        		EventLogger.logNbiWiFiProbesEvent(
        								   		 cellOnly, (byte)wi_fi.length, wi_fi[i].getBssid(),
        								   		 wi_fi[i].getSSID(), wi_fi[i].getFrequency(), (int) wi_fi[i].getTimeDelta());
        	}
        }
        // The record is appended only after the logging loop, so an exception while logging leaves
        // it out of the batch.
        records.addElement(record);
        return record;
    }

    public RecordBuilder() {
        new Vector();
        records = new Vector();
    }

    public final void setSource(AnalyticsData source) {
        this.source = source;
    }

    // Adds a record to the batch; a record of type 10 is also kept
    // as the pending record.
    public final void addRecord(RequestRecord record) {
    
        // Only type 10 replaces the pending record, and a later type 10 record replaces an earlier
        // one; other types are just appended.
        if (record.getType() == 10 ) {    
            pendingRecord = record;
        }
        records.addElement(record);
    }

    // Removes the record from the batch and clears it as the pending
    // record if it was that one.
    public final boolean removeRecord(RequestRecord record) {

        // removeElement drops the first element equal to record and reports whether one was found.
        boolean found = records.removeElement(record);
        // The pending record is compared by identity and cleared even when found is false.
        if (record == pendingRecord)
            pendingRecord = null;

        return found;
    }

    public final byte getSessionType() {
        return sessionType;
    }

    /**
     * Returns the builder's own vector, so changes made by the caller alter the batch.
     */
    public final Vector getRecords() {
        return records;
    }

    public final boolean isTracking() {
        return tracking;
    }

    public final boolean isLogging() {
        return logging;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public final boolean isActive() {
        return active;
    }

    public final AnalyticsData getSource() {
        return source;
    }

    
    public final boolean isSecure() {
        return secure;
    }

    public final boolean isPaused() {
        return paused;
    }
}
