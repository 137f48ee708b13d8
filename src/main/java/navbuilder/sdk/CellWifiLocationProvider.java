/*
 * Produces position fixes from cell tower and WiFi data, first from a local store of geo records
 * and otherwise by sending a SearchRequest2 through the cell tower requester. requestLocationFix
 * first calls tryCachedFix, which looks up the current cell identity and the scanned access points
 * in the location storage. It drops points too far from the cell record, clusters the rest, and
 * reports either a centroid or the cell record. When nothing cached fits, it builds a network
 * query from the cell identity and scan results, unless LocationCache shows that neither input
 * changed. Every fix goes through onLocationChanged to the listener, the location cache and the
 * pending callbacks, and failures reach the listener through notifyError. start supplies the
 * listener, client id and WiFi tracker that the other methods read; until it runs they are null.
 */
package navbuilder.sdk;

import java.util.Hashtable;
import java.util.Vector;

public final class CellWifiLocationProvider implements LocationCallback, LocationSourceListener {
    /**
     * Tolerance factor on a cell record's accuracy: a WiFi point counts as consistent with the
     * cell when its distance is at most accuracy times this value, so an accuracy of 150 allows
     * 450 m.
     */
    private static float accuracyMultiplier = 3.0f;
    private static long cacheMaxAge = 604800000; // 7 days in ms
    /**
     * Two points are neighbours in clusterByDistance when they are at most this far apart. Each
     * cluster is centred on one point, so two members of the same cluster can be up to 400 m from
     * each other.
     */
    private static double clusterDistance = 200.0; // meters
    /**
     * After a WiFi centroid is found, filterFarFrom picks the points farther than this from it,
     * and those are passed to requestWifiLocations.
     */
    private static double clusterRadiusMeters = 500.0; 
    /**
     * Accuracy given to every WiFi-based fix; cell-based fixes keep the accuracy stored in their
     * record.
     */
    private static int defaultAccuracy = 100;
    /**
     * When true, ensureCacheFresh treats a missing or inactive location source as stale and
     * empties the location storage. While false, ensureCacheFresh always reports fresh.
     */
    static boolean clearCacheWhenStale = false;
    /**
     * Result of the most recent scanNetworks call; requestLocationFix also hands it to the
     * location cache for change detection.
     */
    private Vector wifiScanResults;
    /**
     * WiFi tracker fetched in start; while it is null, or its state is not 2, every WiFi step is
     * skipped.
     */
    private LocationTracker wifiManager;
    /**
     * Network request built by requestLocationFix. While it reports a request in progress, no new
     * one is made; cancel and a reused cached fix set it back to null.
     */
    private SearchRequest2 currentRequest;
    private LocationErrorListener listener = null;
    private CellTowerSource cellTowerRequester;
    /**
     * Callbacks that receive the next fix exactly once and are then removed in onLocationChanged.
     */
    private Vector pendingListeners = new Vector();
    private boolean hasFix = false;
    /**
     * If no fix is cached but the cache was updated within this age, requestLocationFix reports no
     * fix instead of asking the network.
     */
    private static long recentCacheAge = 86400000; // 24 Hrs in ms
    /**
     * Holds the location cache's fix whenever requestLocationFix reuses it instead of sending a
     * request.
     */
    GpsFix lastFix = null;
    private String clientId = null;
    /**
     * Shared cache of the last cell identity, scan result and fix, used to skip a network request
     * when neither input changed.
     */
    LocationCache locationCache = LocationCache.getInstance(); 

    /**
     * Registers this provider with a ProviderWatcher whose reference is not kept, then creates the
     * requester that every SearchRequest2 in this class is built with.
     */
    public CellWifiLocationProvider() {
        new ProviderWatcher(this);
        cellTowerRequester = new SyncListener(this, this, "celltower");
    }
    
    /**
     * Handles a failed network fix. If the cache is fresh, it tries a cached fix with criteria 2,
     * which, unlike criteria 1, still accepts the cell record when access points were scanned.
     * Error 9030 goes to the listener when no cached fix was reported or the cache is stale.
     */
    final void notifyNoFix(){
        // True here means an error must be sent, not that a cached fix exists.
        boolean cacheFix = false;
        
        if(ensureCacheFresh()) {
            cacheFix = !tryCachedFix((short) 2);
        } else {
            // A stale cache skips the lookup and goes straight to the error.
            cacheFix = true;
        }
        
        if(cacheFix && listener != null) {
            notifyError(9030);
        }
    }
    
    /**
     * Returns all the geo records farther than clusterRadiusMeters from the location defined by lat & lon
     */
    private static Vector filterFarFrom(Vector records, double lat, double lon) {
        Vector outOfRange = new Vector();
        GeoRecord geo;
        double dist[] = new double[1];
        // Compares each record's great-circle distance from the given point with
        // clusterRadiusMeters. A record exactly 500 m away is not included, and the input order is
        // kept.
        for (int i = 0; i != records.size(); i++) {
            geo = (GeoRecord)records.elementAt(i);
            
            if (LocationFix.greatCircleDistance(geo.getLatitude(), geo.getLongitude(), lat, lon, dist) > clusterRadiusMeters) {
                outOfRange.addElement(geo);
            }
        }
        return outOfRange;
    }
    /**
     * Builds a GpsFix object from lat and lon
     */
    private static GpsFix buildFix(double lat, double lon, int accuracy, String label) {
        // Every fix built here gets location type 2 and validity value 387, whether it comes from
        // WiFi or a cell record; only coordinates, accuracy and label vary.
        GpsFix ret = new GpsFix();
        ret.setLatitude(lat);
        ret.setLongitude(lon);
        ret.setAccuracy(accuracy);
        ret.setLocationType(2);
        ret.setLabel(label);
        ret.setValid(387);
        // With logging option 4 on, the label decides the logged position type: 5 for the WiFi
        // label and 4 for the cell label or anything else.
        if (SdkFlags.enableOption4) {
            byte posType = 4;
            if (ret.getLabel().equalsIgnoreCase("TCS/cell/local")) {
                posType = 4;
            } else if (ret.getLabel().equalsIgnoreCase("TCS/wifi/local")) {
                posType = 5;
            }
            EventLogger.logNbiLocationReply(ret.getLongitude(),
                    ret.getLatitude(), (short) 0, posType);
        }
        return ret;
    }
    /**
     * Generates WiFi points requests
     */
    private void requestWifiLocations(Vector wifiPoints, LocationStorage cacheMr) {
        WifiPoint wifi;
        CellReference cellRef;
        Vector requestVct = new Vector();
        Vector wifiKeys = new Vector();
        // Builds one CellReference per non-null point from its MAC address and the current time in
        // whole seconds, and keeps the point's storage key alongside it.
        for(int i = 0; i < wifiPoints.size(); i++) {
            wifi  = (WifiPoint)wifiPoints.elementAt(i);
            if(wifi != null) {
                cellRef = new CellReference(wifi.getMacAddress(),0,(int)(System.currentTimeMillis()/1000));
                wifiKeys.addElement(wifi.getKey());
                requestVct.addElement(cellRef);
            }
        }
        // The storage keys are removed and a request is sent only when exactly one reference was
        // built; with zero or several points nothing is removed and nothing is sent.
        if(requestVct.size() == 1) {
            //Mark the records as in progress
            cacheMr.removeAll(wifiKeys);
            // This request uses the shared cell tower requester but is not stored in
            // currentRequest, so isInProgress does not report it.
            SearchRequest2 requester = new SearchRequest2(cellTowerRequester, clientId);
            requester.setRequests(requestVct);
            requester.startRequest();
        }
    }
    
    /**
     * Calculates the centroid of the given vector and loads it into given centroid array
     * cluster will be a vector which holds only GeoRecord objects
     * and centroid will be an array of double of length 2.
     */
    private static void computeCentroid(Vector cluster, double[] centroid) {
        
        // If either argument is null, the array is left as it was.
        if (centroid ==null || cluster == null ) {
            return;
        }

        // An empty cluster leaves -999 in both slots, a value outside the range of any real
        // latitude or longitude.
        double lat = -999.0;
        double lon = -999.0;
        centroid[0] = lat;
        centroid[1] = lon;
        
        int size = cluster.size(); 
        if(size > 0) {
            double latTot = 0;
            double lonTot = 0;
            GeoRecord item = null;
            // Takes the plain mean of the coordinates; for example, points (10, 20) and (12, 24)
            // give a centroid of (11, 22).
            for (int i = 0; i < cluster.size(); i++) {
                item = (GeoRecord) cluster.elementAt(i);
                latTot = latTot + item.getLatitude();
                lonTot = lonTot + item.getLongitude();
            }
            lat = latTot / cluster.size();
            lon = lonTot / cluster.size();
            centroid[0] = lat;
            centroid[1] = lon;
        }
        
    }

    // reports error 9035 regardless of the given error
    static void reportRequestFailed(CellWifiLocationProvider provider, int error) {
        // Goes through notifyError, so nothing is reported until start has set a listener.
        provider.notifyError(9035);
    }

    /**
     * Stores the records of each reply in the location storage.
     *
     * @return true if the replies vector was not empty
     */
    static boolean storeReplies(CellWifiLocationProvider provider, Vector replies) {
        boolean stored = false;
        // Returns true for any non-empty vector, even when every reply is null or no storage
        // exists; null replies are skipped.
        if (replies != null && replies.size() != 0) {
            for (int i = 0; i < replies.size(); i++) {
                LocationReply reply = (LocationReply) replies.elementAt(i);
                if (reply != null) {
                    Vector records = reply.getRecords();
                    // The storage is looked up from the current device again for each reply.
                    LocationStorage storage = getLocationStorage();
                    if (storage != null) {
                        storage.storeAll(records);
                    }
                }
            }
            stored = true;
        }
        return stored;
    }
    
    /**
     * The result is false only when clearCacheWhenStale is set and the location source is missing
     * or inactive. That case also empties the location storage, so a call to this method can
     * discard cached records.
     */
    final boolean ensureCacheFresh() {
        boolean fresh = true;
        LocationStorage idd;
        Lifecycle cell = getLocationSource();
        
        if ((cell == null || !cell.isActive()) && clearCacheWhenStale) {
            fresh = false;
            idd = getLocationStorage();
            if (idd != null) {
                idd.clear();
            }
        }

        return fresh;
    }

    /**
     * Starts a scan and, when the WiFi state is 2 and the scan result is non-null, logs one
     * request event per cached network, carrying the network count and the time since the last
     * scan. Returns false only when WiFi is unavailable or the scan returns null, and
     * requestLocationFix then logs a cell-only event.
     */
    private boolean logWifiScanResults(int systemId, int networkId, int cellId, int powerLevel) {
        if (wifiManager == null || wifiManager.getWifiState() != 2) {
            return false;
        }
        wifiScanResults = wifiManager.scanNetworks();
        if (wifiScanResults == null)
            return false;
        Vector wifiScanInfo = wifiManager.getCachedNetworks();
        if (wifiScanInfo == null) {
            return true;
        }
        int size = wifiScanInfo.size();
        if (size <= 0) {
            return true;
        }
        for (int i = 0; i < wifiScanInfo.size(); i++) {
            // No event is logged while the last scan time is zero, but the method still returns
            // true.
            if (wifiManager.getLastScanTime() != 0) {
                WifiScanInfo wsi = (WifiScanInfo) wifiScanInfo.elementAt(i);
                EventLogger.logNbiLocationRequest(systemId, networkId, cellId,
                        powerLevel, (byte)size, wsi.getBssid(),
                        wsi.getFrequency(), (int)(System.currentTimeMillis() - wifiManager.getLastScanTime()));
            }
        }
        return true;
    }

    /**
     * Looks for a fix in local storage without any network request, reports it through
     * onLocationChanged, and returns true when one was reported. The cell record is found from the
     * current cell identity and WiFi records from the scanned access points. WiFi is used when
     * enough points agree; otherwise the cell record is used. Criteria 1 refuses the cell record
     * whenever any access point was scanned, while other values accept it.
     */
    private boolean tryCachedFix(short criteria) {
        LocationStorage dataAdapter = getLocationStorage();
        boolean fixReturned = false;
        if (dataAdapter == null) {
            return false;
        }
        Vector cellResult;
        Vector wifiResult=null;
        Vector keys;
        GsmCellId gsmId;
        GeoRecord matchingGsm;
        CellIdentity cdma;
        CdmaCell cdmaTower;
        WifiPoint wifiPoint;
        cdma = null;
        Lifecycle cellInfo = null;
        int cacheSize = 0;
        boolean wifiAvailable = false;
        dataAdapter = getLocationStorage();
        if (dataAdapter != null) {
            // can use the dataAdapter to access the cache of results.
            // Get the last current/valid data
            cellInfo = getLocationSource();
            if (cellInfo == null) {
                cdma = null;
            } else if (cellInfo.getStatus() == 2) {
                cdma = cellInfo.getConfig();
            } else if (cellInfo.getStatus() == 1) {
                cdma = cellInfo.getTracker();
            }
            if (cdma != null) {
                keys = new Vector();
                // The cellInfo key depends on whether it is a CDMA key or a GSM key.
                if (cdma instanceof CdmaCellId) {
                    // Copies the system, network and cell ids into a CdmaCell only to obtain its
                    // storage key.
                    cdmaTower = new CdmaCell();
                    cdmaTower
                            .setSystemId(((CdmaCellId)cdma).getSystemId());
                    cdmaTower
                            .setNetworkId(((CdmaCellId)cdma).getNetworkId());
                    cdmaTower.setCellId(((CdmaCellId)cdma).getCellId());
                    keys.addElement(cdmaTower.getKey());
                } else if (cdma instanceof TileIndex) {
                    // Maps the TileIndex fields into a GsmCellId: column to MNC, row to MCC, size
                    // to cell id and zoom to LAC. The GsmCellId's key is then used for the lookup.
                    gsmId = new GsmCellId();
                    gsmId.setMnc(((TileIndex)cdma).getColumn());
                    gsmId.setMcc(((TileIndex)cdma).getRow());
                    gsmId.setCellId(((TileIndex)cdma).getSize());
                    gsmId.setLac(((TileIndex)cdma).getZoom());

                    keys.addElement(gsmId.getKey());
                }
                cellResult = dataAdapter.getAll(keys);
                if (cellResult != null) {
                    cacheSize = cellResult.size();
                    // Only the first stored record counts, and a null first record discards the
                    // whole cell result.
                    if (cacheSize >= 1) {
                        matchingGsm = (GeoRecord)cellResult
                                .elementAt(0);
                        if (matchingGsm == null)
                            cellResult = null;
                    }
                } else {
                    cellResult = null;
                }
            } else {
                cellResult = null;
            }
        } else {
            cellResult = null;
        }

        // update the wifi information
        if (wifiManager == null || wifiManager.getWifiState() != 2) {
            wifiResult = null;
        } else {
            wifiScanResults = wifiManager.scanNetworks();
            if (wifiScanResults == null) {
                wifiResult = null;
            } else {
                // A single WifiPoint is reused to compute every key; only its MAC address changes
                // per network.
                wifiPoint = new WifiPoint();
                keys = new Vector();
                String mac;
                String cleaned;
                // build the list of wifi keys for the cells we have scanned
                // build a list of the mac addresses detected 
                WifiScanInfo wsi;
                Vector wifiScanInfo = wifiManager.getCachedNetworks();
                if (wifiScanInfo != null && wifiScanInfo.size() > 0) {
                    wifiAvailable = true;
                }
                Hashtable rssiTable = new Hashtable(); 
                Hashtable macTable = new Hashtable(); 
                // A null scan info skips the loop, so no wifi keys are looked up.
                for (int i = 0; wifiScanInfo != null && i < wifiScanInfo.size(); i++) {
                    wsi = (WifiScanInfo) wifiScanInfo.elementAt(i);
                    if (wsi != null) {
                        mac = wsi.getBssid();
                        
                        cleaned="";
                        // Drops every colon from the BSSID before the key is computed, so
                        // 00:1A:2B:3C:4D:5E becomes 001A2B3C4D5E.
                        for(int j=0; j<mac.length();j++) {
                            String chS = mac.substring(j,j+1);
                            if(!chS.equalsIgnoreCase(":")) {
                                cleaned = cleaned + chS;
                            }
                        }
                        wifiPoint.setMacAddress(cleaned);
                        String key = wifiPoint.getKey();
                        rssiTable.put(key, new Integer(wsi.getFrequency()));
                                        
                        // store the SSID by key
                        macTable.put(key ,wsi.getSSID());

                        keys.addElement(key);
                        // Log the scanned data
                        if (SdkFlags.enableOption4) {
                            EventLogger.logGSMCellIDRequestEvent(wsi);
                        }
                    }
                } // end of for - enumerate scan results            
                // Fetches cached records for all scanned keys; an empty result skips the WiFi path
                // below.
                wifiResult = dataAdapter.getAll(keys);
            }
        }
        
        // The WiFi path runs only with at least one cached access point and a fresh cache, and the
        // freshness check may itself clear the storage.
        if (wifiResult != null && !wifiResult.isEmpty() && ensureCacheFresh()) {           
            Vector clusteredVct = null;
            Vector possiblyInvalid = new Vector();//store the possibly invalid wifi entries
            Vector validVector = new Vector();    // store the validWifi entries
            GeoRecord cellFix = null;
            // Only the first cell record serves as the reference for the range checks.
            if(cellResult != null && !cellResult.isEmpty()) {
                cellFix = (GeoRecord)cellResult.elementAt(0);
            }
            // Validating the Wifi entries
            if(cellFix != null) {
                //Make sure that we have atleast one wifi that is in range                
                boolean validExists = false;
                // This first pass only checks whether any point lies within the cell's accuracy
                // times accuracyMultiplier, for example 300 m for accuracy 100. If none does, no
                // point is dropped and every point goes on to clustering.
                for(int i = 0; i < wifiResult.size(); i++) {
                    wifiPoint  = (WifiPoint)wifiResult.elementAt(i);
                    if(wifiPoint != null) {
                        double[] dist = new double[1];
                        double fromCellFix =  LocationFix.greatCircleDistance(wifiPoint.getLatitude(), wifiPoint.getLongitude(), cellFix.getLatitude(), cellFix.getLongitude(), dist );
                        if(fromCellFix <= ((float)cellFix.getAccuracy()*accuracyMultiplier)){
                            validExists = true;
                            break;
                        }
                                            
                    }
                }
                if(validExists == true) {
                    //there are wifi points within cell fix range
                    for(int i = 0; i < wifiResult.size(); i++) {
                        wifiPoint  = (WifiPoint)wifiResult.elementAt(i);
                        if(wifiPoint != null) {
                            double[] dist = new double[1];
                            double fromCellFix = LocationFix.greatCircleDistance(wifiPoint.getLatitude(), wifiPoint.getLongitude(), cellFix.getLatitude(), cellFix.getLongitude(), dist );
                            // An out-of-range point moves from wifiResult to possiblyInvalid. The
                            // index steps back after each removal so that the element shifted into
                            // this slot is not skipped, and the loop ends once the list is empty.
                            if(fromCellFix > ((float)cellFix.getAccuracy()*accuracyMultiplier)){
                                if(SdkFlags.enableOption4) {
                                    EventLogger.logNbiMovedWifi(
                                            cellFix.getLongitude(),
                                            cellFix.getLatitude(),
                                            cellFix.getKey(), 
                                            cellFix.getAccuracy(),
                                            wifiPoint.getLongitude(),
                                            wifiPoint.getLatitude(), 
                                            wifiPoint.getKey(),
                                            fromCellFix,
                                            cellFix.getAccuracy() > 0 ? (fromCellFix / cellFix
                                                    .getAccuracy()) : 0.0);
                                }
                                possiblyInvalid.addElement((WifiPoint)wifiPoint);//Probably an invalid wifi point
                                wifiResult.removeElementAt(i);
                                if(wifiResult.size() == 0) break;
                                i--;  //as this has been removed from the vector
                            } else {
                                validVector.addElement((WifiPoint)wifiPoint); // Entry is in range, so put it in the valid wifi list
                            }   
                        }
                    }
                    //if there are possibly invalid wifi points, request their locations again
                    if(!possiblyInvalid.isEmpty() && !validVector.isEmpty()) {
                        requestWifiLocations(possiblyInvalid, dataAdapter);
                    }
                }
            }               
            //clusteredVct - the vector to hold all the nodes that make up the largest cluster
            //clusterVct - is a vector of vectors, each vector holding the nodes in a cluster
            if(wifiResult.size() > 0) {           
                int maxSize = 0;
                int maxIndex = -1;
                // Yields one cluster per point, so a point near several others appears in several
                // clusters.
                Vector clusterVct = clusterByDistance(wifiResult);                
                int numClusters = clusterVct.size();
                if(clusterVct != null){
                    Vector tempVct ;
                    // Strict greater-than keeps the first cluster among those of the largest size.
                    for(int i = 0; i < clusterVct.size(); i++) {
                        tempVct = (Vector)clusterVct.elementAt(i);
                        if(tempVct.size() > maxSize) {
                            maxSize = tempVct.size();
                            clusteredVct = (Vector)clusterVct.elementAt(i);
                            maxIndex = i;
                        }
                    }
                    //Ok now the largest cluster(s) are in the clusterVectors
                    //Check if there is more then one cluster of the same size
                    if(maxSize > 1) {
                        for(int i = 0; i < clusterVct.size(); i++) {
                            if(i != maxIndex) {
                                Vector vw = (Vector)clusterVct.elementAt(i);
                                if(vw.size() == maxSize) {
                                    //add everything to the clustered vect
                                    for(int k = 0; k < maxSize; k++) {
                                        if(!clusteredVct.contains((Object)vw.elementAt(k))) {
                                            clusteredVct.addElement((Object)vw.elementAt(k));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                }
                if (clusteredVct != null) {
                    double[] centroid= new double[2]; 
                    computeCentroid(clusteredVct,centroid);
                    
                    // With two or more clustered points, the centroid becomes the fix with
                    // accuracy defaultAccuracy. Before it is reported, the points beyond
                    // clusterRadiusMeters from the centroid go to requestWifiLocations.
                    if(clusteredVct.size() >= 2) {
                        //Centroid = newFix                    
                        possiblyInvalid = filterFarFrom(wifiResult, centroid[0], centroid[1]);
                        requestWifiLocations(possiblyInvalid, dataAdapter);
                        onLocationChanged(buildFix(centroid[0], centroid[1], defaultAccuracy, "TCS/wifi/local"));
                        return true;
                    }
                    // A lone point is used only when it is the sole remaining cached point, and so
                    // the only cluster, and a cell record exists. Otherwise the method returns
                    // false without falling back to the cell record.
                    if (clusteredVct.size() != 1 || numClusters != 1 || cellFix == null) {
                        return false;
                    }
                    // only one node and one cluster. Use one point if within range of the cell tower fix                    
                    double dist[] = new double[1];
                    double fromCellFix = LocationFix.greatCircleDistance(centroid[0], centroid[1],cellFix.getLatitude(), cellFix.getLongitude(), dist );
                    //Determine if the accuracy is good enough
                    if (fromCellFix <= (cellFix.getAccuracy() * accuracyMultiplier)) {
                        onLocationChanged(buildFix(centroid[0], centroid[1], defaultAccuracy, "TCS/wifi/local"));
                        return true;
                    }
                }
            } 
        }
        
        // fall back to the cached cell tower location; with criteria 1 and
        // scanned wifi points no cached fix is returned
        if (cellResult != null && cellResult.size() > 0) {
            if (criteria == 1 && wifiAvailable) {
                return false;
            }
            // A cell-based fix keeps the accuracy stored in the cell record instead of
            // defaultAccuracy.
            GeoRecord lastKnownFix = (GeoRecord) cellResult.elementAt(0);
            if(lastKnownFix != null) {
                // got a match. update the data
                onLocationChanged(buildFix(lastKnownFix.getLatitude(), lastKnownFix.getLongitude(), lastKnownFix.getAccuracy(), "TCS/cell/local"));
                fixReturned = true;
            }
        }
        return fixReturned;
    }

    /**
     * Ignores its argument and returns the current device's storage.
     */
    static LocationStorage getStorage(CellWifiLocationProvider provider) {
        return getLocationStorage();
    }

    /**
     * Groups the nodes that lie within clusterDistance of each node.
     * 
     * @param wifiVector - a vector of wifi points (node)
     * @return a vector of clusters, or null for an empty input
     */
    private static Vector clusterByDistance(Vector wifiVector) {
        Vector clusterVct;
        Vector outerClusterVct;        
        GeoRecord mainNode;
        GeoRecord node;
        double[] dist= new double[2];
        if(wifiVector == null || wifiVector.size() == 0) {
            return null;
        }
        outerClusterVct = new Vector();
        for(int i = 0;i < wifiVector.size(); i++) {
            clusterVct = new Vector();  //new vector
            mainNode = (GeoRecord)wifiVector.elementAt(i);
            double lat1 = mainNode.getLatitude();
            double lon1 = mainNode.getLongitude();
            clusterVct.addElement((Object)mainNode);            
            for(int j = 0; j < wifiVector.size(); j++){
                // Each point is compared with every other point, giving n times (n - 1) distance
                // computations for n points.
                if(j == i) continue;
                node = (GeoRecord)wifiVector.elementAt(j);
                if(node != null) {
                    double latNode = (double)node.getLatitude();
                    double lonNode = (double)node.getLongitude();
                    double distance = LocationFix.greatCircleDistance(lat1,lon1,latNode,lonNode,dist);
                    // A pair exactly clusterDistance apart counts as neighbours.
                    if(distance <= clusterDistance) {
                        clusterVct.addElement(node);
                    }
                }
            } //End of for loop
            outerClusterVct.addElement(clusterVct);          
        }
        return outerClusterVct;
    }
    /**
     * Uses the current device's geocode cache as the location source; returns null when getDevice
     * returns null.
     */
    private static Lifecycle getLocationSource() {
        ComponentRegistry idd;
        Lifecycle ret = null;
        idd = NbInternal.getInstance().getDevice();
        if(idd != null) {
            ret = idd.getGeocodeCache();
        }
        return ret;
    }

    /**
     * Looked up anew on every call, so a different device from NbInternal is picked up without
     * recreating this provider.
     */
    static LocationStorage getLocationStorage() {
        LocationStorage dataAdapter = null;

        // get the data adapter
        ComponentRegistry idd = NbInternal.getInstance().getDevice();
        if (idd != null) {
            // can use the dataAdapter to access the cache of results.
            dataAdapter = idd.getLocCache();
        }

        return dataAdapter;
    }
        
    /**
     * Errors raised before start, or while the listener is null, are dropped.
     */
    final void notifyError(int error) {
        if (listener != null) {
            listener.onLocationError(error);
        }
    }

    /**
     * Starts the location fix process using the LTGS and WIFI if available
     */
    @Override
    public final void start(LocationErrorListener listener, String clientId) {
        // Replaces any earlier listener and client id.
        this.listener = listener;
        this.clientId = clientId;
        ComponentRegistry iddAdapter = NbInternal.getInstance().getDevice();
        if (iddAdapter != null) {
            wifiManager = iddAdapter
                    .getSessionHandler(null);

            // A scan is started here only when the WiFi state is 2; later steps read its results
            // through scanNetworks and getCachedNetworks.
            if (wifiManager != null && wifiManager.getWifiState() == 2) {
                wifiManager.startScan();
            }
            try {
              LocationStorage adapter = getLocationStorage(); 
              //Purge cache entries older than cacheMaxAge
              if(adapter != null) {
                  adapter.deleteOlderThan(System.currentTimeMillis()-cacheMaxAge);
              }
              // A normal run returns here, so error 9030 reaches the listener only when no device
              // exists or the storage calls throw; any thrown exception is swallowed.
              return;
            } catch(Exception ex){}
        }
        notifyError(9030);
    }

    @Override
    public final void onLocationChanged(GpsFix location) {
        // A null fix is ignored entirely.
        if (location != null) {
            // first respond to the event  
            if (listener != null) {
                listener.locationUpdated(location);
            }

            if(locationCache != null){ 
                locationCache.updateFix(location);
            }

            // pass the notification to any other listeners
            while (pendingListeners.size() > 0) {
                LocationCallback item;
                item = (LocationCallback) pendingListeners.elementAt(0);
                if (item == null) {
                    break;
                }
                item.onLocationChanged(location);
                // pass the location around
                pendingListeners.removeElement(item);
            }
        }
    }

    @Override
    public final void cancel() {
        // Only drops the reference; no call is made on the request, though isInProgress returns
        // false afterwards.
        this.currentRequest = null;
    }

    @Override
    public final void onFixStatus(int status) {
    }
    
    /**
     * Returns whether a location request is in progress.
     * 
     * @return boolean where true means that we are in the middle of a location
     *         request.
     */
    @Override
    public final boolean isInProgress() {
        boolean ret = false;
        // Returns false when there is no current request, for example before the first
        // requestLocationFix or after cancel.
        if (currentRequest != null) {
            ret = currentRequest.isRequestInProgress();
        }
        return ret;
    }

    /**
     * fix request failed.
     * 
     * @param error int error code
     */
    @Override
    public final void onLocationError(int error) {
        // The error code is not used; every failure leads to the cached-fix retry and, when that
        // finds nothing, to error 9030.
        this.notifyNoFix();
    }

    /** 
     * Provider state has changed.
     *
     * @param newState int value of provider state
     */
    @Override
    public final void providerStateChanged(int newState) {
        // just pass it on
        if (listener != null) {
            listener.providerStateChanged(newState);
        }
    }

    /**
     * request a location information.
     * 
     * @return boolean where false means no fix could be requested.
     */
    @Override
    public final boolean requestLocationFix() {
        // Returns true when a cached fix was reported, a network request was started, a running
        // request was left alone, or the location cache settled the outcome. Returns false on a
        // stale cache, a missing listener or requester, or when neither a cell query nor a WiFi
        // scan could be added.
        boolean success = true;
        if (!ensureCacheFresh()) {
            notifyError(9035);
            return false;
        } else if (tryCachedFix((short) 1) == true) {
            // first lets see if we can use cached data.
            return true;
        }

        // see that we have a listener
        if (listener == null) {
            return false;
        }

        if (cellTowerRequester != null) {            
            // While a request is still running, nothing new is sent and the method returns true.
            if (isInProgress() == false) {
                // needs a new request
                currentRequest = new SearchRequest2(cellTowerRequester, clientId);
                boolean wifiInvoked = false;
                boolean cellInvoked = false;
                if (currentRequest != null) { 
                    Lifecycle cell = getLocationSource();
                    if (cell != null) {
                        // make a request based on data cached in the locationSourcestatus
                        if(cell.getStatus() == 2) {
                            // search on CDMA 
                            CdmaCellId cdma;
                            CdmaCellId tower = null;
                            CdmaCellId addTower;
                            boolean validTower = true;
                            cdma = cell.getConfig();
                            if (cdma != null) {
                                // A CDMA identity whose system, network and cell ids are all -1 is
                                // treated as absent, and no cell query is added.
                                if (cdma.getCellId() == -1 && cdma.getNetworkId() == -1 && cdma.getSystemId() == -1) {
                                    validTower = false;
                                }
                            } else {
                                validTower = false;
                            }
                            if (validTower) {
                                tower = cell.getConfig();
                            }
                            if (tower != null) {
                                addTower = tower;
                                currentRequest.addQuery(addTower);
                                if (SdkFlags.enableOption4) {
                                    EventLogger.logCDMACellIDRequest(cell.getConfig());
                                    // When no WiFi event could be logged, one event without access
                                    // points is logged instead. Its age is measured from the last
                                    // scan time, or from zero when there is no tracker.
                                    if(!logWifiScanResults(cdma.getSystemId(), cdma.getNetworkId(), cdma.getCellId(), cdma.getPowerLevel())) {
                                        long reqTime = 0;
                                        if(wifiManager != null) {
                                            reqTime = wifiManager.getLastScanTime();
                                        }
                                        EventLogger.logNbiLocationRequest(
                                                cdma.getSystemId(), 
                                                cdma.getNetworkId(), 
                                                cdma.getCellId(), 
                                                cdma.getPowerLevel(), 
                                                (byte) 0,
                                                "",
                                                0,
                                                (int)(System.currentTimeMillis()-reqTime)
                                            );
                                    }
                                }
                                cellInvoked = true;
                            } else {
                                cellInvoked = false;
                            }
                        } else if( cell.getStatus() == 1) {
                            // search on GSM
                            TileIndex id = cell.getTracker();
                            // The GSM query is added without any validity check on the tracker.
                            currentRequest.addQuery(id);
                            if (SdkFlags.enableOption4) {
                                logWifiScanResults(0, 0, 0, 0);
                                EventLogger.logGSMCellIDRequest(cell
                                        .getTracker());
                            }
                            cellInvoked=true;
                        }
                    }
                }
                // add the wifi scan results to the request
                if (wifiManager != null
                        && wifiManager.getWifiState() == 2) {
                    wifiScanResults = wifiManager.scanNetworks();
                    if (wifiScanResults != null) {
                        Vector scans = wifiManager.getCachedNetworks();
                        int k = scans != null ? scans.size() : 0;
                        // Each scanned BSSID is added to the request with its frequency.
                        // wifiInvoked becomes true once the scan returns non-null, even with zero
                        // networks.
                        for (int i = 0; i < k; i++) {
                            WifiScanInfo wsi = (WifiScanInfo) scans
                                    .elementAt(i);
                            if (wsi != null) {
                                currentRequest.startSearch(wsi.getBssid(), wsi.getFrequency());                                    
                            }
                        }
                        wifiInvoked = true;
                    }
                } // end of if we have wifiManager
                
                if (wifiInvoked || cellInvoked) {
                    // When both a location source and a cache exist, LocationCache decides whether
                    // a network call is needed by comparing the current cell identity and scan
                    // result with the ones it last stored.
                    if (getLocationSource() != null && locationCache != null) {
                        Lifecycle cell = getLocationSource();
                        if (cell != null) {
                            CellIdentity config;
                            if(cell.getStatus() == 2) {
                                config = cell.getConfig();
                            } else if (cell.getStatus() == 1) {
                                config = cell.getTracker();
                            } else {
                                config = null;
                            }
                            // With unchanged inputs, the cached fix is reused and the request
                            // dropped. Without a cached fix, an update within recentCacheAge (for
                            // example 10 hours ago, against 24) leads to notifyNoFix; an older one
                            // sends the request anyway.
                            if (!locationCache.hasChanged(config, wifiScanResults)) {
                                if (locationCache.getCachedFix() != null) {
                                    lastFix = locationCache.getCachedFix();
                                    currentRequest = null;
                                    onLocationChanged(lastFix);
                                } else if (locationCache.getLastUpdateTime() > System
                                        .currentTimeMillis()
                                        - recentCacheAge) {
                                    notifyNoFix();
                                } else {
                                    currentRequest.startRequest();
                                }
                            } else {
                                // Changed inputs are stored in the cache before sending, so a
                                // later call with the same data can skip the network.
                                locationCache.updateCell(config);
                                locationCache.updateWifi(wifiScanResults);
                                currentRequest.startRequest();
                            }
                        } else {
                            currentRequest.startRequest();
                        }
                    }
                    else {
                        currentRequest.startRequest();
                    }    
                } else {
                    // With nothing to query, the request is dropped, error 9030 is reported and
                    // the method returns false.
                    currentRequest = null;
                    this.notifyError(9030);
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }
}
