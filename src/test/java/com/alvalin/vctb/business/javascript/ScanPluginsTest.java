/*
 * Checks how the page's scan requests reach each kind of reader and how the vids that are read
 * come back. The page sends a dataSource request, then the test simulates a read through the
 * reader SDKs' presentTag or presentBarcode hooks, a scanner broadcast, a key event or the QR
 * capture screen, and inspects the last web.setVidData push that the app scripted into the page. A
 * single request ends after one read. A multi request keeps pushing until device.closeScan names
 * its source, and after that further reads change nothing. Device type and reader state are
 * global, so tests set them before opening the page, and teardown resets them.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.device.ScanDevice;
import android.nfc.NfcAdapter;
import android.view.KeyEvent;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.utils.UHFUtils;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.SensorTag;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.activity.scanqr.ScanQRCodeActivity;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;
import com.google.gson.JsonObject;
import com.king.zxing.CaptureHelper;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J19 NFC, J20 UHF RFID, J21 infrared (PDA scanners) and J22 QR scans, each ended by device.closeScan. */
@RunWith(RobolectricTestRunner.class)
public class ScanPluginsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        // Resets the UHF state in this order so that a read left running cannot carry tags into
        // the next test: reading stops, presentTags is called with no ids, and the module is
        // marked absent.
        AlvaLinUHFSDK.stopRead();
        AlvaLinUHFSDK.presentTags();
        UHFUtils.setRFIDPresent(false);
        server.stop();
    }

    @Test
    public void nfcTagsReachThePageUntilTheScanIsClosed() {
        WebPage page = phoneWithNfc(true);
        page.send("dataSource.nfc.single", "{}");
        // With NFC on, the request is acknowledged with empty data before any tag is read.
        assertEquals("{}", page.reply("dataSource.nfc.single").get("data").toString());
        // The ids are pushed in upper case: 04a1b2c3d4e5f6 reaches the page as 04A1B2C3D4E5F6,
        // with code 1.
        tap("04a1b2c3d4e5f6");
        assertEquals("[{\"vid\":\"04A1B2C3D4E5F6\",\"code\":1}]", pushedVids(page, "rq-dataSource.nfc.single"));
        // Registers the id as a sensor logger's tag and then presents null; the NFC tap of the
        // same id that follows is still pushed, but with code 0.
        AlvaLinSensorSDK.presentTag(new SensorTag("E0040150AB12CD34", "E004015000000001"));
        AlvaLinSensorSDK.presentTag(null);
        tap("E0040150AB12CD34");
        assertEquals("a sensor logger's tag is no vid tag", "[{\"vid\":\"E0040150AB12CD34\",\"code\":0}]",
                pushedVids(page, "rq-dataSource.nfc.single"));

        // A multi request carries isSingle false and a max count; each tap is pushed as its own
        // one-element list.
        page.send("dataSource.nfc.multi", "{\"isSingle\":false,\"max\":5}");
        tap("04a1b2c3d4e5f7");
        assertEquals("[{\"vid\":\"04A1B2C3D4E5F7\",\"code\":1}]", pushedVids(page, "rq-dataSource.nfc.multi"));
        // The closeScan payload is the source name as a JSON string, which matches the suffix of
        // the dataSource request type.
        page.send("device.closeScan", "\"nfc.multi\"");
        assertEquals(1, page.reply("device.closeScan").get("code").getAsInt());
        // The close acknowledgement is now the last script; if a later tap leaves it unchanged,
        // the reader no longer pushes.
        String closed = page.lastScript();
        tap("04a1b2c3d4e5f8");
        assertEquals(closed, page.lastScript());
    }

    @Test
    public void aReaderWithNfcSwitchedOffShowsTheReadError() {
        // The NFC feature is present but switched off.
        WebPage page = phoneWithNfc(false);
        page.send("dataSource.nfc.single", "{}");
        // The acknowledgement is captured; the read error appears as a dialog after the settle,
        // and nothing more is scripted into the page.
        String ack = page.lastScript();
        Driver.settle(100);
        assertEquals(page.activity.getString(R.string.nfc_read_error), WebPage.dialogMessage());
        assertEquals(ack, page.lastScript());
    }

    @Test
    public void uhfTagsAreReadOnTheTriggerOneOrAllInReach() {
        // C4050 offers infrared and RFID sources, as PagePluginsTest shows; RFID is marked present
        // so the trigger reaches the UHF module.
        DeviceConfig.setDeviceType("C4050");
        UHFUtils.setRFIDPresent(true);
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // Two tags are in reach: a single read takes only the first, and a multi read takes both,
        // in order.
        AlvaLinUHFSDK.presentTags("E2801160600002084D5F4A11", "E2DD46483C7AA5791ABA0D76");
        // A trigger pulled with no open request must not script anything into the page.
        trigger(page);
        assertNull("the trigger reads nothing the page did not ask for", page.lastScript());

        page.send("dataSource.rfid.single", "{}");
        page.reply("dataSource.rfid.single");
        trigger(page);
        assertEquals("[{\"vid\":\"E2801160600002084D5F4A11\",\"code\":1}]", pushedVids(page, "rq-dataSource.rfid.single"));
        String single = page.lastScript();
        trigger(page);
        assertEquals("a single read ends the request", single, page.lastScript());

        page.send("dataSource.rfid.single", "{}");
        // press followed by trigger sends two key-downs with no settle between them, which is the
        // double press the loop below checks.
        press(page);
        trigger(page);
        assertEquals("[{\"vid\":\"E2801160600002084D5F4A11\",\"code\":1}]", pushedVids(page, "rq-dataSource.rfid.single"));
        // Every dialog shown during the test is scanned, and any CountdownDialog that is still
        // showing fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a double press leaves no verifying dialog behind", dialog instanceof CountdownDialog && dialog.isShowing());
        }

        page.send("dataSource.rfid.multi", "{\"isSingle\":false,\"max\":10}");
        trigger(page);
        assertEquals("[{\"vid\":\"E2801160600002084D5F4A11\",\"code\":1},{\"vid\":\"E2DD46483C7AA5791ABA0D76\",\"code\":1}]",
                pushedVids(page, "rq-dataSource.rfid.multi"));
        // While a multi read is open, a tag that comes into reach is pushed without another
        // trigger, once 50 ms have passed.
        AlvaLinUHFSDK.presentTags("E2801160600002084D5F4A13");
        Driver.settle(50);
        assertEquals("[{\"vid\":\"E2801160600002084D5F4A13\",\"code\":1}]", pushedVids(page, "rq-dataSource.rfid.multi"));
        page.send("device.closeScan", "\"rfid.multi\"");
        String closed = page.lastScript();
        // After closeScan, a new tag in reach brings no push.
        AlvaLinUHFSDK.presentTags("E2801160600002084D5F4A14");
        Driver.settle(50);
        assertEquals(closed, page.lastScript());
    }

    @Test
    public void aHandheldWithoutItsUhfModuleSaysSoOnTheTrigger() {
        // RFID is not marked present this time, so the handheld has no UHF module.
        DeviceConfig.setDeviceType("C4050");
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        page.send("dataSource.rfid.multi", "{\"isSingle\":false,\"max\":10}");
        String ack = page.lastScript();
        trigger(page);
        // The trigger shows a toast with the same read-error string used for the NFC reader that
        // is switched off, and it scripts nothing into the page.
        assertEquals(page.activity.getString(R.string.nfc_read_error), ShadowToast.getTextOfLatestToast());
        assertEquals(ack, page.lastScript());
    }

    @Test
    public void infraredCodesComeFromTheScanEngineOneOrMany() {
        DeviceConfig.setDeviceType("C4050");
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        Driver.settle(100);
        page.send("dataSource.infrar.single", "{}");
        page.reply("dataSource.infrar.single");
        // A URL-shaped code gives its last path segment, upper-cased, as the vid: a segment of
        // e004015000000002 is pushed as E004015000000002.
        scanWithEngine("https://trace.example/v/e004015000000002");
        assertEquals("[{\"vid\":\"E004015000000002\",\"code\":1}]", pushedVids(page, "rq-dataSource.infrar.single"));
        String single = page.lastScript();
        // This code is read after the single request has ended, so it is not pushed; the multi
        // request below reads it again.
        scanWithEngine("E004015000000003");
        assertEquals("a single scan ends the request", single, page.lastScript());

        // In a multi read each code is pushed alone, one push after another.
        page.send("dataSource.infrar.multi", "{\"isSingle\":false,\"max\":5}");
        scanWithEngine("E004015000000003");
        assertEquals("[{\"vid\":\"E004015000000003\",\"code\":1}]", pushedVids(page, "rq-dataSource.infrar.multi"));
        scanWithEngine("E004015000000001");
        assertEquals("[{\"vid\":\"E004015000000001\",\"code\":1}]", pushedVids(page, "rq-dataSource.infrar.multi"));
        page.send("device.closeScan", "\"infrar.multi\"");
        String closed = page.lastScript();
        scanWithEngine("E004015000000002");
        assertEquals(closed, page.lastScript());
    }

    @Test
    public void infraredCodesComeFromTheSupoinAndScanSkuBroadcasts() {
        // The device type, manufacturer and board platform are all set before the page starts, and
        // the broadcast below is then expected to reach it.
        DeviceConfig.setDeviceType("SUPOIN");
        ShadowBuild.setManufacturer("SUPOIN");
        ShadowSystemProperties.override("ro.board.platform", "mt6735");
        // The intent is built once by tapping through to the page and then starts two pages in
        // turn, one for each device type.
        Intent pageIntent = WebPage.tapThrough(server, "Apple harvest 2024", "Harvest record");
        WebPage supoin = WebPage.start(pageIntent);
        supoin.send("dataSource.infrar.multi", "{\"isSingle\":false,\"max\":5}");
        // The scanner service's broadcast carries the code in its scannerdata extra.
        supoin.activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "E004015000000001"));
        Driver.settle(50);
        assertEquals("[{\"vid\":\"E004015000000001\",\"code\":1}]", pushedVids(supoin, "rq-dataSource.infrar.multi"));
        // The first page is taken through pause, stop and destroy before the second starts from
        // the same intent, so only one page hears the reads.
        supoin.controller.pause().stop().destroy();

        DeviceConfig.setDeviceType("ScanSKU");
        WebPage scanSku = WebPage.start(pageIntent);
        // Starting under the ScanSKU device type shows its opened toast at once, before any
        // request.
        assertEquals(scanSku.activity.getString(R.string.scan_sku_open_successfully), ShadowToast.getTextOfLatestToast());
        scanSku.send("dataSource.infrar.single", "{}");
        // The barcode is handed to the page's activity through the scan device hook.
        ScanDevice.presentBarcode(scanSku.activity, "E004015000000003");
        Driver.settle(50);
        assertEquals("[{\"vid\":\"E004015000000003\",\"code\":1}]", pushedVids(scanSku, "rq-dataSource.infrar.single"));
    }

    @Test
    public void qrCodesAreScannedOnTheScanScreenOneOrSeveral() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        page.send("dataSource.qr.single", "{}");
        page.reply("dataSource.qr.single");
        // The QR request asks for the scan screen as the next activity; scanScreen starts it so
        // that CaptureHelper can deliver codes to it.
        Activity scanner = scanScreen();
        CaptureHelper.deliver("https://trace.example/v/E004015000000001");
        Driver.settle(50);
        // A single QR read finishes the scan screen and then pushes the vid.
        assertTrue(scanner.isFinishing());
        assertEquals("[{\"vid\":\"E004015000000001\",\"code\":1}]", pushedVids(page, "rq-dataSource.qr.single"));

        page.send("dataSource.qr.multi", "{\"isSingle\":false,\"max\":2}");
        scanner = scanScreen();
        CaptureHelper.deliver("E004015000000002");
        // Each accepted code in a multi read shows a count dialog: 1 after the first code, 2 after
        // the second.
        assertEquals(scanner.getString(R.string.have_n_success, 1), WebPage.dialogMessage());
        // Waits past the dialog's two seconds before the next code is delivered.
        Driver.settle(2100);
        CaptureHelper.deliver("E004015000000003");
        assertEquals(scanner.getString(R.string.have_n_success, 2), WebPage.dialogMessage());
        // Nothing is pushed until confirm is clicked; then both codes go in one push, in scan
        // order.
        scanner.findViewById(R.id.confirm_button).performClick();
        Driver.settle(50);
        assertEquals("[{\"vid\":\"E004015000000002\",\"code\":1},{\"vid\":\"E004015000000003\",\"code\":1}]",
                pushedVids(page, "rq-dataSource.qr.multi"));
    }

    @Test
    public void aBindingPageGetsTheVidsOnceTheServerHasCheckedThem() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Bind SKU");
        // On a binding page the vids are checked with the server before the push, so scanQr waits
        // for it.
        assertEquals("[{\"vid\":\"E004015000000001\",\"code\":1}]", scanQr(page, "E004015000000001"));
        // Points the app at an address where no server answers; applyHost makes the new host take
        // effect.
        System.setProperty("vctb.server", "http://127.0.0.1:9");
        ServerConfig.applyHost();
        assertEquals("unchecked, a vid does not pass", "[{\"vid\":\"E004015000000002\",\"code\":0}]", scanQr(page, "E004015000000002"));
    }

    @Test
    public void theScanScreenRefusesBadRepeatedAndSurplusCodesAndBackClosesTheScan() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // max is 1, so the fourth code in the table goes past the limit.
        page.send("dataSource.qr.multi", "{\"isSingle\":false,\"max\":1}");
        ScanQRCodeActivity scanner = scanScreen();
        // Each row pairs a code with the message it must bring: the shorter code is a scan error,
        // the valid one counts 1, the same code in lower case is already added, and another valid
        // code goes past the limit.
        String[][] codes = {
                {"E0040150", scanner.getString(R.string.qr_code_scan_error)},
                {"E004015000000003", scanner.getString(R.string.have_n_success, 1)},
                {"e004015000000003", scanner.getString(R.string.has_been_added)},
                {"E004015000000001", scanner.getString(R.string.limit_vid_hint)}};
        for (String[] code : codes) {
            // deliver returns whether the screen is still reading; the screen stays open through
            // every refusal.
            assertTrue("the scanner is not reading", CaptureHelper.deliver(code[0]));
            assertEquals(code[1], WebPage.dialogMessage());
            // Lets each message dialog's two seconds pass before the next code.
            Driver.settle(2100);
        }
        assertFalse(scanner.isFinishing());
        // Back ends the scan, and the page gets a web.closeScanDialog push instead of vids.
        scanner.onBackPressed();
        Driver.settle(50);
        JsonObject push = page.last(WebPage.PUSH);
        assertEquals("web.closeScanDialog", push.get("type").getAsString());
    }

    /** A phone whose NFC is on or off, on the page of Harvest record. */
    private WebPage phoneWithNfc(boolean on) {
        // FEATURE_NFC is declared in both cases so that getDefaultAdapter returns an adapter to
        // shadow; only its enabled state differs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
        return WebPage.open(server, "Apple harvest 2024", "Harvest record");
    }

    private static void tap(String tagId) {
        // Presents the id to the NFC hook, then lets 50 ms pass for the push to reach the page.
        AlvaLinNFCSDK.presentTag(tagId);
        Driver.settle(50);
    }

    /** The UHF trigger of the handheld is pressed. */
    private static void trigger(WebPage page) {
        press(page);
        Driver.settle(50);
    }

    private static void press(WebPage page) {
        // Sends only a key-down, with no key-up, straight to the page's activity and without
        // settling; trigger adds the settle.
        page.activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 139, 0, 0, 8, 0));
    }

    private static void scanWithEngine(String code) {
        // Hands the code to the scan engine hook, then lets 50 ms pass for the push.
        Barcode2DWithSoft.presentBarcode(code);
        Driver.settle(50);
    }

    /** The vids pushed to the page for one code read on the scan screen, once they come. */
    private static String scanQr(WebPage page, String code) {
        page.send("dataSource.qr.single", "{}");
        scanScreen();
        String before = page.lastScript();
        CaptureHelper.deliver(code);
        // Waits up to 3 s for the last script to change, since the push follows a server round
        // trip.
        WebPage.waitFor(() -> !page.lastScript().equals(before), 3000);
        return pushedVids(page, "rq-dataSource.qr.single");
    }

    private static ScanQRCodeActivity scanScreen() {
        Intent intent = WebPage.nextScreen();
        // Fails before starting anything if the next screen is not the QR scan screen.
        assertEquals(ScanQRCodeActivity.class.getName(), intent.getComponent().getClassName());
        return (ScanQRCodeActivity) Driver.start(intent);
    }

    /** The vids of the last web.setVidData push, which must answer the page's request requestId. */
    private static String pushedVids(WebPage page, String requestId) {
        // Only the latest push is read, so callers check it before the next read replaces it.
        JsonObject push = page.last(WebPage.PUSH);
        assertEquals("web.setVidData", push.get("type").getAsString());
        assertEquals(requestId, push.get("requestId").getAsString());
        return push.getAsJsonObject("data").get("vids").toString();
    }
}
