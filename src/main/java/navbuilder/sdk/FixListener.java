/*
 * Receives fixes and errors for a HybridLocationProvider. Each non-null fix is timestamped and
 * stored, but it is delivered and the provider cancelled only when the location service exists and
 * is disabled, or when the provider's timedOut2 flag is already set. Otherwise the fix just waits
 * in lastLocation.
 */
package navbuilder.sdk;

/**
 * Listens for internal / AGPS fixes.
 */
final class FixListener
  implements LocationErrorListener
{
  private HybridLocationProvider task;

  FixListener(HybridLocationProvider task)
  {
    this.task = task;
  }

  @Override
  public final void locationUpdated(GpsFix location)
  {
    if (location != null)
    {
      task.startTime = System.currentTimeMillis();
      task.lastLocation = location;

      LocationService svc = LocationService.getInstance((android.content.Context) null);
      if (svc != null && !svc.isEnabled())
      {
        task.deliverLocation(task.lastLocation);
        task.cancel();
      }
      else if (task.timedOut2)
      {
        // Got timeout, but yet a new location came.
        task.deliverLocation(task.lastLocation);
        task.cancel();
      }
    }
  }

  @Override
  public final void onLocationError(int code)
  {
    // Errors mark the provider started before the code is mapped and reported.
    task.started = true;
    task.reportError(HybridLocationProvider.mapErrorCode(code));
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
