/*
 * Data-access layer over the ORMLite DAO for whiteboard records. It lazily obtains and caches one
 * database helper per instance, and every operation goes through it. Inserts make sure
 * lastOpenTime is filled, which the list queries rely on to sort by most recent opening. Lookups
 * by id, insert, findByUrl and delete propagate SQLException, update returns -1 on failure, and
 * the list queries log the error and return an empty list.
 */
package com.dratara.car.cargpsactivityfreetrial.database.whiteboard;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.dratara.car.cargpsactivityfreetrial.database.whiteboard.orm.WhiteboardModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardDBUtils {

    private static final String TAG = "WhiteboardDBUtils";
    private static final CarLogger Log = new CarLogger(WhiteboardDBUtils.class);
    private final Context context;
    /**
     * This is null until getHelper() first runs. getMessageORMLiteSQLiteHelper returns it as-is,
     * so it can return null before any DAO call.
     */
    private com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public WhiteboardDBUtils(Context context ) {
        this.context =context;
    }

    public com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    private com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            // The helper is fetched once and reused for all later calls on this object.
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }

    /**
     * 存储（创建）对象
     *
     * @param whiteboardModel
     * @return
     * @throws SQLException
     */
    public int insert(WhiteboardModel whiteboardModel) throws SQLException {
        // A missing lastOpenTime is filled from createdTime before the row is written. This keeps
        // new boards placed by their creation time in the lastOpenTime orderings below.
        if(whiteboardModel.getLastOpenTime() == null) {
            whiteboardModel.setLastOpenTime(whiteboardModel.getCreatedTime());
        }
        getHelper().getWhiteboardModelDao().create(whiteboardModel);
        // The id is read after create, because create is what fills in the generated key.
        return whiteboardModel.getWhiteboardId();
    }

    /**
     * 通过id获取对象
     *
     * @param id
     * @return
     * @throws SQLException
     */
    public WhiteboardModel findById(int id) throws SQLException {
        // This yields null when no whiteboard has this id.
        WhiteboardModel whiteboardModel = getHelper().getWhiteboardModelDao().queryForId(id);
        return whiteboardModel;
    }

    /**
     * 更新对象
     * @param whiteboardModel
     * @return
     */
    public int update(WhiteboardModel whiteboardModel) {
        // A value of -1 means the update threw. Otherwise the result is the count of rows changed,
        // which is 0 when the id is not in the table.
        int result = -1;
        try {
            result = getHelper().getWhiteboardModelDao().update(whiteboardModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 按 url 查找数据
     * @param url
     * @return
     */
    public List<WhiteboardModel> findByUrl(String url) throws SQLException {
        Map<String, Object> queryParams = new HashMap();
        // The url must match the stored value exactly, and several rows can share the same url.
        queryParams.put("url", url);
        List<WhiteboardModel> recordList = getHelper().getWhiteboardModelDao().queryForFieldValues(queryParams);
        return recordList;
    }
    /**
     * 把对象删除
     */
    public void deleteWhiteboardItemById(int id) throws SQLException {
        // Looking the row up first turns an unknown id into a no-op.
        WhiteboardModel whiteboard = getHelper().getWhiteboardModelDao().queryForId(id);
        if(whiteboard != null){
            getHelper().getWhiteboardModelDao().delete(whiteboard);
        }
    }

    /**
     * All whiteboards, most recently opened first
     */

    public List<WhiteboardModel> getListOrderyLastOpenTime() {
        List<WhiteboardModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<WhiteboardModel, Integer> statementBuilder = getHelper().getWhiteboardModelDao().queryBuilder();
            statementBuilder.orderBy("lastOpenTime", false); //降序排列
            recordList = getHelper().getWhiteboardModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        return recordList;
    }

    /**
     * Own whiteboards with an expiration time other than -1, most recently opened first
     */

    public List<WhiteboardModel> getActiveListOrderyLastOpenTime() {
        List<WhiteboardModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<WhiteboardModel, Integer> statementBuilder = getHelper().getWhiteboardModelDao().queryBuilder();
            // Rows must be owned and have an expirationTime other than -1. Under SQL rules a NULL
            // expirationTime also fails the not-equal test and is left out.
            statementBuilder.where().eq("isOwner", true).and().ne("expirationTime", -1);
            // A descending sort puts the most recently opened board first. For example, times 100,
            // 300 and 200 come back as 300, 200, 100.
            statementBuilder.orderBy("lastOpenTime", false);
            recordList = getHelper().getWhiteboardModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, e);
        }
        return recordList;
    }

    public List<WhiteboardModel> getAllOwnActiveWhiteboards() {
        List<WhiteboardModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<WhiteboardModel, Integer> statementBuilder = getHelper().getWhiteboardModelDao().queryBuilder();
            // The filter is the same as in the active list above, but no orderBy is set, so the
            // row order is whatever the database returns.
            statementBuilder.where().eq("isOwner", true).and().ne("expirationTime", -1);
            recordList = getHelper().getWhiteboardModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            // The literal string here matches the TAG constant.
            Log.e("WhiteboardDBUtils", e);
        }
        return recordList;
    }

    public List<WhiteboardModel> getOwnWhiteboardsCreatedAfter(long creationTimeline) {
        List<WhiteboardModel> recordList = new ArrayList<>();
        try {
            QueryBuilder<WhiteboardModel, Integer> statementBuilder = getHelper().getWhiteboardModelDao().queryBuilder();
            // The comparison is strict: with creationTimeline 1000, a board created at 1000 is
            // excluded and one created at 1001 is included. Only boards with isOwner true are
            // considered.
            statementBuilder.where().eq("isOwner", true).and().gt("createdTime", creationTimeline);
            recordList = getHelper().getWhiteboardModelDao().query(statementBuilder.prepare());
        } catch (SQLException e) {
            Log.e("WhiteboardDBUtils", e);
        }
        return recordList;
    }

}
