package com.alvalin.vctb;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import stubs.server.StubServer;

/**
 * `mvn -q test-compile exec:exec@run-app`: starts the stand-in server, then the app under
 * Robolectric pointed at it, outside surefire.
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.out.println("[app] stand-in server at " + server.getBaseUrl());
        System.setProperty("vctb.server", server.getBaseUrl());
        System.setProperty("vctb.uhfInfoUrl", server.getBaseUrl() + "/SSCC/Share/mac_code/get_info_json.ashx");
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result result = core.run(AppLauncher.class);
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
