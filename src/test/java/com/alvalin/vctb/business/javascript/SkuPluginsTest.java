/*
 * Checks the server-backed SKU requests from a binding page. Setup opens the page against a stub
 * server. Since each answer needs a server round trip, the test sends a request and waits up to
 * three seconds for the page's last script to change before it reads the reply. The list comes
 * from dataSource.server.skulist, and one SKU's batches come from dataSource.server.skubatchlist,
 * with the SKU's vid sent as a JSON string. With the server unreachable, both replies carry code
 * 0.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertEquals;

import com.alvalin.vctb.Driver;
import com.alvalin.vctb.network.api.ServerConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J25 the SKU list and a SKU's batch list, from the server. */
@RunWith(RobolectricTestRunner.class)
public class SkuPluginsTest {

    private StubServer server;
    /**
     * Opened in setup after the app points at the stub server, so its requests reach that server.
     */
    private WebPage page;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        page = WebPage.open(server, "Apple harvest 2024", "Bind SKU");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void thePageGetsTheSkusOfItsBusinessUnitAndTheBatchesOfOne() {
        JsonObject skus = answer("dataSource.server.skulist", null);
        JsonArray list = skus.getAsJsonArray("skulist");
        assertEquals(2, list.size());
        assertEquals("Apple gift box (6)", list.get(0).getAsJsonObject().get("skuName").getAsString());
        assertEquals("E0040150A0000102", list.get(1).getAsJsonObject().get("skuDataVid").getAsString());

        // The SKU vid is passed as a JSON string literal, hence the escaped quotes.
        JsonArray batches = answer("dataSource.server.skubatchlist", "\"E0040150A0000101\"").getAsJsonArray("list");
        assertEquals(2, batches.size());
        assertEquals("batch-biz-101-a", batches.get(0).getAsJsonObject().get("batchId").getAsString());
        assertEquals("E0040150B0000102", batches.get(1).getAsJsonObject().get("dataUuid").getAsString());
        assertEquals("a SKU without batches has none", 0,
                answer("dataSource.server.skubatchlist", "\"E0040150A0000102\"").getAsJsonArray("list").size());
    }

    @Test
    public void withoutTheServerThePageGetsCode0() {
        // An address where no server answers; applyHost makes it take effect before the requests.
        System.setProperty("vctb.server", "http://127.0.0.1:9");
        ServerConfig.applyHost();
        for (String[] request : new String[][]{{"dataSource.server.skulist", null}, {"dataSource.server.skubatchlist", "\"E0040150A0000101\""}}) {
            page.send(request[0], request[1]);
            // Both requests go to one page, so the wait matches the request type inside the script
            // rather than any change.
            WebPage.waitFor(() -> page.lastScript() != null && page.lastScript().contains(request[0]), 3000);
            assertEquals(0, page.reply(request[0]).get("code").getAsInt());
        }
    }

    /** The data of the reply to a request the page sent, once the server has answered. */
    private JsonObject answer(String type, String data) {
        // The script before sending; a change to it, with null counted as no answer yet, shows
        // that the server's reply has arrived.
        String before = page.lastScript();
        page.send(type, data);
        WebPage.waitFor(() -> page.lastScript() != null && !page.lastScript().equals(before), 3000);
        JsonObject reply = page.reply(type);
        assertEquals(1, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }
}
