/*
 * Wraps a BinaryReader in UtilityInputStream and DecodingStream for ChunkReader, adding the
 * device's stream wrapper when client info is enabled.
 */
package navbuilder.sdk;

public final class BufferedRequest extends ChunkReader {

  public BufferedRequest(BinaryReader inputStream) {
    super(NbInternal.getInstance().getClientInfo().isEnabled() ? new DecodingStream(
        NbInternal.getInstance().getDevice().wrapStream(
            new UtilityInputStream(inputStream), false)) : new DecodingStream(
        new UtilityInputStream(inputStream)));
  }

}
