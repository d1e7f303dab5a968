package com.alvalin.vctb;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.alvalin.vctb.network.api.ServerConfig;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** Drives the app as a person would: lets time pass, follows the screens it opens, reads them. */
public final class Driver {

    private Driver() {
    }

    /** Points the app at a running stand-in server (as the vctb.* settings do at start). */
    public static void useServer(StubServer server) {
        System.setProperty("vctb.server", server.getBaseUrl());
        System.setProperty("vctb.uhfInfoUrl", server.getBaseUrl() + "/SSCC/Share/mac_code/get_info_json.ashx");
        ServerConfig.applyHost();
    }

    /** Signs in on the login screen as a person does; returns the screen that follows it. */
    public static Activity signIn(StubServer server, String account, String password) {
        Activity login = Robolectric.buildActivity(com.alvalin.vctb.business.login.LoginT4Activity.class).setup().get();
        settle(300);
        ((TextView) login.findViewById(R.id.account_edit_text)).setText(account);
        ((TextView) login.findViewById(R.id.password_edit_text)).setText(password);
        ((TextView) login.findViewById(R.id.verification_code_edit_text)).setText(server.captchaCode());
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        settle(2500);
        return next();
    }

    /** Lets millis of app time pass, in steps that also give the server's answers real time to come. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the activity class the intent names, as the system would, and returns it. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app asked for, started; null when it asked for none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The next screen the app asked for, started over the screen that asked: that one pauses first. */
    public static Activity nextOver(Activity below) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        return next();
    }

    /** Back on a screen opened over another, in the system's order: the screen below resumes before the top one ends. */
    public static void back(Activity top, Activity below) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        top.onBackPressed();
        system.callActivityOnPause(top);
        system.callActivityOnResume(below);
        system.callActivityOnStop(top);
        system.callActivityOnDestroy(top);
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
