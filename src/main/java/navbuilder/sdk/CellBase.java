package navbuilder.sdk;

/**
 * A stored GSM cell or Wi-Fi record: its location and a key, stored as bytes.
 */
public abstract class CellBase extends GeoRecord
{
}
