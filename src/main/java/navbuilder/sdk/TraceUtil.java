package navbuilder.sdk;

/**
 * Holds the settings and storage the trace log works with.
 */
public final class TraceUtil
{
	private static SourceProvider settings;
	private static FileStore storage;

	private TraceUtil()
	{
	}

	public static synchronized void initialize(SourceProvider settings, FileStore storage)
	{
		// A later call replaces both values; the lock makes them change together.
		TraceUtil.settings = settings;
		TraceUtil.storage = storage;
	}
}
