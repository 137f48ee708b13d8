/*
 * Holds a string key and value, and carries helpers that store a double in an XML node as its raw
 * 64-bit pattern.
 */
package navbuilder.sdk;

public class KeyValuePair
{
    private String key;
    private String value;
    
    public KeyValuePair() {
    }
    
    public KeyValuePair(final String key, final String value) {
        // The empty defaults are overwritten straight away, so null arguments stay null.
        this.key = "";
        this.value = "";
        this.key = key;
        this.value = value;
    }
    
    public static void putDouble(final XmlNode dataNode, final String key, final double n) {
        // Every double round-trips exactly through getDouble, except that any NaN comes back as
        // the one standard NaN.
        XmlLongs.putLong(dataNode, key, Double.doubleToLongBits(n));
    }
    
    public static double getDouble(final XmlNode xmlNode, final String s) {
        return Double.longBitsToDouble(XmlLongs.getLong(xmlNode, s));
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        return this.value;
    }
}
