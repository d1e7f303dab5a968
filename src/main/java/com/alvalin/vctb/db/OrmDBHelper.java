/*
 * Opens the app's SQLCipher-backed ORMLite database as one shared helper and hands out cached
 * DAOs. getDBHelper creates the single instance with a password, and onCreate and onUpgrade make
 * sure the three entity tables exist. The two getDao methods build each DAO once and reuse it from
 * maps keyed by simple class name; the second one creates custom DAO classes through reflection.
 * rollbackTransaction rolls back a list of DAOs one by one.
 */
package com.alvalin.vctb.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.alvalin.common.utils.MD5Utils;
import com.alvalin.vctb.db.bean.ActivityDataModelData;
import com.alvalin.vctb.db.bean.SensorRecord;
import com.alvalin.vctb.network.model.datapoint.DataPoint;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "vechainwork.db";
    /**
     * onUpgrade handles moving from version 1 or 2 up to this value.
     */
    public static final int DATABASE_VERSION = 3;
    /**
     * onCreate creates these tables; upgrades add SensorRecord for version 2 and DataPoint for
     * version 3.
     */
    private static final Class<?>[] TABLE_CLASSES = new Class<?>[]{ActivityDataModelData.class,
            SensorRecord.class, DataPoint.class};
    /**
     * Declared volatile so a thread that sees a non-null instance outside the lock also sees it
     * fully constructed.
     */
    private static volatile OrmDBHelper instance;

    /**
     * Both caches are keyed by getSimpleName, so two classes with the same simple name in
     * different packages share one entry.
     */
    private Map<String, Dao> daos = new HashMap<>();
    private Map<String, BaseDaoImpl<?, ?>> implDaos = new HashMap<>();

    public OrmDBHelper(Context context, String databaseName, String password) {
        super(context, databaseName, null, DATABASE_VERSION, password);
    }

    /**
     * Only the first call creates the helper; later calls return it and ignore their context and
     * password.
     */
    public static OrmDBHelper getDBHelper(Context context, String password) {
        if (instance == null) {
            synchronized (OrmDBHelper.class) {
                if (instance == null) {
                    // A null or empty password is replaced by a fixed default before the helper is
                    // built.
                    if (TextUtils.isEmpty(password)) {
                        password = "YOUR_DB_PASSWORD";
                    }
                    if (instance == null) {
                        instance = new OrmDBHelper(context, DATABASE_NAME, password);
                    }
                }
            }
        }
        return instance;
    }


    private static String getDbPassword(String pass) {
        if (pass == null) {
            pass = "YOUR_FALLBACK_DB_PASSWORD";
        }
        return MD5Utils.encode(pass);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // The loop sits inside one try, so a failure on one table is logged and the tables
            // after it are not created.
            for (Class<?> mClass : TABLE_CLASSES) {
                TableUtils.createTableIfNotExists(connectionSource, mClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Only the upgrades from 1 to 3 and from 2 to 3 are handled, with the steps run in
            // order; any other pair of versions changes nothing.
            if (oldVersion == 1 && newVersion == DATABASE_VERSION) {
                upgrade2Version2(database, connectionSource, oldVersion);
                upgrade2Version3(database, connectionSource, oldVersion);
            } else if (oldVersion == 2 && newVersion == DATABASE_VERSION) {
                upgrade2Version3(database, connectionSource, oldVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the SensorRecord table when it is missing; errors are logged and swallowed, so the
     * next upgrade step still runs.
     */
    private void upgrade2Version2(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion) {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, SensorRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upgrade2Version3(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion) {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, DataPoint.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the cached DAO for the entity's simple name, creating it through ORMLite on first
     * use; any failure yields null instead of an exception.
     */
    @Override
    public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {

        try {
            Dao dao = null;
            String className = clazz.getSimpleName();
            if (daos.containsKey(className)) {
                dao = daos.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                daos.put(className, dao);
            }
            return (D) dao;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds a custom DAO class by reflection, trying a (ConnectionSource, Class) constructor
     * first and a (ConnectionSource) one second. A DAO is cached only once one was created, so a
     * class without a fitting constructor returns null and is retried on every call.
     */
    public synchronized <T> BaseDaoImpl<T, ?> getDao(Class<? extends BaseDaoImpl<T, ?>> daoClazz, Class<T> clazz) {
        try {
            BaseDaoImpl dao = null;
            String className = daoClazz.getSimpleName();
            if (implDaos.containsKey(className)) {
                dao = implDaos.get(className);
            } else {
                Object[] params = new Object[]{connectionSource, clazz};
                Constructor<?> ctor = findConstructor(daoClazz, params);
                if (ctor == null) {
                    // fall back to a constructor taking only the connection source
                    params = new Object[]{connectionSource};
                    ctor = findConstructor(daoClazz, params);
                }

                try {
                    if (ctor != null) {
                        dao = (BaseDaoImpl) ctor.newInstance(params);
                    }
                    logger.debug("created dao for class {} from constructor", clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dao != null) {
                    implDaos.put(className, dao);
                }
            }

            return (BaseDaoImpl<T, ?>) dao;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the first public constructor whose parameter count matches and whose every parameter
     * type accepts the runtime class of its argument. For the arguments (connectionSource,
     * Item.class), a (ConnectionSource, Class) constructor fits because Item.class is itself a
     * Class.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Object[] params) {
        for (Constructor<?> constructor : clazz.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length != params.length) {
                continue;
            }
            // every argument must fit its parameter type
            boolean match = true;
            for (int i = 0; i < parameterTypes.length; i++) {
                if (!parameterTypes[i].isAssignableFrom(params[i].getClass())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return constructor;
            }
        }
        return null;
    }

    @Override
    public synchronized void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
        for (String key : implDaos.keySet()) {
            Dao dao = implDaos.get(key);
        }
    }

    /**
     * Each DAO gets its own read-write connection; a SQLException is logged and the loop moves on
     * to the next DAO.
     */
    public void rollbackTransaction(List<Dao> daoList) {
        for (Dao dao : daoList) {
            DatabaseConnection connection;
            try {
                connection = getConnectionSource().getReadWriteConnection(getPassword());
                dao.rollBack(connection);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
