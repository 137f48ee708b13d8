/*
 * Reads whole files as byte arrays or as text lines, from either the app's packaged assets or the
 * ordinary file system, through one shared instance created on first use. readFile picks the
 * source: a path that begins with the URI set through setCustomUri goes to readAsset and the
 * AssetManager, and any other path is opened as a File. readLines calls readFile and splits the
 * bytes into lines. I/O failures are passed to ErrorReporter and show up as a null or partial
 * result instead of an exception.
 */
package navbuilder.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class AssetFileLoader implements FileStore {
   private static AssetFileLoader instance = null;
   private String customUri;
   private Vector knownPaths;
   private AssetManager assetManager;
   private Context context;

   /**
    * Private, so instances come only from getInstance. A null context is rejected because the
    * AssetManager is taken from it.
    */
   private AssetFileLoader(Context context) {
      if(context != null) {
         this.knownPaths = new Vector();
         this.context = context;
         this.assetManager = this.context.getAssets();
      } else {
         throw new IllegalArgumentException("invalid context : null");
      }
   }

   private byte[] readAsset(String path) {
      InputStream stream = null;
      byte[] data = null;

      try {
         AssetManager assets = this.assetManager;
         if(path != null) {
            // skip the scheme and an optional leading slash after it
            int start = path.indexOf(":");
            // For "assets:/maps/a.bin", start is 6 and the slash sits at index 7, so start becomes
            // 7 and "maps/a.bin" is opened. With no colon, start is -1, and a slash at index 0 is
            // dropped in the same way.
            if(path.indexOf("/", start + 1) == start + 1) {
               ++start;
            }

            stream = assets.open(path.substring(start + 1));
            data = new byte[stream.available()];
            stream.read(data);
         } else {
            throw new IllegalArgumentException("invalid path : null");
         }

         stream.close();
         return data;
         
      } catch (IOException ex) {
         ErrorReporter.report(ex, 2251799813685248L, (byte) 1);
         closeQuietly(stream);
         return data;
      } catch (RuntimeException | Error ex) {
         closeQuietly(stream);
         throw ex;
      }
   }

   private static void closeQuietly(InputStream stream) {
      if (stream != null) {
         try {
            stream.close();
         } catch (IOException ex) {
            ErrorReporter.report(ex, 2251799813685248L, (byte) 1);
         }
      }
   }

   public static void destroy() {
      instance = null;
   }

   /**
    * Only the first call uses its context. Later calls return the existing instance until destroy
    * clears it.
    */
   public static AssetFileLoader getInstance(Context context) {
      if(instance == null) {
         instance = new AssetFileLoader(context);
      }

      return instance;
   }

   @Override
   public final byte[] readFile(String path){
      InputStream is = null;
      byte[] ret = null;
      boolean isCustomUri;
      // A path counts as an asset path only when a non-empty custom URI is set and the path is
      // non-empty and starts with that URI. Every other path takes the file branch.
      if (this.customUri != null && !this.customUri.equals("") && path != null && !path.equals("") && path.startsWith(this.customUri)) {
         isCustomUri = true;
      } else {
         isCustomUri = false;
      }

      if (isCustomUri) {
         ret = this.readAsset(path);
      } else {
         try {
            String normalizedPath = path.replaceAll("//", "/");
            if (!this.knownPaths.contains(normalizedPath)) {
               File file = new File(normalizedPath);
               if (file.exists()) {
                  ret = new byte[(int) file.length()];
                  is = new FileInputStream(file);
                  is.read(ret);
               }
            }
         } catch (IOException eIO) {
            // Null is returned even if the buffer was already allocated. The finally block still
            // closes the stream.
            ErrorReporter.report(eIO, 2251799813685248L, (byte) 1);
            return null;
         }finally {
            closeQuietly(is);
         }
      }
      return ret;
   }

   @Override
   public final void setCustomUri(String uri) {
      // Accepts only URIs that start with "assets:" in any letter case. A rejected URI also clears
      // any earlier one before the exception is thrown, so readFile then treats every path as a
      // file path.
      if(uri == null || uri.equals("") || uri.toLowerCase().indexOf("assets:") != 0) {
         this.customUri = null;
         throw new IllegalArgumentException("invalid customURI : " + uri);
      }

      this.customUri = uri;
   }

   @Override
   public final String[] readLines(String path) {
      byte[] data = this.readFile(path);
      // A missing file and an empty file both give null, not an empty array.
      if (data == null || data.length == 0) {
         return null;
      }

      Vector lines = new Vector();
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      BufferedReader reader = new BufferedReader(new InputStreamReader(byteStream));

      try {
         for(String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.addElement(line);
         }
      } catch (IOException ex) {
         ErrorReporter.report(ex, 2251799813685248L, (byte) 1);
      }

      return (String[])lines.toArray(new String[0]);
   }
}
