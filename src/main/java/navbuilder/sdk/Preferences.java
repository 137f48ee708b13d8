package navbuilder.sdk;

/**
 * What a route request asks the server for, as flag bits tested with isFlag, plus the command set
 * version it speaks. A new instance wants the maneuvers, the origin and destination locations
 * and the route polyline, which a route to follow needs.
 */
public final class Preferences
{
	/**
	 * One bit per option, so options combine with | and each can be tested alone.
	 */
	public static final int MANEUVERS = 1;
	public static final int ORIGIN_LOCATION = 1 << 1;
	public static final int DESTINATION_LOCATION = 1 << 2;
	public static final int ROUTE_POLYLINE = 1 << 3;
	public static final int CROSS_STREETS = 1 << 4;
	public static final int NAVIGATION_DISABLED = 1 << 5;
	public static final int ROUTE_MAP = 1 << 6;
	public static final int TOWARD_ROADINFO = 1 << 7;
	public static final int TRAFFIC = 1 << 8;
	public static final int FERRY_MANEUVERS = 1 << 9;
	public static final int TUNNEL_MANEUVERS = 1 << 10;
	public static final int BRIDGE_MANEUVERS = 1 << 11;
	public static final int UNPAVED_INFO = 1 << 12;
	public static final int COUNTRY_INFO = 1 << 13;
	public static final int ENTER_COUNTRY_MANEUVERS = 1 << 14;
	public static final int ENTER_ROUNDABOUT_MANEUVERS = 1 << 15;
	public static final int ROUTE_EXTENTS = 1 << 16;
	/** several stops along the route */
	public static final int KEY_17 = 1 << 17;
	public static final int REALISTIC_ROAD_SIGNS = 1 << 18;
	public static final int CITY_MODELS = 1 << 19;
	public static final int JUNCTION_MODELS = 1 << 20;
	public static final int SPEED_REGIONS = 1 << 21;
	/** speed limit information */
	public static final int KEY_22 = 1 << 22;

	/**
	 * The four that a followed route needs; every other option starts off.
	 */
	private static final int DEFAULT_FLAGS = MANEUVERS | ORIGIN_LOCATION | DESTINATION_LOCATION | ROUTE_POLYLINE;

	private static final int COMMAND_SET_VERSION = 1;

	/**
	 * Final with no setter, so an instance always carries the defaults.
	 */
	private final int flags;

	private final int protocolVersion;

	public Preferences()
	{
		this.flags = DEFAULT_FLAGS;
		this.protocolVersion = COMMAND_SET_VERSION;
	}

	/**
	 * For a mask of several flags, this is true if any one of them is set, not only if all are.
	 */
	public final boolean isFlag(int flag)
	{
		return (this.flags & flag) != 0;
	}

	public final int getProtocolVersion()
	{
		return this.protocolVersion;
	}
}
