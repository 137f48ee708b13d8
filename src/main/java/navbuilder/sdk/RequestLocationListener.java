package navbuilder.sdk;

/**
 * Listener that delivers a single fix to its request.
 */
final class RequestLocationListener
  extends LocationListenerAdapter
{
  /**
   * The outer request.
   */
  private LocationRequest request;

  /**
   * Constructs the listener.
   *
   * @param request the request
   */
  RequestLocationListener(LocationRequest request)
  {
    this.request = request;
  }

  /**
   * Delivers the location and cancels the request when a fix comes in.
   *
   * @param location the location
   */
  @Override
  public final void onLocationChanged(GpsFix location)
  {
    // A non-null fix clears the timeout, is delivered once, and ends the request.
    if (location != null)
    {
      request.lastLocation =  location;
      request.timedOut = false;
      request.deliverLocation(request.lastLocation);
      request.cancel();
    }
  }

  /**
   * Reports the error to the request.
   *
   * @param code the error code
   */
  @Override
  public final void onLocationError(int code)
  {
    // An error marks the request as timed out before it is reported.
    request.timedOut = true;
    request.reportError(code);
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
