/*
 * Stores DataPoint records per account. save builds the primary key by joining the current account
 * id, the instance uuid and the time, and it stamps the account id on the record, so deleteVid
 * must rebuild exactly that string to find the row. readGroupByTime filters by instance and by the
 * current account, while readById and readCount work across all rows without the account filter.
 * Errors are printed and produce an empty list, null or zero.
 */
package com.alvalin.vctb.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.alvalin.vctb.db.OrmDBHelper;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataPointDao extends BaseDaoImpl<DataPoint, String> {

    public static DataPointDao newInstance(Context context) {
        OrmDBHelper helper = OrmDBHelper.getDBHelper(context,null);
        return (DataPointDao) helper.getDao(DataPointDao.class, DataPoint.class);
    }

    public DataPointDao(ConnectionSource connectionSource, Class<DataPoint> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    /**
     * The list returned is never null: it is empty when nothing matches or when the query fails.
     */
    public List<DataPoint> readGroupByTime(String instanceUuid) {
        List<DataPoint> tempDataPointList = new ArrayList<>();
        try {
            QueryBuilder<DataPoint, String> builder = queryBuilder();
            Where<DataPoint, String> where = builder.where();
            where.eq("instanceUuid", instanceUuid);
            where.and();
            where.eq("accountId", DeviceConfig.getAccountId());
            // false means descending, so the most recent time comes first.
            builder.orderBy("time", false);
            List<DataPoint> dataPoints = builder.query();
            if (dataPoints != null) {
                tempDataPointList.addAll(dataPoints);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempDataPointList;
    }

    public DataPoint readById(String id) {
        // A null or empty id returns null without a query.
        if (TextUtils.isEmpty(id)) return null;
        DataPoint dataPoint = null;
        try {
            dataPoint = queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPoint;
    }


    public long readCount() {
        long count = 0;
        try {
            QueryBuilder<DataPoint, String> builder = queryBuilder();
            // The count covers every account's rows, not just the current one.
            count = builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    public void save(DataPoint dataPoint) {
        try {
            // id = account + instance uuid + time
            dataPoint.setId(DeviceConfig.getAccountId() + dataPoint.getInstanceUuid() + dataPoint.getTime());
            dataPoint.setAccountId(DeviceConfig.getAccountId());
            // createOrUpdate overwrites any row with the same id, so two points with the same
            // account, instance and time keep only the last one saved.
            createOrUpdate(dataPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteVid(DataPoint dataPoint) {
        if (dataPoint == null) return;
        try {
            // For account a1, instance u2 and time 300 the key is "a1u2300", the same string save
            // wrote; if the account id has changed since saving, no row matches and nothing is
            // deleted.
            deleteById(DeviceConfig.getAccountId() + dataPoint.getInstanceUuid() + dataPoint.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
