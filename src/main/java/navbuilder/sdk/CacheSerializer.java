/*
 * Turns a CacheEntry with a byte[] value into a flat record and back. The record holds a type byte
 * of 1, the key in modified UTF-8, a four-byte length, the value bytes, the timestamp as a long
 * and the flags as an int. Expiry and skipMemCache are not part of it. Both directions log any
 * exception and return null instead of throwing.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CacheSerializer
{

   private static Logger log = ErrorReporter.getLogger(67108864L);


   public static byte[] serialize(CacheEntry entry)
   {
      ByteArrayOutputStream baos = null;
      byte[] retValue = null;
      DataOutputStream dos = null;
      try
      {
         // Entries whose value is not a byte[] produce no record and return null.
         if (entry.value instanceof byte[])
         {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeByte(1);
            // writeUTF throws for a key whose encoded form exceeds 65535 bytes; that is caught
            // below and yields null.
            dos.writeUTF(entry.key);
            byte[] value = (byte[])entry.value;
            dos.writeInt(value.length);
            dos.write(value);
            dos.writeLong(entry.timestamp);
            dos.writeInt(entry.flags);
            dos.flush();
            retValue = baos.toByteArray();
         }
      }
      catch (Exception ec)
      {
         log.warning(ec);
      }
      finally
      {
         if (dos != null)
         {
            try
            {
               dos.close();
            }
            catch (IOException ec)
            {
            }
         }

         if (baos != null)
         {
            try
            {
               baos.close();
            }
            catch (IOException ec)
            {
            }
         }
      }

      return retValue;
   }


   public static CacheEntry deserialize(byte[] pCacheEntry)
   {
      ByteArrayInputStream bais = null;
      CacheEntry entry = null;
      DataInputStream dis = null;
      try
      {
         bais = new ByteArrayInputStream(pCacheEntry);
         dis = new DataInputStream(bais);
         // The type byte is read straight from the byte stream; DataInputStream adds no buffering,
         // so dis carries on at the next byte. An empty array reads -1 and falls to the default
         // case.
         int type = bais.read();
         switch (type)
         {
            case 1:
               String key = dis.readUTF();
               byte[] value = new byte[dis.readInt()];
               dis.read(value);
               entry = new CacheEntry(key, value);
               entry.timestamp = dis.readLong();
               entry.flags = dis.readInt();
               break;
            // Any type other than 1 yields null.
            default:
               entry = null;
               break;
         }
      }
      catch (Exception ec)
      {
         log.warning(ec);
      }
      finally
      {
         if (dis != null)
         {
            try
            {
               dis.close();
            }
            catch (IOException ec)
            {
            }
         }

         if (bais != null)
         {
            try
            {
               bais.close();
            }
            catch (IOException ec)
            {
            }
         }
      }
      return entry;
   }

}
