/*
 * Passes fixes and errors to a TimedFixProvider: a non-null fix is stamped with the current time,
 * stored, delivered, and then the provider is cancelled; an error marks it started and reports the
 * mapped code.
 */
package navbuilder.sdk;

/**
 * Listens for location fixes.
 */
final class PassiveLocationListener
  implements LocationErrorListener
{
  private TimedFixProvider locator;

  PassiveLocationListener(TimedFixProvider task)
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
      locator.deliverLocation(locator.lastLocation);
      locator.cancel();
    }
  }

  @Override
  public final void onLocationError(int code)
  {
    locator.started = true;
    locator.reportError(TimedFixProvider.mapErrorCode(code));
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
