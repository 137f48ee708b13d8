/*
 * Plain public-field record of one location fix; every field except id keeps its Java default.
 */
package navbuilder.sdk;

public final class LocationFix2
{
    public float accuracy;
    public float bearing;
    public long elapsedTime;
    public long endTime;
    public long fixTime;
    public long id;
    public String label;
    public String note;
    public String provider;
    public long satellites;
    public long sequence;
    public float speed;
    public long startTime;
    public String status;
    public String detail;
    public long time;
    public String source;

    public LocationFix2()
    {
        // id starts at -1 instead of the default 0.
        id = -1L;
    }
}
