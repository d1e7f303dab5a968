/*
 * Tests that each call of the project, data point and records screens logs the user out once the
 * server no longer takes their token. The single test first walks the screens with a valid login.
 * On the way it saves their intents and posts a record, so the records screen has a row. Then it
 * sets the token to "expired" and triggers five calls in turn: a pull, two screen starts and two
 * taps. After each call, loggedOut checks the toast, the login screen intent and the emptied
 * token. It then restores "expired" so the next call also fails.
 */
package com.alvalin.vctb.business.datapoint;

import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.grantMainPermissions;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.nextIntent;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.projectsOf;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.pull;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** A login the server no longer takes, on each call of the project, data point and record screens. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    private StubServer server;

    @Before
    public void open() throws Exception {
        grantMainPermissions();
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the screen's call come back, then checks the person was logged out and sent to the login screen. */
    private static void loggedOut(Activity screen) {
        // The 400 ms let the failed call come back before anything is checked.
        Driver.settle(400);
        assertEquals(screen.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginT4Activity.class.getName(), nextIntent().getComponent().getClassName());
        // The logout empties the stored token.
        assertEquals("", DeviceConfig.getUserToken());
        // The toast is cleared so the next check cannot match this one. The token is set back to
        // "expired" because the logout emptied it.
        ShadowToast.reset();
        DeviceConfig.setUserToken("expired");
    }

    @Test
    public void anExpiredLoginOnTheseScreensLogsOutToTheLoginScreen() throws Exception {
        Activity projects = projectsOf(server, "alice", "alice123", "North");
        tap(projects, R.id.project_recycler_view, "Apple harvest 2024");
        // The intent is kept so that a new data points screen can be started later, once the token
        // has expired.
        Intent toDataPoints = nextIntent();
        Activity dataPoints = Driver.start(toDataPoints);
        Driver.settle(400);
        tap(dataPoints, R.id.project_recycler_view, "Field inspection");
        Driver.settle(400);
        Intent toRecords = nextIntent();
        // Row A is posted while the token is still valid, so the records screen later has a row to
        // tap.
        Request submit = new Request.Builder().url(server.getBaseUrl() + "/operatorapi/datapoint/submit")
                .header("x-api-token", DeviceConfig.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"bizDataId\":\"\",\"projectId\":\"p-100\","
                        + "\"instanceUuid\":\"7a1c0e52-0c1d-4f7e-9a10-100000000001\",\"datamodelUuid\":"
                        + "\"3f2b9c10-1a2b-4c3d-8e4f-a00000000002\",\"version\":\"2\",\"dataStatus\":\"SUBMIT\","
                        + "\"baseValue\":{\"name\":\"Row A\"}}")).build();
        // Closing the response releases its connection; its body is not needed.
        new OkHttpClient().newCall(submit).execute().close();
        // The records screen is started and loaded before the expiry, so Row A is on it when it is
        // tapped.
        Activity records = Driver.start(toRecords);
        Driver.settle(400);
        // From here the app's calls carry a token the server refuses.
        DeviceConfig.setUserToken("expired");

        pull(projects);
        loggedOut(projects);
        // A new data points screen started from the saved intent makes its loading call with the
        // expired token.
        loggedOut(Driver.start(toDataPoints));
        // Tapping a data model on the earlier data points screen makes a call of its own.
        tap(dataPoints, R.id.project_recycler_view, "Harvest record");
        loggedOut(dataPoints);
        loggedOut(Driver.start(toRecords));
        // Tapping a row on the records screen loaded earlier is the last call checked.
        tap(records, R.id.record_recycler_view, "Row A");
        loggedOut(records);
    }
}
