package navbuilder.sdk;

/**
 * When reset, this entry releases the registry.
 */
final class ReleaseTask extends TimedEntry {
  private ListenerRegistry registry;

  ReleaseTask(ListenerRegistry r) {
    registry = r;
  }

  @Override
  public final void reset() {
    registry.release();
  }
}
