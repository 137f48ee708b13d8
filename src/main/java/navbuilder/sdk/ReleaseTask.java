package navbuilder.sdk;

/**
 * When reset, this entry notifies the registry of a pause.
 */
final class ReleaseTask extends TimedEntry {
  private ListenerRegistry registry;

  ReleaseTask(ListenerRegistry r) {
    registry = r;
  }

  @Override
  public final void reset() {
    registry.notifyPause();
  }
}
