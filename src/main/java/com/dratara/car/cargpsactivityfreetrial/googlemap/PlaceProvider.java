package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.io.IOException;
import java.util.List;

/**
 * Answers the place searches of the map screen through the platform Geocoder. The query is the
 * first selection argument: SEARCH_URI gives the places it matches, DETAILS_URI the one place it
 * names. Each row holds the place's _id (its rank), name (first address line), lat and lng. No
 * query gives no rows. Read only.
 */
public class PlaceProvider extends ContentProvider {
	public static final String AUTHORITY = "com.dratara.car.cargpsactivityfreetrial.googlemap.PlaceProvider";
	public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
	public static final Uri DETAILS_URI = Uri.parse("content://" + AUTHORITY + "/details");
	private static final int MAX_SEARCH_RESULTS = 10;
	private static CarLogger Log = new CarLogger(PlaceProvider.class);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Only these two exact URIs are accepted, since Uri.equals compares the whole string.
		// Longer paths or added query strings are rejected.
		if (!SEARCH_URI.equals(uri) && !DETAILS_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID,
				"name", "lat", "lng" });
		// Only the first selection argument is read. selection, projection and sortOrder are
		// ignored.
		String query = selectionArgs == null ? null : selectionArgs[0];
		if (query == null || query.trim().length() == 0) {
			return cursor;
		}
		// DETAILS_URI asks for a single match, so it gives the top search result: at most 1 row
		// instead of 10.
		int maxResults = DETAILS_URI.equals(uri) ? 1 : MAX_SEARCH_RESULTS;
		try {
			// getFromLocationName blocks while it looks the name up, so this query should not be
			// run on the main thread.
			List<Address> addresses = new Geocoder(getContext())
					.getFromLocationName(query, maxResults);
			for (int i = 0; addresses != null && i < addresses.size(); i++) {
				Address address = addresses.get(i);
				// An address with no lines has a max index of -1 and falls back to its feature
				// name, which may be null.
				String name = address.getMaxAddressLineIndex() >= 0 ? address
						.getAddressLine(0) : address.getFeatureName();
				// The _id is the rank in the Geocoder's list, so ids start again at 0 for every
				// query.
				cursor.addRow(new Object[] { i, name, address.getLatitude(),
						address.getLongitude() });
			}
		} catch (IOException e) {
			// A lookup failure is only logged, and the cursor keeps whatever rows were added
			// before it.
			Log.e("query", e);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Neither URI declares a MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Places are read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Places are read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Places are read only");
	}
}
