/*
 * ORMLite entity for the activity table: each row stores a data model string and a process id
 * under a uuid key, and the string constants give the column names used in the field annotations.
 */
package com.alvalin.vctb.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "activity")
public class ActivityDataModelData {
    public static final String UUID = "uuid";
    public static final String DATA_MODEL = "dataModel";
    public static final String PROCESS_ID = "processId";

    public static final int TEMP = 1;
    public static final int SUBMIT = 2;
    public static final int WORKING = 3;



    /**
     * uuid is the id column, so the DAO's queryForId and createOrUpdate key on it, and saving a
     * second object with the same uuid replaces the first row instead of adding one.
     */
    @DatabaseField(columnName = UUID, id = true)
    private String uuid;//数据主键

    @DatabaseField(columnName = DATA_MODEL)
    private String dataModel;

    @DatabaseField(columnName = PROCESS_ID)
    private String processId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDataModel() {
        return dataModel;
    }

    public void setDataModel(String dataModel) {
        this.dataModel = dataModel;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
