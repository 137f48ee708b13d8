/*
 * Stores local businesses in SQLite and reads them back, matching rows by phone number. One
 * instance, created lazily with the application context, opens a writable database through the
 * shared helper and keeps it for every query and write. addBusiness turns an entry into column
 * values and stamps the current time. It then inserts a new row or updates existing ones.
 * allBusinesses returns a newest-first cursor, and cursorToBusiness turns a row back into an
 * entry.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessesSearchEntry;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.City;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.GeoArea;

import java.sql.SQLException;

public class LocalBusinessesDAO {
	
	private static final CarLogger Log = new CarLogger(LocalBusinessesDAO.class);
	private static final String TAG = "LocalBusinessesDAO";
	private SQLiteDatabase database;
	private final LocalBusinessesDBHelper dbHelper;
	/**
	 * Projection used by every query here; cursorToBusiness reads columns by their position in
	 * this array, so reordering it changes what each index means.
	 */
	private final String[] allColumns = { LocalBusinessesDBHelper.COLUMN_ID,
			LocalBusinessesDBHelper.COLUMN_NAME, LocalBusinessesDBHelper.COLUMN_PHONE_NUMBER, 
			LocalBusinessesDBHelper.COLUMN_ADDRESS, LocalBusinessesDBHelper.COLUMN_RATING_PICTURE, 
			LocalBusinessesDBHelper.COLUMN_BUSINESS_LOGO_PICTURE, LocalBusinessesDBHelper.COLUMN_WEBSITE_URL,
			LocalBusinessesDBHelper.COLUMN_CITY_NAME, LocalBusinessesDBHelper.COLUMN_PROVINCE, 
			LocalBusinessesDBHelper.COLUMN_COUNTRY_CODE, LocalBusinessesDBHelper.COLUMN_LAST_MODIFIED};

	private static LocalBusinessesDAO instance;

	private LocalBusinessesDAO(Context context) {
		dbHelper = LocalBusinessesDBHelper.getInstance(context);
	}

	/**
	 * The database is opened once, on first creation. A SQLException from open is rethrown
	 * unchecked, and later calls return the same instance without reopening.
	 */
	public static LocalBusinessesDAO instance(Context context) {
		if (instance == null) {
			instance = new LocalBusinessesDAO(context.getApplicationContext());
			try {
				instance.open();
			} catch (SQLException e) {
				throw new RuntimeException("Fail to open database", e);
			}
		}
		return instance;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		// The helper is itself a shared singleton, so this closes its database for every holder of
		// that helper.
		dbHelper.close();
	}

	public void addBusiness(LocalBusinessesSearchEntry business){
		ContentValues values = new ContentValues();
		values.put(LocalBusinessesDBHelper.COLUMN_NAME, business.getName());
		values.put(LocalBusinessesDBHelper.COLUMN_PHONE_NUMBER, business.getphoneNumber());
		values.put(LocalBusinessesDBHelper.COLUMN_ADDRESS, business.getaddress());
		values.put(LocalBusinessesDBHelper.COLUMN_RATING_PICTURE, business.getRatingPicture());
		values.put(LocalBusinessesDBHelper.COLUMN_BUSINESS_LOGO_PICTURE, business.getBusinessLogoPic());
		values.put(LocalBusinessesDBHelper.COLUMN_WEBSITE_URL, business.getwebsiteUrl());
		// The geographical area must be a City, or the cast throws ClassCastException.
		values.put(LocalBusinessesDBHelper.COLUMN_CITY_NAME, ((City)business.getGeographicalArea()).getName());
		values.put(LocalBusinessesDBHelper.COLUMN_PROVINCE, ((City)business.getGeographicalArea()).getProvinceOrStateCode());
		values.put(LocalBusinessesDBHelper.COLUMN_COUNTRY_CODE, ((City)business.getGeographicalArea()).getCountryCode());
		// allBusinesses sorts on this time stamp, so a business just added or updated comes first.
		values.put(LocalBusinessesDBHelper.COLUMN_LAST_MODIFIED, System.currentTimeMillis());
		
		// If no row has this phone number, a new row is inserted. Otherwise every row with that
		// number gets all these values, new time stamp included.
		if(findBusinessByPhoneNumber(business.getphoneNumber()) == null)
			insertBusiness(values);
		else updateBusinessByPhoneNumber(business.getphoneNumber(), values);
		
	}
	
	/**
	 * Cursor over every row, newest lastModified first; it is not closed here, so the caller owns
	 * it.
	 */
	public Cursor allBusinesses(){
		return database.query(LocalBusinessesDBHelper.TABLE_LOCAL_BUSINESSES, allColumns, null, null,
				null, null, LocalBusinessesDBHelper.COLUMN_LAST_MODIFIED + " DESC");
	}
	
	private void insertBusiness(ContentValues values){
		// insert returns the new row id, or -1 when the row is rejected, for example when a
		// not-null column such as the address gets null.
		long insertId = database.insert(LocalBusinessesDBHelper.TABLE_LOCAL_BUSINESSES, null, values);
		Log.d(TAG, "inserted id: " + insertId);
	}
	
	private void updateBusinessByPhoneNumber(String phoneNumber, ContentValues values){
		int id = database.update(LocalBusinessesDBHelper.TABLE_LOCAL_BUSINESSES, values,
				LocalBusinessesDBHelper.COLUMN_PHONE_NUMBER + " = ?", new String[] { String.valueOf(phoneNumber) });
		Log.d(TAG, "updated row count: " + id);
	}
	
	private LocalBusinessesSearchEntry findBusinessByPhoneNumber(String phoneNumber){
		LocalBusinessesSearchEntry business = null;
		Cursor cursor = database.query(LocalBusinessesDBHelper.TABLE_LOCAL_BUSINESSES,
				allColumns, LocalBusinessesDBHelper.COLUMN_PHONE_NUMBER + " = ?",
				new String[] { String.valueOf(phoneNumber) }, null,
				null, null);
		// Only the first matching row is converted; the cursor is closed either way, and null
		// means no match.
		if (cursor.moveToFirst()) {
			business = LocalBusinessesDAO.cursorToBusiness(cursor);
		}
		cursor.close();
		return business;
	}

	public static LocalBusinessesSearchEntry cursorToBusiness(Cursor cursor) {
		// Index 0 is _id and index 10 is lastModified; neither is read.
		String name = cursor.getString(1);
		String phonenumber = cursor.getString(2);
		String address = cursor.getString(3);
		String ratingPicture = cursor.getString(4);
		String localBusinessPic = cursor.getString(5);
		String websiteUrl = cursor.getString(6);
		String cityName = cursor.getString(7);
		String state = cursor.getString(8);
		String countryCode = cursor.getString(9);
		GeoArea city = new City(cityName, state, countryCode);
		
		// The fourth and last constructor arguments are fixed values, not columns of the row.
		return new LocalBusinessesSearchEntry( name , phonenumber, address, 4, ratingPicture, localBusinessPic,
				websiteUrl, city, 0);
	}
}
