/*
 * Holds a cache entry's name, offset, length and size, either read from a stream or given
 * directly.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.IOException;

final class CacheEntryHeader {
  public String name;

  public int offset;

  public int length;

  public int size;

  /**
   * The stream must hold a UTF string followed by three ints, read in field order.
   */
  CacheEntryHeader(DataInputStream dataInputStream) throws IOException {
    this.name = dataInputStream.readUTF();
    this.offset = dataInputStream.readInt();
    this.length = dataInputStream.readInt();
    this.size = dataInputStream.readInt();
  }

  /**
   * Length starts at 0 here whatever df holds.
   */
  CacheEntryHeader(String name, int off, int df, int size) {
    this.name = name;
    this.offset = off;
    this.length = 0;
    this.size = size;
  }

}
