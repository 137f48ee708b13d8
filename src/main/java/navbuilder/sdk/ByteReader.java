package navbuilder.sdk;

/**
 * Reads the whole of a BinaryReader in one call.
 */
class ByteReader
{
   private BinaryReader source;


   ByteReader(BinaryReader source)
   {
      this.source = source;
   }


   public final byte[] readAll()
      throws SdkException
   {

      // The varint size is narrowed to int in readBytes.
      return readBytes(VarIntReader.read(source));
   }


   protected byte[] readBytes(long size)
      throws SdkException
   {
      return source.readBytes((int)size);
   }
}
