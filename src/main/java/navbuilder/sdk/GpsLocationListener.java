/*
 * Receives fixes and errors for a GpsFallbackProvider. Each non-null fix is timestamped and stored
 * in lastLocation. It is delivered, and the provider cancelled, only when the location service
 * exists and is disabled. An error marks the provider started and reports the mapped code.
 */
package navbuilder.sdk;

/**
 * Listens for location fixes.
 */
final class GpsLocationListener
  implements LocationErrorListener
{
  private GpsFallbackProvider locator;

  GpsLocationListener(GpsFallbackProvider task)
  {
    locator = task;
  }

  @Override
  public final void locationUpdated(GpsFix location)
  {
    if (location != null)
    {
      locator.startTime = System.currentTimeMillis();
      locator.lastLocation = location;

      LocationService svc = LocationService.getInstance((android.content.Context) null);
      if (svc != null && !svc.isEnabled())
      {
        locator.deliverLocation(locator.lastLocation);
        locator.cancel();
      }
      else
      {
        // Nothing is delivered here while the location service is enabled.
      }
    }
  }

  @Override
  public final void onLocationError(int code)
  {
    locator.started = true;
    locator.reportError(GpsFallbackProvider.mapErrorCode(code));
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
