package navbuilder.sdk;

/**
 * Task to stop sending fixes.
 */
final class StopFixesTask
  extends LocationProvider2.ListenerTask
{
  /**
   * The outer provider.
   */
  private LocationProvider2 provider;

  /**
   * Constructs the task.
   *
   * @param provider the outer provider
   * @param listener the listener whose fixes to stop
   */
  StopFixesTask(LocationProvider2 provider, LocationCallback listener)
  {
    provider.super(listener);
    this.provider = provider;
  }

  /**
   * Stops sending fixes.
   */
  @Override
  public final void reset()
  {
    try
    {
      // The logging calls mark the start with 0 and the end with 1, and bracket the stop.
      if (SdkFlags.enableOption4)
      {
        EventLogger.logNbiApiCall((byte) 0, "LocationProvider.stopReceivingFixes()", "");
      }

      // A null listener makes this a no-op, apart from the logging.
      if (listener != null)
      {
        provider.endTracking(listener);
      }

      if (SdkFlags.enableOption4)
      {
        EventLogger.logNbiApiCall((byte) 1, "LocationProvider.stopReceivingFixes()", "");
      }
    }
    catch (Exception ex)
    {
      if (SdkFlags.DEBUG)
      {
        ex.printStackTrace();
      }
    }
  }
}
