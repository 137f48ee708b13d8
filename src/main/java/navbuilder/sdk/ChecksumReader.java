/*
 * Feeds every chunk read from the underlying reader into a running checksum before returning the
 * unit count, so callers get the same data while the checksum tracks everything read.
 */
package navbuilder.sdk;

import java.util.Arrays;

public final class ChecksumReader extends ChunkReader
{
   public ChecksumReader(BinaryReader reader)
   {
      super(reader);
   }

   @Override
   protected final int readInto(byte[] bytes, int startPosition, int maxUnits) throws SdkException
   {
      int units = super.readInto(bytes, startPosition, maxUnits);

      byte[] block = bytes;
      // updateChecksum is given the buffer plus the count, so data read at offset 0 is hashed in
      // place; any other offset is copied out, e.g. startPosition 4 and units 3 hash a copy of
      // bytes[4..7).
      if (startPosition != 0 && units > 0)
      {
         block = Arrays.copyOfRange(bytes, startPosition, startPosition + units);
      }
      ChecksumUtil.updateChecksum(block, units);

      return units;
   }
}
