/*
 * Supplies two directions resources read from the "respak.zip" archive. The primary stream comes
 * from "directions/" plus resPathXml, and the secondary from "directions/" plus resPathBuf. Each
 * stream is opened on first request and then cached, so later calls return the same, possibly
 * part-read, stream. reset closes both and clears them so they are reopened. getName returns
 * resPathBuf.
 */
package navbuilder.sdk;

import android.content.Context;

import com.alvatec.common.NBIContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class ZippedDirectionsSource implements StreamSource
{
   private static final String TAG = ZippedDirectionsSource.class.getName();
   private String mName;
   private final String primaryPath;
   private final String secondaryPath;
   private InputStream primaryStream = null;
   private InputStream secondaryStream = null;
   private final RespakLoader resourceArchive;
   private final Context mContext;


   public ZippedDirectionsSource(NBIContext nbiContext, String resPathXml, String resPathBuf)
   {
      mName = resPathBuf;
      this.primaryPath = "directions/" + resPathXml;
      this.secondaryPath = "directions/" + resPathBuf;
      // The context's internal object must be an AndroidMapHost; anything else fails the cast
      // here.
      this.mContext = ((AndroidMapHost)nbiContext.getInternalObject()).getContext();
      this.resourceArchive = new RespakLoader(mContext, "respak.zip");
   }


   private InputStream openResource(String resourcePath)
   {
      // The whole entry is read into memory and wrapped in a ByteArrayInputStream.
      byte[] bytes = this.resourceArchive.readZipEntry(this.mContext, resourcePath);
      InputStream stream = null;
      if (bytes != null)
      {
         stream = new ByteArrayInputStream(bytes);
      }

      // A missing entry is logged and then thrown as a RuntimeException naming the path, so
      // callers never get null.
      if (stream == null)
      {
         String s = "Couldn't open resource `" + resourcePath + "`.";
         DebugLog.logger.log(TAG, s);
         throw new RuntimeException(s);
      }

      return stream;
   }


   /**
    * Close failures are printed and not rethrown, so reset always clears both fields.
    */
   private static void closeQuietly(InputStream stream)
   {
      try
      {
         stream.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
   }


   @Override
   public final InputStream openStream()
   {
      if (primaryStream == null)
      {
         primaryStream = openResource(primaryPath);
      }
      return primaryStream;
   }


   public final String getName()
   {
      return mName;
   }


   public final InputStream openSecondaryStream()
   {
      if (secondaryStream == null)
      {
         secondaryStream = openResource(secondaryPath);
      }
      return secondaryStream;
   }


   public final void reset()
   {
      if (primaryStream != null)
      {
         closeQuietly(primaryStream);
         primaryStream = null;
      }
      if (secondaryStream != null)
      {
         closeQuietly(secondaryStream);
         secondaryStream = null;
      }
   }
}
