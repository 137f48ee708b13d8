/*
 * Defines the schema of a one-table SQLite database of local businesses and creates it through
 * SQLiteOpenHelper. getInstance hands out one shared helper, which the DAO uses to get its
 * writable database. When the database file does not exist yet, onCreate creates the table and
 * inserts three sample rows. A raised DATABASE_VERSION makes onUpgrade drop the table and run
 * onCreate again, so stored rows are replaced by the samples.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalBusinessesDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "Businesses";
	private static LocalBusinessesDBHelper instance;
	/**
	 * Lazily creates one helper on the first call and returns that same helper afterwards. The
	 * context from that first call is the one kept; later contexts are ignored.
	 */
	public static final LocalBusinessesDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBusinessesDBHelper(context);
		}
		return instance;
	}
	public static final String TABLE_LOCAL_BUSINESSES = "businesses";
	/**
	 * _id is the autoincrement primary key; the inserts here and in the DAO leave it out so SQLite
	 * assigns it.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PHONE_NUMBER= "phoneNumber";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_RATING_PICTURE = "ratingPicture";
	public static final String COLUMN_BUSINESS_LOGO_PICTURE = "businessLogoPic";
	public static final String COLUMN_WEBSITE_URL = "websiteUrl";
	public static final String COLUMN_CITY_NAME = "cityName";
	public static final String COLUMN_PROVINCE = "province";
	public static final String COLUMN_COUNTRY_CODE = "countryCode";
	public static final String COLUMN_LAST_MODIFIED = "lastModified";

	private static final String DATABASE_NAME = "businesses.db";
	/**
	 * Raising this number on an existing install runs onUpgrade, which wipes and reseeds the
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_LOCAL_BUSINESSES + " (" 
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_NAME + " text not null, " 
			+ COLUMN_PHONE_NUMBER + " text not null, "
			+ COLUMN_ADDRESS + " text not null, " 
			+ COLUMN_RATING_PICTURE + " text, " 
			+ COLUMN_BUSINESS_LOGO_PICTURE + " text, "
			+ COLUMN_WEBSITE_URL + " text, " 
			+ COLUMN_CITY_NAME + " text not null, "
			+ COLUMN_PROVINCE + " text not null,"
			+ COLUMN_COUNTRY_CODE + " text not null,"
			+ COLUMN_LAST_MODIFIED + " integer not null)";

	/**
	 * Each sample insert names every column except _id. The doubled single quote is how an
	 * apostrophe is written inside an SQL string literal.
	 */
	private static final String DATABASE_POPULATE_BERTUCCIS = "insert into " 
			+ TABLE_LOCAL_BUSINESSES + " (" 
			+ COLUMN_NAME +", "
			+ COLUMN_PHONE_NUMBER +", " 
			+ COLUMN_ADDRESS +", "
			+ COLUMN_RATING_PICTURE + ", " 
			+ COLUMN_BUSINESS_LOGO_PICTURE + ", "
			+ COLUMN_WEBSITE_URL + ", "
			+ COLUMN_CITY_NAME + ", "
			+ COLUMN_PROVINCE + ", "
			+ COLUMN_COUNTRY_CODE + ", "
			+ COLUMN_LAST_MODIFIED + ") "
			+ " VALUES ('Bertucci''s', '+15555550152', '475 Winter St', " +
					"'http://s3-media3.fl.yelpassets.com/assets/2/www/img/5ef3eb3cb162/ico/stars/v1/stars_3_half.png', " +
					"'http://s3-media3.fl.yelpassets.com/bphoto/-7W5TyhSirodvEF2A_EsFw/ms.jpg', " +
					"'http://www.yelp.com/biz/bertuccis-waltham', 'Waltham', 'MA', 'US', " + System.currentTimeMillis() + ")";

	/**
	 * System.currentTimeMillis() in these constants is evaluated once, when the class is
	 * initialised. So the sample rows carry the time the class was loaded, not the time onCreate
	 * runs.
	 */
	private static final String DATABASE_POPULATE_MCDONALD = "insert into " 
			+ TABLE_LOCAL_BUSINESSES + " (" 
			+ COLUMN_NAME +", "
			+ COLUMN_PHONE_NUMBER +", " 
			+ COLUMN_ADDRESS +", "
			+ COLUMN_RATING_PICTURE + ", " 
			+ COLUMN_BUSINESS_LOGO_PICTURE + ", "
			+ COLUMN_WEBSITE_URL + ", "
			+ COLUMN_CITY_NAME + ", "
			+ COLUMN_PROVINCE + ", "
			+ COLUMN_COUNTRY_CODE + ", "
			+ COLUMN_LAST_MODIFIED + ") "
			+ " VALUES ('Mcdonald', '+15555550150', '45 Winter St', " 
			+ "'http://s3-media3.fl.yelpassets.com/assets/2/www/img/34bc8086841c/ico/stars/v1/stars_3.png', " 
			+ "'http://s3-media3.fl.yelpassets.com/bphoto/2-9ecIoiYSF6HEIhure9aA/ms.jpg', " 
			+ "'http://www.yelp.com/biz/bertuccis-waltham', 'Worcester', 'MA', 'US', " + System.currentTimeMillis() + ")";

	/**
	 * Uses the same column list as the other two samples, so all three rows fill every not-null
	 * column of DATABASE_CREATE.
	 */
	private static final String DATABASE_POPULATE_SWEETYPIZZA = "insert into " 
			+ TABLE_LOCAL_BUSINESSES + " (" 
			+ COLUMN_NAME +", "
			+ COLUMN_PHONE_NUMBER +", " 
			+ COLUMN_ADDRESS +", "
			+ COLUMN_RATING_PICTURE + ", " 
			+ COLUMN_BUSINESS_LOGO_PICTURE + ", "
			+ COLUMN_WEBSITE_URL + ", "
			+ COLUMN_CITY_NAME + ", "
			+ COLUMN_PROVINCE + ", "
			+ COLUMN_COUNTRY_CODE + ", "
			+ COLUMN_LAST_MODIFIED + ") "
			+ " VALUES ('Sweety-Pizza', '+15555550155', '55 Main St', " 
			+ "'http://s3-media4.fl.yelpassets.com/assets/2/www/img/c2f3dd9799a5/ico/stars/v1/stars_4.png', " 
			+ "'http://s3-media3.fl.yelpassets.com/bphoto/V6wGemYbAt7Fzcmp1pUfBA/ms.jpg', " 
			+ "'http://www.yelp.com/biz/bertuccis-waltham', 'Worcester', 'MA', 'US', " + System.currentTimeMillis() + ")";

	private LocalBusinessesDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The table has to exist before the sample inserts run, so this order is required.
		database.execSQL(DATABASE_CREATE);		
		database.execSQL(DATABASE_POPULATE_BERTUCCIS);
		database.execSQL(DATABASE_POPULATE_MCDONALD);
		database.execSQL(DATABASE_POPULATE_SWEETYPIZZA);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// The drop must come before onCreate because create table fails when the table already
		// exists.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_BUSINESSES);
		onCreate(db);

	}

}
