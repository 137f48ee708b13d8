/*
 * Keeps location records in one SQLite table of a Store2 database, with each record's data
 * encrypted by a PasswordCipher under a password built from device build fields and the Android
 * id. A single instance is shared through getInstance and dropped again by close. The constructor
 * checks the table's columns, rebuilds the table if needed and sets nextId past the highest stored
 * id. storeAll, getAll and removeAll then work on batches of keys, each batch inside one
 * transaction. Those three and deleteOlderThan throw when the store is not opened, and storeAll
 * evicts the oldest tile once the row count reaches maxEntries.
 */
package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.Settings;

import java.util.Vector;

public final class TileCacheStore extends Store2 implements LocationStorage
{
	/**
	 * Shared instance, built by getInstance and reset to null by close.
	 */
	private static TileCacheStore instance = null;
	
	private String password; 
	/**
	 * Row count at which storeAll starts evicting the oldest tile; the constructor sets it to
	 * 10000.
	 */
	private int maxEntries;
	 
	private TileCacheStore(Context context, String tableName)
	{
		super(context, tableName);

		password = "PASSWORD_PLACEHOLDER";
		maxEntries = 10000;
		// idBuilder collects one digit per build field, and the Android id is appended after all
		// 13 digits.
		String idBuilder = "";
		
		// Each field adds the last digit of its length; for example, a BOARD of length 7 adds "7"
		// and a MODEL of length 12 adds "2".
		idBuilder += Build.BOARD.length() % 10;		
		idBuilder += Build.BRAND.length() % 10;		
		idBuilder += Build.CPU_ABI.length() % 10;		
		idBuilder += Build.DEVICE.length() % 10;		
		idBuilder += Build.DISPLAY.length() % 10;		
		idBuilder += Build.HOST.length() % 10;		
		idBuilder += Build.ID.length() % 10;
		idBuilder += Build.MANUFACTURER.length() % 10;
		idBuilder += Build.MODEL.length() % 10;	
		idBuilder += Build.PRODUCT.length() % 10;		
		idBuilder += Build.TAGS.length() % 10;	
		idBuilder += Build.TYPE.length() % 10;	
		idBuilder += Build.USER.length() % 10;
		
		// the cipher password is derived from the device build and the Android id
		this.password = idBuilder + Settings.Secure.getString(context.getContentResolver(),
              Settings.Secure.ANDROID_ID); 
		
		Cursor newTable = null;
		try
		{
			boolean needsSetup = false;
						
			// Looks the table up by name in sqlite_master; a row count above zero means it already
			// exists.
			String schemaQuery = "SELECT * FROM  'Sqlite_master' where type='table' and name='"+tableName+"'";		
			newTable = super.DatabaseHelper.getReadableDatabase().rawQuery(schemaQuery, null);

			if(newTable != null && newTable.getCount() > 0)
			{
				newTable.close();
				// An existing table is marked ready before its columns are probed; if the probe
				// fails, the table is dropped and rebuilt below through needsSetup.
				tableReady = true;
				newTable = null;

					try {	
						// Selecting the three columns the store relies on throws when any of them
						// is missing, which sends control to the catch that drops the table.
						newTable = super.DatabaseHelper.getReadableDatabase().rawQuery("SELECT key, tile_key, timestamp from '" + tableName + "' LIMIT 1", null);
					} catch(Exception exception) {
						// the existing table does not have the expected columns, so it is created again
						needsSetup = true;
						ErrorReporter.log(exception, 2251799813685248L, (byte) 1);
						super.DatabaseHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS  '" + tableName + "'");
						
					} finally {
						if (newTable != null) {
							newTable.close();
							newTable = null;
						}
					}
			}
			else
			{
				if (newTable != null)
				{
					newTable.close();
					newTable = null;
				}
				needsSetup = true;
			}
			
			if(needsSetup)
			{
				// Creating the table and its indexes also marks it ready, so a fresh or rebuilt
				// table still reaches the MAX(id) step.
				this.createSchema();
				tableReady = true;
			}

			if(tableReady)
			{
				DatabaseHelper.getWritableDatabase().getVersion();
				
				// new ids continue after the highest stored one
				String query = "SELECT MAX(id) FROM '" + tableName +"'";
				try {
					newTable = DatabaseHelper.getWritableDatabase().rawQuery(query, null);
					if (newTable != null && newTable.moveToFirst()) {
						// nextId continues after the highest id; for example, a largest id of 41
						// gives 42.
						nextId = newTable.getInt(0) + 1;
					}
				} catch(Exception exception) {
					// A failure here is only logged, and nextId keeps whatever value it had.
					ErrorReporter.log(exception, 2251799813685248L, (byte) 1);
				} finally {
					if (newTable != null) {
						newTable.close();
						newTable = null;
					}
				}				
			}
			
		} catch(SdkException2 sdkException) {
			// The error is logged, not rethrown, so getInstance still returns an instance even
			// when setup failed.
			ErrorReporter.log(sdkException, 2251799813685248L, (byte) 1);
		} finally {
			if (newTable != null) {
				newTable.close();
			}
		}
	}
	
	/**
	 * Builds the instance on the first call only; later calls return it and ignore context and
	 * tableName until close clears it.
	 */
	public static TileCacheStore getInstance(Context context, String tableName)
	{
		if(instance == null)
		{
			instance = new TileCacheStore(context, tableName);
		}
		return instance;
	}
	
	/**
	 * Creates the table if it is absent, with id as an autoincrementing key, then rebuilds the
	 * indexes on key, tile_key and timestamp; both the constructor and clear call it.
	 */
	private void createSchema()
	{
		SQLiteDatabase db = DatabaseHelper.getWritableDatabase();	
		db.execSQL("CREATE TABLE IF NOT EXISTS " + " '" + this.tableName + "'" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, tile_key TEXT, value BLOB, timestamp INTEGER );");
		db = DatabaseHelper.getWritableDatabase();
		
		// the indexes of this table are dropped and created again
		db.execSQL("DROP INDEX IF EXISTS " + "'" + this.tableName + "_key';");
		db.execSQL("DROP INDEX IF EXISTS " + "'" + this.tableName + "_tile_key';");
		db.execSQL("DROP INDEX IF EXISTS " + "'" + this.tableName + "_timestamp';");		
		db.execSQL("CREATE INDEX IF NOT EXISTS " + "'" + this.tableName + "_key' ON '" + this.tableName + "'(key);");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + "'" + this.tableName + "_tile_key' ON '" + this.tableName + "'(tile_key);");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + "'" + this.tableName + "_timestamp' ON '" + this.tableName + "'(timestamp);");
	}
	
	@Override
	public final void clear()
	{	
		// A store that is not opened is left as it is without error, whereas the other operations
		// throw.
		if(!opened)
		{
			return;
		}
		
		try
		{
			super.clear();
			// createSchema runs after super.clear so the table and its indexes exist for later
			// writes.
			this.createSchema();
		}
		catch(SQLiteException ex)
		{
			ex.getMessage();
			// Database errors reach callers as SdkException2.
			throw new SdkException2(ex);
		}
	}
	
	@Override
	public final void close() throws SdkException2
	{
		super.close();
		// Clearing the shared instance lets the next getInstance build and set up a fresh store.
		TileCacheStore.instance = null;
	}
	
	@Override
	public final boolean deleteOlderThan(long time) throws SdkException2
	{	
		if(!opened)
		{
			throw new SdkException2("Store Closed");
		}

		// A negative time returns false without touching the table; zero is allowed and matches
		// rows stamped at or before time 0.
		if (time < 0)
		{
			return false;
		}
		
		try
		{
			// timestamp holds the System.currentTimeMillis value written by storeAll, so time is
			// in the same milliseconds; rows stamped exactly at time are deleted too.
			String deleteQry = "delete from " + this.tableName + " WHERE timestamp <= '" + Long.toString(time) + "'";
			DatabaseHelper.getWritableDatabase().execSQL(deleteQry);
		}
		catch(SQLiteException ex)
		{

		}

		// True is returned after any attempted delete, including one whose SQLiteException was
		// ignored.
		return true;
	}
	
	@Override
	public final void storeAll(Vector values) throws SdkException2
	{	
		if(!opened)
		{
			throw new SdkException2("Store Closed");
		}
		
		// Null or empty input returns before a transaction starts.
		if(values == null || values.size() == 0)
		{
			return;
		}	
		
		SQLiteDatabase db = DatabaseHelper.getWritableDatabase();	
		Cursor cursor = null;
		
		try
		{		
			// All writes in the batch share one transaction; unless setTransactionSuccessful is
			// reached, endTransaction in the finally block rolls them back.
			db.beginTransaction();
			
			for (int i = 0; i < values.size();i++)
			{		
				
				// Each element must be a GeoRecord; null records, null keys and empty ciphertexts
				// are skipped without error.
				GeoRecord nextRecord = (GeoRecord)values.elementAt(i);

				String aKey = null;
				if (nextRecord != null)
				{	
					aKey = nextRecord.getKey(); 
				}
				else
				{
					continue;
				}
				
				if (aKey == null)
				{
					continue;
				}
				
				// A new cipher is made for each record and keyed with the same device-derived
				// password that getAll uses.
				PasswordCipher pc = new PasswordCipher();
				pc.setPassword(password);
				
				byte[] ciphertext = pc.encrypt(nextRecord.getData());

				if (ciphertext == null || ciphertext.length == 0)
				{
					continue;
				}
							
				ContentValues newValue = new ContentValues();
	    		newValue.put("value", ciphertext);
	    		// tile_key takes the record's name, which groups rows for eviction, and timestamp
	    		// is the write time that eviction and deleteOlderThan compare.
	    		newValue.put("tile_key", nextRecord.getName());
	    		newValue.put("timestamp", new Long(System.currentTimeMillis()));	 
	    		
	    		if(this.count() >= maxEntries)
	    		{
	    			// The store is full: remove the tile of the oldest record
	    			newValue.put("key", aKey);
	    			// The row with the smallest timestamp is found, and every row that shares its
	    			// tile_key is deleted, so one eviction can remove several rows; with 10000
	    			// rows and maxEntries at 10000, this branch runs.
	    			String oldestTileQuery = "SELECT id, tile_key from '" + this.tableName + "' order by timestamp asc LIMIT 1";
	    			cursor = db.rawQuery(oldestTileQuery, null);
	    			String toBeDeletedTile = null;
	    			
	    			// An empty result leaves nothing to delete, so the cursor is only closed.
	    			if(cursor.moveToFirst())
	    			{
	    				toBeDeletedTile = cursor.getString(1);	    				
	    				cursor.close();
	    				cursor = null;
	    				
	    				String deleteQuery = "delete from " + this.tableName + " WHERE tile_key = ?";	    			
	    				DatabaseHelper.getWritableDatabase().execSQL(deleteQuery, new Object[] { toBeDeletedTile });
	    			}
	    			else
	    			{
	    				// Nothing to delete
	    				cursor.close();
	    				cursor = null;
	    			}
	    		}
				else
				{	
					// Below the limit, an existing row with this key is updated in place and keeps
					// its id; otherwise a new row is inserted with the key added.
					String readQry = "SELECT id FROM '" + this.tableName + "' WHERE key = ?";
					cursor = db.rawQuery(readQry, new String[] { aKey });
			
					if(cursor.moveToFirst())
					{		
						String selection = "key = ?"; 
						// newValue carries no key here because the selection already fixes it.
						db.update("'" + this.tableName + "'", newValue, selection, new String[] { aKey });
					}
					else
					{
						newValue.put("key", aKey);
						db.insert("'" + this.tableName + "'" , null, newValue);
					}
					
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}	    				
			}
			
			db.setTransactionSuccessful();

		} 
		catch(SQLiteException ex)
		{
			// An SQLiteException is rethrown as SdkException2 with only its message; the finally
			// block still closes any cursor and ends the transaction.
			throw new SdkException2(ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			db.endTransaction();
		}
	}
	
	@Override
	public final Vector getAll(Vector keys) throws SdkException2
	{	
		if(!opened)
		{
			throw new SdkException2("Store Closed");
		}
		
		// Null keys give null, while an empty vector gives an empty result.
		if(keys == null)
		{
			return null;
		}
		
		// Results are added in key order, but keys with no row or with skipped rows add nothing,
		// so result positions need not match the keys.
		Vector reval = new Vector();
		SQLiteDatabase db = DatabaseHelper.getWritableDatabase();
		Cursor cursor = null;
		
		try
		{			
			db.beginTransaction();

			for(int i = 0; i < keys.size(); i++)
			{		
				
				String aKey = (String)keys.elementAt(i);
				GeoRecord thisRecord = null;
				if (aKey == null)
				{
					continue;
				}
				SQLiteDatabase database = DatabaseHelper.getWritableDatabase();
				String getQry = "select key, tile_key, value  from '" + this.tableName + "' WHERE key = ?";
				
				// Only the first row found for a key is read.
				cursor = database.rawQuery(getQry, new String[] { aKey });
				if (cursor != null && cursor.moveToFirst())
	            {
					String recordKey = cursor.getString(0);
					cursor.getString(1);
					byte[] ciphertext = cursor.getBlob(2);
					
					// The key prefix chooses which record type receives the decrypted bytes;
					// CDMA:, GSM: and WIFI: are recognised.
					if (recordKey.startsWith("CDMA:"))
					{
						thisRecord = new CdmaCell();
					}
					else if (recordKey.startsWith("GSM:"))
					{
						thisRecord = new GsmCellId();
					}
					else if (recordKey.startsWith("WIFI:"))
					{
						thisRecord = new WifiPoint();
					}
					else
					{
						thisRecord = null;
					}
					
					PasswordCipher pc = new PasswordCipher();	
					pc.setPassword(password);
					// Decryption uses the same password that storeAll encrypted with; a null or
					// empty plaintext drops the row.
					byte[] plaintext = pc.decrypt(ciphertext);
					
					// Records with an unknown key prefix are skipped
					if (thisRecord != null && plaintext != null && plaintext.length > 0)
					{
						thisRecord.setData(plaintext);
						reval.addElement(thisRecord);
					}
	            }
				if (cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
			
			db.setTransactionSuccessful();

		} 
		catch(SQLiteException ex)
		{
			// As in storeAll, the error is rethrown with its message, and the finally block closes
			// the cursor and ends the transaction.
			throw new SdkException2(ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			db.endTransaction();
		}
		return reval;
	}
	
	@Override
	public final void removeAll(Vector keys) throws SdkException2
	{	
		if(!opened)
		{
			throw new SdkException2("Store Closed");
		}
		
		// Null keys return before a transaction is opened.
		if(keys == null)
		{
			return;
		}	
		
		SQLiteDatabase db = DatabaseHelper.getWritableDatabase();

		try
		{
			db.beginTransaction();

			for(int i = 0; i < keys.size(); i++)
			{						
				String aKey = (String)keys.elementAt(i);
				if (aKey == null)
				{
					continue;
				}
			
				// Each non-null key deletes every row with that key, an absent key deletes
				// nothing, and all the deletes commit together.
				String deleteQuery = "delete from '" + this.tableName + "' WHERE key = ?";
				DatabaseHelper.getWritableDatabase().execSQL(deleteQuery, new Object[] { aKey });
				
			}
			
			db.setTransactionSuccessful();

		} 
		catch(SQLiteException ex)
		{
			throw new SdkException2(ex.getMessage());
		}
		finally
		{
			db.endTransaction();
		}
	}
}
