/*
 * Computes weekly statistics from two ORMLite tables, one of call analytics records and one of
 * notes, and also inserts and deletes analytics rows and purges old ones. Most count queries build
 * a time-window Where through getBaseSelection or getBaseNotesSelection, attach it to a count-mode
 * builder with setWhere, and call countOf. The other queries read distinct values, sum a column
 * through raw SQL, or load rows and add them up in Java. The helper and both DAOs are created on
 * first use and cached in instance fields, so one DBUtils keeps one helper for its whole life.
 * Every method except insert and delete catches SQLException, logs it and returns a default value.
 */
package com.dratara.car.cargpsactivityfreetrial.database;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.AnalyticsModel;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.NotesModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no open state until a query runs; the first call to any public method reaches getHelper
 * and opens the database.
 */
public class DBUtils {

    static CarLogger Log = new CarLogger(DBUtils.class);
    private String TAG = "DBUtils";
    private Context context;
    /**
     * Null until getHelper first runs, then reused by every DAO lookup in this instance.
     */
    private InteractiveORMLiteSQLiteHelper interactiveORMLiteSQLiteHelper;

    /**
     * Both DAO fields start null and are filled by their accessors, which are the only code that
     * should read them.
     */
    private Dao<AnalyticsModel, Integer> analyticsDao;
    private Dao<NotesModel , Integer> notesDao;

    /**
     * Only stores the context, which getHelper later passes to OpenHelperManager, so creating a
     * DBUtils does no database work.
     */
    public DBUtils(Context context) {
        Log.d(TAG,"context is " + context);
        this.context = context;
    }



    /**
     * Both bounds are exclusive, so a call whose callStartTime equals weekStartTime or weekEndTime
     * is not counted. A failed query yields 0 here, while the sibling counters return -1.
     */
    public long getCallsPerWeek(Long weekStartTime, Long weekEndTime){
        long count = 0;
        try {
            Log.d(TAG, "getCallsPerWeek");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);
            QueryBuilder qb = getBaseQueryBuilder();
            qb.setWhere(selection);
             // countOf needs a prepared count query, which getBaseQueryBuilder provides through
             // setCountOf(true); setWhere moves the Where built on another builder onto this one.
             count = getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;
    }

    public long totalCallsWithContactInAB(Long weekStartTime, Long weekEndTime){
        // -1 is returned only when the query throws, which keeps a failure apart from a real zero
        // count.
        long count = -1;
        try {
            Log.d(TAG, "totalCallsWithContactInAB");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);
            // Appends to the shared window condition, so a row must fall inside the window and
            // have the flag set.
            selection.and().eq("isContactInAddressBook",true);

            QueryBuilder qb = getBaseQueryBuilder();
            qb.setWhere(selection);
             count = getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }


    /**
     * Loads one row per distinct recipient and counts them in Java. For example, calls to
     * recipients A, B and A in the window give 2.
     */
    public long getTotalUniqueCalls( Long weekStartTime, Long weekEndTime) {
        long count = -1;
        try {
            Log.d(TAG, "getTotalUniqueCalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);
            QueryBuilder qb = getAnalyticsDao().queryBuilder();
            qb.setWhere(selection);
            qb.selectColumns("recipient").distinct();
            List<AnalyticsModel> results = qb.query();

             count = results.size();

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }
    /**
     * Runs the same distinct-recipient query as getTotalUniqueCalls but returns the rows; only
     * their recipient column is filled. Returns null if the query throws.
     */
    public List<AnalyticsModel> getTotalUniqueCalledNumbers( Long weekStartTime, Long weekEndTime) {
        List<AnalyticsModel> results = null;
        try {
            Log.d(TAG, "getTotalUniqueCalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);
            QueryBuilder qb = getAnalyticsDao().queryBuilder();
            qb.setWhere(selection);
            qb.selectColumns("recipient").distinct();
            results = qb.query();
        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return results;

    }

    public long getTotalWifiCalls(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getTotalWifiCalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            // The condition is added after qb is created but before setWhere and prepare, which is
            // when the builder reads the Where, so it still takes effect.
            selection.and().eq("isWifiOn",true);
            qb.setWhere(selection);
            count = getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }
    public long getTotalLTECalls(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getTotalLTECalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            // Matches the exact text "LTE"; a row with any other spelling of the network type is
            // not counted.
            selection.and().eq("networkType","LTE");
            qb.setWhere(selection);
            count = getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }

    public long getTotaleHRPDCalls(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getTotaleHRPDCalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);
            QueryBuilder qb = getBaseQueryBuilder();
            // Exact text match on "EHRPD", in the same way as the LTE counter.
            selection.and().eq("networkType","EHRPD");
            qb.setWhere(selection);
            count = getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }

    public long getCallsWithHeadSetAttached(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getTotalWifiCalls");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            selection.and().eq("isHeadSetAttached",true);
            qb.setWhere(selection);
            count= getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }
    public long getCallsWithSpeakerOn(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getCallsWithSpeakerOn");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            selection.and().eq("isSpeakerOn",true);
            qb.setWhere(selection);
            count= getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }
    public long getCallsWithMultiTasking(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getCallsWithMultiTasking");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            selection.and().eq("isMultiTasking",true);
            qb.setWhere(selection);
            count= getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }

    public long getCallsWithScreenLocked(long weekStartTime, long weekEndTime){
        long count = -1;
        try {
            Log.d(TAG, "getCallsWithScreenLocked");
            Where selection = getBaseSelection(weekStartTime,weekEndTime);

            QueryBuilder qb = getBaseQueryBuilder();
            selection.and().eq("isScreenLocked",true);
            qb.setWhere(selection);
            count= getAnalyticsDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;

    }


    /**
     * Returns the sum of callDuration as text. For example, durations 30 and 45 give "75". SQL SUM
     * over no rows is NULL, so an empty window returns null; the "0" default survives only if the
     * query throws.
     */
    public String getTotalCallDuration(long weekStartTime, long weekEndTime) {
        String averageDuration = "0";
        try {
            Log.d(TAG, "getAverageCallDuration");
            // The bounds are written into the SQL as quoted literals and give the same exclusive
            // window as getBaseSelection.
            String query = "select sum(callDuration) from analyticsmodel where callStartTime <'" + weekEndTime + "'" + "and callStartTime>'" + weekStartTime +  "'";
            GenericRawResults<String[]> rawResults =
                    getAnalyticsDao().queryRaw(query);
            String[] firstResult = rawResults.getFirstResult();
            averageDuration = firstResult[0];

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return averageDuration;
    }

    /**
     * Loads every analytics row and only logs their number; nothing is returned.
     */
    private void getCallSessionData(){
        try {
            Log.d(TAG, "getCallSessionData");
             Dao<AnalyticsModel, Integer> simpleDao = getHelper().getAnalyticsDataDao();
            List<AnalyticsModel> model = simpleDao.queryForAll();
            Log.d(TAG, "data size is " + model.size());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
    }

    /**
     * weekStartTime and weekEndTime must be non-null because new Date unboxes them; they are read
     * as epoch milliseconds. The Where lives on its own throwaway builder, and callers move it
     * onto theirs with setWhere.
     */
    private Where<AnalyticsModel, Integer> getBaseSelection(Long weekStartTime, Long weekEndTime) throws java.sql.SQLException {
        QueryBuilder qb = getAnalyticsDao().queryBuilder().setCountOf(true);
        Where where = qb.where().
                lt("callStartTime", weekEndTime).and().gt("callStartTime", weekStartTime);
        Log.d(TAG," weekStartTime " + new Date(weekStartTime) + " weekEndTime " + new Date(weekEndTime) );
        return where;
    }

    /**
     * Has only an upper bound, so every row that started before weekEndTime matches; cleanDB uses
     * it for purging.
     */
    private Where<AnalyticsModel, Integer> getDeleteBaseSelection( Long weekEndTime) throws java.sql.SQLException {
        QueryBuilder qb = getAnalyticsDao().queryBuilder();
        Where where = qb.where().
                lt("callStartTime", weekEndTime);
        Log.d(TAG," weekEndTime " + new Date( weekEndTime) );
        return where;
    }

    /**
     * Fetches the notes DAO from the helper on first call and caches it.
     */
    private Dao<NotesModel, Integer> getNotesDataDao() throws java.sql.SQLException {
        if (notesDao == null)
            notesDao = getHelper().getNotesDataDao();

        return notesDao;
    }



    /**
     * Fetches the analytics DAO from the helper on first call and caches it; every analytics query
     * in this class goes through it.
     */
    private Dao<AnalyticsModel, Integer> getAnalyticsDao() throws java.sql.SQLException {
        if (analyticsDao == null)
            analyticsDao = getHelper().getAnalyticsDataDao();

        return analyticsDao;
    }

    /**
     * The count-mode builder goes with countOf, while getNotesBaseQueryBuilder1 below returns rows
     * for the methods that need them.
     */
    private QueryBuilder getNotesBaseQueryBuilder() throws java.sql.SQLException {
        QueryBuilder qb = getNotesDataDao().queryBuilder().setCountOf(true);
        return qb;
    }
    private QueryBuilder getNotesBaseQueryBuilder1() throws java.sql.SQLException {
        QueryBuilder qb = getNotesDataDao().queryBuilder();
        return qb;
    }

    private QueryBuilder getBaseQueryBuilder() throws java.sql.SQLException {
        QueryBuilder qb = getAnalyticsDao().queryBuilder().setCountOf(true);
        return qb;
    }
    private DeleteBuilder getDeleteBuilder() throws java.sql.SQLException {
        DeleteBuilder qb = getAnalyticsDao().deleteBuilder();
        return qb;
    }

    /**
     * OpenHelperManager.getHelper is called only once per instance; later calls return the cached
     * helper.
     */
    private InteractiveORMLiteSQLiteHelper getHelper() {
        if (interactiveORMLiteSQLiteHelper == null) {
            interactiveORMLiteSQLiteHelper = OpenHelperManager.getHelper(this.context, InteractiveORMLiteSQLiteHelper.class);
        }
        return interactiveORMLiteSQLiteHelper;
    }

    /**
     * The id is read from the model after create, so it reflects whatever create stored in the
     * object. SQLException reaches the caller here instead of being logged.
     */
    public int insert(AnalyticsModel model) throws SQLException {

        Log.d(TAG, " inserting data into the db" + model.toString());
        Dao<AnalyticsModel, Integer> simpleDao = getHelper().getAnalyticsDataDao();
        simpleDao.create(model);
        return model.getId();
    }
    /**
     * Deletes the analytics row with this primary key; a missing id deletes nothing. Errors reach
     * the caller.
     */
    public void delete(int id) throws SQLException {

        Log.d(TAG, "deleting id " + id);
        Dao<AnalyticsModel, Integer> simpleDao = getHelper().getAnalyticsDataDao();
        simpleDao.deleteById(id);

    }


    /**
     * field is placed directly into the SQL, so it must name a numeric column of analyticsmodel. A
     * NULL sum, as from an empty window, becomes 0. For example, a flag column holding 1 on three
     * matching rows and 0 on two sums to 3.
     */
    public Long getFieldCount(long weekStartTime, long weekEndTime, String field) {
        Long fieldValue = 0l;
        try {
            Log.d(TAG, "getFieldCount for " + field);
            String query = "select sum(" + field + ") from analyticsmodel where callStartTime <'" + weekEndTime + "'" + "and callStartTime>'" + weekStartTime + "'";
            GenericRawResults<String[]> rawResults =
                    getAnalyticsDao().queryRaw(query);
             String[] firstResult = rawResults.getFirstResult();
             String value = firstResult[0];
            if(value == null){
                fieldValue = 0l;
            }else{
                fieldValue = Long.parseLong(firstResult[0]) ;
            }

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Sums callDuration only for rows whose isSideShareCall equals '1' inside the exclusive
     * window. It returns null when no row matches, and "-1" only if the query throws.
     */
    public String getSideShareCallDuration(long weekStartTime, long weekEndTime) {
        String callDuration = "-1";
        try {
            Log.d(TAG, "getSideShareCallDuration");
            String query = "select sum(callDuration) from analyticsmodel where callStartTime <'" + weekEndTime + "'" + "and callStartTime>'" + weekStartTime +  "' and isSideShareCall ='1'";
            GenericRawResults<String[]> rawResults =
                    getAnalyticsDao().queryRaw(query);
            String[] firstResult = rawResults.getFirstResult();
            callDuration = firstResult[0];

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return callDuration;
    }

    /**
     * Deletes every analytics row with callStartTime below time and returns how many rows went; a
     * row starting exactly at time is kept. Returns 0 if the delete throws.
     */
    public long cleanDB(long time) {
        Log.d(TAG, "cleaning database");
        long row = 0;
        try {

            Where selection = getDeleteBaseSelection(time);
            DeleteBuilder qb = getDeleteBuilder();
            qb.setWhere(selection);
             row = qb.delete();

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return row;

    }

    /**
     * Same pattern as getCallsPerWeek, but the window is applied to the notes createdTime column.
     * Returns 0 on failure.
     */
    public long getNotesPerWeek(Long weekStartTime, Long weekEndTime) {
        long count = 0;
        try {
            Log.d(TAG, "getNotesPerWeek");
            Where selection = getBaseNotesSelection(weekStartTime, weekEndTime);
            QueryBuilder qb = getNotesBaseQueryBuilder();
            qb.setWhere(selection);
            count = getNotesDataDao().countOf(qb.prepare());

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Adds up the character lengths of the notes text across all notes in the window. For example,
     * notes "hi" and "hello" give 7, and an empty window gives 0.
     */
    public long getNotesLengthPerWeek(Long weekStartTime, Long weekEndTime) {
        long length = 0;
        try {

            Where selection = getBaseNotesSelection(weekStartTime, weekEndTime);
            QueryBuilder qb = getNotesBaseQueryBuilder1();
            qb.setWhere(selection);
            qb.query();
            List<NotesModel> results = qb.query();
            Set<String> set = new HashSet<>();
            for(NotesModel notes : results){
                length += notes.getNotesField().length();
            }
        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Matches notes whose createdTime lies strictly between the bounds; like getBaseSelection, it
     * unboxes both bounds for the log line.
     */
    private Where<NotesModel, Integer> getBaseNotesSelection(Long weekStartTime, Long weekEndTime) throws java.sql.SQLException {
        QueryBuilder qb = getNotesDataDao().queryBuilder().setCountOf(true);
        Where where = qb.where().
                lt("createdTime", weekEndTime).and().gt("createdTime", weekStartTime);
        Log.d(TAG," weekStartTime " + new Date(weekStartTime) + " weekEndTime " + new Date(weekEndTime) );
        return where;
    }

    /**
     * Returns -1 only when the query throws; otherwise it returns the number of distinct keys.
     */
    public long getNotesUniqueContacts(long weekStartTime, long weekEndTime) {
       long size = -1;
        try {
            Log.d(TAG, "getNotesUniqueContacts");
            Where selection = getBaseNotesSelection(weekStartTime,weekEndTime);
            QueryBuilder qb = getNotesBaseQueryBuilder1();
            qb.setWhere(selection);
            qb.query();
            List<NotesModel> results = qb.query();
            Set<String> set = new HashSet<>();
            // contacts without a name are counted by their number
            for(NotesModel notes : results ){
                // A null name and an empty name both fall back to the number. Names and numbers
                // share one set, so three notes keyed "X", "X" and "555" count as 2.
                if(notes.getContactName() !=null && !notes.getContactName().equals("")){
                    set.add(notes.getContactName());
                }else{
                    set.add(notes.getNumber());
                }
            }
            size = set.size();

        } catch (java.sql.SQLException e) {
            Log.d(TAG, "sqlexception " + e);
            e.printStackTrace();
        }
        return size;

    }
}
