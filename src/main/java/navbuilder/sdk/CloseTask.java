/*
 * A timed entry that, on reset, tells its listener registry about an update.
 */
package navbuilder.sdk;

final class CloseTask extends TimedEntry {
  private ListenerRegistry registry;

  CloseTask(ListenerRegistry r) {
    registry = r;
  }

  @Override
  public final void reset() {
    registry.notifyUpdate();
  }
}
