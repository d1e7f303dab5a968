/*
 * Stand-in for an app-protection shell's bootstrap (no library is served). The shell guards a
 * packed APK on a device; the app runs unpacked here, so its start has nothing to do.
 */
package com.shell;

import android.app.Application;

public class ShellInitializer {

    public static void init(Application application) {
    }
}
