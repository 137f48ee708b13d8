/*
 * Keeps byte records in one SQLite table reached through a DatabaseHelper. Each row is found by
 * its integer id column, and every write also stores a CRC32 of the bytes and the write time. The
 * record methods call checkOpen first and rethrow SQLiteException as SdkException2, while
 * getRecordCount returns -1 once the store is closed. close releases the helper, after which the
 * record calls throw "Store Closed".
 */
package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.zip.CRC32;

/**
 * Record access to one table of the SDK database, whose rows have an id, a key, a value blob, a
 * crc32 and a timestamp. Subclasses create the table and set ready once it can be used; record
 * ids are the row ids.
 */
public abstract class SqliteStoreBase implements RecordStore
{
    protected DatabaseHelper dbHelper;

    protected String tableName;

    protected boolean ready;

    protected boolean open;

    /**
     * One past the id last returned by addRecord, or raised past a larger id that writeRecord
     * inserted; it starts at 1.
     */
    protected int nextId;

    protected SqliteStoreBase(Context context, String tableName)
    {
        this.dbHelper = new DatabaseHelper(context);
        this.tableName = tableName;
        this.open = true;
        this.nextId = 1;
    }

    /**
     * Whether the table exists and can be used.
     */
    public final boolean ia()
    {
        return ready;
    }

    private void checkOpen()
    {
        if (!open) {
            throw new SdkException2("Store Closed");
        }
    }

    /**
     * Copies length bytes from offset, so later changes to the caller's array do not reach the
     * stored row, and the CRC covers just that copy. For example, a 10-byte array with offset 2
     * and length 3 stores bytes 2 to 4. An out-of-range slice throws IndexOutOfBoundsException
     * from System.arraycopy.
     */
    private static ContentValues valuesOf(byte[] bytes, int offset, int length)
    {
        byte[] value = new byte[length];
        System.arraycopy(bytes, offset, value, 0, length);
        CRC32 crc = new CRC32();
        crc.update(value);
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("crc32", Long.valueOf(crc.getValue()));
        values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        return values;
    }

    @Override
    public byte[] readRecord(int id) throws SdkException2
    {
        checkOpen();
        Cursor cursor = null;
        try {
            // The id is a bound argument, and only the table name is spliced into the SQL. A
            // missing id yields null rather than an exception.
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT value FROM '" + tableName + "' WHERE id = ?",
                    new String[] { Integer.toString(id) });
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void deleteRecord(int id) throws SdkException2
    {
        checkOpen();
        try {
            dbHelper.getWritableDatabase().delete("'" + tableName + "'", "id = ?", new String[] { Integer.toString(id) });
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        }
    }

    /**
     * Writes the bytes into record id, creating the record when it does not exist yet.
     */
    @Override
    public void writeRecord(int id, byte[] bytes, int offset, int length) throws SdkException2
    {
        checkOpen();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = valuesOf(bytes, offset, length);
            // Tries an update first, and 0 changed rows means the id is new. The id column is then
            // added and the row inserted with that explicit id. For example, writing id 7 while
            // nextId is 3 inserts row 7 and sets nextId to 8.
            if (db.update("'" + tableName + "'", values, "id = ?", new String[] { Integer.toString(id) }) == 0) {
                values.put("id", Integer.valueOf(id));
                db.insert("'" + tableName + "'", null, values);
                if (id >= nextId) {
                    nextId = id + 1;
                }
            }
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        }
    }

    /**
     * Appends a record and returns its id.
     */
    @Override
    public int addRecord(byte[] bytes) throws SdkException2
    {
        checkOpen();
        try {
            long id = dbHelper.getWritableDatabase().insert("'" + tableName + "'", null, valuesOf(bytes, 0, bytes.length));
            // insert reports failure as -1 instead of throwing, hence this check. The row id is
            // then narrowed to int.
            if (id < 0) {
                throw new SdkException2("insert failed");
            }
            nextId = (int) id + 1;
            return (int) id;
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        }
    }

    @Override
    public int getRecordCount()
    {
        // Closed stores answer -1 here instead of throwing like the other calls.
        if (!open) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM '" + tableName + "'", null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Enumerates the record ids, in id order, or in the order of the records' bytes when an
     * ordering is given.
     */
    @Override
    public ZoomRange openCursor(TimedOrderable order) throws SdkException2
    {
        checkOpen();
        Cursor cursor = null;
        final int[] ids;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT id FROM '" + tableName + "' ORDER BY id", null);
            // The array is sized by the cursor's row count and filled in ascending id order.
            ids = new int[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            throw new SdkException2(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (order != null) {
            byte[][] records = new byte[ids.length][];
            for (int i = 0; i < ids.length; i++) {
                records[i] = readRecord(ids[i]);
            }
            // insertion sort keeps equal records in id order
            for (int i = 1; i < ids.length; i++) {
                int id = ids[i];
                byte[] record = records[i];
                int j = i - 1;
                // Shifts only while the earlier record compares strictly greater. For example, ids
                // 1, 2 and 3 whose records rank 5, 3 and 5 come out as 2, 1, 3.
                while (j >= 0 && order.compare(records[j], record) > 0) {
                    ids[j + 1] = ids[j];
                    records[j + 1] = records[j];
                    j--;
                }
                ids[j + 1] = id;
                records[j + 1] = record;
            }
        }
        // The result is a snapshot that acts as an iterator: isEnabled tells whether ids remain,
        // and getMinimum returns the next id and advances. Calling getMinimum past the end throws
        // ArrayIndexOutOfBoundsException, and records added later are not seen.
        return new ZoomRange() {
            private int next = 0;

            @Override
            public boolean isEnabled()
            {
                return next < ids.length;
            }

            @Override
            public int getMinimum()
            {
                return ids[next++];
            }
        };
    }

    @Override
    public void close() throws SdkException2
    {
        // The flag makes a second close do nothing instead of closing the helper again.
        if (open) {
            open = false;
            dbHelper.close();
        }
    }
}
