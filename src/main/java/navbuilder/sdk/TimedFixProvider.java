/*
 * Requests a location fix from GPS and from a location provider at once, bounded by timers.
 * isActive first tries a cached location. Otherwise it starts the provider and a timeout, and,
 * when GPS exists, is enabled and is warm, also asks GPS for a fix and schedules a TimeoutTask.
 * That task delivers the last known location or reports error 9031. cancel stops the task's timer
 * and detaches the GPS listener before the base cancel runs.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

public final class TimedFixProvider extends LocationRequest
{
  public final class TimeoutTask extends TimerTask
  {

    @Override
    public final void run()
    {
      // Cancels its own timer first, so timer2 is cleared, then delivers lastLocation if one
      // arrived, or error 9031 if none did.
      owner.cancelTimer();
      owner.timedOut = true;
      if(owner.lastLocation != null)
        owner.notifyLocation(owner.lastLocation);
      else
        owner.reportError(9031);
    }

    /**
     * Bound to the enclosing provider when built, so each task updates that instance's fields.
     */
    private TimedFixProvider owner;

    public TimeoutTask()
    {
      super();
      owner = TimedFixProvider.this;
    }
  }


  @Override
  public final boolean isActive()
  {
    boolean flag = true;
    boolean flag1 = false;
    // When tryCachedLocation succeeds, isActive returns true without starting GPS or the provider.
    boolean flag2 = tryCachedLocation(getMaxFastSgpsAge());
    if(flag2)
      flag1 = flag;
    else
    if(tryStart())
    {
      startTimeout();
      boolean flag5 = false;
      // If the GPS manager is missing, disabled or not warm, timedOut is set and only the provider
      // request below remains.
      GpsManager gpssession = GpsManager.getInstance((LocationConfig2)null);
      if(gpssession != null)
      {
        if(gpssession.isEnabled())
        {
          if(gpssession.isGpsWarm())
          {
            if(gpssession != null)
            {
              flag5 = gpssession.requestFix(fixListener, getFastSgpsFixTimeout());
              timer2 = new Timer();
              // TimeoutTask runs after the same interval passed to requestFix, unless cancelTimer
              // runs first.
              timer2.schedule(new TimeoutTask(), getFastSgpsFixTimeout());
            } else
            {
              timedOut = true;
            }
          } else
          {
            timedOut = true;
            // Only the cold-GPS case notifies a state change.
            super.notifyStateChanged();
          }
        } else
        {
          timedOut = true;
        }
      } else
      {
        timedOut = true;
      }
      // Requested even when GPS was asked too; provider is the one tryStart stored, which is
      // non-null whenever tryStart returned true.
      boolean flag6 = provider.requestLocationFix();
      // Returns true if either source accepted the request; if both refused, the listener gets
      // error 9030 and false is returned.
      if(flag5 || flag6)
        flag1 = flag;
      else
      if(listener != null)
        listener.onLocationError(9030);
    }
    return flag1;
  }

  private void cancelTimer()
  {
    // Does nothing once timer2 is null, so repeated calls have no further effect.
    if(timer2 != null)
    {
      timer2.cancel();
      timer2 = null;
    }
  }

  @Override
  public final boolean cancel()
  {
    cancelTimer();
    GpsManager gpssession = GpsManager.getInstance((LocationConfig2)null);
    if(gpssession != null)
      gpssession.removeListener(fixListener);
    return super.cancel();
  }

  public TimedFixProvider(LocationCallback locationlistener)
  {
    super(locationlistener);
    timer2 = null;
    // The listener objects are created once, so cancel removes the same fixListener that
    // requestFix was given.
    fixListener = new ProviderLocationListener(this);
    fixCallback = new PassiveLocationListener(this);
    timeoutMs = getNetworkLocationTimeout2();
  }

  private boolean tryStart()
  {
    // True only when a GPS manager and the base provider both exist and the provider started; any
    // exception while starting yields false.
    boolean flag = false;
    try{
    GpsManager gpssession = GpsManager.getInstance((LocationConfig2)null);
    provider = super.getLocationProvider();
    if(provider != null && gpssession != null)
    {
      provider.start(fixCallback, getApiKey());
      flag=true;
    }}catch(Exception e){
    }
    return flag;
  }

  private Timer timer2;
  private LocationCallback fixListener;
  private LocationErrorListener fixCallback;
}
