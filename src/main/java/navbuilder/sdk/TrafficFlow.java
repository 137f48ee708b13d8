/*
 * Holds one traffic flow entry read from XML: location, color, speed and free-flow speed, together
 * with age and realtime flags and a timestamp given by the caller. The fields are set only in the
 * constructor and only read afterwards.
 */
package navbuilder.sdk;

public final class TrafficFlow
{

    private int ageFlag;
    private int realtimeFlag;
    private long timestamp;
    private String location;
    private String color;
    private double speed;
    private double freeFlowSpeed;

    /**
     * location and color default to empty strings when absent.
     */
    public TrafficFlow(XmlNode node, int ageFlag, int realtimeFlag, long timestamp)
    {
        this.ageFlag = ageFlag;
        this.realtimeFlag = realtimeFlag;
        this.timestamp = timestamp;
        String attValue = null;
        attValue = XmlAttrs.getStringOrEmpty(node, "location");
        location = attValue;
        attValue = XmlAttrs.getStringOrEmpty(node, "color");
        color = attValue;
        speed = XmlDoubles.getDouble(node, "speed");
        freeFlowSpeed = XmlDoubles.getDouble(node, "free-flow-speed");
    }

    public final String describe()
    {
        // A nonzero ageFlag gives "new " and a zero realtimeFlag gives "historical ". For example,
        // flags 1 and 1 give "new realtime".
        return (ageFlag != 0 ? "new " : "old ") + (realtimeFlag == 0 ? "historical " : "realtime");
    }

    public final int getRealtimeFlag()
    {
        return realtimeFlag;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final double getSpeed()
    {
        return speed;
    }

    public final double getFreeFlowSpeed()
    {
        return freeFlowSpeed;
    }

    public final String getLocation()
    {
        return location;
    }

    public final int getAgeFlag()
    {
        return ageFlag;
    }

    public final String getColor()
    {
        return color;
    }

    @Override
    public final String toString()
    {
        // Fields are joined with single spaces in the order location, color, speed, free-flow
        // speed, age flag and realtime flag.
        return (new StringBuffer()).append(location).append(' ').append(color).append(' ').append(speed).append(' ').append(freeFlowSpeed).append(' ').append(ageFlag).append(' ').append(realtimeFlag).toString();
    }
}
