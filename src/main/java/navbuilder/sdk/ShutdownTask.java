package navbuilder.sdk;

/**
 * Task to issue engine shutdown.
 */
final class ShutdownTask
  extends TimedEntry
{
  /**
   * The outer provider.
   */
  private LocationProvider2 provider;

  /**
   * Constructs the task.
   *
   * @param provider the provider
   */
  ShutdownTask(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  /**
   * Stops the engine.
   */
  @Override
  public final void reset()
  {
    try
    {
      // The linger timer is started before the engine state is cleared.
      provider.onStartLingerTimer();

      provider.fixTask = null;
      provider.trackingTask = null;

      // Now turn off the location service
      LocationService svc = LocationService.getInstance((android.content.Context) null);
      // The location service is destroyed before the last fix and the cache are released.
      if (svc != null)
      {
        svc.destroy();
      }

      if (provider.lastFix != null)
      {
        provider.lastFix.destroy();
      }
      provider.lastFix = null;

      // close the location cache
      try
      {
        ComponentRegistry registry = NbInternal.getInstance().getDevice();

        if (registry != null)
        {
          LocationStorage cache = registry.getLocCache();

          if (cache != null)
          {
            cache.close();
          }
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
    catch (Exception ex)
    {
      if (SdkFlags.DEBUG)
      {
        ex.printStackTrace();
      }
    }
  }
}
