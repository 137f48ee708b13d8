package navbuilder.sdk;

/**
 * Task to clear pending location requests.
 */
final class ClearRequestsTask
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
  ClearRequestsTask(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  /**
   * Clears the pending requests and tracking listeners.
   */
  @Override
  public final void reset()
  {
    // Turn off the pending fix timer if it's running
    if (provider.fixTask != null)
    {
      provider.fixTask.cancel();
    }
    provider.fixTask = null;

    // This loop ends only when endTracking removes the head request; a null head or an exception
    // leaves it in place and the loop never finishes.
    while (provider.pendingFixes != null && provider.pendingFixes.size() > 0)
    {
      LocationRequest lr = (LocationRequest)provider.pendingFixes.firstElement();
      if (lr != null)
      {
        LocationCallback ll = lr.getListener();
        try
        {
          provider.endTracking(ll);
        }
        catch (LocationException ex)
        {
          if (SdkFlags.DEBUG)
          {
            ex.printStackTrace();
          }
        }
      }
    }

    if (provider.trackingListeners != null)
    {
      provider.trackingListeners.removeAllElements();
    }

    // The tracking task is cancelled and its reference cleared, so a later tracking request has to
    // create a new one.
    if (provider.trackingTask != null)
    {
      provider.trackingTask.cancel();
    }
    provider.trackingTask = null;
  }
}
