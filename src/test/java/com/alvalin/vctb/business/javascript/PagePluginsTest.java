/*
 * Drives a data point's web page through its JavaScript bridge under Robolectric. Each test starts
 * a StubServer on port 0, points the app at it, opens a page with WebPage, sends a request by type
 * with optional JSON data, and reads the JSON reply the app scripts back into the page. The
 * replies checked cover the template and its status, the vid sources offered for each device type
 * and the stored choice among them, object colours kept for each data point, and the answer to a
 * request type that no handler takes. Each test's server is stopped in teardown.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J14 template.data, J15 device.vidSource, J16 the chosen vid source, J17 the object colour, J27 an unknown request. */
@RunWith(RobolectricTestRunner.class)
public class PagePluginsTest {

    /**
     * Started before each test and stopped after it; the domain that template.data reports is
     * built from its base URL.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // Sends the app's requests to this stub server, so the page's replies come from its data.
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void thePageGetsItsModelItsLanguagesAndHowItMayBeEdited() {
        // The checks below depend on the stub server's data for the Harvest record model under
        // this data point.
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        page.send("template.data", null);
        JsonObject reply = page.reply("template.data");
        // Code 1 marks a successful reply here; SkuPluginsTest shows code 0 for a failed one.
        assertEquals(1, reply.get("code").getAsInt());
        JsonObject data = reply.getAsJsonObject("data");
        JsonObject template = data.getAsJsonObject("template");
        assertEquals("Harvest record", template.get("name").getAsString());
        assertEquals("3f2b9c10-1a2b-4c3d-8e4f-a00000000001", template.get("uuid").getAsString());
        assertNull("a new record has no data yet", data.get("data"));
        JsonObject status = data.getAsJsonObject("statusData");
        assertEquals("custom", status.get("dataPoint").getAsString());
        assertEquals("enable", status.get("softDataStatus").getAsString());
        assertEquals("init", status.get("editStatus").getAsString());
        // The status carries the logged-in token and a domain made of the stub server's base URL
        // followed by /operatorapi.
        assertEquals(DeviceConfig.getUserToken(), status.get("token").getAsString());
        assertEquals(server.getBaseUrl() + "/operatorapi", status.get("domain").getAsString());
        // The languages sit one level deeper, under language.language, keyed by locale code.
        JsonObject languages = data.getAsJsonObject("language").getAsJsonObject("language");
        assertEquals("Weight (kg)", languages.getAsJsonObject("en").get("weight").getAsString());
        assertFalse("a language the model does not support is left out", languages.has("fr"));
    }

    @Test
    public void theVidSourcesFollowTheDeviceAndTheChosenOneIsKept() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // With the device type as the test environment starts it, the list is NFC single plus QR
        // single and multi, in that order.
        assertEquals("[\"nfc.single\",\"qr.single\",\"qr.multi\"]", vidSources(page));
        // The device type is global state that is read on every device.vidSource request, so
        // changing it alters the next answer without reopening the page.
        DeviceConfig.setDeviceType("C4050");
        assertEquals("[\"infrar.single\",\"rfid.single\",\"rfid.multi\"]", vidSources(page));
        DeviceConfig.setDeviceType("C70");
        // C70 keeps NFC but swaps QR for infrared, single and multi.
        assertEquals("[\"nfc.single\",\"infrar.single\",\"infrar.multi\"]", vidSources(page));

        // Before any choice is stored, the selected source reads back as an empty string, not
        // null.
        page.send("storage.getSelectedVidSource", null);
        assertEquals("", page.reply("storage.getSelectedVidSource").get("data").getAsString());
        // The payload is a JSON string literal, so the quotes are escaped inside the Java string.
        page.send("storage.updateSelectedVidSource", "\"infrar.multi\"");
        assertEquals(1, page.reply("storage.updateSelectedVidSource").get("code").getAsInt());
        // No reply is read for this update; only the get that follows shows its effect.
        page.send("storage.updateSelectedVidSource", "\"\"");
        page.send("storage.getSelectedVidSource", null);
        assertEquals("an empty choice keeps the last one", "infrar.multi",
                page.reply("storage.getSelectedVidSource").get("data").getAsString());
    }

    @Test
    public void anObjectColourIsKeptForItsDataPointOnly() {
        // One list screen opens both pages, so they differ only in the model row tapped.
        Activity dataPoints = WebPage.dataPoints(server, "Apple harvest 2024");
        WebPage harvest = WebPage.open(dataPoints, "Harvest record");
        // The payload is an object whose key names the colour and whose val holds it.
        harvest.send("storage.updateOtherObjectColor", "{\"key\":\"color\",\"val\":\"#ff0000\"}");
        assertEquals(1, harvest.reply("storage.updateOtherObjectColor").get("code").getAsInt());
        assertEquals("#ff0000", colour(harvest, "color"));
        // A key that was never set reads back as an empty string.
        assertEquals("", colour(harvest, "border"));
        // If the last script is unchanged after the keyless request, no reply was scripted into
        // the page.
        String before = harvest.lastScript();
        harvest.send("storage.getOtherObjectColor", "{}");
        assertEquals("a request without a key gets no answer", before, harvest.lastScript());

        WebPage binding = WebPage.open(dataPoints, "Bind SKU");
        assertEquals("", colour(binding, "color"));
    }

    @Test
    public void anUnknownRequestGetsTheNotExistReply() {
        WebPage page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
        // No handler answers device.torch, so the fallback reply comes back.
        page.send("device.torch", "{\"on\":true}");
        JsonObject reply = page.reply("device.torch");
        assertEquals(1, reply.get("code").getAsInt());
        assertEquals("", reply.get("message").getAsString());
        assertEquals("", reply.get("data").getAsString());
        // The request id is echoed; a request sent through WebPage gets rq- followed by its type,
        // which the push checks in ScanPluginsTest also expect.
        assertEquals("rq-device.torch", reply.get("requestId").getAsString());
    }

    /**
     * Returns the vidSources array as compact JSON text, so callers compare it in order with a
     * literal list.
     */
    private static String vidSources(WebPage page) {
        page.send("device.vidSource", null);
        return page.reply("device.vidSource").getAsJsonObject("data").get("vidSources").toString();
    }

    /**
     * The key is concatenated into the JSON, so it must not contain quotes or backslashes; the
     * data field comes back as a string, and it is empty when nothing is stored.
     */
    private static String colour(WebPage page, String key) {
        page.send("storage.getOtherObjectColor", "{\"key\":\"" + key + "\"}");
        return page.reply("storage.getOtherObjectColor").get("data").getAsString();
    }
}
