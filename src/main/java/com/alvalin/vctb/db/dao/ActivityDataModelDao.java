/*
 * Reads and writes activity rows keyed by uuid through ORMLite, with the DAO instance obtained
 * from the shared OrmDBHelper. isActivityExist and saveDataModel both go through
 * queryActivityData, which turns a SQL failure into null, so a read error looks the same as a
 * missing row. The query and save methods print exceptions and return null, false or nothing
 * rather than throwing.
 */
package com.alvalin.vctb.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.alvalin.vctb.db.OrmDBHelper;
import com.alvalin.vctb.db.bean.ActivityDataModelData;

import java.sql.SQLException;
import java.util.List;

public class ActivityDataModelDao extends BaseDaoImpl<ActivityDataModelData, String> {

    /**
     * The cast relies on the helper building this DAO class for ActivityDataModelData.
     */
    public static ActivityDataModelDao newInstance(Context context) {
        OrmDBHelper helper = OrmDBHelper.getDBHelper(context,null);
        return (ActivityDataModelDao) helper.getDao(ActivityDataModelDao.class, ActivityDataModelData.class);
    }

    public ActivityDataModelDao(ConnectionSource connectionSource, Class<ActivityDataModelData> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    //是否存在
     public boolean isActivityExist(String uuidValue) {
        // A null or empty uuid returns false without touching the database.
        if (TextUtils.isEmpty(uuidValue)) {
            return false;
        }
        ActivityDataModelData activityData = queryActivityData(uuidValue);
        return activityData != null;
    }


    public void saveDataModel(String uuid,String dataModel) {
       // Nothing is written when either value is null or empty, so this method cannot clear a
       // stored data model.
       if( TextUtils.isEmpty(dataModel)||TextUtils.isEmpty(uuid))
           return;
        try {
            ActivityDataModelData activityData = queryActivityData(uuid);
            // A new row gets only uuid and dataModel, and its processId stays null.
            if (activityData == null) {
                activityData = new ActivityDataModelData();
                activityData.setUuid(uuid);
            }
            // A stored row takes the new data model.
            activityData.setDataModel(dataModel);
            // createOrUpdate inserts the row when its uuid is new and overwrites the stored row
            // otherwise.
            createOrUpdate(activityData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActivityDataModelData queryActivityData(String uuidValue) {
        ActivityDataModelData activityData = null;
        try {
            // queryForId yields null when no row has this uuid.
            activityData = queryForId(uuidValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return activityData;
    }


    /**
     * 查询
     */
    public List<ActivityDataModelData> readAll() {
        List<ActivityDataModelData> tempActivityDataModelData = null;
        try {
            tempActivityDataModelData = queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null, not an empty list, comes back when the query throws.
        return tempActivityDataModelData;
    }


}
