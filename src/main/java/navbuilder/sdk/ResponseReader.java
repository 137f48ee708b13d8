package navbuilder.sdk;

/**
 * Reads one framed response, which is a header byte, an id, a size, and then the payload.
 */
final class ResponseReader {

  private Transport session;
  private BinaryReader input;

  public ResponseReader(Transport s, BinaryReader in) {
    session = s;
    input = in;
  }

  public final void close() {
    input.close();
  }

  public final Response readResponse() throws SdkException {
    // header byte: the lower 6 bits give the id length - 1, the upper 2 bits
    // give the number of size bytes - 1.
    int x = input.readByte();
    int l1 = (x & 0x3f) + 1;
    // Shifting the unsigned header right by 6 keeps the top two bits, so l2 ends up 1..4; for
    // example, 0xC5 gives l1 = 6 and l2 = 4.
    int l2 = (x >= 0 ? x : (x + 256)) >>> 6;
    l2 = l2 + 1;
    byte[] id = input.readBytes(l1);

    // the size bytes hold the payload length, big-endian.
    byte[] l1buf = input.readBytes(l2);
    int size = 0;

    // The size bytes are folded in big-endian order, so {0x01, 0x02} gives 258. A size of 2^31 or
    // more doesn't fit and is refused.
    for (int i = 0; i < l1buf.length; ++i) {
      size = (size << 8) | (l1buf[i] & 0xff);
    }
    if (size < 0) {
      throw new SdkException("entry too long");
    }

    // the length-limited stream keeps the response from reading past the end
    // of the packet we are handling.
    LengthLimitedStream ds = new LengthLimitedStream(input, size);
    Response response = null;

    try {
      response = new ResponseImpl(session, id);
      response.readFrom(ds);
    } finally {
      // The stream is drained even when parsing throws, so the next header is read from the start
      // of the next response.
      ds.drain();
    }

    return response;
  }
}
