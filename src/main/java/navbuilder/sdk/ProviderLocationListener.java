/*
 * Service callback for a TimedFixProvider. A non-null fix clears timedOut, is stored with the
 * current time, delivered, and cancels the provider. Any fix status, whatever its value, sets
 * timedOut and fails with a timeout. An error sets timedOut and reports the raw code unmapped.
 */
package navbuilder.sdk;

/**
 * Handles cached / GPS fix responses.
 */
final class ProviderLocationListener
  implements LocationCallback
{
  private TimedFixProvider locator;

  ProviderLocationListener(TimedFixProvider task)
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
