package navbuilder.sdk;

/**
 * Listener for asynchronously getting location callbacks.
 */
public final class ThreadedLocationListener
  implements LocationCallback
{
  /**
   * The delegate callback.
   */
  LocationCallback delegate;

  /**
   * Constructs the listener.
   *
   * @param delegate the delegate to transfer callback events to
   */
  public ThreadedLocationListener(LocationCallback delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void onLocationChanged(GpsFix location)
  {
      NbInternal.dispatchNoData(new LocationChangedTask(this, location));
    }

  @Override
  public final void onFixStatus(int status)
  {
      NbInternal.dispatchNoData(new FixStatusTask(this, status));
    }

  @Override
  public final void onLocationError(int errorCode)
  {
      NbInternal.dispatchNoData(new LocationErrorTask(this, errorCode));
    }

  @Override
  public final void providerStateChanged(int state)
  {
      NbInternal.dispatchNoData(new ProviderStateTask(this, state));
    }
}
