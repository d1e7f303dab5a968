/*
 * Runs the NFC query screen on a device that reports the NFC feature. One test walks from sign-in
 * through the menu to the NFC screen and presents tags in turn: a refused tag, two accepted tags
 * on the same screen, and a sensor tag. The other test builds the screen directly and switches
 * first the feature and then the adapter off. Each test starts its own stub server, points the app
 * at it with Driver.useServer, and stops it afterwards.
 */
package com.alvalin.vctb.business.action.query;

import static com.alvalin.vctb.business.action.query.QueryMenuTest.dialogMessage;
import static com.alvalin.vctb.business.action.query.QueryMenuTest.openedPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.webkit.WebView;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.SensorTag;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcActivity;
import com.alvalin.vctb.business.action.query.sensor.start.SensorStartActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J29 query by NFC tag: the page of its vid, the server's error, a sensor tag, a device without NFC. */
@RunWith(RobolectricTestRunner.class)
public class QueryByNfcTest {

    /**
     * A fresh server for each test, started in open and stopped in stop.
     */
    private StubServer server;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        // The NFC feature is on before every test; the test without NFC turns it off itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTagOpensThePageOfItsVidAnUnknownOneTheServersErrorASensorTagTheSensorScreen() {
        // Permission and an enabled adapter are set before the menu is reached, so the NFC button
        // opens the NFC screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Activity menu = QueryMenuTest.menuFromMain(server, "PHONE");
        Activity nfc = QueryMenuTest.tap(menu, R.id.scan_nfc_button);
        assertEquals("[Query by NFC, Hold the tag against the back of the phone]", Driver.texts(nfc).toString());

        // The server refuses this first tag, and the screen shows the invalid-parameters message
        // in its dialog.
        AlvaLinNFCSDK.presentTag("04FFFFFFFFFFFF");
        Driver.settle(300);
        assertEquals(nfc.getString(R.string.tc_standardapp_InvalidRequestParamsException), dialogMessage());
        // Gives the dialog time to run out before the next tag is presented.
        Driver.settle(2200);
        AlvaLinNFCSDK.presentTag("04a1b2c3d4e5f6");
        Driver.settle(300);
        // The page opens over the NFC screen, so nextOver pauses that screen first. The lower-case
        // tag id comes back upper case in the url.
        Activity page = Driver.nextOver(nfc);
        assertTrue(String.valueOf(page), page instanceof WebActivity);
        assertEquals(server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F6", ((WebView) page.findViewById(R.id.webView)).getUrl());
        // Going back in system order resumes the NFC screen, so the next tag checks that the
        // screen still reads after coming back.
        Driver.back(page, nfc);
        AlvaLinNFCSDK.presentTag("E004015000000010"); // the next tag, on the same screen
        Driver.settle(300);
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/E004015000000010", openedPage());

        // The sensor tag is set before the NFC read and cleared right after it, so only this read
        // sees it. That read asks for the sensor start screen and marks the device as a sensor
        // device.
        AlvaLinSensorSDK.presentTag(new SensorTag("E0040150000000A1", "E004015000000001"));
        AlvaLinNFCSDK.presentTag("E0040150000000A1");
        AlvaLinSensorSDK.presentTag(null);
        Driver.settle(100);
        assertEquals(SensorStartActivity.class.getName(), shadowOf(nfc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DeviceConfig.isDeviceSensor());
    }

    @Test
    public void aDeviceWithoutNfcOrWithNfcOffGetsItsToast() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        ActivityController<QueryByNfcActivity> screen = Robolectric.buildActivity(QueryByNfcActivity.class).setup();
        Driver.settle(100);
        assertEquals(screen.get().getString(R.string.no_support_nfc), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The feature is back on but the adapter is disabled. Pausing and resuming makes the
        // screen check again and show the enable hint.
        shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).setEnabled(false);
        screen.pause().resume();
        Driver.settle(100);
        assertEquals(screen.get().getString(R.string.enable_nfc_hint), ShadowToast.getTextOfLatestToast());
    }
}
