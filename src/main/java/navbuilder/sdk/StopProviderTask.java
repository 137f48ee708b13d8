package navbuilder.sdk;

/**
 * Task that runs the provider's start fix step.
 */
final class StopProviderTask
  extends TimedEntry
{
  /**
   * The outer provider.
   */
  private LocationProvider2 provider;

  /**
   * Constructs the task.
   *
   * @param provider the outer provider
   */
  StopProviderTask(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  /**
   * Runs the provider's start fix step.
   */
  @Override
  public final void reset()
  {
    // The name says stop, but when the timer fires this starts a fix.
    provider.startFix();
  }
}
