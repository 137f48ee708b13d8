/*
 * Service-side callback for a GpsFallbackProvider. A non-null fix clears timedOut, is delivered
 * and cancels the provider. Any fix status sets timedOut and fails with a timeout whatever the
 * status value. An error sets timedOut and passes the raw code on unmapped.
 */
package navbuilder.sdk;

/**
 * Listens for AGPS / cached fixes.
 */
final class LocationListenerAdapter2
  implements LocationCallback
{
  private GpsFallbackProvider locator;

  LocationListenerAdapter2(GpsFallbackProvider task)
  {
    locator = task;
  }

  @Override
  public final void onLocationChanged(GpsFix location)
  {
    if (location != null)
    {
      locator.timedOut = false;
      locator.startTime = System.currentTimeMillis();
      locator.lastLocation = location;
      locator.deliverLocation(locator.lastLocation);
      locator.cancel();
    }
  }

  @Override
  public final void onFixStatus(int status)
  {
    locator.timedOut = true;
    locator.failWithTimeout();
  }

  @Override
  public final void onLocationError(int code)
  {
    locator.timedOut = true;
    locator.reportError(code);
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
