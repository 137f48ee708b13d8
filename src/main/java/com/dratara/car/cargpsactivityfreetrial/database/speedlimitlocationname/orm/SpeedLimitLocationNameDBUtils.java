/*
 * Thin data-access layer over the ORMLite DAO for speed-limit location entries. The database
 * helper is fetched lazily from OpenHelperManager on first use and cached in a field, and every
 * operation goes through it. insert, findById, findByDate and the delete method let SQLException
 * propagate. update reports failure as -1, and the ordered list method returns an empty list
 * instead.
 */
package com.dratara.car.cargpsactivityfreetrial.database.speedlimitlocationname.orm;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedLimitLocationNameDBUtils {

    private static final String TAG = "SpeedLimitLocationNameDBUtils";
    private static final CarLogger Log = new CarLogger(SpeedLimitLocationNameDBUtils.class);
    private final Context context;
    /**
     * This stays null until getHelper() first runs. Afterwards the same helper instance is reused
     * for every call made on this object.
     */
    private com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public SpeedLimitLocationNameDBUtils(Context context ) {
        this.context =context;
    }

    /**
     * This returns the cached field without initializing it. It yields null if no DAO method has
     * been called yet on this instance.
     */
    public com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    private com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            // The helper is obtained only once per instance. It is tied to the Context passed in
            // at construction.
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }

    /**
     * 存储（创建）对象
     *
     * @param speedLimitLocationNameModel
     * @return
     * @throws SQLException
     */
    public int insert(SpeedLimitLocationNameModel speedLimitLocationNameModel) throws SQLException {
        // On success ORMLite writes the generated key back into the passed model.
        getHelper().getSpeedLimitLocationNameModelDao().create(speedLimitLocationNameModel);
        // The return value is read from the model after create has filled in its id. Because of
        // that, this line must stay after the create call.
        return speedLimitLocationNameModel.getspeedLimitLocationNameId();
    }

    /**
     * 通过id获取对象
     *
     * @param id
     * @return
     * @throws SQLException
     */
    public SpeedLimitLocationNameModel findById(int id) throws SQLException {
        // This returns null rather than throwing when no row has the given id.
        SpeedLimitLocationNameModel speedLimitLocationNameModel = getHelper().getSpeedLimitLocationNameModelDao().queryForId(id);
        return speedLimitLocationNameModel;
    }

    /**
     * 更新对象
     * @param speedLimitLocationNameModel
     * @return
     */
    public int update(SpeedLimitLocationNameModel speedLimitLocationNameModel) {
        // A value of -1 signals a SQLException. Otherwise the result is the number of rows
        // changed, which is 0 when no row matches the model's id.
        int result = -1;
        try {
            result = getHelper().getSpeedLimitLocationNameModelDao().update(speedLimitLocationNameModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 查找某一天的数据
     * @param date
     * @return
     */
    public List<SpeedLimitLocationNameModel> findByDate(String date) throws SQLException {
        // The model keeps no date column: as in its setdate, the date text is its location name.
        Map<String, Object> queryParams = new HashMap();
        // The key must match the column name exactly. The match is by equality, so an unmatched
        // name yields an empty list.
        queryParams.put("locationName", date);
        List<SpeedLimitLocationNameModel> recordList = getHelper().getSpeedLimitLocationNameModelDao().queryForFieldValues(queryParams);
        return recordList;
    }
    /**
     * 把对象删除
     */
    public void deleteSpeedLimitLocationNameItemById(int id) throws SQLException {
        // The row is loaded first so that an unknown id is a silent no-op instead of a delete with
        // nothing to remove.
        SpeedLimitLocationNameModel speedLimitLocationName = getHelper().getSpeedLimitLocationNameModelDao().queryForId(id);
        if(speedLimitLocationName != null){
            getHelper().getSpeedLimitLocationNameModelDao().delete(speedLimitLocationName);
        }
    }
    public List<SpeedLimitLocationNameModel> getSpeedLimitLocationNameListOrderByASpeedLimitLocationNameId(){
        List<SpeedLimitLocationNameModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<SpeedLimitLocationNameModel, Integer> statementBuilder = getHelper().getSpeedLimitLocationNameModelDao().queryBuilder();
            // Passing false sorts descending, so the largest generated id comes first. For
            // example, ids 3, 7 and 5 come back as 7, 5, 3.
            statementBuilder.orderBy("speedLimitLocationNameId", false);
            recordList = getHelper().getSpeedLimitLocationNameModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            // Any query failure is logged and the method returns the empty list created above,
            // never null.
            Log.e(TAG, e);
        }
        return recordList;
    }
}
