/*
 * Loads bitmaps and localized strings from the respak.zip archive. Bitmaps go into one static
 * cache shared by all instances; the first instance fills it from the archive, and loadBitmap adds
 * to it later. Strings are loaded per instance from a strings-<locale>.xml entry.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;

import com.alvatec.common.NBIContext;

import java.util.Hashtable;

public final class ResourceLoader {
    private static Hashtable<String, Bitmap> bitmapCache;
    private RespakLoader archive;
    private Hashtable<String, String> stringTable;
    
    public ResourceLoader(NBIContext nbiContext) {
        AppContext appContext = (AppContext) nbiContext.getInternalObject();
        this.archive = new RespakLoader(appContext.getContext(), "respak.zip");
        if (bitmapCache == null) {
            bitmapCache = new Hashtable<>();
            this.archive.loadBitmapsFromZip(bitmapCache);
        }
        this.stringTable = new Hashtable<>();
        String localeCode = appContext.getLocaleCode();
        StringBuilder sb = new StringBuilder();
        // For a locale code "en_US", the entry name is "strings-en_us.xml", because the whole name
        // is lowercased.
        sb.append("strings").append("-").append(localeCode).append(".xml");
        this.archive.loadStringsFromZip(sb.toString().toLowerCase(), this.stringTable);
    }
    
    public final String getString(String str) {
    	return this.stringTable.get(str);
    }
    
    public final Bitmap loadBitmap(String str) {
        // Keys are lowercased, so lookups ignore case. A bitmap the archive fails to load is not
        // cached, so every later call tries the archive again.
        String lowerCase = str.toLowerCase();
        Bitmap bitmap = bitmapCache.get(lowerCase);
        if (bitmap == null) {
            bitmap = this.archive.loadImage(lowerCase);
            if (bitmap != null) {
                bitmapCache.put(lowerCase, bitmap);
            }
        }
        return bitmap;
    }
}
