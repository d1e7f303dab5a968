package com.alvalin.vctb;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** `mvn -q test-compile exec:exec@run-app`: starts the app under Robolectric, outside surefire. */
public final class RunApp {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result result = core.run(AppLauncher.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
