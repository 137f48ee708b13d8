/*
 * Writes one named byte payload as an entry, returning an int that Request.send logs as a byte
 * count.
 */
package navbuilder.sdk;

public interface PayloadWriter {
  int writeEntry(String name, byte[] body) throws SdkException;
}
