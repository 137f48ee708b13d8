package navbuilder.sdk;

/**
 * Listener that cancels the pending fix timer.
 */
final class CancelTimerListener
  extends LocationListenerAdapter
{
  /**
   * The outer provider.
   */
  private LocationProvider2 provider;

  /**
   * Constructs the listener.
   *
   * @param provider the provider
   */
  CancelTimerListener(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  /**
   * Cancels the fix timer.
   */
  private void cancelPending()
  {
    // Turn off the pending fix timer if it's running
    if (provider.fixTask != null)
    {
      provider.fixTask.cancel();
    }
    // The reference is cleared even if the timer was already null, so running this again is
    // harmless.
    provider.fixTask = null;
  }

  /**
   * Cancels the fix timer when a fix comes in.
   *
   * @param location the location
   */
  @Override
  public final void onLocationChanged(GpsFix location)
  {
    cancelPending();
  }

  /**
   * Cancels the fix timer on an error.
   *
   * @param code the error code
   */
  @Override
  public final void onLocationError(int code)
  {
    cancelPending();
  }

  /**
   * Ignored.
   *
   * @param state the provider state
   */
  @Override
  public final void providerStateChanged(int state)
  {
  }
}
