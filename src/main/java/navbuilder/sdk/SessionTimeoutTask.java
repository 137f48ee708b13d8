package navbuilder.sdk;

/**
 * Task to send session timeouts.
 */
final class SessionTimeoutTask
  extends TimedEntry
{
  /**
   * The outer adapter.
   */
  private NetworkLocationRequest.RequestTimeoutTask adapter;

  /**
   * Constructs the task.
   */
  SessionTimeoutTask(NetworkLocationRequest.RequestTimeoutTask adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Delivers the timeout message.
   */
  @Override
  public final void reset()
  {
    // When the timer fires, a session timeout is reported to the network request that owns the
    // adapter.
    adapter.outer.onSessionTimeout();
  }
}
