/*
 * Sends SDK debug messages to ErrorReporter under the SDK category, gated by the enabled flag;
 * log, trace and warn report at debug, info and warning severity.
 */
package navbuilder.sdk;

/**
 * SDK debug messages, reported only while enabled (setting 1, see SdkFlags).
 */
public final class DebugLog
{
	/** Category "SDK" of LogEntry. */
	private static final long SDK = 2305843009213693952L;

	/**
	 * A message is reported only when this is set and the SDK category is also enabled in
	 * ErrorReporter.
	 */
	public static boolean enabled;

	public static final Log2 logger = Log2.instance;

	private DebugLog()
	{
	}

	public static void log(String message)
	{
		if (enabled) ErrorReporter.report(message, SDK, (byte) 0x01);
	}

	public static void trace(String message)
	{
		if (enabled) ErrorReporter.report(message, SDK, (byte) 0x08);
	}

	public static void warn(String message)
	{
		if (enabled) ErrorReporter.report(message, SDK, (byte) 0x04);
	}

	public static void logQuery(WifiScanResult query)
	{
		log("wifi query " + query);
	}

	public static void logTrafficIncident(TrafficIncident incident)
	{
		log("traffic incident " + incident);
	}

	public static void logUpdatesRemoved()
	{
		log("location updates removed");
	}

	public static void logCellInfos(RouteSet cells)
	{
		// Goes to EventLogger without checking enabled.
		EventLogger.logCellInfos(cells);
	}
}
