/*
 * Removes one listener's location requests and tracking registration from a LocationProvider2 when
 * the task runs. Pending requests owned by the listener are cancelled and removed, then its
 * tracking entries are removed, and the shared tracking task is stopped once no tracking listeners
 * remain. With option 4 enabled, the work is bracketed by two logged API calls.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Task to remove location request listeners.
 */
final class CancelLocationTask
  extends LocationProvider2.ListenerTask
{
  /**
   * The outer object.
   */
  private LocationProvider2 provider;

  /**
   * Constructs the task.
   *
   * @param provider the outer object
   * @param listener the listener to cancel
   */
  CancelLocationTask(LocationProvider2 provider, LocationCallback listener)
  {
    provider.super(listener);
    this.provider = provider;
  }

  /**
   * Removes associated location request listeners.
   */
  @Override
  public final void reset()
  {
    // Matches are gathered here and removed only after each scan, so removing during the index
    // loop cannot shift elements and skip the next one.
    Vector found = new Vector();

    if (SdkFlags.enableOption4)
    {
      EventLogger.logNbiApiCall((byte) 0, "LocationProvider.cancelGetLocation()", "");
    }

    if (provider.pendingFixes != null && provider.pendingFixes.size() > 0)
    {
      // Cancel location requests owned by this listener
      for (int loop = 0; loop < provider.pendingFixes.size(); loop++)
      {
        LocationRequest lr = (LocationRequest) provider.pendingFixes.elementAt(loop);

        if (lr != null)
        {
          LocationCallback ll = lr.getListener();
          // Ownership is by reference identity, not equals, so only requests made with this exact
          // listener object are cancelled.
          if (listener == ll)
          {
            found.addElement(lr);
            lr.cancel();
          }
        }
      }
    }

    for (int loop = 0; loop < found.size(); loop++)
    {
      provider.pendingFixes.removeElement(found.elementAt(loop));
    }
    // Cleared so the same vector can collect matches from the tracking list.
    found.removeAllElements();

    if (provider.trackingListeners != null && provider.trackingListeners.size() > 0)
    {
      for (int loop = 0; loop < provider.trackingListeners.size(); loop++)
      {
        LocationCallback ll = (LocationCallback) provider.trackingListeners.elementAt(loop);
        if (listener == ll)
        {
          found.addElement(ll);
        }
      }
    }

    for (int loop = 0; loop < found.size(); loop++)
    {
      provider.trackingListeners.removeElement(found.elementAt(loop));
    }
    found.removeAllElements();

    // The tracking task is shared, so it is stopped only when this removal left no tracking
    // listeners at all.
    if (provider.trackingTask != null &&
        provider.trackingListeners.size() == 0)
    {
      provider.trackingTask.cancel();
      provider.trackingTask = null;
    }

    if (SdkFlags.enableOption4)
    {
      EventLogger.logNbiApiCall((byte) 1, "LocationProvider.cancelGetLocation()", "");
    }
  }
}
