/*
 * Collects analytics records (searches, metrics, navigation states, transitions, locations with
 * Wi-Fi scans, points and signals), stores each one in a record store, and decides when to upload
 * them. Store entry 1 holds a 12-byte header that mirrors totalRecordSize and oldestRecordTime,
 * entry 2 holds the serialized configuration, and higher entries hold records whose rank is their
 * entry id. Each call to execute runs checkUpload at most once per 20 seconds and resolves a
 * pending location against cached or fresh Wi-Fi scans. startUpload sets uploadInProgress and
 * passes the records to an AuthRequest. onConfigUpdate deletes the acknowledged records and clears
 * the flag, and the request error and timeout callbacks also stamp lastUploadFailureTime to delay
 * retries.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

/**
 * A single shared instance that implements several listener interfaces, so engine, session,
 * request and state callbacks all work on one set of fields; most methods that change records
 * synchronize on the instance.
 */
public final class AnalyticsManager
        implements StateListener,
        ResultHandler3,
        Callback2,
        navbuilder.sdk.RequestListener,
        com.navbuilder.nb.CoreListener {

    /**
     * Created lazily by getInstance and set back to null when onStateChange receives state 1, so
     * the next getInstance builds a new manager and reopens the store.
     */
    private static AnalyticsManager instance = null;

    // Data model
    private AnalyticsData config;

    /* total size in bytes of the stored records */
    int totalRecordSize;

    /* absolute time of the oldest record */
    long oldestRecordTime;

    /**
     * In-memory record list, sorted with SortKeyComparator after loading; refreshOldestRecordTime
     * and dropExpiredRecords treat index 0 as the oldest record.
     */
    RecordBuilder records;
    /**
     * Entry ids double as record ranks: a rank of 0 means the record has no store entry yet.
     */
    RecordStore2 recordStore;
    /**
     * Stays false until the first onConfigUpdate; while false, startUpload proceeds even with no
     * queued records.
     */
    private boolean configLoaded = false;

    Logger logger;

    /**
     * Wall-clock millis of the last periodic check; starting at 0 makes the first execute run the
     * check at once.
     */
    private long lastPeriodicCheckTime;


    /**
     * Set under the lock in startUpload and cleared by onConfigUpdate, by the request callbacks
     * and by a failing dropExpiredRecords; volatile because checkUpload and recordLocationScans
     * read it without that lock held.
     */
    private volatile boolean uploadInProgress;
    /**
     * Creation time in millis of the first categorized record persisted since the last upload
     * started; 0 means none, and startUpload and resetStore reset it.
     */
    long oldestCategoryTime;

    /*
     * Filter
     */
    private long pendingLocationTime;
    /**
     * Millis when cached scans were taken or a rescan was started; onScanResults accepts results
     * only within 6000 ms of it and zeroes it once used.
     */
    private long pendingScanTime;
    /**
     * Latest valid location from setLocation, waiting for Wi-Fi scans to be attached.
     */
    private CellGroup pendingLocation;
    /**
     * Location last recorded with scans; shouldSendLocation measures the minimum-distance rule
     * from it.
     */
    private CellGroup lastLocation;
    /**
     * Millis of the last recorded location; 0 means none yet, so the first location skips the
     * minimum-interval rule.
     */
    private long lastLocationCheckTime;


    /**
     * Id of the latest metric record; later navigation state records reference it.
     */
    private int lastEventId;
    /**
     * Id of the latest transition record; later metric and navigation records link to it.
     */
    private int lastTransitionId;

    /*
     * on location update
     */
    private LocationTracker locationTracker;
    /**
     * Millis of the last failed or timed-out upload, 0 when none; onConfigUpdate clears it, and
     * periodic checks hold back for startCount - 20 seconds after it.
     */
    private long lastUploadFailureTime;
    /**
     * Set by setLocation when a location passes the filters and Wi-Fi is enabled; the next execute
     * consumes it.
     */
    private boolean locationPending;
    /**
     * Route items collected until a new-route, app-exit or stop navigation event empties the list.
     */
    private Vector pendingRouteItems;
    /**
     * True when totalRecordSize or oldestRecordTime differ from the stored header;
     * writeStoreHeader writes only while it is set.
     */
    boolean headerDirty = false;
    /**
     * Byte limit for stored records, read from integer setting 22; 0 or less turns the limit off
     * in persist and checkUpload.
     */
    long maxStoreSize = 0;

    // constructors ///////////////////////////////////////

    private AnalyticsManager() {
        pendingLocationTime = 0;
        pendingScanTime = 0;
        logger = ErrorReporter.getLogger(16777216L);
        records = new RecordBuilder();
        maxStoreSize = 0;
        locationTracker = null;
        locationPending = false;

        // Any exception while opening the store, reading the header or config, or loading records
        // ends in resetStore, which recreates the store with a default configuration and zeroed
        // totals.
        try {

            /*
             * bind to record store
             */
            recordStore = RecordStore2.open("com_nim_analytics", true);

            /*
             * read header
             */
            readStoreHeader();

            /*
             * read config
             */
            config = AnalyticsData.fromBytes(recordStore.readRecord(2));

            /*
             * load records
             */
            loadRecords();

        } catch (Exception e) {
            /*
             * on any failure, reset the store
             */
            ErrorReporter.report(e.getMessage(),
                    16777216L,
                    (byte) 2);

            resetStore();
        }
        // Registration comes after the store is loaded or reset, so callbacks never see an unset
        // config or store.
        NbInternal.getInstance().enqueue(this);
        // The session handler becomes locationTracker, which supplies scan times, cached networks
        // and rescans; this instance is passed in as its listener.
        locationTracker = NbInternal.getInstance().getDevice().getSessionHandler(this);
        NbInternal.getInstance().addListener(this);
        NbInternal.getInstance().getEngine().registerListener(this);
        maxStoreSize = NbInternal.getInstance().getIntSetting(22);
        pendingRouteItems = new Vector();
    }

    // methods ////////////////////////////////////////////

    final void startUpload() {

        /*
         * nothing to do while an upload runs, or once the configuration
         * is loaded and no records are queued.
         */
        synchronized (this) {
            // The check and the flag set share one lock, so two concurrent callers cannot both
            // start an upload.
            if (uploadInProgress || (configLoaded && records.getRecords().size() == 0)) {
                return;
            }
            uploadInProgress = true;
        }

        com.navbuilder.nb.NBEngine engine = NbInternal.getInstance().getEngine();
        CompletionListener request = new AuthRequest(this, engine);
        if (SdkFlags.enableOption4) {
            TrafficLog.logMessage("Analytics (uploading)");
        }
        // If dropping expired records throws, the flag is cleared again before rethrowing, so
        // later checks are not blocked.
        try {
            dropExpiredRecords();
        } catch (RuntimeException e) {
            uploadInProgress = false;
            throw e;
        }
        records.setSource(config);
        // The flag stays set after this hand-off until onConfigUpdate or a request callback clears
        // it.
        request.onComplete(records);
        /*
         * Reset category age
         */
        oldestCategoryTime = 0;
    }

    /**
     * Removes every record older than stopCount minutes; a stopCount of 0 turns expiry off. The
     * loop scans from the newest end, and the first expired record found at index i means indices
     * 0..i all go. Example: with stopCount 30 (1800 s) and records created 2000, 1000 and 100 s
     * ago, only index 0 matches and one record is deleted.
     */
    private synchronized void dropExpiredRecords() {
        int i = 0;
        /* eliminate all expired records first */
        if (config == null || config.getStopCount() != 0) {
            // Creation times are GPS seconds, as the gpsSecondsToMillis calls elsewhere show, so
            // the limit is stopCount * 60 seconds.
            long now = RecordBuilder.currentGpsTime();
            Vector records = this.records.getRecords();
            for (i = records.size() - 1; i >= 0; i--) {
                RequestRecord rm = (RequestRecord) records.elementAt(i);
                if (config != null && (now - rm.getCreatedAt() > (config.getStopCount() * 60))) {
                    /* delete all records before and including this one */
                    for (int j = 0; j <= i; ++j) {
                        // Always takes element 0, because each successful delete removes it from
                        // the list and shifts the rest down.
                        deleteRecord((RequestRecord) records.elementAt(0), (byte) 4);
                    }
                    break;
                }
            }
            // Runs even when nothing expired; the header is written only if the oldest time
            // actually changed or an earlier step marked it dirty.
            refreshOldestRecordTime();
            writeStoreHeader();
        }
    }

    private void readStoreHeader() {
        /*
         * read header first
         */
        if (null != recordStore) {

            // The header must have at least 12 bytes, or the indexing below throws and the
            // constructor falls back to resetStore.
            byte[] header = recordStore.readRecord(1);

            /*
             * Read total record size, then oldest timestamp
             */
            for (int i = 3; i >= 0; --i) {
                // Little-endian decode from the most significant byte (index 3) downward, shifting
                // between bytes; bytes 0x10, 0x27, 0, 0 give 0x2710 = 10000. The fields are ORed
                // into, so they must still be zero, as they are during construction.
                totalRecordSize |= (header[i] & 0xff);
                if (i != 0) {
                    totalRecordSize <<= 8;
                }
            }

            for (int i = 11; i >= 4; --i) {
                oldestRecordTime |= (header[i] & 0xff);
                if (i != 4) {
                    oldestRecordTime <<= 8;
                }
            }
        }

    }

    /**
     * Returns the number of stored bytes released. It returns 0 when the record was not in the
     * list, its entry was missing or the store call failed. The store is touched only after a
     * successful list removal, so deleting the same record twice subtracts its size only once.
     */
    private int deleteRecord(RequestRecord removed, byte reason) {
        int rawSize = 0;
        if (records.removeRecord(removed)) {
            if (SdkFlags.enableOption4) {
                TrafficLog.logRasterTile(removed.getId(), (int) removed.getCreatedAt(), (int) removed.getUpdatedAt(), removed.getType(), reason);
            }
            try {
                /*
                 * subtract the stored size before deleting
                 */
                int rank = removed.getRank();
                // The entry is read before deleting because totalRecordSize counted the stored
                // length, which may differ from the record's current serialized size.
                byte[] raw = recordStore.readRecord(rank);
                if (raw != null) {
                    rawSize = raw.length;
                    totalRecordSize -= rawSize;
                    headerDirty = true;
                    recordStore.deleteRecord(rank);
                } else {
                    /* expected but missing, report */
                    ErrorReporter.report(" Record id " + rank + " is expected but missing from Analytics store",
                            2251799813685248L,
                            (byte) 1);
                }
            } catch (SdkException2 e) {
                // The record has already left the list by this point; only the reason is logged.
                ErrorReporter.report(e, 2251799813685248L,
                        (byte) 1);
                if (SdkFlags.enableOption4) {
                    TrafficLog.logMessage("Del.Fail." + removed.getId());
                }
            }
        }
        return rawSize;
    }

    /**
     * Serializes the record, overwrites its entry (nonzero rank) or appends a new one, then
     * updates the totals and header. If a size limit is set and would be exceeded, stored records
     * are deleted from the front of the list until the new total fits; if it still doesn't fit,
     * the record is not written. Example: limit 1000, total 950, new 120 bytes gives 1070;
     * deleting a stored 100-byte record gives 970, which fits.
     */
    void persist(RequestRecord record) {
        if (SdkFlags.DEBUG) {
            logger.info("ENTER persist");
        }
        byte[] raw = record.toBytes();
        if (raw != null) {
            int length = raw.length;
            int newSize = totalRecordSize + length;
            boolean fits;
            /*
             * make room by deleting stored records while over the limit
             */
            if (maxStoreSize > 0 && newSize > maxStoreSize) {
                Vector stored = records.getRecords();
                int i = 0;
                // i advances only past records with rank 0, which have no entry to free; a deleted
                // record leaves the list, so the same index then holds the next one.
                while (i < stored.size()) {
                    RequestRecord old = (RequestRecord) stored.elementAt(i);
                    int freed;
                    if (old.getRank() != 0) {
                        freed = deleteRecord(old, (byte) 5);
                    } else {
                        i++;
                        freed = 0;
                    }
                    newSize -= freed;
                    if (newSize <= maxStoreSize) {
                        break;
                    }
                }
                // False only when the list ran out before the total dropped under the limit.
                fits = newSize <= maxStoreSize;
            } else {
                fits = true;
            }
            if (fits) {
                // The old entry's length is subtracted before the overwrite, so after the addition
                // below the total counts only the new bytes.
                if (record.getRank() != 0) {
                    try {
                        byte[] previous = recordStore.readRecord(record.getRank());
                        if (previous != null) {
                            totalRecordSize -= previous.length;
                        }
                        recordStore.writeRecord(record.getRank(), raw, 0, raw.length);
                    } catch (SdkException2 e) {
                        // If overwriting fails, the bytes are appended and the record takes the
                        // new entry id as its rank.
                        record.setRank(recordStore.appendRecord(raw, 0, raw.length));
                    }
                } else {
                    record.setRank(recordStore.appendRecord(raw, 0, raw.length));
                }
                if (SdkFlags.enableOption4) {
                    TrafficLog.logRasterTile(record.getId(), (int) record.getCreatedAt(), (int) record.getUpdatedAt(), record.getType(), (byte) 8);
                }
                totalRecordSize += raw.length;
                // Set only when no oldest time is known; after deletions refreshOldestRecordTime
                // recomputes it from the list.
                if (oldestRecordTime == 0L) {
                    oldestRecordTime = GpsTimeUtil.gpsSecondsToMillis(record.getCreatedAt());
                }
                // CATEGORIZED is indexed by record type; the first categorized record since the
                // last upload start sets the age that checkUpload's error-count rule measures.
                if (oldestCategoryTime == 0L && RecordTypes.CATEGORIZED[record.getType()]) {
                    oldestCategoryTime = GpsTimeUtil.gpsSecondsToMillis(record.getCreatedAt());
                }
                headerDirty = true;
                if (SdkFlags.DEBUG) {
                    logger.info("totalRecordSize=" + totalRecordSize + ", oldestRecordTime=" + oldestRecordTime + ", length=" + raw.length);
                }
                writeStoreHeader();
                if (SdkFlags.DEBUG) {
                    logger.info("LEAVE persist");
                }
            }
        }
    }

    /**
     * Deletes the given records, or every record when acked is null; isError picks which reason
     * code deleteRecord logs. Store failures are reported here rather than thrown.
     */
    private synchronized void deleteRecords(boolean isError,
                                            Vector acked) {
        /*
         * Remove the records and refresh the internal cache
         */
        if (acked == null) {
            acked = records.getRecords();
        }

        try {
            int count = acked.size();
            if (SdkFlags.enableOption4) {
                TrafficLog.logMessage("Deleting " + count);
            }

            // Runs from the end because acked may be the live record list itself, as onStateChange
            // passes it; removing from the end keeps the lower indices valid.
            for (count--; count >= 0; count--) {
                deleteRecord(((RequestRecord) acked.elementAt(count)),
                        isError ? (byte) 10 : (byte) 12);
            }
            if (SdkFlags.enableOption4) {
                TrafficLog.logMessage("Rem.Size " + records.getRecords().size());
            }
            refreshOldestRecordTime();
            writeStoreHeader();

        } catch (SdkException2 e) {
            ErrorReporter.report(e,
                    2251799813685248L,
                    (byte) 1);
        }
    }

    /**
     * Applies the location filters in order and returns false at the first rule that fails.
     */
    private boolean shouldSendLocation(CellGroup location, CellGroup last, long lastlocationtime) {
        long now = System.currentTimeMillis();

        /*
         * Analytics setting enabled
         */
        if (!NbInternal.getInstance().isSettingEnabled(25)) {
            return false;
        }

        /*
         * not running in simulated environment
         */
        if (NbInternal.getInstance().getDevice().getLocationCache().isMockLocationEnabled()) {
            // Mock locations are never recorded.
            return false;
        }

        /*
         * BLOCK by count
         */
        if (config.getSearchCount() == 0) {
            // A searchCount of 0 turns location collection off completely.
            return false;
        }

        /*
         * don't send location if not enough time has elapsed since last send
         */
        if (lastlocationtime != 0) {    // don't filter out the first record
            // Integer division truncates, so with normalCount 60 a gap of 59.9 s counts as 59 and
            // is rejected.
            if ((now - lastlocationtime) / 1000 < config.getNormalCount()) {
                return false;
            }
        }

        /*
         * Should not be going too fast.
         */
        if (location.getSpeed() > config.getFastCount()) {
            return false;
        }

        /*
         * Magnitude of both velocity components must stay within the limit
         */
        if (Math.sqrt(location.getVelocityX() * location.getVelocityX()
                + location.getVelocityY() * location.getVelocityY()) > config.getAccurateCount()) {
            // Speed from the velocity components: vx 3 and vy 4 give 5, which is rejected when
            // accurateCount is below 5.
            return false;
        }

        /*
         * distance from last location
         */
        if (last != null) {
            // A null last location skips this rule, so the first location faces only the other
            // filters.
            if (LocationFix.greatCircleDistance(last.getLatitude(),
                    last.getLongitude(),
                    location.getLatitude(),
                    location.getLongitude(),
                    null) < config.getWarmCount()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Takes element 0's creation time as the oldest, relying on the list order; marking the header
     * dirty only on change lets writeStoreHeader skip writes when nothing moved.
     */
    private void refreshOldestRecordTime() {
        Vector records = this.records.getRecords();
        long lastOldestRecordTime = oldestRecordTime;

        if (records.size() > 0) {
            oldestRecordTime = GpsTimeUtil.gpsSecondsToMillis(((RequestRecord) records.elementAt(0)).getCreatedAt());
        }
        else {
            oldestRecordTime = 0;
        }
        if (oldestRecordTime != lastOldestRecordTime) {
            headerDirty = true;
        }
    }

    private void resetStore() {
        try {

            try {
                // A failed delete is ignored so that opening with create can proceed whether or
                // not the store existed.
                RecordStore2.deleteStore("com_nim_analytics");
            } catch (SdkException2 e) {
            }

            recordStore = RecordStore2.open("com_nim_analytics", true);
            try {

            /* Allocate space for the header
             */
                recordStore.appendRecord(new byte[12], 0, 12);

                // The totals are zeroed to match the now-empty store.
                totalRecordSize = 0;
                oldestRecordTime = 0;
                oldestCategoryTime = 0;
                config = new AnalyticsData();
                byte[] configBytes = config.toBytes();
                recordStore.appendRecord(configBytes, 0, configBytes.length);
            } catch (Exception e) {
                logger.warning(e);
            }
        } catch (Exception e) {
            ErrorReporter.report(e,
                    16777216L,
                    (byte) 2);
        }
    }

    /**
     * Records a location together with its scans only when no upload runs and the filters pass;
     * lastLocation and lastLocationCheckTime change only when a record is made.
     */
    private synchronized void recordLocationScans(CellGroup location, WifiScanResult[] scans) {

        if (location == null || scans == null || scans.length == 0) {
            return;
        }
        try {
            /*
             * Skip while an upload is in progress.
             */
            if (uploadInProgress) {
                return;
            }

            if (shouldSendLocation(location, lastLocation, lastLocationCheckTime)) {

                // Millis between the pending location's time and the tracker's scan time, narrowed
                // to int.
                int timeDelta = (int) (this.pendingLocationTime - this.locationTracker.refreshScanTime());

                if (timeDelta < 0) {
                    // In Java ^ is bitwise XOR, so a delta of -10 gives 42 ^ 2 = 40.
                    timeDelta = (32 - timeDelta) ^ 2;
                }

                for (int i = 0; i < scans.length; i++) {
                    if (scans[i] != null) {
                        scans[i].setTimeDelta(timeDelta);
                    }
                }
                lastLocationCheckTime = System.currentTimeMillis();
                lastLocation = location;
                RequestRecord record = records.addCellRecord(location, scans);
                enqueueRecord(record);
            }

        } catch (Exception e) {
            logger.warning(e);
        }
    }


    /**
     * Every method here that creates a record passes it through this dispatch instead of writing
     * the store directly.
     */
    private void enqueueRecord(RequestRecord updated) {
        /*
         * Hand the record to the dispatcher for storing
         */
        NbInternal.dispatchNoData(new NotifyTask(this, updated));
    }

    /**
     * Does nothing while an upload runs or, when option 20 is set, while roaming. A non-periodic
     * call always uploads. A periodic call uploads by record age, by stored size, or in modes
     * above 5 by categorized age, and then holds back after a recent failure.
     */
    private void checkUpload(boolean periodicCheck) {
        boolean shouldUpload;
        shouldUpload = false;
        if (!uploadInProgress) {
            if (SdkFlags.DEBUG) {
                logger.info("ENTER checkUpload");
            }
            CouponDataMapper info = NbInternal.getInstance().getDataStore().getCm((byte) 1);
            boolean roaming = info.isRoaming();
            if (SdkFlags.enableOption20 && roaming) {
                if (SdkFlags.DEBUG) {
                    logger.info("Client is in roaming, skip upload, time=" + System.currentTimeMillis());
                }
                return;
            }
            if (periodicCheck) {
                long now = System.currentTimeMillis();
                /*
                 * accept upload once the oldest record is at least
                 * config.startCount - 20 seconds old.
                 */
                if (config.getStartCount() != 0 && oldestRecordTime != 0) {
                    // With startCount 300 this uploads once the oldest record is 280 s old; the 20
                    // s slack equals the interval between periodic checks in execute.
                    shouldUpload = (((now - oldestRecordTime) / 1000) >= config.getStartCount() - 20);
                }
                /*
                 * We have a record store size limit.
                 */
                if (!shouldUpload && config.getResumeCount() != 0) {
                    // A resumeCount of 0 turns off both size triggers, including the maxStoreSize
                    // one.
                    shouldUpload = (totalRecordSize >= config.getResumeCount() || (maxStoreSize > 0 && totalRecordSize > maxStoreSize));
                }

                /*
                 * error
                 */
                if (!shouldUpload) {

                    if (NbInternal.getInstance().getMode() > 5
                            && oldestCategoryTime != 0
                            && config.getErrorCount() != 0) {
                        shouldUpload = (((now - oldestCategoryTime) / 1000) >= config.getErrorCount());
                    }
                }
                // Example: startCount 300 and a failure 100 s ago gives 100 < 280, so the upload
                // is put off.
                if (shouldUpload && lastUploadFailureTime != 0 && (((now - lastUploadFailureTime) / 1000) < ((config.getStartCount() - 20)))) {
                    shouldUpload = false;
                }
            } else {
                shouldUpload = true;
            }
            if (shouldUpload) {
                // startUpload checks uploadInProgress again under the lock, since this method read
                // it without one.
                startUpload();
            }
            if (SdkFlags.DEBUG) {
                logger.info("upload=" + shouldUpload + ", oldestRecordTime=" + oldestRecordTime + ", totalRecordSize=" + totalRecordSize);
                logger.info("LEAVE checkUpload");
            }
        }
    }

    private static boolean isMoving(CellGroup location) {
        return (location.getSpeed() > 0);
    }

    // gets and sets //////////////////////////////////////

    static synchronized AnalyticsManager getInstance() {
        // Lazy creation under the class lock; the constructor opens the store and registers all
        // listeners.
        if (instance == null) {
            instance = new AnalyticsManager();
        }

        return instance;
    }

    /**
     * Writes the header only when dirty, little-endian: byte i holds bits 8i to 8i+7. Example:
     * totalRecordSize 10000 = 0x2710 writes 0x10, 0x27, 0, 0 into bytes 0..3.
     */
    final void writeStoreHeader() {
        /*
         * update header
         */
        if (null != recordStore && headerDirty) {
            headerDirty = false;
            int newRecordSize = totalRecordSize;
            byte[] header = new byte[12];
            /*
             *  3 2 1 0 = totalRecordSize
             */
            for (int i = 0; i <= 3; ++i) {
                header[i] = (byte) newRecordSize;
                if (i != 3) {
                    newRecordSize >>= 8;
                }
            }

            /*
             *  4 .. 11 = oldestRecordTime
             */
            long newOldestRecordTime = oldestRecordTime;
            for (int i = 4; i <= 11; ++i) {
                header[i] = (byte) (0xFF & newOldestRecordTime);
                if (i != 11) {
                    newOldestRecordTime >>= 8;
                }
            }

            recordStore.writeRecord(1,
                    header, 0,
                    12);
        }
    }

    /**
     * Rebuilds the list and totalRecordSize from every entry except 1 and 2. It sets each record's
     * rank to its entry id, seeds the sequence counter with the highest record id so new ids
     * continue past loaded ones, then sorts the list.
     */
    private void loadRecords() {

        if (recordStore != null) {
            ZoomRange enumeration = recordStore.enumerateRecords(null);
            if (null != enumeration) {
                totalRecordSize = 0;
                // Starting at 1 keeps the sequence counter at least 1 when the store holds no
                // records.
                int biggestOffset = 1;
                while (enumeration.isEnabled()) {

                    int offset = enumeration.getMinimum();
                    /* records 1 and 2 hold the header and the configuration */
                    if (offset == 1
                            || offset == 2) {
                        continue;
                    }

                    byte[] raw = recordStore.readRecord(offset);
                    // One-byte entries are skipped and left out of the total.
                    if (null != raw && raw.length != 1) {
                        totalRecordSize += raw.length;
                        RequestRecord rec = RequestRecord.fromBytes(raw);

                        // An entry that fails to parse still counts toward totalRecordSize,
                        // because it occupies store space.
                        if (null != rec) {
                            rec.setRank(offset);
                            records.addRecord(rec);
                            if (rec.getId() > biggestOffset) {
                                biggestOffset = rec.getId();
                            }
                        }
                    }
                }

                RecordBuilder.setSequenceCounter(biggestOffset);
                HeapSorter.sort(records.getRecords(),
                        new SortKeyComparator(this));
            }
        }
    }

    @Override
    public final void onInit() {
    }

    public final void stop() {
        // Only dispatches the request; this method changes no state itself.
        TerminateRequest request = new TerminateRequest(this);
        NbInternal.dispatchNoData(request);
    }

    /**
     * Returns the new record's id, or 0 when setting 14 is off, secondaryCount is 0 or anything
     * throws.
     */
    public final synchronized int recordEvent(SearchRequest3 search) {

        try {
            /*
             * return 0 if disabled
             */
            if (!NbInternal.getInstance().getSettings().isEnabled(14)
                    || config.getSecondaryCount() == 0) {
                return 0;
            }

            RequestRecord record =
                    records.addLocationRecord(search.getParameters(),
                            search.getScheme(),
                            search.getCursor());

            /*
             * Add some higher level information in modes above 5.
             */
            if (NbInternal.getInstance().getMode() > 5) {
                // Modes above 5 add the position, listener icon, display mode and cursor label.
                record.setLocation(new GeoPoint(search.getPosition().getLatitude(), search.getPosition().getLongitude()));
                record.setRequestIcon(search.getListener());
                record.setTag(search.getDisplayMode());
                record.setLabel(search.getCursor());
            }

            enqueueRecord(record);
            return record.getId();
        }
        catch (Exception e) {
            logger.warning(e);
        }
        return 0;
    }

    public final synchronized void recordMetric(int metric, float value) {
        try {
            /*
             * don't record secondary events if secondary collection is disabled
             */
            if (!NbInternal.getInstance().getSettings().isEnabled(14)
                    || config.getTertiaryCount() == 0) {
                return;
            }

            // Each metric links to the current transition, and its own id is later referenced by
            // navigation records.
            RequestRecord record = records.addTypedRecord(0L,
                    lastTransitionId,
                    metric,
                    value);
            /* hold this item */
            lastEventId = record.getId();
            enqueueRecord(record);
        }
        catch (Exception e) {
            logger.warning(e);
        }
    }

    /**
     * A new-route, app-exit or stop event turns pending route items into attributes, one KeyValue
     * per item. attributes stays null when nothing is pending.
     */
    public final synchronized void recordNavigationEvent(String subclass, int ordinal, float value) {
        try {
            /*
             * don't record secondary events if secondary collection is disabled
             */
            if (!NbInternal.getInstance().getSettings().isEnabled(14)
                    || config.getTertiaryCount() == 0) {
                return;
            }

            Vector attributes = null;
            /*
             * If we are about to supersede routing, pick up items
             */
            if (("new-route".equals(subclass) || "app-exit".equals(subclass) || "stop".equals(subclass))
                    && pendingRouteItems != null) {
                /*
                 * Get contents on request
                 */
                if (pendingRouteItems.size() > 0) {
                    attributes = new Vector();
                    for (int i = 0; i < pendingRouteItems.size(); ++i) {
                        pendingRouteItems.elementAt(i);
                        attributes.addElement(new KeyValue(null, null));
                    }
                }
                // Emptied whenever one of those events arrives, so the next route starts with an
                // empty list.
                pendingRouteItems.removeAllElements();
            }
            // Links the state record to the latest transition and metric ids.
            RequestRecord record = records.addStateRecord(0L,
                    lastTransitionId,
                    lastEventId,
                    subclass,
                    ordinal,
                    value,
                    attributes);
            enqueueRecord(record);
        }
        catch (Exception e) {
            logger.warning(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
    }

    public final synchronized void recordTransition(PoiRecord origin, PoiRecord dest, String mode) {
        try {
            /*
             * don't record secondary events if secondary collection is disabled
             */
            if (!NbInternal.getInstance().getSettings().isEnabled(14)
                    || config.getTertiaryCount() == 0) {
                return;
            }
            RequestRecord record = records.addLinkRecord(origin, dest, 0L,
                    mode);
            /* hold this item */
            lastTransitionId = record.getId();
            enqueueRecord(record);
        } catch (Exception e) {
            logger.warning(e);
        }
    }

    @Override
    public final void onEvent(ResourceEntry event) {
    }

    @Override
    public final void onStateChange(short newState) {
        // State 2 deletes every record with the error reason; state 1 detaches the tracker
        // listener and drops the shared instance.
        if (newState == 2) {
            /*
             * Flush all locally saved records.
             */
            deleteRecords(true, records.getRecords());
        }
        if (newState == 1) {
            if (null != locationTracker) {
                locationTracker.setListener(null);
            }
            instance = null;
        }
    }

    final void onScanResults(WifiScanResult[] scanResults) {


        // Results are used only while a location is pending and within 6000 ms of pendingScanTime;
        // zeroing it makes later results for the same request fail this check.
        if (pendingLocation != null && System.currentTimeMillis() - pendingScanTime < 6000) {
            this.pendingScanTime = 0;
            recordLocationScans(this.pendingLocation, scanResults);
            // Stamped even when recordLocationScans filtered the location out; empty or null
            // results push it forward by normalCount seconds (60 adds 60000 ms), which delays the
            // next location.
            lastLocationCheckTime = System.currentTimeMillis();
            if (scanResults == null || (scanResults != null && scanResults.length == 0)) {
                lastLocationCheckTime += (config.getNormalCount() * 1000);
            }
        }
    }

    public final void recordPoint(NavInvocationEvent event) {
        try {
            // Gated by setting 36 and a nonzero maxCount; failures are logged and dropped.
            if (!NbInternal.getInstance().getSettings().isEnabled(36)
                    || config.getMaxCount() == 0) {
                return;
            }
            RequestRecord record = records.addEventRecord(event);
            enqueueRecord(record);
        } catch (Exception e) {
            logger.warning(e);
        }
    }

    public final void recordSignal(CouponActionEvent event) {
        try {
            // Gated by setting 37 and a nonzero zoomCount.
            if (!NbInternal.getInstance().getSettings().isEnabled(37)
                    || config.getZoomCount() == 0) {
                return;
            }
            RequestRecord record = records.addSignalRecord(event);
            enqueueRecord(record);
        }
        catch (Exception e) {
            logger.warning(e);
        }
    }

    @Override
    public final void onConfigUpdate(AnalyticsData info) {

        // A fresh configuration ends any failure backoff.
        lastUploadFailureTime = 0;
        if (SdkFlags.DEBUG) {
            logger.info("ENTER onAnalyticsInformation");
        }
        // Entry 2 is rewritten only when the configuration changed.
        if (!config.equals(info)) {
            try {
                byte[] configBytes = info.toBytes();
                recordStore.writeRecord(2,
                        configBytes, 0,
                        configBytes.length);
            } catch (SdkException2 e) {
                if (SdkFlags.enableOption4) {
                    EventLogger.logMessage("Configsave failed");
                }
            }
        }
        // Replaced even if saving failed, so memory holds the new configuration while the store
        // keeps the old one until a later write succeeds.
        config = info;
        configLoaded = true;
        if (SdkFlags.enableOption4) {
            EventLogger.logGpsFixInternal(config);
        }
        // Deletes the acknowledged records; a null item list makes deleteRecords remove every
        // record.
        deleteRecords(false, info.getItemList());
        info.setItemList(null);
        uploadInProgress = false;
        if (SdkFlags.DEBUG) {
            logger.info("LEAVE onAnalyticsInformation");
            logger.info(info.toString());
        }
    }

    @Override
    public final void onEventPosted(String id) {
        // Any id other than analytics-events triggers an immediate, non-periodic upload check.
        if (!id.equals("analytics-events")) {
            checkUpload(false);
        }
    }

    public final void setLocation(CellGroup location) {
        boolean valid = false;

        // A location is valid when non-null, not exactly (0, 0), with latitude within -90..90 and
        // longitude within -180..180; invalid ones leave the earlier pending location untouched.
        if (location != null && (valid = location != null)) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            valid = !(lat == 0.0 && lng == 0.0) &&
                    !(lat > 90.0) &&
                    !(lat < -90.0) &&
                    !(lng > 180.0) &&
                    !(lng < -180.0);
        }
        if (valid) {
            try {
                this.pendingLocation = new WrappedLocation(LocationUtil.toGeoLocation(location));
            } catch (NBException e) {
                // If conversion throws NBException, the original location is kept.
                this.pendingLocation = location;
            }
            pendingLocationTime = System.currentTimeMillis();
            if (locationTracker != null) {
                if (locationTracker.isWifiEnabled()) {
                    // Filters are checked early so that only a location that passes now is
                    // flagged; recordLocationScans checks again when scans arrive.
                    if (shouldSendLocation(pendingLocation, lastLocation, lastLocationCheckTime)) {
                        locationPending = true;
                    }
                }
            }
        }
    }

    @Override
    public final void handleResults(Vector vector) {
        // Converts each scan entry into a WifiScanResult with absolute frequency and time 0,
        // copying its non-null key/value pairs; the batch is then dispatched rather than recorded
        // here.
        if (vector != null && vector.size() > 0) {
            int count = vector.size();
            WifiScanResult[] results = new WifiScanResult[vector.size()];
            int activeCell = 0;
            int results_i = 0;

            while (count-- > 0) {
                WifiScanInfo info = (WifiScanInfo) vector.elementAt(activeCell++);
                WifiScanResult result = new WifiScanResult(info.getBssid(),
                        Math.abs(info.getFrequency()),
                        (long) 0,
                        info.getSSID(),
                        info.getSignalLevel());
                /*
                 * Clone network information
                 */
                Vector copy = new Vector();
                Vector from = info.getNetworks();
                if (from != null) {
                    for (int i = 0; i < from.size(); ++i) {
                        KeyValuePair pair = (KeyValuePair) from.elementAt(i);
                        if (pair != null) {
                            copy.addElement(new KeyValue(pair.getKey(), pair.getValue()));
                        }
                    }
                    // Entries are set only when the scan info has a network list.
                    result.setEntries(copy);
                }
                results[results_i++] = result;
            }
            NbInternal.dispatchNoData(new BatchTask(this, results));
        }
    }

    @Override
    public final void execute() {
        // Runs a periodic upload check at most once per 20 s and stamps the time afterwards.
        if (System.currentTimeMillis() - lastPeriodicCheckTime > 20000) {
            checkUpload(true);
            lastPeriodicCheckTime = System.currentTimeMillis();
        }
        if (locationPending) {
            locationPending = false;
            if (locationTracker != null) {
                if (pendingLocation != null) {
                    long scanTimeNow = locationTracker.refreshScanTime();

                    /*
                     * maximum distance since last location estimate for which we expect scans to
                     * be usable.
                     */
                    double distance = (Math.abs(pendingLocationTime - scanTimeNow)) / 1000.0;

                    if (isMoving(pendingLocation)) {
                        distance *= pendingLocation.getSpeed();
                    }

                    if ((isMoving(pendingLocation) && distance < 100)
                            || (!isMoving(pendingLocation) && Math.abs(pendingLocationTime - scanTimeNow) < 15000)) {
                        Vector scanResults = locationTracker.getCachedNetworks();
                        if (scanResults != null && !scanResults.isEmpty()) {
                            // pendingScanTime is stamped in both branches, because onScanResults
                            // accepts results only within 6000 ms of it.
                            pendingScanTime = System.currentTimeMillis();
                            handleResults(scanResults);
                        }
                    } else {
                        /*
                         * rescan
                         */
                        pendingScanTime = System.currentTimeMillis();
                        locationTracker.startScan();
                    }
                }
            }
        }

    }

    @Override
    public final void onRequestCancelled(com.navbuilder.nb.NBRequest request) {
        // A cancelled or completed request only clears the flag and starts no failure backoff.
        uploadInProgress = false;
    }

    @Override
    public final void onRequestComplete(com.navbuilder.nb.NBRequest request) {
        uploadInProgress = false;
    }

    @Override
    public final void onRequestError(NBException exception, com.navbuilder.nb.NBRequest request) {
        uploadInProgress = false;
        // An error records the failure time, so periodic checks wait startCount - 20 seconds
        // before retrying.
        lastUploadFailureTime = System.currentTimeMillis();
        if (SdkFlags.enableOption4) {
            TrafficLog.logMessage("Analytics (uploading failed)");
        }
    }

    @Override
    public final void onRequestProgress(int itemsSent, com.navbuilder.nb.NBRequest request) {

    }

    @Override
    public final void onRequestStart(com.navbuilder.nb.NBRequest request) {

    }

    @Override
    public final void onRequestTimedOut(com.navbuilder.nb.NBRequest request) {
        uploadInProgress = false;
        // A timeout is treated like an error: the flag is cleared and the backoff starts.
        lastUploadFailureTime = System.currentTimeMillis();
        if (SdkFlags.enableOption4) {
            TrafficLog.logMessage("Analytics (uploading failed)");
        }
    }
}
