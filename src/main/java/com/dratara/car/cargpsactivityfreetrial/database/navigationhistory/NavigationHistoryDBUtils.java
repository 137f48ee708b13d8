/*
 * Persists navigation-history entries through the NavigationHistoryModel DAO of the shared ORMLite
 * helper, offering insert, lookup by id or street, update, delete by id and a list sorted newest
 * first. The helper is obtained lazily by getHelper from OpenHelperManager and kept in
 * messageORMLiteSQLiteHelper, so the public getter returns null until some query or write has been
 * made. Insert, lookups and delete let SQLException reach the caller; update and the sorted
 * listing absorb it and return -1 or an empty list instead.
 */
package com.dratara.car.cargpsactivityfreetrial.database.navigationhistory;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationHistoryDBUtils {

    private static final String TAG = "NavigationHistoryDBUtils";
    private static final CarLogger Log = new CarLogger(NavigationHistoryDBUtils.class);
    private final Context context;
    private InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public NavigationHistoryDBUtils(Context context) {
        this.context = context;
    }

    public InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    /**
     * First call fetches the helper; later calls return the cached one, so all DAO calls here
     * share a single helper.
     */
    private InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }

    public int insert(NavigationHistoryModel navigationHistoryModel) throws SQLException {
        getHelper().getNavigationHistoryModelDao().create(navigationHistoryModel);
        // The returned value is the model's id as it stands after create, rather than create's row
        // count.
        return navigationHistoryModel.getNavigationHistoryId();
    }


    public NavigationHistoryModel findById(int id) throws SQLException {
        NavigationHistoryModel navigationHistoryModel = getHelper().getNavigationHistoryModelDao().queryForId(id);
        return navigationHistoryModel;
    }

    public int update(NavigationHistoryModel navigationHistoryModel) {
        // -1 marks an exception; a normal return is the number of rows changed, 0 if the id is not
        // in the table.
        int result = -1;
        try {
            result = getHelper().getNavigationHistoryModelDao().update(navigationHistoryModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }


    public List<NavigationHistoryModel> findByStreet(String street) throws SQLException {
        Map<String, Object> queryParams = new HashMap<>();
        // Exact equality filter on the "street" column; every matching history row is returned.
        queryParams.put("street", street);
        List<NavigationHistoryModel> recordList = getHelper().getNavigationHistoryModelDao().queryForFieldValues(queryParams);
        return recordList;
    }

    public void deletefavorityLoactionItemById(int id) throws SQLException {
        // Despite the method name, this loads and deletes a NavigationHistoryModel; a missing id
        // ends the call without any delete.
        NavigationHistoryModel navigationHistory = getHelper().getNavigationHistoryModelDao().queryForId(id);
        if (navigationHistory != null) {
            getHelper().getNavigationHistoryModelDao().delete(navigationHistory);
        }

    }


    public List<NavigationHistoryModel> getNavigationHistoryListOrderyCreateTime() {
        List<NavigationHistoryModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<NavigationHistoryModel, Integer> statementBuilder = getHelper().getNavigationHistoryModelDao().queryBuilder();
            // Descending order on createdTime, so the newest history entry is at index 0.
            statementBuilder.orderBy("createdTime", false);
            recordList = getHelper().getNavigationHistoryModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        // Empty list when the query fails, so the result is never null.
        return recordList;
    }

}
