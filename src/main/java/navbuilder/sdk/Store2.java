package navbuilder.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.Vector;

/**
 * Base of a keyed SQLite store kept in one table of the SDK database. The subclass creates the
 * table and sets tableReady.
 */
public abstract class Store2
{
	protected DatabaseHelper DatabaseHelper;

	protected String tableName;

	/**
	 * Set by the subclass once its table exists; this base class never sets it.
	 */
	protected boolean tableReady;

	protected boolean opened;

	/**
	 * Row ids start at 1.
	 */
	protected int nextId;

	protected Store2(Context context, String tableName)
	{
		this.DatabaseHelper = new DatabaseHelper(context);
		this.tableName = tableName;
		// A new store counts as open, so the first close releases the helper.
		this.opened = true;
		this.nextId = 1;
	}

	/**
	 * Deletes every row of the table.
	 */
	public void clear()
	{
		try {
			// A table name cannot be bound as a parameter, so it is quoted into the statement
			// text.
			this.DatabaseHelper.getWritableDatabase().execSQL("DELETE FROM '" + this.tableName + "'");
		} catch (SQLiteException ex) {
			// SQLite failures reach callers as SdkException2.
			throw new SdkException2(ex);
		}
	}

	public void close() throws SdkException2
	{
		// A second close does nothing.
		if (this.opened) {
			this.opened = false;
			this.DatabaseHelper.close();
		}
	}

	/**
	 * The number of rows in the table.
	 */
	public final int count()
	{
		Cursor cursor = null;
		try {
			cursor = this.DatabaseHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM '" + this.tableName + "'", null);
			// COUNT(*) always yields one row; the 0 only covers an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (SQLiteException ex) {
			throw new SdkException2(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public abstract boolean deleteOlderThan(long time) throws SdkException2;

	public abstract void storeAll(Vector values) throws SdkException2;

	public abstract Vector getAll(Vector keys) throws SdkException2;

	public abstract void removeAll(Vector keys) throws SdkException2;
}
