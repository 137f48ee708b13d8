/*
 * Inserts, reads, updates, deletes and lists daily distance rows on behalf of a caller that
 * supplies a Context. Every method goes through getHelper, which obtains the shared helper from
 * OpenHelperManager on first use and keeps it in a field, then asks that helper for its cached
 * DialyDistanceModel DAO. Insert, the lookups and delete pass SQLException on to the caller, while
 * update and the two list queries catch it and return a fallback value.
 */
package com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyDistanceDBUtils {
    private static final String TAG = "DailyDistanceDBUtils";
    private final Context context;
    private static final CarLogger Log = new CarLogger(DailyDistanceDBUtils.class);
    private InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public DailyDistanceDBUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns null until another method of this class has called getHelper.
     */
    public InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    private InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }

    /**
     * OrmLite's create writes the generated id into the passed object, so the value returned is
     * the new row's id.
     */
    public int insert(DialyDistanceModel dialyDistanceModel) throws SQLException {
        Dao<DialyDistanceModel, Integer> simpleDao = getHelper().getDialyDistanceModelDao();
        simpleDao.create(dialyDistanceModel);
        return dialyDistanceModel.getdailydistanceId();
    }

    /**
     * Returns null when no row has that id.
     */
    public DialyDistanceModel findById(int id) throws SQLException {
        Dao<DialyDistanceModel, Integer> recordDao = getHelper().getDialyDistanceModelDao();
        DialyDistanceModel dialyDistanceModel = recordDao.queryForId(id);
        return dialyDistanceModel;
    }

    /**
     * Matches the row by the object's dailydistanceId and returns the number of rows changed,
     * normally 1, or -1 when the update threw.
     */
    public int update(DialyDistanceModel dialyDistanceModel) {
        int result = -1;
        try {
            result = getHelper().getDialyDistanceModelDao().update(dialyDistanceModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The date column is compared by exact string equality, so the stored text and the passed text
     * must use the same format; an empty list means no row has that date.
     */
    public List<DialyDistanceModel> findByDate(String date) throws SQLException {
        List<DialyDistanceModel> recordList = new ArrayList<DialyDistanceModel>();
        Dao<DialyDistanceModel, Integer> simpleDao = getHelper().getDialyDistanceModelDao();
        String field = "date";
        Map<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put(field, date);
        recordList = simpleDao.queryForFieldValues(queryParams);
        return recordList;
    }

    /**
     * The row is looked up first and deleted only if it exists, so an unknown id does nothing.
     */
    public void deleteDialyDistanceItemById(int id) throws SQLException {
        Dao<DialyDistanceModel, Integer> recordDao = getHelper().getDialyDistanceModelDao();
        DialyDistanceModel dialyDistance = recordDao.queryForId(id);
        if (dialyDistance != null) {
            getHelper().getDialyDistanceModelDao().delete(dialyDistance);
        }
    }

    /**
     * Sorts by dailydistanceId in descending order and runs the same query as the method below; on
     * SQLException it logs the error and returns an empty list.
     */
    public List<DialyDistanceModel> getDialyDistanceListOrderyCreateTime() {
        List<DialyDistanceModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<DialyDistanceModel, Integer> statementBuilder = getHelper().getDialyDistanceModelDao().queryBuilder();
            statementBuilder.orderBy("dailydistanceId", false);
            recordList = getHelper().getDialyDistanceModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        return recordList;
    }

    /**
     * Descending order puts the row with the highest id first; as above, an error yields an empty
     * list.
     */
    public List<DialyDistanceModel> getDialyDistanceListOrderByDailydistanceId() {
        List<DialyDistanceModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<DialyDistanceModel, Integer> statementBuilder = getHelper().getDialyDistanceModelDao().queryBuilder();
            statementBuilder.orderBy("dailydistanceId", false);
            recordList = getHelper().getDialyDistanceModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }

        return recordList;
    }


}
