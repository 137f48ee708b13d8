/*
 * Writes a log entry and its cause to the device plugin registry's log, or to standard output with
 * a stack trace when no registry can be reached. report is synchronized, so calls on one reporter
 * run one at a time.
 */
package navbuilder.sdk;

public final class ErrorReporter2
{

	public ErrorReporter2()
	{
		errorCount = 0;
		reported = false;
	}

	public final synchronized void report(LogEntry errorenvelope)
	{
		ComponentRegistry componentegistry = null;
		try
		{
			// A failure while fetching the device is swallowed and treated like a missing
			// registry, which falls through to console output.
			componentegistry = NbInternal.getInstance().getDevice();
		} catch(Exception exception1)
		{
		}
		if(componentegistry == null || componentegistry.getPluginRegistry() == null)
		{
			System.out.println(errorenvelope);
			if(errorenvelope.getCause() != null)
				errorenvelope.getCause().printStackTrace();
		} else
		{
			componentegistry.getPluginRegistry().log(errorenvelope.toString());
			if(errorenvelope.getCause() != null)
				componentegistry.getPluginRegistry().logException(errorenvelope.getCause());
		}
	}

	private boolean reported;
	private int errorCount;
}
