/*
 * Drives the signed-in main screen under Robolectric against a StubServer. Each test starts from
 * an account signed in through Driver, on a device given the NFC feature and the NFC, camera and
 * storage permissions. The tests read the header and business-unit rows and tap through to the
 * screens the main view opens. They also cut the network before a query, present an NFC tag to a
 * query screen built on its own, and force a pull-to-refresh with an expired token. The server is
 * started before and stopped after every test, so no test sees another test's server.
 */
package com.alvalin.vctb.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcActivity;
import com.alvalin.vctb.business.datapoint.SelectProjectActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.setting.profile.UserCenterActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J05 main, J06 the device SDK registration it makes, J07 an expired token on it. */
@RunWith(RobolectricTestRunner.class)
public class MainT4ActivityTest {

    /**
     * Started afresh in signIn and stopped in stop. Driver is pointed at it before the sign-in, so
     * the login and every later request reach this instance.
     */
    private StubServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        // a phone with NFC, whose user grants what Main asks for
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Granted before the sign-in, so the permissions are already held when the main screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.NFC, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Driver.signIn(server, "alice", "alice123");
        // Gives the freshly opened main screen a second before any test reads or taps it.
        Driver.settle(1000);
    }

    @After
    public void stop() {
        // Stops this test's server so the next test's setup can start its own.
        server.stop();
    }

    @Test
    public void theHeaderAndBusinessUnitsShowAndLeadOn() {
        // The list returned by Driver.texts is passed as each assertion's message, so a failure
        // prints what was actually on screen.
        List<String> texts = Driver.texts(main);
        // The expected header lines are built from the app's own format strings, so they follow
        // the resources rather than fixed English.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.account_name_title, "Alice Chen")));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.main_bu_title, "North Orchards")));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.device_title, "Phone")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("North", "South")));

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // relies on the list having been laid out during the sign-in settle.
        RecyclerView list = main.findViewById(R.id.business_recycler_view);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // row 2: South, under the header
        assertEquals(SelectProjectActivity.class, Driver.next().getClass());

        // Main stays the current screen after each tap, so the icon and the query button can be
        // tapped in turn, each checked against the activity that follows it.
        main.findViewById(R.id.right_btn).performClick();
        assertEquals(UserCenterActivity.class, Driver.next().getClass());
        main.findViewById(R.id.query_button).performClick();
        assertEquals(SelectQueryOperationActivity.class, Driver.next().getClass());

        // Back is a double-press exit: the first press only shows a toast and keeps the screen,
        // the second finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.home_activity_double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkTheQueryIsRefused() {
        // A null active network makes the shadow ConnectivityManager report no connection.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Driver.settle(1100);
        // The tap must be refused before anything starts: the toast shows the no-network hint and
        // no intent is recorded on the application.
        main.findViewById(R.id.query_button).performClick();
        assertEquals(main.getString(R.string.no_network_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theNfcSdkSignedInOnMainVerifiesATag() {
        // Enabling the adapter on main's context makes NFC appear on for the query screen built
        // next.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        // Built directly, not from main, so the tag is verified with whatever SDK registration the
        // sign-in on main left in place.
        Activity query = Robolectric.buildActivity(QueryByNfcActivity.class).setup().get();
        // The 2.5 second settle gives the verification time to finish before a WebActivity is
        // expected; the query screen's toString serves as the failure message.
        AlvaLinNFCSDK.presentTag("E004015000000001");
        Driver.settle(2500);
        assertTrue(query.toString(), Driver.next() instanceof WebActivity);
    }

    @Test
    public void anExpiredTokenOnPullToRefreshLogsOutToTheLoginScreen() throws Exception {
        // The stored token is replaced before the refresh, so the request made on refresh carries
        // a token the server is expected to reject as expired.
        DeviceConfig.setUserToken("expired");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection. If the library renames that field, getDeclaredField throws
        // NoSuchFieldException and the test fails before refreshing.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(); // the pull
        Driver.settle(1000);
        // An expired token must end with the token cleared to the empty string, the expiry toast,
        // and the login screen started.
        assertEquals("", DeviceConfig.getUserToken());
        assertEquals(main.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast());
        assertTrue(Driver.next() instanceof LoginT4Activity);
    }
}
