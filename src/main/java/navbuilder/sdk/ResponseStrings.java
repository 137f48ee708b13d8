/*
 * Reads and writes text and byte attributes at XmlNode paths. Reads decode with the engine's
 * configured encoding. The getStringOrEmpty and getBytes variants turn AttributeNotFoundException
 * into "" or an empty array, while other exceptions still propagate.
 */
package navbuilder.sdk;

public final class ResponseStrings
{
   private static byte[] EMPTY_BYTES = new byte[0];


   /**
    * Decodes the attribute bytes using the encoding as charset name. A null encoding uses the
    * platform default charset.
    */
   private static String decodeString(XmlNode node, String path,
                                      String encoding)
   {
      String attr;
      if (encoding == null)
      {
         attr = new String(node.getBytes(path));
      }
      else
      {
         try
         {
            attr = new String(node.getBytes(path), encoding);
         }
         catch (Exception x) // unsupported encoding: fall back to the platform default
         {
            attr = new String(node.getBytes(path));
         }
      }
      return attr;
   }


   public static void putEncoded(XmlNode node, String path,
                                 String value)
   {
      // A null value is written as "", encoded through TextUtils.getBytes.
      node.putAttachment(path,
                                    TextUtils.getBytes(TextUtils
                                                                     .nullToEmpty(value)));
   }


   public static String getString(XmlNode node, String path)
   {
      return decodeString(node, path, NbInternal.getInstance().getEncoding());
   }


   public static String getStringOrEmpty(XmlNode node, String path)
   {
      String retValue = null;
      try
      {
         retValue = getString(node, path);
      }
      catch (AttributeNotFoundException ex)
      {
      }
      // A null from getString is also turned into "", so callers never get null here.
      return retValue == null ? "" : retValue;
   }


   public static byte[] getBytes(XmlNode node, String path)
   {
      // A missing attribute returns the one shared EMPTY_BYTES array, so callers must not write
      // into the result.
      byte[] retValue = EMPTY_BYTES;
      try
      {
         retValue = node.getBytes(path);
      }
      catch (AttributeNotFoundException ex)
      {
      }
      return retValue;
   }
}
