/*
 * Every public method ends in toast(), which swaps the given context for its application context.
 * It then shows the toast at once when called on the main thread, or posts it to a handler bound
 * to the main looper. The show/showToast/showToastRes overloads are aliases that use the short
 * duration; only showLongToast uses the long one.
 */
package com.alvalin.tools.base.toast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts from any thread; they are shown on the main thread with the application
 * context, so a closing screen does not take them along.
 */
public class ToastUtils {

    /**
     * Created once when the class loads; tied to the main looper, so it works even if the class is
     * first loaded on a background thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int messageRes) {
        // The resource is resolved on the calling thread, before any hop to the main thread.
        show(context, context.getString(messageRes));
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showToastRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showLongToast(Context context, int messageRes) {
        toast(context, context.getString(messageRes), Toast.LENGTH_LONG);
    }

    /** Shown only in a debuggable build. */
    public static void showDebugToast(Context context, String message) {
        // The flag is set only when the app was built debuggable, so in a release build nothing is
        // shown.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(context, message);
        }
    }

    private static void toast(Context context, final String message, final int duration) {
        final Context app = context.getApplicationContext();
        // A thread without a looper gets null here, which differs from the main looper, so it
        // posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, message, duration).show());
        }
    }
}
