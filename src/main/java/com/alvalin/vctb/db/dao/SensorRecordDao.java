/*
 * Persists SensorRecord rows whose id is the vid followed by the time. save sets that id before
 * writing, and deleteVid rebuilds it to remove the row. readGroupByTime returns every record
 * newest first, readById looks one up by id, and readCount counts all rows. Failures are printed
 * and produce an empty list, null or zero.
 */
package com.alvalin.vctb.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.alvalin.vctb.db.OrmDBHelper;
import com.alvalin.vctb.db.bean.SensorRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SensorRecordDao extends BaseDaoImpl<SensorRecord, String> {

    public static SensorRecordDao newInstance(Context context) {
        OrmDBHelper helper = OrmDBHelper.getDBHelper(context,null);
        return (SensorRecordDao) helper.getDao(SensorRecordDao.class, SensorRecord.class);
    }

    public SensorRecordDao(ConnectionSource connectionSource, Class<SensorRecord> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    public List<SensorRecord> readGroupByTime() {
        List<SensorRecord> tempSensorRecordList = new ArrayList<>();
        try {
            QueryBuilder<SensorRecord, String> builder = queryBuilder();
            // Descending order by time, with no filter, so all records come back.
            builder.orderBy("time", false);
            List<SensorRecord> records = builder.query();
            if (records != null) {
                tempSensorRecordList.addAll(records);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempSensorRecordList;
    }

    public SensorRecord readById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        SensorRecord sensor = null;
        try {
            sensor = queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensor;
    }


    public long readCount() {
        long count = 0;
        try {
            QueryBuilder<SensorRecord, String> builder = queryBuilder();
            count = builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    public void save(SensorRecord sensor) {
        // Records that are null or lack a vid are skipped, so every saved id starts with a vid.
        if (sensor == null || TextUtils.isEmpty(sensor.getVid())) return;
        try {
            // Vid "v9" with time 120 gives id "v9120", and a later save of the same pair
            // overwrites that row.
            sensor.setId(sensor.getVid() + sensor.getTime());
            createOrUpdate(sensor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteVid(SensorRecord sensor) {
        // An empty vid skips deletion, because save never stored such a record.
        if (TextUtils.isEmpty(sensor.getVid())) return;
        try {
            deleteById(sensor.getVid() + sensor.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
