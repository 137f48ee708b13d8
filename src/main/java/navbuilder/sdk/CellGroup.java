package navbuilder.sdk;

/**
 * A GPS position (position type 2): latitude and longitude in degrees, altitude in meters,
 * heading in degrees clockwise from north, horizontal speed in meters per second, accuracy in
 * meters, time, and the mask of the values it has (4 position, 8 heading, 0x10 speed,
 * 0x20 time, 0x80 accuracy).
 */
public abstract class CellGroup implements LatLonSource
{
	protected double latitude;
	protected double longitude;
	protected int altitude;
	protected double heading;
	protected double horizontalVelocity;
	protected int accuracy;
	protected int time;
	protected int valid;
	protected double headingAccuracy;
	protected double speedAccuracy;
	protected double altitudeAccuracy;

	@Override
	public final short getType()
	{
		return 2;
	}

	@Override
	public final double getLatitude()
	{
		return latitude;
	}

	@Override
	public final double getLongitude()
	{
		return longitude;
	}

	/**
	 * @return Meters per second.
	 */
	public final double getSpeed()
	{
		// Returned whether or not the 0x10 speed bit is set in valid; callers check the mask.
		return horizontalVelocity;
	}

	/**
	 * @return The east part of the velocity, meters per second.
	 */
	public final double getVelocityX()
	{
		// The heading is clockwise from north, so sin gives east: heading 90 at 10 m/s gives 10
		// east and about 0 north.
		return horizontalVelocity * Math.sin(Math.toRadians(heading));
	}

	/**
	 * @return The north part of the velocity, meters per second.
	 */
	public final double getVelocityY()
	{
		return horizontalVelocity * Math.cos(Math.toRadians(heading));
	}

	/**
	 * @return The east-west error in meters; the accuracy is a radius, the same both ways.
	 */
	public final int getErrorX()
	{
		return accuracy;
	}

	/**
	 * @return The north-south error in meters.
	 */
	public final int getErrorY()
	{
		return accuracy;
	}
}
