/*
 * Checks what happens when a page submits or saves a record through dataSource.server.submit and
 * dataSource.server.save. send waits for the outcome dialog and returns its message, reloaded
 * confirms that the page is reopened for a fresh record, and records reads the data point's record
 * list from the page menu. With the host pointed at an unreachable address, a record is kept on
 * the device as a draft, counted through DataPointDao by instance UUID, and sent later from the
 * record list. Other tests cover SKU bindings, packing and unpacking collections, the refused-vid
 * dialog, a reply without data and an expired login.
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
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J26 submit and save of each business kind: the server stores it, or the device keeps it until it can. */
@RunWith(RobolectricTestRunner.class)
public class SubmitPluginsTest {

    /**
     * A harvest record with a base name, a weight and two vids under custom.vidlist.vidlist,
     * submitted as it is by several tests.
     */
    private static final String HARVEST = "{\"base\":{\"name\":\"Crate 7\"},\"custom\":{\"weight\":\"12.5\","
            + "\"vidlist\":{\"vidlist\":[\"E004015000000001\",\"E004015000000002\"]}}}";

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aRecordIsSubmittedAndThePageStartsAfresh() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // The URL first loaded, saved before the page is navigated elsewhere.
        String start = shadowOf(page.webView()).getLastLoadedUrl();
        // Simulates a link inside the page to a vid page, so the shown URL differs from the start
        // URL when the reload happens.
        shadowOf(page.webView()).getWebViewClient().shouldOverrideUrlLoading(page.webView(), server.getBaseUrl() + "/h5/vid/E004015000000001");
        assertEquals(page.activity.getString(R.string.data_point_submit_success), send(page, "dataSource.server.submit", HARVEST));
        // The reopen intent is delivered to the same activity as a new intent.
        page.controller.newIntent(reloaded(page));
        assertEquals("the page the app asks for is loaded, not the one shown", start, shadowOf(page.webView()).getLastLoadedUrl());
        page.send("template.data", null);
        JsonObject status = page.reply("template.data").getAsJsonObject("data").getAsJsonObject("statusData");
        assertEquals("init", status.get("editStatus").getAsString());

        List<String> records = records(page);
        assertTrue(records.toString(), records.contains("Crate 7"));
        assertTrue(records.toString(), records.contains("Status: Submitted successfully"));
    }

    @Test
    public void aDraftIsSavedButNotWithoutItsEntries() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // A save with only base and no custom entries is refused with the invalid-params message.
        assertEquals(page.activity.getString(R.string.tc_standardapp_InvalidRequestParamsException),
                send(page, "dataSource.server.save", "{\"base\":{\"name\":\"Crate 8\"}}"));
        Driver.settle(2100);
        // After the dialog's two seconds, no new screen has been asked for.
        assertNull("a refused save leaves the page", WebPage.nextScreen());

        assertEquals(page.activity.getString(R.string.data_point_save_success),
                send(page, "dataSource.server.save", "{\"base\":{\"name\":\"Crate 8\"},\"custom\":{\"weight\":\"3\"}}"));
        // The returned intent is unused; only the reopen checks inside reloaded matter here.
        reloaded(page);
        List<String> records = records(page);
        assertTrue(records.toString(), records.contains("Crate 8"));
        assertTrue(records.toString(), records.contains("Status: Draft"));
    }

    @Test
    public void withoutNetworkTheEntriesAreKeptOnTheDeviceUntilTheyAreSent() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // Drafts are grouped by the data point's instance UUID, and this count is the baseline.
        String instance = page.activity.getDataPoint().getInstanceUuid();
        int drafts = DataPointDao.newInstance(page.activity).readGroupByTime(instance).size();
        System.setProperty("vctb.server", "http://127.0.0.1:9");
        ServerConfig.applyHost();
        // Without network, the submit brings the local-save hint and one more draft.
        assertEquals(page.activity.getString(R.string.local_save_hint), send(page, "dataSource.server.submit", HARVEST));
        assertEquals(drafts + 1, DataPointDao.newInstance(page.activity).readGroupByTime(instance).size());
        Driver.settle(2100);
        // After the hint's two seconds the page closes itself, and the next screen is the record
        // list.
        assertTrue(page.activity.isFinishing());

        // The stub server is made reachable again before the record list starts, so the draft can
        // be sent from there.
        Driver.useServer(server);
        Activity records = Driver.start(WebPage.nextScreen());
        WebPage draft = WebPage.start(tapRecord(records, "Crate 7"));
        draft.send("template.data", null);
        JsonObject data = draft.reply("template.data").getAsJsonObject("data");
        assertEquals("Crate 7", data.getAsJsonObject("data").getAsJsonObject("base").get("name").getAsString());
        // A kept record opens with its saved data and editStatus draftedit instead of init.
        assertEquals("draftedit", data.getAsJsonObject("statusData").get("editStatus").getAsString());

        assertEquals(draft.activity.getString(R.string.data_point_submit_success), send(draft, "dataSource.server.submit", HARVEST));
        Driver.settle(100);
        assertEquals("the sent draft is gone from the device", drafts, DataPointDao.newInstance(draft.activity).readGroupByTime(instance).size());
    }

    @Test
    public void aSkuBindingIsCheckedSentOrKeptWithoutNetwork() throws Exception {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Bind SKU");
        String invalid = page.activity.getString(R.string.tc_standardapp_InvalidRequestParamsException);
        // An empty vid list is refused with the invalid-params message.
        assertEquals(invalid, send(page, "dataSource.server.submit", binding("E0040150A0000101", "")));
        assertEquals("the server knows no SKU of that vid", invalid,
                send(page, "dataSource.server.submit", binding("E0040150A0000999", "\"E004015000000001\"")));

        assertEquals(page.activity.getString(R.string.data_point_submit_success),
                send(page, "dataSource.server.submit", binding("E0040150A0000101", "\"E004015000000001\",\"E004015000000002\"")));
        reloaded(page);
        // The record list shows a SKU name from the stub server's SKU data.
        assertTrue(records(page).contains("Apple gift box (6)"));

        // With the server unreachable, the binding is kept on the device.
        System.setProperty("vctb.server", "http://127.0.0.1:9");
        ServerConfig.applyHost();
        assertEquals(page.activity.getString(R.string.local_save_hint),
                send(page, "dataSource.server.submit", binding("E0040150A0000102", "\"E004015000000003\"")));
        DataPointDao dao = DataPointDao.newInstance(page.activity);
        // get(0) takes the first draft read for this instance, which the test expects to be the
        // binding just kept.
        DataPoint kept = dao.readGroupByTime(page.activity.getDataPoint().getInstanceUuid()).get(0);
        assertTrue("the device keeps the binding's entries", kept.getTemplateData().contains("E0040150A0000102"));
        assertTrue("a whole number above 2^53 keeps its digits", kept.getTemplateData().contains("\"lot\":9007199254740993"));
        // Removes the kept draft through deleteVid before the test ends.
        dao.deleteVid(kept);
    }

    @Test
    public void aCollectionIsPackedAndUnpacked() {
        // One list screen opens the packing page, and later the unpacking row.
        Activity dataPoints = WebPage.dataPoints(server, "Apple harvest 2024");
        WebPage packing = WebPage.open(dataPoints, "Box packing");
        assertEquals(packing.activity.getString(R.string.data_point_submit_success),
                send(packing, "dataSource.server.submit", collection("E004015000000010", "\"E004015000000001\",\"E004015000000002\"")));
        reloaded(packing);

        // Unpacking is a data model the user may only view: the app opens its records, whose page it
        // opens with the data point it built for the model.
        WebPage.tapRow(dataPoints, "Box unpacking");
        Intent records = WebPage.waitForScreen();
        DataPoint unpackingPoint = JsonUtils.fromJson(records.getStringExtra("dataPoint"), DataPoint.class);
        WebActivity.open(Driver.start(records), unpackingPoint);
        WebPage unpacking = WebPage.start(WebPage.waitForScreen());
        // Unpacking the box with no vids is refused; unpacking one of its two vids then succeeds.
        assertEquals(unpacking.activity.getString(R.string.tc_standardapp_InvalidRequestParamsException),
                send(unpacking, "dataSource.server.submit", collection("E004015000000010", "")));
        assertEquals(unpacking.activity.getString(R.string.data_point_submit_success),
                send(unpacking, "dataSource.server.submit", collection("E004015000000010", "\"E004015000000002\"")));
        reloaded(unpacking);
        List<String> list = records(unpacking);
        // The list shows the box vid shortened: E004015000000010 keeps its first six and last six
        // characters, giving E00401...000010.
        assertTrue(list.toString(), list.contains("E00401...000010"));
    }

    @Test
    public void resubmittingARecordWithRefusedVidsOffersToDropThem() {
        WebPage packing = WebPage.open(server, "Apple harvest 2024", "Box packing");
        // The second box lists both vids of the first box plus a third one; submitting it again
        // after reopening brings the refused-vid dialog with 3 in total and 2 failed.
        send(packing, "dataSource.server.submit", collection("E004015000000010", "\"E004015000000001\",\"E004015000000002\""));
        reloaded(packing);
        String secondBox = collection("E004015000000020", "\"E004015000000001\",\"E004015000000002\",\"E004015000000003\"");
        send(packing, "dataSource.server.submit", secondBox);
        reloaded(packing);

        packing.menu("Records");
        Activity records = Driver.start(WebPage.nextScreen());
        // The record is found by its shortened box vid; tapRecord waits while the app reads the
        // record.
        Intent reopened = tapRecord(records, "E00401...000020");
        WebPage box = WebPage.start(reopened);
        box.send("dataSource.server.submit", secondBox);
        Dialog dialog = vidErrorDialog(box);
        assertEquals(box.activity.getString(R.string.data_point_bind_collection_dialog_text1, 3), text(dialog, R.id.total));
        assertEquals(box.activity.getString(R.string.data_point_bind_collection_dialog_text2, 2), text(dialog, R.id.fail));
        // Resubmit drops the refused vids and sends the rest, which ends in the success dialog.
        dialog.findViewById(R.id.resubmit).performClick();
        WebPage.waitFor(() -> !WebPage.dialogMessage().isEmpty(), 3000);
        assertEquals(box.activity.getString(R.string.data_point_submit_success), WebPage.dialogMessage());
        reloaded(box);

        // One of the record's two refused vids, sent alone: all that is sent is refused.
        WebPage onlyRefused = WebPage.start(reopened);
        onlyRefused.send("dataSource.server.submit", collection("E004015000000020", "\"E004015000000002\""));
        dialog = vidErrorDialog(onlyRefused);
        // When every vid sent is refused, the same button carries the clean-data text, and
        // pressing it reopens the page with an empty biz data id.
        assertEquals(onlyRefused.activity.getString(R.string.clean_data_button), text(dialog, R.id.resubmit));
        dialog.findViewById(R.id.resubmit).performClick();
        Intent cleaned = WebPage.nextScreen();
        assertEquals("", JsonUtils.fromJson(cleaned.getStringExtra("dataPoint"), DataPoint.class).getBizDataId());
    }

    @Test
    public void anAnswerWithoutItsRequestNumberIsAServerError() throws Exception {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Bind SKU");
        // A local HTTP server on an ephemeral port answers every path with code 200 and a message,
        // but no data field.
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noData.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"200\",\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        try {
            // The host is set inside try, and the server is stopped in finally even when the
            // assertion fails.
            System.setProperty("vctb.server", "http://127.0.0.1:" + noData.getAddress().getPort());
            ServerConfig.applyHost();
            assertEquals(page.activity.getString(R.string.server_error),
                    send(page, "dataSource.server.submit", binding("E0040150A0000101", "\"E004015000000001\"")));
        } finally {
            noData.stop(0);
        }
    }

    @Test
    public void anExpiredLoginOnSubmitLeadsBackToTheLogin() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // The token is replaced after the page has opened, so only the save request carries it.
        DeviceConfig.setUserToken("expired-token");
        page.send("dataSource.server.save", HARVEST);
        WebPage.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals(page.activity.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast());
        // The token is cleared, and the login screen is the next one asked for.
        assertEquals("", DeviceConfig.getUserToken());
        assertEquals(LoginT4Activity.class.getName(), WebPage.nextScreen().getComponent().getClassName());
    }

    /** The page sends its data; the message of the dialog that then tells the outcome. */
    private static String send(WebPage page, String type, String data) {
        // The latest dialog before sending; only a different dialog with a non-empty message
        // counts as the outcome, so a leftover dialog from an earlier send is not read.
        Dialog before = ShadowDialog.getLatestDialog();
        page.send(type, data);
        WebPage.waitFor(() -> ShadowDialog.getLatestDialog() != before && !WebPage.dialogMessage().isEmpty(), 3000);
        return WebPage.dialogMessage();
    }

    /** The success dialog goes after its two seconds, and the page is opened again for a new record. */
    private static Intent reloaded(WebPage page) {
        // 2.1 s outlasts the success dialog's two seconds.
        Driver.settle(2100);
        Intent intent = WebPage.nextScreen();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        DataPoint dataPoint = JsonUtils.fromJson(intent.getStringExtra("dataPoint"), DataPoint.class);
        // A fresh record has an empty biz data id and no template data.
        assertEquals("", dataPoint.getBizDataId());
        assertNull(dataPoint.getTemplateData());
        return intent;
    }

    /** The records of the page's data point, opened from its menu, as listed. */
    private static List<String> records(WebPage page) {
        page.menu("Records");
        Activity records = Driver.start(WebPage.nextScreen());
        // Waits up to 3 s until the screen shows more than three texts, which is taken as the list
        // having loaded.
        WebPage.waitFor(() -> Driver.texts(records).size() > 3, 3000);
        return Driver.texts(records);
    }

    /** Taps the record; the record's page, once the app has read the record (and told of refused vids). */
    private static Intent tapRecord(Activity records, String name) {
        WebPage.tapRow(records, name);
        // A one-element array lets the lambda store the intent it finds; the wait allows up to 5
        // s.
        Intent[] page = new Intent[1];
        WebPage.waitFor(() -> (page[0] = WebPage.nextScreen()) != null, 5000);
        return page[0];
    }

    private static Dialog vidErrorDialog(WebPage page) {
        Driver.settle(50);
        // Returns the first DialogFragment that has a created dialog, and that fragment must not
        // be hidden; if there is none, the test fails.
        for (Fragment fragment : page.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                assertFalse(((DialogFragment) fragment).isHidden());
                return ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no dialog of refused vids");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String binding(String skuVid, String vids) {
        // Builds a binding with one SKU vid, a fixed batch vid, a note and a lot of
        // 9007199254740993, which is 2^53 + 1 and cannot be held exactly by a double. vids is
        // inserted raw, so callers pass quoted, comma-separated vids or an empty string.
        return "{\"base\":{\"skuinfo\":[{\"datavid\":\"" + skuVid + "\",\"uuid\":\"\"}],\"batchinfo\":[{\"datavid\":\"e0040150b0000102\"}],"
                + "\"vidlist\":{\"vidlist\":[" + vids + "]}},\"custom\":{\"note\":\"line 2\",\"lot\":9007199254740993}}";
    }

    private static String collection(String box, String vids) {
        // The box vid goes in bigVid, and vids is inserted raw into the list, as in binding.
        return "{\"base\":{\"bigVid\":\"" + box + "\",\"vidlist\":{\"vidlist\":[" + vids + "]}},\"custom\":{}}";
    }
}
