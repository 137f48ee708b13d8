/*
 * Recognises map links in free text and turns them into a ValuesHolder of address, longitude and
 * latitude. isMapUrl checks whether any of the three header strings occurs anywhere in the text.
 * parseMapUrl finds each header, cuts off everything after it and hands that tail to the matching
 * parseForTypeN method, which splits it with a StringTokenizer and reads fields by position. The
 * two Google Maps forms carry comma-separated coordinates, while the third header carries
 * '&'-separated lat=, lon= and label= pairs. Parse problems are printed as stack traces; a bad
 * number gives null, and other errors keep what was read.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarCatrMapItemCar;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class MapUrlParser {
    static CarLogger Log = new CarLogger(MapUrlParser.class);
    public static String GOOGLE_MAP_HEADER1 = "//maps.google.com/maps?q=";
    public static String GOOGLE_MAP_HEADER2 = "http://maps.google.com/maps?f=q&q=(";
    public static String BB_MAP_HEADER = "http://maps.blackberry.com/";
    /**
     * Built once from the header values when the class loads, so reassigning a header field later
     * changes parseMapUrl but not what isMapUrl looks for.
     */
    public static String[] mapUrls = {GOOGLE_MAP_HEADER1,GOOGLE_MAP_HEADER2,BB_MAP_HEADER};
    /**
     * Plain substring search, so a header anywhere in a longer message counts; url must not be
     * null, since indexOf is called on it directly.
     */
    public static boolean isMapUrl(String url){
        boolean isMapUrl = false;
        for(String mapUrl : mapUrls){
            int index = url.indexOf(mapUrl);
            if(index >= 0){
                isMapUrl = true;
                break;
            }
        }
        return isMapUrl;
    }
    /**
     * Marks where the leading address text ends for the second Google form; the first occurrence
     * of 'http' in the whole url is used.
     */
    public static String HTTP_HEADER = "http";
    /**
     * Returns null when url is null, matches no header or holds a coordinate that is not a
     * number. The three checks run in order and are not exclusive, so a later matching header
     * overwrites the holder from an earlier one.
     */
    public static CarCatrMapItemCar.ValuesHolder parseMapUrl(String url){
        CarCatrMapItemCar.ValuesHolder holder = null;
        if(url != null){
            int index = url.indexOf(GOOGLE_MAP_HEADER1);
            if(index >= 0){
                String locStringAll =  url.substring(index+GOOGLE_MAP_HEADER1.length());
                holder = parseForType1(locStringAll);
            }
            index = url.indexOf(GOOGLE_MAP_HEADER2);
            if(index >= 0){
                String address="";
                if(url != null){
                    int addressEnd = url.indexOf(HTTP_HEADER);
                    if(addressEnd > 0){
                        address = url.substring(0,addressEnd-1);
                    }
                }
                String locStringAll =  url.substring(index+GOOGLE_MAP_HEADER2.length());
                holder = parseForType2(locStringAll,address);
            }
            index = url.indexOf(BB_MAP_HEADER);
            if(index >= 0){
                try {
                    // Percent escapes and plus signs are decoded so the lat, lon and label values
                    // read as plain text; if decoding throws, the trace is printed and the raw url
                    // is kept.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                String locStringAll =  url.substring(index+BB_MAP_HEADER.length());
                holder = parseForType3(locStringAll);
            }
        }
        return holder;
    }

    /**
     * Expects "lat,lon,address" after the header. A coordinate that is not a number gives null; a
     * missing coordinate stays 0.
     */
    private static CarCatrMapItemCar.ValuesHolder parseForType1(String locStringAll) {
        // The loop reads only the first two tokens; the address is cut from the untokenised
        // string, so commas inside it survive.
        StringTokenizer st = new StringTokenizer(locStringAll,",");
        int runCall = 0;
        float lat =0;
        float lon =0;
        String address="";
        try{
            while ( st.hasMoreElements()) {
                if(runCall==0){
                    String latStr = (String) st.nextElement();
                    lat = Float.parseFloat(latStr);
                    runCall++;
                    continue;
                }
                if(runCall==1){
                    String lonStr = (String) st.nextElement();
                    lon = Float.parseFloat(lonStr);
                    // For '12.5,3.25,Main St, Town' lonStr '3.25' starts at 5, so startPos is 10
                    // and address is 'Main St, Town'. With nothing after the longitude, startPos
                    // runs past the end, substring throws, and the generic catch keeps lat and lon
                    // with an empty address.
                    int startPos = locStringAll.indexOf(lonStr) + lonStr.length()+1;
                    address = locStringAll.substring(startPos);
                    break;
                }
            }
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
            return null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Log.d("TAG","lat="+lat+" lon="+lon+"address="+address);
        // Constructor order is address, lon, lat; an empty tail gives a holder with both
        // coordinates 0.
        return new CarCatrMapItemCar.ValuesHolder(address,lon,lat);
    }
    /**
     * Reads 'lat,lon)' after the opening parenthesis of the second Google form; the address comes
     * from the caller, not from this tail.
     */
    private static CarCatrMapItemCar.ValuesHolder parseForType2(String locStringAll, String address) {
        StringTokenizer st = new StringTokenizer(locStringAll,",");
        int runCall = 0;
        float lat = 0;
        float lon = 0;
        try{
            while ( st.hasMoreElements()) {
                if(runCall==0){
                    String latStr = (String) st.nextElement();
                    lat = Float.parseFloat(latStr);
                    runCall++;
                    continue;
                }
                if(runCall==1){
                    String lonStr = (String) st.nextElement();
                    // The longitude ends at ')'; without one the last character is dropped, so
                    // '3.25x' gives '3.25', and a one-character token parses as empty and returns
                    // null.
                    int endChar = lonStr.indexOf(")");
                    if(endChar < 0)
                        endChar = lonStr.length()-1;
                    lon = Float.parseFloat(lonStr.substring(0,endChar));
                    break;
                }
            }
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
            return null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Log.d("TAG","lat="+lat+" lon="+lon+"address="+address);
        return new CarCatrMapItemCar.ValuesHolder(address,lon,lat);
    }
    /**
     * Reads '&'-separated fields strictly by position, first latitude, then longitude, then label,
     * whatever keys they carry; a label containing '&' is cut at that character.
     */
    private static CarCatrMapItemCar.ValuesHolder parseForType3(String locStringAll) {

        StringTokenizer st = new StringTokenizer(locStringAll,"&");
        int runCall = 0;
        float lat =0;
        float lon =0;
        String address="";
        try{
            while ( st.hasMoreElements()) {
                if(runCall==0){
                    String latStr = (String) st.nextElement();
                    // If "lat=" is missing, indexOf gives -1 and the substring starts at 3, so the
                    // parse almost surely fails and null is returned. The same applies to lon; a
                    // label without "label=" is cut or left empty.
                    int valueIndex = latStr.indexOf("lat=");
                    // For the token 'x?lat=1.5' valueIndex is 2, so parsing starts at index 6 and
                    // reads 1.5; any text before 'lat=' in the token is skipped.
                    lat = Float.parseFloat(latStr.substring(valueIndex+4));
                    runCall++;
                    continue;
                }
                if(runCall==1){
                    String lonStr = (String) st.nextElement();
                    int valueIndex = lonStr.indexOf("lon=");
                    lon = Float.parseFloat(lonStr.substring(valueIndex+4));
                    runCall++;
                    continue;
                }
                if(runCall==2){
                    String label = (String) st.nextElement();
                    int valueIndex = label.indexOf("label=");
                    label = label.substring(valueIndex+6);
                    address = label;
                    break;
                }
            }
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
            return null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Log.d("TAG","lat="+lat+" lon="+lon+"address="+address);
        return new CarCatrMapItemCar.ValuesHolder(address,lon,lat);
    }
}
