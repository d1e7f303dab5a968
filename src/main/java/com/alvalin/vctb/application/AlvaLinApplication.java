/*
 * Prepares process-wide services before any activity runs. The SQLCipher libraries, multidex and
 * ShellInitializer are set up when the base context attaches. The log database, server host, crash
 * reporting and default font are set up in onCreate. The application context is kept statically
 * for code without a Context.
 */
package com.alvalin.vctb.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.shell.ShellInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.api.ServerConfig;

import net.sqlcipher.database.SQLiteDatabase;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AlvaLinApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so it is still null during attachBaseContext and anything that runs
     * earlier.
     */
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SQLiteDatabase.loadLibs(base);
        MultiDex.install(base);
        ShellInitializer.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // initSls reads appContext, so it must run after the assignment above.
        initSls();
        initNetwork();
        initCrashReport();
        initFont();
    }

    private void initSls() {
        SLSDatabaseManager.getInstance().setupDB(appContext);
    }

    private void initFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Orkney-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    private void initNetwork() {
        ServerConfig.applyHost();
    }

    private void initCrashReport(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
