/*
 * Opens and removes SQLite-backed tile stores by name through one shared instance. getSource
 * returns an open SqliteCacheStore when its ia() returns true. open drops the table of that name
 * under the same condition, then closes the store. Failures surface as SdkException2.
 */
package navbuilder.sdk;

import android.content.Context;

public final class TileDatabaseManager implements SourceProvider {
    private static TileDatabaseManager instance = null;
    private Context context;

    public static void destroy() {
        instance = null;
    }

    private TileDatabaseManager(Context context2) {
        this.context = context2;
    }

    /**
     * Only the first context is kept; destroy must run before a different context can take effect.
     */
    public static final TileDatabaseManager getInstance(Context context2) {
        if (instance == null) {
            instance = new TileDatabaseManager(context2);
        }
        return instance;
    }

    @Override
    public final RecordStore getSource(String paramString, boolean paramBoolean)
            throws SdkException2 {
        try {
            SqliteCacheStore store = new SqliteCacheStore(this.context, paramString);
            if (!store.ia()) {
                store.close();
                throw new SdkException2(paramString + " Not found");
            }
            return store;
        } catch (Exception e) {
            throw new SdkException2(e.getMessage());
        }
    }

    @Override
    public final void open(String paramString) throws SdkException2 {
        try {
            SqliteCacheStore store = new SqliteCacheStore(this.context, paramString);
            if (store.ia()) {
                DatabaseHelper helper = new DatabaseHelper(this.context);
                // Quotes in the table name are doubled so the name cannot leave the quoted identifier
                helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS '" + paramString.replace("'", "''") + "'");
                helper.close();
            }
            store.close();
            return;
        } catch (Exception e) {
            e.getMessage();
            // Unlike getSource, the original exception is kept as the cause.
            throw new SdkException2(e);
        }
    }
}
