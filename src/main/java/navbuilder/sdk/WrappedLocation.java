/*
 * A mutable position built on CellGroup. The copy constructor takes eleven fields from another
 * CellGroup, and each setter writes one field as given, with no range or validity checks, so
 * callers fill the position value by value.
 */
package navbuilder.sdk;

/**
 * A GPS position that is filled in value by value.
 */
public final class WrappedLocation extends CellGroup
{
	/**
	 * Leaves every field at the default that CellGroup gives it.
	 */
	public WrappedLocation()
	{
	}

	/**
	 * Copies a position.
	 */
	public WrappedLocation(CellGroup other)
	{
		// other must not be null; the fields are read from it directly, not through getters.
		latitude = other.latitude;
		longitude = other.longitude;
		altitude = other.altitude;
		heading = other.heading;
		horizontalVelocity = other.horizontalVelocity;
		accuracy = other.accuracy;
		time = other.time;
		valid = other.valid;
		headingAccuracy = other.headingAccuracy;
		speedAccuracy = other.speedAccuracy;
		altitudeAccuracy = other.altitudeAccuracy;
	}

	public final void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public final void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public final void setAltitude(int altitude)
	{
		this.altitude = altitude;
	}

	public final void setHeading(double heading)
	{
		this.heading = heading;
	}

	public final void setHorizontalVelocity(double horizontalVelocity)
	{
		this.horizontalVelocity = horizontalVelocity;
	}

	public final void setAccuracy(int accuracy)
	{
		this.accuracy = accuracy;
	}

	/**
	 * time is passed as an int here, not as a long.
	 */
	public final void setTime(int time)
	{
		this.time = time;
	}

	/**
	 * valid is set as an int flag, not a boolean.
	 */
	public final void setValid(int valid)
	{
		this.valid = valid;
	}

	public final void setHeadingAccuracy(double headingAccuracy)
	{
		this.headingAccuracy = headingAccuracy;
	}

	public final void setSpeedAccuracy(double speedAccuracy)
	{
		this.speedAccuracy = speedAccuracy;
	}

	public final void setAltitudeAccuracy(double altitudeAccuracy)
	{
		this.altitudeAccuracy = altitudeAccuracy;
	}
}
