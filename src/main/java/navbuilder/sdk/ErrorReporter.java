package navbuilder.sdk;

/**
 * Reports log messages by category (a single bit, see LogEntry) and severity (0x01 debug, 0x02
 * severe, 0x04 warning, 0x08 info). A message is reported when its category is enabled, severe
 * ones always; reports go to ErrorReporter2.
 */
public final class ErrorReporter
{
	/** Category of messages that name none. */
	private static final long COMMON = Long.MIN_VALUE;

	private static final ErrorReporter2 reporter = new ErrorReporter2();

	/**
	 * Starts at 0, so until a category is enabled only severe messages pass. Bits are only added;
	 * nothing here turns a category off.
	 */
	private static long enabledCategories;

	private ErrorReporter()
	{
	}

	public static synchronized void enableCategory(long category)
	{
		enabledCategories |= category;
	}

	public static void registerCategory(long category)
	{
		enableCategory(category);
	}

	public static synchronized boolean isEnabled(long category)
	{
		// A mask with several bits counts as enabled when any one of them is.
		return (enabledCategories & category) != 0;
	}

	/** Tracing is for debug builds only. */
	public static boolean isTraceEnabled(long category)
	{
		// Always false when SdkFlags.DEBUG is false, whatever is enabled.
		return SdkFlags.DEBUG && isEnabled(category);
	}

	public static Logger getLogger(long category)
	{
		// A new Logger on every call; forCategory and createLogger do the same.
		return new Logger(category);
	}

	public static Logger forCategory(long category)
	{
		return getLogger(category);
	}

	public static Logger createLogger(long category)
	{
		return getLogger(category);
	}

	public static void report(String message, long category, byte severity)
	{
		// Severity is compared exactly, so only 0x02 itself skips the category check.
		if (severity == 0x02 || isEnabled(category))
			reporter.report(new LogEntry(message, category, severity));
	}

	public static void report(Throwable cause, long category, byte severity)
	{
		if (severity == 0x02 || isEnabled(category))
			reporter.report(new LogEntry(cause, category, severity));
	}

	/** An info message. */
	public static void report(String message, long category)
	{
		report(message, category, (byte) 0x08);
	}

	public static void report(Throwable cause)
	{
		// A cause without a category goes out as severe under COMMON, so it is always reported.
		report(cause, COMMON, (byte) 0x02);
	}

	public static void log(String message, long category, byte severity)
	{
		report(message, category, severity);
	}

	public static void log(Throwable cause, long category, byte severity)
	{
		report(cause, category, severity);
	}

	public static void logException(Throwable cause, long category, byte severity)
	{
		report(cause, category, severity);
	}

	public static void logException(Throwable cause)
	{
		report(cause, COMMON, (byte) 0x02);
	}

	public static void logMessage(String message, long category, byte severity)
	{
		report(message, category, severity);
	}

	public static void logMessage(String message)
	{
		// Info under COMMON: reported only after COMMON has been enabled.
		report(message, COMMON, (byte) 0x08);
	}
}
