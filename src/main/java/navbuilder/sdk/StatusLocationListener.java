/*
 * Service callback for a HybridLocationProvider. A non-null fix clears timedOut, is stored with
 * the current time, delivered, and cancels the provider. Any fix status sets timedOut and fails
 * with a timeout. An error sets timedOut and reports its raw code unmapped.
 */
package navbuilder.sdk;

/**
 * Listens for cached / internal GPS fixes.
 */
final class StatusLocationListener
  implements LocationCallback
{
  private HybridLocationProvider task;

  StatusLocationListener(HybridLocationProvider task)
  {
    this.task = task;
  }

  @Override
  public final void onLocationChanged(GpsFix location)
  {
    if (location != null)
    {
      task.timedOut = false;
      task.startTime = System.currentTimeMillis();
      task.lastLocation = location;
      task.deliverLocation(task.lastLocation);
      task.cancel();
    }
  }

  @Override
  public final void onFixStatus(int status)
  {
    task.timedOut = true;
    task.failWithTimeout();
  }

  @Override
  public final void onLocationError(int code)
  {
    task.timedOut = true;
    task.reportError(code);
  }

  @Override
  public final void providerStateChanged(int state)
  {
  }
}
