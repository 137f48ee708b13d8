/*
 * Opens the app's SQLite file through OrmLite, builds every table on a fresh install, migrates
 * older files one version at a time, and hands out one cached DAO per model. The base helper
 * compares the version stored in the file with DATABASE_VERSION to decide which hook runs: a new
 * file gets onCreate, an older one gets onUpgrade. Each getter fills its cache field on first use,
 * and close empties those fields so that later calls fetch new DAOs. Both hooks turn an
 * SQLException into a RuntimeException, so a failed create or migration ends the open with an
 * error.
 */
package com.dratara.car.cargpsactivityfreetrial.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.AnalyticsModel;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.NotesModel;
import com.dratara.car.cargpsactivityfreetrial.database.speedlimitlocationname.orm.SpeedLimitLocationNameModel;
import com.dratara.car.cargpsactivityfreetrial.database.whiteboard.orm.WhiteboardModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * This class does the create and the upgrade of the database.
 *
 */
public class InteractiveORMLiteSQLiteHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "supercarassistant.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 8;

    // cached DAO objects, one per table
    private Dao<AnalyticsModel, Integer> analyticsDao = null;
    private Dao<NotesModel, Integer> notesDao = null;
    private Dao<MessageDetailsModel,Integer> messageDetailsDao = null;
    private Dao<WhiteboardModel, Integer> whiteboardDao = null;
    private Dao<FavorityLoactionModel, Integer> favorityLoactionDao = null;
    private Dao<NavigationHistoryModel, Integer> navigationHistoryDao = null;
    private Dao<DialyDistanceModel, Integer> dialyDistanceDao = null;
    private Dao<SpeedLimitLocationNameModel, Integer> speedLimitLocationNameDao=null;

    /**
     * No cursor factory is passed, so the default one is used; raising DATABASE_VERSION is what
     * makes existing installs run onUpgrade on their next open.
     */
    public InteractiveORMLiteSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The eight tables built here are the analytics table plus every table the upgrade cases
        // add, so a new table must be created both here and in a new upgrade case.
        try {
            Log.i(InteractiveORMLiteSQLiteHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, AnalyticsModel.class);
            TableUtils.createTable(connectionSource, NotesModel.class);
            TableUtils.createTable(connectionSource, MessageDetailsModel.class);
            TableUtils.createTable(connectionSource, WhiteboardModel.class);
            TableUtils.createTable(connectionSource, FavorityLoactionModel.class);
            TableUtils.createTable(connectionSource, NavigationHistoryModel.class);
            TableUtils.createTable(connectionSource, DialyDistanceModel.class);
            TableUtils.createTable(connectionSource, SpeedLimitLocationNameModel.class);
            Dao<AnalyticsModel, Integer> dao = getAnalyticsDataDao();
            long millis = System.currentTimeMillis();
            AnalyticsModel analyticsModel = new AnalyticsModel();
            Log.i(InteractiveORMLiteSQLiteHelper.class.getName(), "created new entries in onCreate: " + millis);
        } catch (SQLException e) {
            Log.e(InteractiveORMLiteSQLiteHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(InteractiveORMLiteSQLiteHelper.class.getName(), "onUpgrade");
            // When the file is older, each version after the stored one is applied in ascending
            // order; for example, a file at version 4 runs cases 5 to 8 and gains the
            // WhiteboardModel and FavorityLoactionModel tables, then NavigationHistoryModel,
            // DialyDistanceModel and SpeedLimitLocationNameModel.
            if(oldVersion < DATABASE_VERSION) {
                // apply each version step in turn; every step only creates its own tables
                for(int i = oldVersion + 1; i <= DATABASE_VERSION; i++) {
                    // Each case holds only the change introduced in that version, and a version
                    // with no case, such as 4, passes with nothing done. A new schema version
                    // needs a new case here, and DATABASE_VERSION must be raised to at least that
                    // number, or the loop never reaches it.
                    switch (i) {
                        case 2:
                            // Version 2 altered an existing table rather than adding one: these
                            // statements add two columns to analyticsmodel, and the DEFAULT 0
                            // gives rows already stored a value.
                            getAnalyticsDataDao().executeRaw("ALTER TABLE `analyticsmodel` ADD COLUMN imageOpenedCount BIGINT DEFAULT 0;");
                            getAnalyticsDataDao().executeRaw("ALTER TABLE `analyticsmodel` ADD COLUMN quickTextToOther SMALLINT DEFAULT 0;");
                            break;
                        case 3:
                            TableUtils.createTable(connectionSource, NotesModel.class);
                            TableUtils.createTable(connectionSource, MessageDetailsModel.class);
                            break;
                        case 5:
                            TableUtils.createTable(connectionSource, WhiteboardModel.class);
                            TableUtils.createTable(connectionSource, FavorityLoactionModel.class);
                            break;
                        case 6:
                            TableUtils.createTable(connectionSource, NavigationHistoryModel.class);
                            break;
                        case 7:
                            TableUtils.createTable(connectionSource,DialyDistanceModel.class);
                            break;
                        case 8:
                            TableUtils.createTable(connectionSource,SpeedLimitLocationNameModel.class);

                        default:
                            break;
                    }
                }
            } else {
                Log.i(InteractiveORMLiteSQLiteHelper.class.getName(), "no database create one");
                onCreate(db, connectionSource);
            }
        } catch (SQLException e) {
            Log.e(InteractiveORMLiteSQLiteHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns the Database Access Object (DAO) for the AnalyticsModel class. It will
     * create it or just give the cached value.
     */
    public Dao<AnalyticsModel, Integer> getAnalyticsDataDao() throws SQLException {
        // The first call asks the base helper for the DAO, and later calls reuse it until close
        // clears the field; every getter below follows the same pattern for its own model.
        if (analyticsDao == null) {
            analyticsDao = getDao(AnalyticsModel.class);
        }
        return analyticsDao;
    }
    public Dao<NotesModel, Integer> getNotesDataDao() throws SQLException {
        if (notesDao == null) {
            notesDao = getDao(NotesModel.class);
        }
        return notesDao;
    }

    public Dao<MessageDetailsModel, Integer> getMessageDetailsDataDao() throws SQLException {
        if (messageDetailsDao == null) {
            messageDetailsDao = getDao(MessageDetailsModel.class);
        }
        return messageDetailsDao;
    }

    public Dao<WhiteboardModel, Integer> getWhiteboardModelDao() throws SQLException {
        if (whiteboardDao == null) {
            whiteboardDao = getDao(WhiteboardModel.class);
        }
        return whiteboardDao;
    }

    public Dao<FavorityLoactionModel, Integer> getFavorityLoactionModelDao() throws SQLException {
        if (favorityLoactionDao == null) {
            favorityLoactionDao = getDao(FavorityLoactionModel.class);
        }
        return favorityLoactionDao;
    }

    public Dao<DialyDistanceModel,Integer>getDialyDistanceModelDao()throws SQLException{
        if (dialyDistanceDao==null){
            dialyDistanceDao=getDao(DialyDistanceModel.class);
        }
        return dialyDistanceDao;
    }

    public Dao<NavigationHistoryModel, Integer> getNavigationHistoryModelDao() throws SQLException {
        if (navigationHistoryDao == null) {
            navigationHistoryDao = getDao(NavigationHistoryModel.class);
        }
        return navigationHistoryDao;
    }

    public Dao<SpeedLimitLocationNameModel, Integer> getSpeedLimitLocationNameModelDao() throws SQLException {
        if (speedLimitLocationNameDao == null) {
            speedLimitLocationNameDao = getDao(SpeedLimitLocationNameModel.class);
        }
        return speedLimitLocationNameDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The cached DAOs are cleared after the base close, so a getter called later fetches a
        // fresh DAO through getDao instead of returning one obtained before the close.
        super.close();
        analyticsDao = null;
        notesDao = null;
        messageDetailsDao=null;
        whiteboardDao = null;
        favorityLoactionDao = null;
        navigationHistoryDao = null;
        dialyDistanceDao=null;
        speedLimitLocationNameDao = null;
    }
}
