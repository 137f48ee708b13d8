/*
 * Saves and restores one MapUrl tile source per key in the "nbisdk" SharedPreferences file. Each
 * field is stored under the key followed by a fixed suffix such as "Url" or "MaxZoom".
 */
package navbuilder.sdk;

import android.content.SharedPreferences;

public final class TileSourcePrefs {
    private AppContext appContext;

    public TileSourcePrefs(AppContext appContext) {
        this.appContext = appContext;
    }

    private SharedPreferences getSharedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return this.appContext.getContext().getSharedPreferences("nbisdk", 0);
    }

    public final void saveTileSource(String str, MapUrl mapUrl) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt(str + "MaxZoom", mapUrl.getMaxZoom());
        edit.putInt(str + "MinZoom", mapUrl.getMinZoom());
        // Tile sizes below 128 are stored as 128; for example, 64 becomes 128 while 256 stays 256.
        edit.putInt(str + "TileSize", Math.max(mapUrl.getTileSize(), 128));
        edit.putString(str + "TileType", mapUrl.getType());
        edit.putString(str + "Url", mapUrl.getUrl());
        edit.commit();
    }

    public final MapUrl loadTileSource(String str) {
        MapUrl mapUrl = null;
        SharedPreferences sharedPreferences = getSharedPreferences();
        String url = sharedPreferences.getString(str + "Url", null);
        // The Url entry decides whether a source exists. Without it, null is returned. Other
        // missing entries fall back to zoom 1 to 19, tile size 256 and the key itself as the tile
        // type.
        if (url != null) {
            int maxZoom = sharedPreferences.getInt(str + "MaxZoom", 19);
            int minZoom = sharedPreferences.getInt(str + "MinZoom", 1);
            int tileSize = sharedPreferences.getInt(str + "TileSize", 256);
            String tileType = sharedPreferences.getString(str + "TileType", str);
            mapUrl = new MapUrl(tileType , url, "", "", "", true, minZoom, maxZoom, 0, "", "" , tileSize);
        }
        return mapUrl;
    }
}
