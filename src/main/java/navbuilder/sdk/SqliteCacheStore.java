package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.zip.CRC32;

/**
 * SQLite-backed implementation of the ImageCache interface for Android.<br>
 */
public final class SqliteCacheStore extends SqliteStoreBase implements ImageCache
{
    private int maxEntries;

    /**
     * This method opens the cache table, and creates it if it is not present
     * or cannot be read.<br>
     *
     * @param diskCacheDir      the context used to open the database
     * @param cacheName         the name of the cache table
     */
    public SqliteCacheStore( Context diskCacheDir,
                             String  cacheName )
    {
        super( diskCacheDir, cacheName );

        boolean tableExists = false;
        Cursor  cursor      = null;
        Cursor  cursor1     = null;

        try
        {
            // default maximum number of entries
            maxEntries = 5000;

            // Check whether the table exists.
            final SQLiteDatabase reader = dbHelper.getWritableDatabase();
            // The table name is concatenated into the SQL text, so it must be a plain name without
            // quotes.
            cursor = reader.rawQuery( "SELECT * FROM  'Sqlite_master' where type='table' and " +
                                      "name='" + cacheName + "'", null );
            // The table counts as existing only when sqlite_master returns at least one row.
            tableExists = cursor != null  &&  cursor.getCount() > 0;
            if ( cursor != null )
            {
                cursor.close();
                cursor = null;
            }

            // If the table has been found, we have to verify whether the table
            // has actually been initialized or not. The following code attempts
            // to read 1 record and sees whether it can succeed. If unsuccessful,
            // drop the table and create it again.
            if ( tableExists )
            {
                // Marked ready up front; the probe below resets tableExists when the table cannot
                // be read, and it is then rebuilt.
                ready = true;
                try
                {
                    final SQLiteDatabase readOnly = dbHelper.getReadableDatabase();
                    cursor = null;
                    // Reading the key, crc32 and timestamp columns fails on a table with an old or
                    // broken layout, which triggers the drop below.
                    cursor = readOnly.rawQuery( "SELECT key, crc32, timestamp " +
                                                "from '" + cacheName + "' " +
                                                "LIMIT 1", null );
                }
                catch ( Exception e )
                {
                    // probably an invalid table, so report the error and
                    // drop the table
                    ErrorReporter.report( e, 2251799813685248L, (byte) 1 );
                    final SQLiteDatabase writer = dbHelper.getWritableDatabase();
                    writer.execSQL("DROP TABLE IF EXISTS  '" + cacheName + "'");
                    tableExists = false;
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            // Now go ahead and ensure that the table exists and create it if
            // necessary.
            if (tableExists == false)
            {
                SQLiteDatabase writer = dbHelper.getWritableDatabase();
                // Turning off synchronous writes trades crash durability for faster cache writes.
                writer.execSQL("PRAGMA synchronous = OFF");
                // Create the table
                final String s = "CREATE TABLE IF NOT EXISTS  '" + this.tableName + "' ("+
                                  "id INTEGER PRIMARY KEY AUTOINCREMENT, "           +
                                  "key TEXT, "                                       +
                                  "value BLOB, "                                     +
                                  "crc32 INTEGER, "                                  +
                                  "timestamp INTEGER );";
                writer.execSQL(s);
                // Create the index(es)
                createIndexes();
                // make a note that things can start work from here on
                ready = true;
            }

            // Once the table is created, it's time to query for the last
            // record index used.
            if ( ready )
            {
                // The next id continues after the largest existing id; an empty table leaves
                // nextId unchanged since MAX(id) gives NULL, read as 0, plus 1.
                dbHelper.getWritableDatabase().getVersion();

            final SQLiteDatabase readOnly = dbHelper.getReadableDatabase();
            cursor1 = readOnly.rawQuery( "SELECT MAX(id) FROM '" + cacheName + "'", null );

            if ( cursor1 != null  &&  cursor1.moveToFirst() )
            {
                // For example, with a largest id of 41 the next id is 42.
                this.nextId = cursor1.getInt(0) + 1;
            }
            if ( cursor1 != null )
            {
                cursor1.close();
                cursor1 = null;
            }
            }
        }
        catch ( SdkException2 e )
        {
            ErrorReporter.report( e, 2251799813685248L, (byte) 1 );
        }
        finally
        {
            if ( cursor1 != null )
                cursor1.close();

            if ( cursor != null )
                cursor.close();
        }
    }

    /**
     * This method creates the necessary indexes specific to this class so
     * that we can perform queries against the key and timestamp columns.
     */
    private void createIndexes()
    {
        SQLiteDatabase writer = dbHelper.getWritableDatabase();
        writer.execSQL("PRAGMA synchronous = OFF");
        // Indexes are dropped and recreated so repeated calls, such as from clear, leave exactly
        // one of each.
        writer.execSQL("DROP INDEX IF EXISTS '"   + tableName + "_key';");
        writer.execSQL("DROP INDEX IF EXISTS '"   + tableName + "_timestamp';");
        writer.execSQL("CREATE INDEX IF NOT EXISTS '"   + tableName + "_key' ON '"       + tableName + "'(key);");
        writer.execSQL("CREATE INDEX IF NOT EXISTS '"   + tableName + "_timestamp' ON '" + tableName + "'(timestamp);");
    }

    /**
     * getBytes returns a byte array of a cached entry for the specified key.
     * @param   key The object we are searching for.
     * @exception SdkException2 if the store is closed or the query fails
     * @return byte array containing the requested entry or null if no match on keys found.
     */
    @Override
    public final byte[] getBytes(String key)
    {
        byte[] bitmapBytes = null;
        Cursor cursor      = null;

        try
        {
            if ( open )
            {
                try
                {
                    final String sql = "SELECT value " +
                                       " FROM '" + tableName + "' WHERE key = ?";

                    // The key is bound as a parameter; only the first matching row's value is
                    // returned.
                    cursor           = dbHelper.getReadableDatabase().rawQuery( sql, new String[] {key});
                    if ( cursor != null )
                    {
                        // only read the blob when a row is present
                        if ( cursor.moveToFirst() )
                        {
                            bitmapBytes = cursor.getBlob(0);
                        }

                        cursor.close();
                        cursor = null;
                    }
                }
                catch ( Exception e )
                {
                    // Any query failure is rethrown as SdkException2, so callers see a single
                    // exception type.
                    e.getMessage();
                    throw new SdkException2( e );
                }
            }
            else
            {
                // A closed store throws rather than returning null, so null always means no entry
                // for the key.
                throw new SdkException2("Store Closed");
            }
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
                cursor = null;
            }
        }

        return bitmapBytes;
    }

    /**
     * Sets the maximum number of entries in the cache. Once the cache holds
     * that many entries, new entries overwrite the oldest one.
     * @param maxEntries    Maximum number of entries; values of 0 or less are ignored.
     */
    @Override
    public final void evict( int maxEntries )
    {
        // Values of 0 or less keep the current limit, which defaults to 5000.
        if ( maxEntries > 0 )
            this.maxEntries = maxEntries;
    }

    /**
     * Clears and re-inits the cache
     */
    @Override
    public final void clear()
    {
        if ( open )
        {
            try
            {
                final SQLiteDatabase writer = dbHelper.getWritableDatabase();
                // Deleting rows does not reset nextId.
                writer.execSQL("DELETE FROM '" + tableName + "'");
                // the indexes are recreated after clearing the table
                createIndexes();
            }
            catch ( SQLiteException sqle )
            {
                sqle.getMessage();
                throw new SdkException2( sqle );
            }
        }
    }

    /**
     * This method inserts or updates the contents associated with the
     * specified key in the cache, as necessary. If the cache already holds
     * maxEntries entries, the entry for the key, or else the entry with the
     * oldest timestamp, is overwritten.
     *
     * @param key        key that the caller uses to identify the entry.
     * @param bitmap     The bytes to add to the cache.
     * @exception        SdkException2 if there is an attempt to add to a closed store.
     */
    @Override
    public final void put(String key, byte[] bitmap) throws SdkException2
    {
        // qualify argument conditions to ensure we aren't getting garbage
        if ( open )
        {
            final SQLiteDatabase writer = dbHelper.getReadableDatabase();
            Cursor cursor = null;

            try
            {
                // Wrap everything in a transaction.
                writer.beginTransaction();

                // When we update, we will only be writing the bytes, crc32, and timestamp
                ContentValues values = new ContentValues();
                CRC32 crc = new CRC32();
                // The CRC lets an unchanged value skip the write; a new value with the same CRC as
                // the stored one is also skipped.
                crc.update(bitmap);

                values.put( "value", bitmap );
                values.put( "crc32", Long.valueOf(crc.getValue() ) );
                values.put( "timestamp", Long.valueOf( System.currentTimeMillis() ) );

                // If the cache is full, overwrite the record for this key, or
                // else the record with the earliest timestamp.
                if ( this.getRecordCount() >= this.maxEntries )
                {
                    values.put( "key", key );

                    // Update the record for this key, else an earliest record.
                    cursor = writer.rawQuery( "SELECT id from '" + tableName + "' order by (key = ?) desc, timestamp asc LIMIT 1", new String[] { key } );
                    // An empty table with a limit reached cannot occur for positive limits, but
                    // with no row nothing is written.
                    if(  cursor.moveToFirst() )
                    {
                        int recordId = cursor.getInt(0);
                        writer.update("'" + this.tableName + "'", values, "id = " + Integer.toString(recordId), null );
                    }

                    if ( cursor != null )
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
                else
                {
                    // Query back the crc32 element for the given key and if it matches the
                    // crc32 of the value passed in already, we don't need to do anything --
                    // otherwise we update
                    cursor = writer.rawQuery( "SELECT crc32 FROM '" + this.tableName + "' WHERE key = ?", new String[] { key } );
                    if( cursor.moveToFirst() )
                    {
                        long crCodeValue = cursor.getLong( 0 );
                        if ( crCodeValue != crc.getValue() )
                        {
                            // replace scenario
                            writer.update("'" + this.tableName + "'", values, "key = ?", new String[] { key } );
                        }
                    }
                    else
                    {
                        // conventional insert scenario (content values)
                        values.put( "key", key );
                        writer.insert("'" + this.tableName + "'", null, values );
                    }

                    if ( cursor != null )
                    {
                        cursor.close();
                        cursor = null;
                    }

                }

                // Only marked successful when no SQLite error occurred; endTransaction otherwise
                // rolls back, leaving the cache unchanged.
                writer.setTransactionSuccessful();
            }
            catch ( SQLiteException sqle )
            {
                // report the error and leave the cache unchanged
                ErrorReporter.report( sqle, 2251799813685248L, (byte) 1 );
            }
            finally
            {
                if ( cursor != null )
                {
                    cursor.close();
                    cursor = null;
                }

                // Once the transaction is completed, end it
                writer.endTransaction();
            }
        }
        else
        {
            // Writes to a closed store throw instead of being ignored.
            throw new SdkException2("Store Closed");
        }
    }
}
