/*
 * Stores and reads favourite-location records through the FavorityLoactionModel DAO of a shared
 * ORMLite helper: create, lookup by id or street, update, delete by id, and a newest-first
 * listing. Each database method goes through getHelper, which fetches the helper from
 * OpenHelperManager on first use and caches it in messageORMLiteSQLiteHelper. Because of that
 * cache, getMessageORMLiteSQLiteHelper returns null until one of the database methods has run.
 * Most methods pass SQLException on to the caller, while update and the ordered listing catch it
 * and return a fallback value.
 */
package com.dratara.car.cargpsactivityfreetrial.database.favoritylocation;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavorityLoactionDBUtils {

    private static final String TAG = "WhiteboardDBUtils";
    private static final CarLogger Log = new CarLogger(FavorityLoactionDBUtils.class);
    private final Context context;
    private InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public FavorityLoactionDBUtils(Context context) {
        this.context = context;
    }

    public InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    /**
     * Lazy lookup keyed on the helper class; after the first call every method reuses the same
     * cached instance for this object's lifetime.
     */
    private InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }

    public int insert(FavorityLoactionModel favorityloactionModel) throws SQLException {
        getHelper().getFavorityLoactionModelDao().create(favorityloactionModel);
        // Returns the id read back from the model after create, not the row count that create
        // itself returns.
        return favorityloactionModel.getfavorityloactionId();
    }


    public FavorityLoactionModel findById(int id) throws SQLException {
        FavorityLoactionModel favorityLoactionModel = getHelper().getFavorityLoactionModelDao().queryForId(id);
        return favorityLoactionModel;
    }

    public int update(FavorityLoactionModel favorityLoactionModel) {
        // Stays -1 only when update throws; otherwise it holds the DAO's affected-row count, which
        // is 0 when no row has the model's id.
        int result = -1;
        try {
            result = getHelper().getFavorityLoactionModelDao().update(favorityLoactionModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }


    public List<FavorityLoactionModel> findByStreet(String street) throws SQLException {
        Map<String, Object> queryParams = new HashMap<>();
        // Matches rows whose "street" column equals the argument exactly; the result is a list
        // because several favourites may share a street.
        queryParams.put("street", street);
        List<FavorityLoactionModel> recordList = getHelper().getFavorityLoactionModelDao().queryForFieldValues(queryParams);
        return recordList;
    }

    public void deletefavorityLoactionItemById(int id) throws SQLException {
        // Loading the row first means an unknown id simply leaves the table untouched, with no
        // error and no delete issued.
        FavorityLoactionModel favorityLoaction = getHelper().getFavorityLoactionModelDao().queryForId(id);
        if (favorityLoaction != null) {
            getHelper().getFavorityLoactionModelDao().delete(favorityLoaction);
        }

    }


    public List<FavorityLoactionModel> getFavoriteLocationListOrderyCreateTime() {
        List<FavorityLoactionModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<FavorityLoactionModel, Integer> statementBuilder = getHelper().getFavorityLoactionModelDao().queryBuilder();
            // false means descending, so the most recently created favourite comes first.
            statementBuilder.orderBy("createdTime", false);
            recordList = getHelper().getFavorityLoactionModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        // On SQLException this is the empty list created above, so callers always get a non-null
        // list.
        return recordList;
    }

}
