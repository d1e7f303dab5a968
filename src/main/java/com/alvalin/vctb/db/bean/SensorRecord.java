package com.alvalin.vctb.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sensor tag reading stored on the device.
 */
@DatabaseTable(tableName = "sensor_record")
public class SensorRecord {

    /**
     * vid + time, set by SensorRecordDao when the record is saved.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "vid")
    private String vid;

    @DatabaseField(columnName = "uid")
    private String uid;

    /**
     * Server time in seconds when the record was saved.
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * The sensor data as JSON text.
     */
    @DatabaseField(columnName = "data", dataType = DataType.LONG_STRING)
    private String data;

    public SensorRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
