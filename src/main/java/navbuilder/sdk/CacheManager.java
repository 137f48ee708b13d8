/*
 * Keeps cached objects in two levels, a memory level and a persistent level, each reached through
 * RouteListener2 calls. Sizes come from engine settings with defaults. The persistent level is
 * built from the platform's tile cache when there is one, and from a record store otherwise.
 * Writes go to memory unless skipped, and to the persistent level only when they carry no expiry.
 * Reads try memory first and copy persistent hits back into memory. Every method that holds both
 * locks takes persistentCache first and memCache second, and keeping that order is what stops two
 * threads from deadlocking on each other.
 */
package navbuilder.sdk;

import android.content.Context;

public final class CacheManager
{
   private Logger log;
   private final RouteListener2 memCache;
   private final RouteListener2 persistentCache;


   public CacheManager()
   {
      log = ErrorReporter.getLogger(67108864L);


      // Setting 17 gives the number of memory entries; -1 is taken as not set and gives 121.
      int memSize = NbInternal.getInstance().getIntSetting(17);
      if (memSize == -1)
      {
         memSize = 121;
      }


      // Setting 24 gives the persistent size; when it is -1 it defaults to twice the memory size,
      // so 121 gives 242 and a memory size of 0 gives 0.
      int dbSize = NbInternal.getInstance().getIntSetting(24);
      if (dbSize == -1)
      {
         dbSize = memSize << 1;
      }

      // A memory size of 0 puts a NullListener in place of a MemoryCache.
      if (memSize == 0)
      {
         memCache = new NullListener();
      }
      else
      {
         memCache = new MemoryCache(new CacheMap(), memSize);
      }


      // The local shadows the final field so the fallback below can still fill it before the one
      // write to the field at the end.
      RouteListener2 persistentCache = null;
      TileCache PlatformServices = NbInternal.getInstance().getPlatformServices();
      if (PlatformServices != null)
      {
         persistentCache = new PersistentTileCache(PlatformServices, dbSize);
      }

      // Without platform services the record store "comnimtm" is opened; an ImageCache backend
      // gets a PersistentHashCache and any other backend a DbCache, both sized dbSize.
      if (persistentCache == null)
      {
         RecordStore2 rs = RecordStore2.open("comnimtm", true);
         if (rs.getBackend() instanceof ImageCache)
         {

            persistentCache = new PersistentHashCache(dbSize, rs);
         }
         else
         {
            persistentCache = new DbCache(dbSize, rs);
         }

      }

      this.persistentCache = persistentCache;
   }


   /**
    * Built by the platform services before the engine runs, so the default sizes apply: 121
    * entries in memory, 242 in the context's tile database.
    */
   public CacheManager(Context context)
   {
      log = ErrorReporter.getLogger(67108864L);
      memCache = new MemoryCache(new CacheMap(), 121);
      persistentCache = new PersistentTileCache(new TileCacheAdapter(context), 121 << 1);
   }


   /**
    * Empties the memory level and closes the persistent one.
    */
   public final void destroy()
   {
      // Both locks are held in the shared order, so no put or get runs between the memory step and
      // the close.
      synchronized (persistentCache)
      {
         synchronized (memCache)
         {
            memCache.onStart();
         }
         persistentCache.close();
      }
   }


   /**
    * Calls onComplete on both levels, the same persistent call that clearCaches(false) makes.
    */
   public final void clear()
   {
      synchronized (persistentCache)
      {
         synchronized (memCache)
         {
            memCache.onComplete();
         }
         persistentCache.onComplete();
      }
   }


   /**
    * Same memory step as destroy, but the persistent level gets onReset instead of close.
    */
   public final void reset()
   {
      synchronized (persistentCache)
      {
         synchronized (memCache)
         {
            memCache.onStart();
         }
         persistentCache.onReset();
      }
   }


   /**
    * With skipMemCache true, the entry skips the memory level. The entry is persisted only when
    * expiryMS is 0.
    */
   public final void put(String key, Object value, long expiryMS,
                         boolean skipMemCache)
   {
      // The entry records skipMemCache so that get() later declines to copy a persistent hit of it
      // into memory.
      CacheEntry entry = new CacheEntry(key, value);
      entry.expiry = expiryMS;
      entry.skipMemCache = skipMemCache;
      synchronized (persistentCache)
      {
         if (!skipMemCache)
         {
            synchronized (memCache)
            {
               memCache.onResult(entry);
            }
         }

         // only entries without an expiry are persisted
         if (expiryMS == 0)
         {
            persistentCache.onResult(entry);
         }
      }

      // When enableOption4 is set, each put logs the current RenderConfig values, with tileMargin
      // plus labelDensity as the first figure.
      if (SdkFlags.enableOption4)
      {
         RenderConfig config;

         config = RenderConfig.getInstance();

         TrafficLog.logRasterCacheState(config.tileMargin + config.labelDensity,
                                        config.tileMargin,
                                        config.labelDensity,
                                        config.minZoom,
                                        config.iconScale);
      }

   }


   /**
    * Returns null on a miss and also for an entry whose value is null, so callers cannot tell the
    * two apart.
    */
   public final Object getFromMemory(String key)
   {
      Object retValue = null;
      synchronized (memCache)
      {

         CacheEntry entry = memCache.findResult(key);
         if (entry != null)
         {
            if (SdkFlags.enableOption3)
            {
               log.info("From MemCache: " + key);
            }
            retValue = entry.value;
         }
         return retValue;
      }

   }


   /**
    * Looks in the persistent level only; a hit is not copied into memory.
    */
   public final Object getFromPersistent(String key)
   {
      synchronized (persistentCache)
      {
         CacheEntry entry = persistentCache.findResult(key);
         return entry != null ? entry.value : null;
      }
   }


   /**
    * Memory is checked first without the persistent lock, so a memory hit never waits on that
    * lock.
    */
   public final Object get(String key)
   {
      Object retValue = getFromMemory(key);

      if (retValue == null)
      {
         synchronized (persistentCache)
         {
            // Memory is checked again under the persistent lock, since another get may have copied
            // the entry in while this thread waited.
            retValue = getFromMemory(key);


            if (retValue == null)
            {
               if (SdkFlags.enableOption3)
               {
                  log.info("Cache get trying db");
               }
               CacheEntry entry = persistentCache.findResult(key);

               if (SdkFlags.enableOption3)
               {
                  if (entry != null)
                  {
                     log.info("From PersistentCache: " + key);
                  }
               }
               // Persistent hits are copied into memory unless they were stored with skipMemCache
               // true; either way the value is returned.
               if ((entry != null) && !entry.skipMemCache)
               {
                  synchronized (memCache)
                  {
                     memCache.onResult(entry);
                  }
               }

               if (entry != null)
               {
                  retValue = entry.value;
               }
            }
         }
      }
      return retValue;
   }


   /**
    * Memory always gets onStart; clearDb true sends onStart to the persistent level too, while
    * false sends onComplete as clear() does.
    */
   public final void clearCaches(boolean clearDb)
   {
      synchronized (persistentCache)
      {
         synchronized (memCache)
         {
            memCache.onStart();
         }

         if (clearDb)
         {
            persistentCache.onStart();
         }
         else
         {
            persistentCache.onComplete();
         }

      }

      // Logs the same RenderConfig figures as put when enableOption4 is set.
      if (SdkFlags.enableOption4)
      {
         RenderConfig config;

         config = RenderConfig.getInstance();

         TrafficLog.logRasterCacheState(config.tileMargin + config.labelDensity,
                                        config.tileMargin,
                                        config.labelDensity,
                                        config.minZoom,
                                        config.iconScale);
      }

   }

}
