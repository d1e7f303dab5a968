/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher). Its native
 * library cannot load on the JVM that runs the app here, so the app's database is Android's own,
 * unencrypted SQLite: this class only carries that database through the SQLCipher-typed callbacks
 * of OrmLiteSqliteOpenHelper.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }
}
