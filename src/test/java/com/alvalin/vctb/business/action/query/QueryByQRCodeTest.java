/*
 * Drives the QR query screen by handing decoded text to the capture helper and checks the dialog,
 * toast or next screen that follows. The first test reaches the scanner through sign-in and the
 * menu with the camera granted. The second builds the screen directly under an expired token. Each
 * test starts and stops its own stub server.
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
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.qrcode.QueryInfoByQRCodeActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.king.zxing.CaptureHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J30 query by QR code: the page of the code's vid; each bad code its dialog, then scanning again. */
@RunWith(RobolectricTestRunner.class)
public class QueryByQRCodeTest {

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

    @Test
    public void aCodeOfAKnownVidOpensItsPageAfterAnUnknownOneIsRefused() {
        // Both the camera permission and the camera feature are set so the menu opens the scanner
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity menu = QueryMenuTest.menuFromMain(server, "PHONE");
        Activity scanner = QueryMenuTest.tap(menu, R.id.scan_qr_button);
        assertTrue(scanner instanceof QueryInfoByQRCodeActivity);

        // This code is refused with the invalid-code dialog. After the dialog has had time to go,
        // a second code is accepted on the same screen.
        assertTrue(CaptureHelper.deliver("https://tags.example/v/4A1B2C3D4EFFF"));
        Driver.settle(300);
        assertEquals(scanner.getString(R.string.qr_code_invalid), dialogMessage());
        Driver.settle(2200);
        assertTrue(CaptureHelper.deliver("https://tags.example/v/4a1b2c3d4e5f6"));
        Driver.settle(300);
        // The lower-case code comes back in the page url as the upper-case vid with a leading 0.
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F6", openedPage());
    }

    @Test
    public void anEmptyOrShortCodeIsRefusedAndAnExpiredLoginLeadsToTheLoginScreen() {
        // Set before the screen opens, so the server rejects the one code that passes the screen's
        // own checks.
        DeviceConfig.setUserToken("expired");
        Activity scanner = Robolectric.buildActivity(QueryInfoByQRCodeActivity.class).setup().get();
        // The empty and short codes get their dialogs with no settle, so they are refused before
        // any request is made.
        assertTrue(CaptureHelper.deliver("https://tags.example/v/"));
        assertEquals(scanner.getString(R.string.vid_not_empty), dialogMessage());
        Driver.settle(2200);
        assertTrue(CaptureHelper.deliver("https://tags.example/v/4A1B2C3D4E"));
        assertEquals(scanner.getString(R.string.qr_code_scan_error), dialogMessage());
        Driver.settle(2200);

        // A bare code without a url prefix is also sent. The expired token then empties the stored
        // token and starts login with no url.
        assertTrue(CaptureHelper.deliver("4A1B2C3D4E5F6"));
        Driver.settle(300);
        assertEquals(scanner.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast());
        assertEquals("", DeviceConfig.getUserToken());
        assertEquals("LoginT4Activity null", openedPage());
    }
}
