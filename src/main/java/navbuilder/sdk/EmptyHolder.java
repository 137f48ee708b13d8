/*
 * Stateless holder whose package constructor delegates to a private one.
 */
package navbuilder.sdk;

final class EmptyHolder {

  EmptyHolder() {
    this((byte) 0);
  }

  private EmptyHolder(byte x) {
  }
}
