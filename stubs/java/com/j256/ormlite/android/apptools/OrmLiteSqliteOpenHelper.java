/*
 * Stand-in for the SQLCipher flavour of OrmLite's OrmLiteSqliteOpenHelper: the same constructor
 * with a password and the same net.sqlcipher-typed onCreate/onUpgrade, backed by Android's own
 * SQLite through ormlite-android's AndroidConnectionSource (the password is kept but encrypts
 * nothing). This class takes the place of ormlite-android's helper of the same name.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    protected static Logger logger = LoggerFactory.getLogger(OrmLiteSqliteOpenHelper.class);

    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    private final String password;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion, String password) {
        super(context, databaseName, factory, databaseVersion);
        this.password = password;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = useDatabase(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection connection = useDatabase(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    /**
     * While Android opens the database it cannot be asked for it again, so the connection source
     * works on the database being opened until the callback returns.
     */
    private DatabaseConnection useDatabase(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return connection;
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public String getPassword() {
        return password;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
