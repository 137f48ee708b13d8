/*
 * Passes fixes and errors to a LocationFixer: a non-null fix is stamped with the current time,
 * stored, delivered, and then the fixer is cancelled; an error marks it started and reports the
 * mapped code.
 */
package navbuilder.sdk;

/**
 * Handles cached / GPS / AGPS fix responses.
 */
final class BestLocationListener
  implements LocationErrorListener
{
  private LocationFixer holder;

  BestLocationListener(LocationFixer task)
  {
    holder = task;
  }

  @Override
  public final void locationUpdated(GpsFix location)
  {
    if (location != null)
    {
      holder.startTime = System.currentTimeMillis();
      holder.lastLocation = location;
      holder.deliverLocation(holder.lastLocation);
      holder.cancel();
    }
  }

  @Override
  public final void onLocationError(int code)
  {
    holder.started = true;
    holder.reportError(LocationFixer.mapErrorCode(code));
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
