/*
 * Static text helpers for distances, durations, strings, byte patterns and compass headings.
 * formatDistance cuts its one-decimal output through formatDecimal, replaceWithNumber delegates to
 * replaceAll, and indexOfBytes enters the recursive matchPattern, which checks byte ranges with
 * regionMatches against the '*' and '!' byte arrays.
 */
package navbuilder.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

// ------------------------------------------------------------
// static methods for text manipulations
// ------------------------------------------------------------
public final class TextUtils {
    
    /**
     * The metric flag alone picks kilometres or miles. Below the small-unit threshold the value is
     * rounded to the nearest 20 m or 50 ft; otherwise values under metricDistanceChangePoint keep
     * one truncated decimal and larger ones are truncated to an integer. Example: metric 537 m
     * gives 0.537 km, so 20 * (int)(547 / 20) = 540 and the result is "540 m".
     */
    public static String formatDistance(double meters,boolean showDecimal, double metricDistanceChangePoint, boolean imperial, boolean metric, boolean showShortStrings) {
        StringBuffer tmp = new StringBuffer();

        // convert units
        double dist;
        boolean showInMeters = false;
        
        if (metric) {
            dist = meters / 1000.0;                                         // outputting metric
        } else {
            dist = meters / 1609.0;                                         // outputting imperial
        }

        // small units? (below about 1000 feet or 1 km)
        if ((! metric && (dist < 0.189204545)) || (metric && (dist < 1.0))) {
            if (metric) {
                // show to 20s
                dist = 20.0 * (int)((meters + 10.0) / 20.0);                // 20 meters
            } else {     
                // 3.2808 converts meters to feet, and adding 25 before truncating rounds to the
                // nearest 50: 100 m is 328.08 ft, (328.08 + 25) / 50 = 7.06, giving "350 ft".
                dist = 50.0 * (int)(((meters * 3.2808) + 25.0) / 50.0);     // 50 feet
            }

            // create it
            tmp.append((int) dist);
            showInMeters = true;
        } else {

            // Example: metric 1234 m with a change point of 10 gives "1.2 km"; 12345 m gives "12
            // km" because the cast truncates.
            if (dist < metricDistanceChangePoint) {
                String intermediate = formatDecimal(dist, 1);
                tmp.append(intermediate);
            } else {
                tmp.append((int) dist);
            }
        }

        // short unit strings
        if (metric)
            tmp.append(showInMeters ? " m" : " km");
        else
            tmp.append(showInMeters ? " ft" : " mi");

        return tmp.toString();

    }

    /**
     * Creates an appropriate duration string for the given time.
     */
    public static String formatDuration(long dur, boolean isMetric, boolean isMax, boolean longUnits, boolean isPrecision, boolean showLongerTimes) {
        // dur is in seconds; whole hours and leftover minutes are split out, then the minute
        // rounds up when more than 30 seconds remain. Example: 3690 s gives 1 hr, 1 min, with
        // exactly 30 s left, so no rounding: "1 hr, 1 min".
        StringBuffer tmp = new StringBuffer();
        long hours;
        long min;

        if (dur < 3600) {
            // how many full minutes?
            hours = 0;
            min = dur / 60;
        } else {

            // how may full hours?
            hours = dur / 3600L;
            min = (dur / 60L) - (hours * 60L);
        }

        // round up the minute ?
        if (((dur % 60) > 30) && (min > 0)) {

            // full min
            min++;

            // Rounding can carry into hours: 3599 s is 59 min with 59 s left, rounds to 60 and
            // prints "1 hr, 0 min".
            if (min == 60) {
                min = 0;
                hours++;
            }
        }

        // less than 1 min?
        if (dur < 60) {
            // Tested on the raw duration, so every value under 60, zero and negatives included,
            // prints this.
            tmp.append("< 1 min");
        } else if (hours == 0) {
            tmp.append(min);
            tmp.append(" min");
        } else {
            tmp.append(hours);
            if (hours == 1) {
                tmp.append(" hr");
            } else {
                tmp.append(" hrs");
            }
            tmp.append(", ");
            tmp.append(min);
            tmp.append(" min");

        }

        return tmp.toString();

    }

    /*
     * formats a double to the specified number of decimals.
     */
    private static String formatDecimal(double dec, int decimals) {
        // Truncates rather than rounds by cutting the String.valueOf text: for 1.234 the point is
        // at index 1, so the length becomes 1 + 1 + decimals = 3, giving "1.2". Text with one
        // digit or none after the point is returned unchanged.
        String ret = String.valueOf(dec);
        StringBuffer tmp = new StringBuffer(ret);
        for (int i = 0; i < tmp.length(); i++) {
            if (tmp.charAt(i) == '.') {
                if (tmp.length() - i - 1 > 1) {
                    i += 1;
                    tmp.setLength(i + decimals);
                    break;
                }
            }
        }
        return tmp.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    public static String nullToLiteral(String str) {
        return str != null ? str : "null";
    }

    /**
     * Character.isDigit also accepts non-ASCII digits; "(555) 12-34" gives "5551234", and null
     * gives an empty string.
     */
    public static String extractDigits(String str) {
        StringBuffer ret = new StringBuffer();
        if( str != null ) {
            int length = str.length();
            for( int i = 0; i < length; i++ ) {
                if( Character.isDigit( str.charAt( i ) ) ) {
                    ret.append( str.charAt( i ) );
                }
            }
        }

        return ret.toString();
    }

    /**
     * Gets the bytes from the given String using the configured character encoding.
     * If the encoding is not set or is unsupported, calls String.getBytes().
     * If the string is null, returns "".getBytes().
     */
    public static byte[] getBytes (String s) {
        if(s == null) {
            return "".getBytes();
        }
        // use the configured encoding if it is set
        if (NbtProperties.getInstance().getEncoding() != null) {
            // If the platform rejects the configured encoding name, the exception is swallowed and
            // the default charset below is used.
            try {
                return s.getBytes(NbtProperties.getInstance().getEncoding());
            } catch (UnsupportedEncodingException uee) {
            }
        }
        return s.getBytes();
    }

    public static String replaceWithNumber(String pattern, String toBeReplaced, int count) {
        return replaceAll(pattern, toBeReplaced, String.valueOf(count));
    }

    /**
     * Copies the text between non-overlapping occurrences and appends the replacement; scanning
     * resumes after each occurrence, so replacement text is never rescanned. Example: ("a{n}b{n}",
     * "{n}", "3") gives "a3b3".
     */
    public static String replaceAll (String patternString, String toBeReplaced, String replacement) {
        String target = toBeReplaced;
        String replace = replacement;
        StringBuffer result = new StringBuffer();

        int targetLen = target.length();
        int index = patternString.indexOf(target);
        int startIndex = 0;

        while (index != -1) {
            result.append(patternString.substring(startIndex, index)).append(replace);
            startIndex = index + targetLen;
            index = patternString.indexOf(target, startIndex);
        }

        if (startIndex != patternString.length()) {
            result.append(patternString.substring(startIndex));
        }

        return result.toString();
    }

    /**
     * bOffset indexes a and aOffset indexes b; out-of-range or negative offsets give false instead
     * of an exception.
     */
    private static boolean regionMatches(byte[] a, int bOffset, byte[] b, int aOffset, int len) {
        if (aOffset < 0 || bOffset < 0 || bOffset > a.length - len || aOffset > b.length - len) {
            return false;
        }

        while (len-- > 0) {
            if (a[bOffset++] != b[aOffset++]) {
                return false;
            }
        }
        return true;
    }

    // Returns 0 when there is no match, otherwise 1, 2 or 3 depending on the kind of match.
    private static int matchPattern(byte[] searchStr, int patternOffset, int searchStrLen, byte[] buf,
            int bufOffset, int value) {

        // The pattern term is searchStrLen bytes of searchStr from patternOffset; value is the
        // length of buf to match from bufOffset. Exact same-length and null-pattern matches give
        // 3, negated and right-hand alternative matches give 2, a lone '*' or empty-against-empty
        // gives 1.
        int matchResult = 0;
        int i;

        if (searchStr == null) {
            if (buf == null || value == 0) {
                // null pattern matches null or empty buf
                matchResult = 3;
            }
        } else {
            // only one match element, '*', so return MATCH
            if (searchStrLen == 1 && regionMatches(searchStr, patternOffset, rmsbs, 0, 1)) {
                matchResult = 1;
            } else {
                // The scan runs to the end of the whole array, so the check below discards a '|'
                // lying beyond this term.
                for (i = patternOffset; i < searchStr.length; i++) {
                    if (searchStr[i] == '|') {
                        break;
                    }
                }

                if (i == searchStr.length || i >= searchStrLen + patternOffset) {
                    i = -1;
                }

                // A leading '!' negates the rest of the term: 2 when the remainder fails, 0 when
                // it matches.
                if (regionMatches(searchStr, patternOffset, rmsps, 0, 1)) {
                    // search element is a negated expression
                    if (searchStrLen > 0
                            && 0 == matchPattern(searchStr, patternOffset + 1, searchStrLen - 1, buf, bufOffset,
                                    value)) {

                        matchResult = 2;

                    }
                } else if (i != -1) {
                    // there are OR terms
                    // search to see if match left
                    int num = matchPattern(searchStr, patternOffset, i - patternOffset, buf, bufOffset, value);
                    // Example: "cat|dog" against "dog": the left term "cat" gives 0, the right
                    // term is an exact same-length match giving 3, and the whole reports 2.
                    if (num == 0) {
                        // try other terms
                        num = matchPattern(searchStr, i + 1, searchStrLen - (i - patternOffset) - 1, buf, bufOffset,
                                value);
                        if (num > 0) {
                            matchResult = 2;
                        }
                    } else if (num == 3) {
                        // exact match of the left term is reported as 2
                        matchResult = 2;
                    } else {
                        matchResult = num;
                    }
                } else {
                    if (searchStrLen == 0 && (buf == null || value == 0)) {
                        // empty pattern matches null or empty buf
                        matchResult = 1;
                    } else if (buf != null) {
                        if (searchStrLen == value) {
                            // if same length, do exact match
                            if (regionMatches(buf, bufOffset, searchStr, patternOffset, searchStrLen)) {
                                matchResult = 3;
                            }
                        } else {
                            // not same length, partial search
                            if ((searchStrLen + patternOffset > value + bufOffset)
                                    && (searchStr[value + bufOffset] == '|')) {
                                // match the first portion except the extra
                                if (regionMatches(buf, bufOffset, searchStr, patternOffset, searchStrLen)) {
                                    matchResult = 2;
                                }
                            }
                        }
                    }
                }

            }
        }
        return matchResult;
    }

    public static int indexOfBytes(byte[] patternBuf, byte[] buf) {
        // Returns matchPattern's match kind from 0 to 3, not a position; a null array counts as
        // length zero.
        return matchPattern(patternBuf, 0, patternBuf == null ? 0 : patternBuf.length,
                buf, 0, buf == null ? 0 : buf.length);
    }

    /**
     * Splits the trimmed input on commas; pieces before a comma are trimmed, while the last piece
     * keeps leading spaces: " a , b, c " gives "a", "b", " c".
     */
    public static String[] splitCsv (String tsv, char delim, boolean space) {
        String[] ret;

        // check if there's anything to do, return size zero if not
        String trimmed = tsv.trim();
        if (trimmed.length() == 0) {
            ret = new String[0];
            return ret;
        }

        Vector v = new Vector();

        int idx = 0;
        int count = tsv.length();

        while (idx < count) {
            int first = trimmed.indexOf(',', idx);
            if (first == -1) {
                String str = trimmed.substring(idx);
                v.addElement(str);
                break;
            } else {
                String str = trimmed.substring(idx, first);
                String test = str.trim();
                v.addElement(test);
                // Resumes after the comma, so "a,,b" yields "a", "", "b".
                idx = first + 1;
            }
        }

        ret = new String[v.size()];
        for (int j = 0; j < ret.length; j++) {
            ret[j] = (String) v.elementAt(j);
        }
        return ret;
    }

    private static final byte [] rmsrs = new byte[64];
    private static final byte [] rmsbs = "*".getBytes();
    private static final byte [] rmsps = "!".getBytes();
   
    /**
     * Returns a bearing description of the sepecifed heading value
     * 
     * @param heading heading in float number of degrees
     * @return bearing description
     */
    public static String bearingToCompass(double heading) {
    	// Each name covers 45 degrees centred on its direction; the first border above the heading
    	// picks it, so 100 gives "E".
    	final String[] bearings = {"N","NE","E","SE","S","SW","W","NW"};
    	final double[] borders = {22.5, 67.5, 112.5, 157.5, 202.5, 247.5, 292.5, 337.5};
    	  
    	for (int i=0;i<borders.length;i++)   
    		if (heading<borders[i])   
    			return bearings[i];
    	// Headings of 337.5 or more wrap to "N"; negative headings stop at the first border and
    	// also give "N".
    	return bearings[0]; 
    }
}
