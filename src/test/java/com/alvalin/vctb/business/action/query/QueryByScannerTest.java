/*
 * Runs the barcode scanner query screen once for each scanner kind, each chosen by the device type
 * stored before the screen is built. A code is presented to the scan device, another is sent as a
 * broadcast intent, and a third is read through the decoder after a key press. Each path ends in
 * the server's page for the vid, read from the next started intent. One test draws the screen
 * natively at 360dp to measure the title against the sandbox badge, and another covers an empty
 * code and an expired token.
 */
package com.alvalin.vctb.business.action.query;

import static com.alvalin.vctb.business.action.query.QueryMenuTest.openedPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.device.ScanDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.scanner.QueryByScannerActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J31 query by the PDA scanner of each kind: the vid after the last '/' of the code, its page. */
@RunWith(RobolectricTestRunner.class)
public class QueryByScannerTest {

    private StubServer server;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Stores the device type before building the screen, so the screen's start picks the matching
     * scanner. The settle lets start-up work finish.
     */
    private static Activity scannerOf(String deviceType) {
        DeviceConfig.setDeviceType(deviceType);
        Activity screen = Robolectric.buildActivity(QueryByScannerActivity.class).setup().get();
        Driver.settle(200);
        return screen;
    }

    @Test
    public void aCodeFromEachScannerKindOpensThePageOfItsVid() {
        // The first screen comes through sign-in and the menu; the later ones are built directly
        // by scannerOf.
        Activity menu = QueryMenuTest.menuFromMain(server, "ScanSKU");
        Activity scanSku = QueryMenuTest.tap(menu, R.id.scanner_button);
        assertEquals("[Query by barcode scanner, Press the scan key to read a barcode]", Driver.texts(scanSku).toString());
        // The lower-case code in the url comes back in the page url upper case with a leading 0.
        ScanDevice.presentBarcode(scanSku, "https://tags.example/v/4a1b2c3d4e5f7");
        Driver.settle(300);
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F7", openedPage());

        // Manufacturer and board property are set before the screen is built so that its start
        // sees them.
        ShadowBuild.setManufacturer("SUPOIN");
        ShadowSystemProperties.override("ro.board.platform", "mt6735");
        Activity supoin = scannerOf("SUPOIN");
        // The code arrives as an extra on a broadcast sent from the screen itself rather than
        // through a key press.
        supoin.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "4A1B2C3D4E5F6"));
        Driver.settle(300);
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F6", openedPage());

        Activity c4050 = scannerOf("C4050");
        // The key press comes first and the decoder's barcode after it. The spaces and the http
        // prefix around the vid still lead to a page.
        c4050.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        Barcode2DWithSoft.presentBarcode("http://tags.example/v/ 04A1B2C3D4E5F7 ");
        Driver.settle(300);
        // This page is started over the screen and then backed out of, so the second key press
        // checks that the screen still reads after resuming.
        Activity page = Driver.nextOver(c4050);
        assertTrue(String.valueOf(page), page instanceof WebActivity);
        Driver.back(page, c4050);
        c4050.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 139)); // the next code, on the same screen
        Barcode2DWithSoft.presentBarcode("4A1B2C3D4E5F6");
        Driver.settle(300);
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F6", openedPage());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLongestTitleReadsWholeBesideTheSandboxBadgeOnA360dpScreen() {
        // A sandbox environment makes the badge show beside the title.
        DeviceConfig.setEnv(false); // a sandbox account
        Activity screen = scannerOf("PHONE");
        TextView title = screen.findViewById(R.id.app_title_text);
        View badge = screen.findViewById(R.id.sand_box_image_view);
        assertTrue(badge.isShown());
        assertEquals("Query by barcode scanner", title.getText().toString());
        // No ellipsis on the first line, and a right edge at or before the badge's left edge, mean
        // the whole title fits beside the badge.
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        assertTrue(title.getRight() <= badge.getLeft());
    }

    @Test
    public void anEmptyCodeGetsItsToastAndAnExpiredLoginLeadsToTheLoginScreen() {
        DeviceConfig.setUserToken("expired");
        Activity screen = scannerOf("ScanSKU");
        // An empty code shows a toast, not a dialog, and gets no request.
        ScanDevice.presentBarcode(screen, "");
        Driver.settle(50);
        assertEquals(screen.getString(R.string.vid_not_empty), ShadowToast.getTextOfLatestToast());

        // The expired token is only found out by the server, hence the longer settle.
        ScanDevice.presentBarcode(screen, "4A1B2C3D4E5F7");
        Driver.settle(300);
        assertEquals(screen.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast());
        assertEquals("", DeviceConfig.getUserToken());
        assertEquals("LoginT4Activity null", openedPage());
    }
}
