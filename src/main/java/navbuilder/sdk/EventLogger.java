/*
 * Writes navigation and location events to the TrafficLog base class. Each public logging method
 * takes the TrafficLog.class lock, calls logRecord with a fixed pair of literal numbers for its
 * event kind, and catches any exception, passing its message to logError with a prefix that names
 * the method. Where a method reads its arguments, it does so after the record call, so a failure
 * there adds an error entry after the record. logLocation, logCellIDRequest and logCellInfos only
 * forward to other methods here, and logCellGroup writes through logGpsRecord instead.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class EventLogger extends TrafficLog
{
    /**
     * Protected, so only the package or a subclass can create an instance; every logging member is
     * static and needs none.
     */
    protected EventLogger()
    {
    }

    /**
     * Compares the tile type ignoring case: "Route" gives 2, "TRAFFIC" gives 1, "base_map" gives
     * 0, and any other text gives 100. A null type throws NullPointerException; both callers call
     * this inside their try blocks, so that becomes an error entry.
     */
    private static byte getMapTypeCode(MapTile mapTile)
    {
        if(mapTile.getType().equalsIgnoreCase("base_map"))
            return 0;
        if(mapTile.getType().equalsIgnoreCase("route"))
            return 2;
        if(mapTile.getType().equalsIgnoreCase("traffic"))
            return 1;
        else
            return 100;
    }

    public static void logRouteQuery(byte byte0, double d, double d1, double d2,double d3, RouteOptions routeoptions)
    {
        // Every method here locks the same TrafficLog.class object, so these logRecord calls run
        // one at a time across threads.
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)92, 39);
            }
            catch(Exception exception)
            {
                // StringBuilder appends a null message as the text null, giving "logRouteQuery :
                // null".
                logError((new StringBuilder()).append("logRouteQuery : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Whatever the arguments, the record is always (81, 201).
     */
    public static void logDTSReplyEvent(byte byte0, String response)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)81, 201);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logDTSReplyEvent > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Same lock, record and catch pattern as logRouteQuery, with the pair (120, 131).
     */
    public static void logNbiApiCall(byte byte0, String s, String s1)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)120, 131);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNbiApiCall : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Records (106, 32) whatever region bounds are given.
     */
    public static void logNavStartUpRegion(double latMin, double lonMin, double latMax, double lonMax)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)106, 32);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNavStartUpRegion : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logRouteReply(double startLat, double startLon, double endLat, double endLon, String desc, byte status)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)93, 97);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logRouteReply : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * The record is written before the vector is read. The loop runs over indices 0 to 31 but
     * reads only those below vector.size(), so a 5-element vector is read at 0 to 4 and a
     * 40-element one at 0 to 31. A null vector throws at size(), and the catch turns that into an
     * error entry following the record.
     */
    public static void logPOISearchAlongRoute(double startLat, double startLon, double endLat, double endLon, String venue, String playId, int status, Vector vector)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)105, 452);
                for(int i = 0; i < 32; i++)
                    if(i < vector.size())
                        vector.elementAt(i);

            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logPOISearchAlongRoute > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Private and reached only through logLocation and logCellIDRequest. Neither of them holds the
     * lock when calling, so this method takes the lock itself.
     */
    private static void logCellIDReply(double latitude, double longitude, int accuracy, int type)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)114, 24);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logCellIDReply > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logNbiMovedWifi(double lat, double lon, String ssid, double accuracy,double speed, double heading, String ssid2, double distance, double age)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)181, 96);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNbiMovedWifi : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logNbiLocationReply(double latitude, double longitude, short accuracy, byte provider)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)123, 19);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNbiLocationReply : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logNavSessionRecalc(int destId, byte reason)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)97, 5);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNavSessionRecalc : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logNbiLocationRequest(int accuracy, int minDistance, int minTime, int maxAge, byte locReason, String application,int features, int type)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)122, 31);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNbiLocationRequest : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * region is read after the record is written, so a null region still leaves the record and
     * adds an error entry with the prefix "logTrafficEvent-Congestion > ".
     */
    public static void logTrafficEventCongestion(int status, TrafficRegion region, String routeInfo)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)140, 524);
                region.getColorCode();
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logTrafficEvent-Congestion > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * The unqualified logRecord is the static method inherited from TrafficLog. The pair (140,
     * 524) matches logTrafficEventCongestion, so both event kinds make the same record call.
     */
    public static void logTrafficEventIncident(int status, Place2 place)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
                logRecord((short)140, 524);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logTrafficEvent-Incident > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Records (153, 115) for any arguments.
     */
    public static void logEnhancedContentInfo(String id, byte type, String url, String contentType, int size, double accuracy, int length,double width, byte weight, byte hasHeader, double height, double depth,double softLimit, double hardLimit, double left, double right)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)153, 115);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logEnhancedContentInfo : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logRealisticSignInfo(String id, String type, String url, String image, int count)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)151, 64);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logRealisticSignInfo : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * A null result returns before anything is written. The record is written first, and then at
     * most four phone numbers and four categories are read. A null phone entry throws
     * NullPointerException at toString, which is caught below.
     */
    public static void logPlace(String query, Place2 result)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            if(result == null)
                return;
            try
            {
            	TrafficLog.logRecord((short)28, 893);
                for(int i = 0; i < 4; i++)
                {
                    if(i < result.getPhoneNumberCount())
                        result.getPhoneNumber(i).toString();
                }

                result.getPhoneNumberCount();
                for(int j = 0; j < 4; j++)
                    if(j < result.getCategoriesCount())
                    {
                        result.getCategory(j);
                        result.getCategory(j);
                    }

                result.getCategoriesCount();
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logPlace : ").append(exception.getMessage()).toString());
            }
        }
    }

    /**
     * Takes no lock itself; logCellIDReply does. A null fix or position throws here, outside any
     * try, so the exception reaches the caller. The type argument is always 0.
     */
    public static void logLocation(LocationFix l)
    {
        logCellIDReply(l.getPosition().getLatitude(), l.getPosition().getLongitude(), l.getAccuracy(), 0);
    }

    /**
     * A resolution that is not a decimal integer, such as "256px" or null, makes parseInt throw
     * NumberFormatException, which the catch logs after the record.
     */
    public static void logReceiveRasterTile(MapTile mapTile, int decodeTime, byte success)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)85, 26);
                byte byte0 = getMapTypeCode(mapTile);
                int i = Integer.parseInt(mapTile.getResolution());
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logReceiveRasterTile > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Same tile checks as logReceiveRasterTile, recording (84, 221) instead.
     */
    public static void logRequestRasterTile(MapTile mapTile, String url)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)84, 221);
                byte byte0 = getMapTypeCode(mapTile);
                int i = Integer.parseInt(mapTile.getResolution());
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logRequestRasterTile > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Writes two records in two separate locked sections, so another thread may write between
     * them. Each section has its own try, so a failure in the first still lets the second run.
     */
    public static void logGpsFixInternal(AnalyticsData analyticsdata)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)79, 20);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logGpsFixInternal : ").append(exception.getMessage()).toString());
            }
        }
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)143, 17);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logGpsFixInternal : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Records the same pair, (112, 21), as logCDMACellIDRequest.
     */
    public static void logGSMCellIDRequest(TileIndex id)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)112, 21);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logGSMCellIDRequest > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Like logPlace, but with no null check: a null place throws inside the try, after the record
     * is written, and becomes an error entry.
     */
    public static void logTrafficIncident(Place2 place)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)51, 1369);
                for(int i = 0; i < 4; i++)
                {
                    if(i < place.getPhoneNumberCount())
                        place.getPhoneNumber(i).toString();
                }

                place.getPhoneNumberCount();
                for(int j = 0; j < 4; j++)
                    if(j < place.getCategoriesCount())
                    {
                        place.getCategory(j);
                        place.getCategory(j);
                    }

                place.getCategoriesCount();
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logTrafficIncident > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logCDMACellIDRequest(CdmaCellId id)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)112, 21);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logCDMACellIDRequest > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Everything before the lock runs outside any try. A null location or sliceInfo, or a type-4
     * hint that is not a GpsFix, throws to the caller, and no record is written.
     */
    public static void logGeoCodeRequest(Location2 location, SliceInfo sliceInfo, LatLonSource hint)
    {
        String address = location.getAddress();
        String xst = location.getCrossStreet();
        String st = location.getStreet();
        String city = location.getCity();
        String state=location.getCounty();
        String stateCode = location.getState();
        
        String postal = location.getPostalCode();
        
        String country = location.getFreeform();
        
        // Casting to byte keeps the low eight bits, so a value of 300 becomes 44 and 200 becomes
        // -56.
        byte sliceStart = (byte)sliceInfo.getStart();
        byte sliceTotal = (byte)sliceInfo.getEnd();
        byte slice = (byte)sliceInfo.getTotal();
        if(hint!=null)
        {
			// The switch has only a default label, so every non-null hint runs this block,
			// whatever its type.
			switch(hint.getType())
			{
			default:
				// degrees to fixed-point coordinate units
				int lat=(int)(hint.getLatitude()/5.36441803e-06);
				// Truncation is toward zero: 1.0 degree gives 186413 and -1.0 gives -186413.
				int lon=(int)(hint.getLongitude()/5.36441803e-06);
				// Only a type-4 hint is cast to GpsFix; its accuracy is encoded by
				// LocationUtil.encodeAccuracy and its time is narrowed to int.
				if(hint.getType()==4)
				{
					GpsFix geoCoordinate=(GpsFix)hint;
					byte hdop=(byte)LocationUtil.encodeAccuracy(geoCoordinate.getAccuracy());
					int age=(int)geoCoordinate.getTime();
				}
			}
        }
        String airport = location.getAirport();
        // Type 3 falls back to the area name when the airport is null or empty. Type 9 skips the
        // cross-street check, and all other types read the cross street again.
        if (location.getType() == 3)
        {
            if(airport == null || airport.length() == 0)
            {
                airport = location.getAreaName();
            }
        }
        else if (location.getType() != 9)
        {
            String intersection = location.getCrossStreet();
            if(intersection != null && !intersection.equals(""))
            {
            } 
        }
        
        // The record is written only once the reads above have completed without throwing.
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)163, 238);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("loglogGeoCodeRequest : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Reads the size once, then dispatches each route element by runtime type in the order
     * CdmaCellId, TileIndex, WifiScanResult; an element matching more than one type goes to the
     * first. Null elements and elements of other types are skipped. Each dispatched call takes the
     * lock on its own, so another thread's records can fall between them.
     */
    public static void logCellInfos(RouteSet routeSet)
    {
        int size = routeSet.getSize();
        for(int i = 0; i < size; i++)
        {
            RoutePath cellInfo = routeSet.getRouteAt(i);
            if(cellInfo instanceof CdmaCellId)
                logCDMACellIDRequest((CdmaCellId)cellInfo);
            else if(cellInfo instanceof TileIndex)
                logGSMCellIDRequest((TileIndex)cellInfo);
            else if(cellInfo instanceof WifiScanResult)
                logGSMCellIDRequestEvent((WifiScanResult)cellInfo);
        }
    }

    /**
     * Writes a GPS position of a route request as a GPS record.
     */
    public static void logCellGroup(CellGroup group)
    {
        // Like the logRecord methods, it locks TrafficLog.class and turns any exception into an
        // error entry, but it passes the group to logGpsRecord.
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
                TrafficLog.logGpsRecord(group);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logCellGroup : ").append(exception.getMessage()).toString());
            }
        }
    }

    /**
     * The record is written first and the group's errors are read afterwards, so a null group adds
     * an error entry. The combined error is the Euclidean length: errors 3 and 4 give sqrt(9 + 16)
     * = 5.
     */
    public static void logNbiWiFiProbesEvent(CellGroup group, byte byte0, String s, String s1, int i, int j)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)156, 89);
                LocationUtil.encodeAccuracy(group.getErrorX());
                LocationUtil.encodeAccuracy(group.getErrorY());
                Math.sqrt(group.getErrorX() * group.getErrorX() + group.getErrorY() * group.getErrorY());
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logNbiWiFiProbesEvent : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Its error entries use the same "logGSMCellIDRequest > " prefix as logGSMCellIDRequest's.
     */
    public static void logGSMCellIDRequestEvent(WifiScanInfo wifiscaninfo)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)113, 37);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logGSMCellIDRequest > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logSpeedLimitInfo(boolean hasLimit, boolean hasEstimate, boolean isEstimate, byte confidence, double limit, boolean hasRoad, byte category, boolean isSign, int fixLat)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)189, 19);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logSpeedLimitInfo : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logReceiveTile(int channel, int window, int cycle)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)48, 16);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logRecieveTile : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    public static void logDiscardedTile(int channel, int window, int cycle)
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)66, 12);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logDiscardedTile : ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Takes no arguments and always records (80, 0).
     */
    public static void logDTSRequestEvent()
    {
        synchronized(navbuilder.sdk.TrafficLog.class)
        {
            try
            {
            	TrafficLog.logRecord((short)80, 0);
            }
            catch(Exception exception)
            {
                logError((new StringBuilder()).append("logDTSRequestEvent > ").append(exception.getMessage()).toString());
            }
            return;
        }
    }

    /**
     * Logs a cell ID request through logCellIDReply with zero latitude, longitude and accuracy,
     * and i as the type.
     */
    public static void logCellIDRequest(int i)
    {
        logCellIDReply(0.0D, 0.0D, 0, i);
    }
}
