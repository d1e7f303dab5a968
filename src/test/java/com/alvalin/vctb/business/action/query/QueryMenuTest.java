/*
 * Tests the query menu screen and holds the helpers that the other query tests import.
 * menuFromMain signs in and opens the menu, tap opens a screen from a menu button, dialogMessage
 * reads the dialog on screen, and openedPage names the next started screen with its url. The tests
 * cover the swipe that closes the menu, the buttons each device type shows, the NFC and camera
 * refusals, and the records icon backed by the sensor-record table. Each test starts and stops its
 * own server.
 */
package com.alvalin.vctb.business.action.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.action.query.sensor.record.SensorRecordActivity;
import com.alvalin.vctb.db.bean.SensorRecord;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.j256.ormlite.table.TableUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J28 the query menu: its buttons by device type, the permission and NFC paths, the records icon, swipe back. */
@RunWith(RobolectricTestRunner.class)
public class QueryMenuTest {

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

    /** Signs in with this device type stored and taps "Scan to query" on Main; returns the menu. */
    static Activity menuFromMain(StubServer server, String deviceType) {
        // Stored before sign-in, so every screen after it, the menu included, sees this device
        // type.
        DeviceConfig.setDeviceType(deviceType);
        // The main screen is whatever signIn finds started after the login click.
        Activity main = Driver.signIn(server, "alice", "alice123");
        main.findViewById(R.id.query_button).performClick();
        // The menu is started straight from the intent the click recorded, with no settle in
        // between.
        return Driver.next();
    }

    /** Taps a menu button and starts the screen it asks for. */
    static Activity tap(Activity menu, int buttonId) {
        menu.findViewById(buttonId).performClick();
        // The settle lets a click that checks permissions or hardware before starting a screen
        // finish.
        Driver.settle(100);
        return Driver.next();
    }

    /** The message of the countdown dialog on screen ("" when none shows). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none. The cast expects the dialog to hold a TextView with
        // the message id.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : "";
    }

    /** The screen the app asked for next and the url it hands it, e.g. "WebActivity http://…" (null: none). */
    static String openedPage() {
        // Each call takes the intent off the recorded queue, so a second call sees the next start,
        // or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        String screen = intent.getComponent().getClassName();
        // Keeps only the simple class name and the url extra; a login start without a url gives
        // "LoginT4Activity null".
        return screen.substring(screen.lastIndexOf('.') + 1) + " " + intent.getStringExtra("url");
    }

    private static List<String> shownButtons(Activity menu) {
        List<String> out = new ArrayList<>();
        // Checks the four buttons in this order and names each visible one by its resource entry
        // name, so the expected lists follow this order.
        for (int id : new int[]{R.id.scan_qr_button, R.id.scan_nfc_button, R.id.scanner_button, R.id.uhf_button}) {
            if (menu.findViewById(id).getVisibility() == View.VISIBLE) {
                out.add(menu.getResources().getResourceEntryName(id));
            }
        }
        return out;
    }

    @Test
    public void mainOpensTheMenuOfAPhoneAndASwipeFromTheLeftEdgeClosesIt() {
        Activity menu = menuFromMain(server, "PHONE");
        assertTrue(menu instanceof SelectQueryOperationActivity);
        assertEquals("[Scan to query, Scan QR code, Read NFC tag]", Driver.texts(menu).toString());

        // All events share one down time. The down at x 5 sits at the left edge, and the moves to
        // 60 and 400 at the same y make a purely rightward swipe, which must finish the menu.
        long t = android.os.SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 400, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 400, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 400, 400, 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theStoredDeviceTypeChoosesTheButtons() {
        // Each device type is paired with the buttons expected to be visible. The type is passed
        // as the assert message, so a failure names its case.
        String[][] cases = {
                {"SUPOIN", "[scan_qr_button, scan_nfc_button, scanner_button]"},
                {"ScanSKU", "[scan_qr_button, scan_nfc_button, scanner_button]"},
                {"C4050", "[scanner_button, uhf_button]"},
                {"C70", "[scan_qr_button, scan_nfc_button]"}};
        for (String[] c : cases) {
            DeviceConfig.setDeviceType(c[0]);
            // A new menu for each case, built directly after storing the type, without signing in.
            Activity menu = Robolectric.buildActivity(SelectQueryOperationActivity.class).setup().get();
            assertEquals(c[0], c[1], shownButtons(menu).toString());
        }
    }

    @Test
    public void noNfcGivesItsToastAndARefusedCameraTheSettingsTip() {
        // The NFC permission is granted but the feature is not switched on here, so the NFC button
        // gives the unsupported toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        Activity menu = Robolectric.buildActivity(SelectQueryOperationActivity.class).setup().get();
        menu.findViewById(R.id.scan_nfc_button).performClick();
        assertEquals(menu.getString(R.string.no_support_nfc), ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.scan_qr_button).performClick();
        // The camera button asks for the camera permission; answering the request as denied brings
        // up the settings tip in the dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Driver.settle(100);
        assertEquals(menu.getString(R.string.camera_permission_denied), dialogMessage());
    }

    @Test
    public void nfcSwitchedOffOffersItsSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity menu = Robolectric.buildActivity(SelectQueryOperationActivity.class).setup().get();
        // The adapter is turned off after the screen is built and before the tap, so the tap finds
        // NFC present but disabled.
        shadowOf(NfcAdapter.getDefaultAdapter(menu)).setEnabled(false);
        menu.findViewById(R.id.scan_nfc_button).performClick();
        Driver.settle(100);
        assertEquals(menu.getString(R.string.enable_nfc_hint), dialogMessage());

        // The dialog's right button starts the system NFC settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void theRecordsIconShowsOnlyWithStoredSensorRecordsAndOpensThem() throws Exception {
        SensorRecordDao dao = SensorRecordDao.newInstance(RuntimeEnvironment.getApplication());
        // Emptying the table first keeps records saved earlier from showing the icon.
        TableUtils.clearTable(dao.getConnectionSource(), SensorRecord.class);
        Activity menu = Robolectric.buildActivity(SelectQueryOperationActivity.class).setup().get();
        Driver.settle(200);
        // With no stored records the icon stays hidden; the settle lets the screen's look-up of
        // stored records finish.
        assertFalse(menu.findViewById(R.id.right_btn).isShown());

        SensorRecord record = new SensorRecord();
        record.setVid("E004015000000001");
        record.setTime(1600000000L);
        dao.save(record);
        // A new menu is built after saving, so its check runs with the record in the table.
        menu = Robolectric.buildActivity(SelectQueryOperationActivity.class).setup().get();
        Driver.settle(200);
        assertTrue(menu.findViewById(R.id.right_btn).isShown());
        menu.findViewById(R.id.right_btn).performClick();
        assertEquals(SensorRecordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
