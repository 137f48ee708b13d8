/*
 * Keeps serialized CacheEntry records in a RecordStore2, plus an in-memory TypedStringCache that
 * maps each entry key to the record number holding it. The constructor rebuilds that map by
 * reading the stored records once. onResult writes new or changed entries, and findResult looks a
 * key up in the map before reading and deserializing its record. Once the ring is full, a new key
 * takes over the record slot of the entry taken from the ring, and records are added only while
 * the ring has room. onStart empties both store and map together, and onStop flushes the store.
 */
package navbuilder.sdk;

public final class DbCache
    implements RouteListener2
{

    /**
     * The capacity sizes the key cache, and the index is loaded at once. If the store cannot be
     * read, the cache starts empty but usable and only a warning is logged.
     */
    public DbCache(int i, RecordStore2 recordstore)
    {
        logger = ErrorReporter.getLogger(0x4000000L);
        store = recordstore;
        index = new TypedStringCache(i);
        fetchTask = null;
        loadIndex();
    }

    /**
     * Rebuilds the key-to-record map from what the store already holds. When the store offers an
     * enumerator, record ids come from it. Otherwise ids 1 through getRecordCount() are read in
     * order, so a count of 3 reads records 1, 2 and 3. Empty or missing records are skipped. Any
     * exception stops loading, and the map keeps only the keys read so far.
     */
    private void loadIndex()
    {
        try
        {
            ZoomRange zoomrange = store.openEnumerator(null);
            if(zoomrange != null)
            {
                while(zoomrange.isEnabled())
                {
                    int i = zoomrange.getMinimum();
                    byte abyte0[] = store.readRecord(i);
                    if(abyte0 != null && abyte0.length > 0)
                    {
                        CacheEntry cacherecord = CacheSerializer.deserialize(abyte0);
                        index.add(i, cacherecord.key);
                    }
                }

            } else
            {
                int j = store.getRecordCount();
                for(int k = 1; k <= j; k++)
                {
                    byte abyte1[] = store.readRecord(k);
                    if(abyte1 != null && abyte1.length > 0)
                    {
                        CacheEntry cacherecord1 = CacheSerializer.deserialize(abyte1);
                        index.add(k, cacherecord1.key);
                    }
                }

            }
        }
        catch(Exception exception)
        {
            logger.warning("DBCache cannot be initizled");
            logger.warning(exception);
        }
    }

    /**
     * Store, ring and key map are emptied in one step, so no key is left pointing at a record that
     * no longer exists.
     */
    public final void onStart()
    {
        store.clear();
        TypedStringCache typedstringcache = index;
        typedstringcache.ring.reset();
        typedstringcache.index.map.clear();
        // In debug or option-4 builds the ring size is mirrored into RenderConfig.labelDensity; at
        // this point it reflects the emptied ring.
        if(SdkConfig.DEBUG || SdkConfig.enableOption4)
            RenderConfig.getInstance().labelDensity = index.ring.size();
    }

    public final void onStop()
    {
        store.flush();
    }

    public final void onComplete()
    {
    }

    /**
     * An entry with a null value, or one that does not serialize to bytes, is ignored. A key
     * already in the map overwrites its own record. A new key appends a record while the ring has
     * room. When the ring is full, the new key takes the record number of the entry removed from
     * the ring and overwrites that record.
     */
    public final void onResult(CacheEntry cacherecord)
    {
        try
        {
            if(SdkConfig.enableOption3)
                logger.info("DBCache.put: " + cacherecord.key);
            byte abyte0[] = CacheSerializer.serialize(cacherecord);
            if(cacherecord.value != null && abyte0 != null)
            {
                // The entry's type holds its record number, which is why getType() is what gets
                // passed to writeRecord.
                TypedStringCache.Entry cacheentry = index.getEntry(cacherecord.key);
                if(cacheentry == null)
                {
                    // A full ring adds no record; the branch below recycles an existing slot
                    // instead.
                    if(index.ring.isFull())
                    {
                        if((!index.ring.isEmpty() ? index.ring.peek() : null) != null)
                        {
                            // reuse the record slot of the evicted entry
                            int i;
                            if(!index.ring.isEmpty())
                            {
                                TypedStringCache.Entry cacheentry1 = index.ring.take();
                                TypedStringCache.Index keyindex = index.index;
                                String s = cacheentry1.getValue();
                                // The evicted key must leave the lookup map as well as the ring.
                                // Otherwise a later findResult for it would read a record that now
                                // holds another key's data.
                                keyindex.map.remove(s);
                                i = cacheentry1.getType();
                            } else
                            {
                                i = -1;
                            }
                            // -1 marks that no entry could be taken from the ring, and the new
                            // entry is then dropped.
                            if(i != -1)
                            {
                                store.writeRecord(i, abyte0, 0, abyte0.length, false);
                                index.add(i, cacherecord.key);
                            }
                        }
                    } else
                    if(abyte0 != null)
                    {
                        int j = store.addRecord(abyte0, 0, abyte0.length, false);
                        index.add(j, cacherecord.key);
                    }
                } else
                {
                    // For an existing key the record is overwritten in place, so the ring and map
                    // need no change.
                    store.writeRecord(cacheentry.getType(), abyte0, 0, abyte0.length, false);
                }
                if(SdkConfig.DEBUG || SdkConfig.enableOption4)
                    RenderConfig.getInstance().labelDensity = index.ring.size();
            }
        }
        catch(ServiceException serviceexception)
        {
            // A store failure is only logged, and the entry is not cached.
            logger.warning(serviceexception);
        }
    }

    /**
     * Returns the cached entry for a key. Returns null on a miss, when the record is empty, or
     * when reading fails.
     */
    public final CacheEntry findResult(String s)
    {
        TypedStringCache.Entry cacheentry = index.getEntry(s);
        CacheEntry cacherecord = null;
        if(cacheentry != null)
            try
            {
                byte abyte0[] = store.readRecord(cacheentry.getType());
                if(abyte0 != null && abyte0.length > 0)
                {
                    if(SdkConfig.enableOption3)
                        logger.info("DBCache.get hit: " + s);
                    cacherecord = CacheSerializer.deserialize(abyte0);
                }
            }
            catch(ServiceException serviceexception)
            {
                logger.warning(serviceexception);
            }
        else
        if(SdkConfig.enableOption3)
            logger.info("DBCache.get miss: " + s);
        return cacherecord;
    }

    private Logger logger;
    private RecordStore2 store;
    private TypedStringCache index;
    private FetchTask fetchTask;
}
