package navbuilder.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's SQLite database; every store keeps its own table in it, created by the store.
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * A different name opens a new, empty database file; tables in the old file stay there.
     */
    private static final String DATABASE_NAME = "nbisdk.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing here; each store
     * must check its own table.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // tables are created by the stores that use them
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // the stores check and rebuild their own tables
    }
}
