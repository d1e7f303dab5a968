/*
 * Drives the data point's web screen under Robolectric through the WebPage helper, against a fresh
 * stub server per test. Setup signs in, taps through to the model and starts the screen. Since the
 * WebView runs no script, tests call the WebViewClient and WebChromeClient callbacks directly and
 * read the shadow's record of loads, reloads, evaluated scripts and back steps. Bridge traffic is
 * played by sending the JSON the page would send and parsing the script handed back.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.progress.WebProgressBar;
import com.google.gson.JsonObject;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J13 the data point's web page, J18 the vid source dialog pushed to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private StubServer server;
    private WebPage page;

    @Before
    public void open() throws Exception {
        // Port 0 lets the stub server take a free port, so getBaseUrl is the only way the tests
        // learn its address.
        server = StubServer.start(0);
        // Must come before opening the page, since the sign-in and list calls go to whichever
        // server Driver has been given.
        Driver.useServer(server);
        // The project and model texts must match visible list rows from the stub server's data, or
        // tapRow fails after waiting 5 s; the screen's bridge is registered once this returns.
        page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDataPointOpensItsPageWithTheLoginCookieUnderItsName() {
        WebView webView = page.webView();
        assertEquals(server.getBaseUrl() + "/h5/index.html", shadowOf(webView).getLastLoadedUrl());
        // Only the language part of the default locale is sent, for example "en" when the locale
        // is en_US.
        assertEquals(Locale.getDefault().getLanguage(), shadowOf(webView).getLastAdditionalHttpHeaders().get("Accept-Language"));
        assertEquals("a secure page loads no insecure script", WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String token = DeviceConfig.getUserToken();
        assertFalse(token.isEmpty());
        // The login token is set as a cookie on the page URL, so the page's own requests carry it;
        // the expected string is exactly one name=value pair.
        assertEquals("x-api-token=" + token, CookieManager.getInstance().getCookie(server.getBaseUrl() + "/h5/index.html"));
        assertEquals("Harvest record", ((TextView) page.activity.findViewById(R.id.app_title_text)).getText().toString());

        WebProgressBar progress = progressBar();
        // The bar shows while a load is running: started, then 60 percent progress, then finished.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.getBaseUrl() + "/h5/index.html", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertTrue(progress.isShown());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.getBaseUrl() + "/h5/index.html");
        // Hiding the bar is not immediate, so 400 ms of settled time pass before it is checked.
        Driver.settle(400);
        assertFalse(progress.isShown());
    }

    @Test
    public void theMenuRefreshesThePageAndOpensTheRecords() {
        page.menu("Refresh");
        // Refresh reloads the current page instead of loading the URL again, so exactly one reload
        // is counted.
        assertEquals(1, shadowOf(page.webView()).getReloadInvocations());

        page.menu("Records");
        Intent records = WebPage.nextScreen();
        assertEquals(SubmitRecordActivity.class.getName(), records.getComponent().getClassName());
        // The records screen gets the data point as JSON in the "dataPoint" extra, named after the
        // tapped model and with biz "custom".
        DataPoint dataPoint = JsonUtils.fromJson(records.getStringExtra("dataPoint"), DataPoint.class);
        assertEquals("Harvest record", dataPoint.getDataPointName());
        assertEquals("custom", dataPoint.getBiz());
    }

    @Test
    public void theVidSourceDialogIsPushedFromTheMenuAndEchoedForThePage() {
        page.menu("Settings");
        // A push started from the menu answers no page request, so its requestId is empty.
        JsonObject push = page.last(WebPage.PUSH);
        assertEquals("web.setVidSource", push.get("type").getAsString());
        assertEquals("", push.get("requestId").getAsString());

        // send builds requestId as "rq-" plus the type, so the echo carries "rq-web.setVidSource"
        // and the page's data object back unchanged.
        page.send("web.setVidSource", "{\"from\":\"page\"}");
        push = page.last(WebPage.PUSH);
        assertEquals("web.setVidSource", push.get("type").getAsString());
        assertEquals("rq-web.setVidSource", push.get("requestId").getAsString());
        assertEquals("page", push.getAsJsonObject("data").get("from").getAsString());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewUntilReloadAndBackWalksThePageHistory() {
        WebView webView = page.webView();
        // A load error hides the WebView and shows the network error view instead.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", webView.getUrl());
        assertTrue(Driver.texts(page.activity).contains(page.activity.getString(R.string.web_network_error)));
        assertFalse(webView.isShown());
        page.activity.findViewById(R.id.reload).performClick();
        assertTrue(webView.isShown());
        assertFalse(page.activity.findViewById(R.id.network_exception).isShown());
        // The reload button brings the WebView back, hides the error view and reloads once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // A link of the app's pages is opened in the page itself, which the WebView keeps in its
        // history; an outside link opens in the plain web page, which has no native bridge.
        String link = server.getBaseUrl() + "/h5/vid/E004015000000001";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        String outside = "https://trace.example/v/E004015000000001";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        // The outside link leaves the last loaded URL at the app link; it only starts the plain
        // WebActivity with the address in "url".
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        Intent plain = WebPage.nextScreen();
        assertEquals(com.alvalin.vctb.business.action.query.web.WebActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals(outside, plain.getStringExtra("url"));
        shadowOf(webView).pushEntryToHistory(server.getBaseUrl() + "/h5/index.html");
        shadowOf(webView).pushEntryToHistory(link);
        // With two history entries the first back calls goBack and keeps the screen open; the
        // shadow then holds one entry, so the second back finds no history and finishes the
        // activity with goBack still counted once.
        back();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        back();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(page.activity.isFinishing());
    }

    /**
     * Finds the progress bar by type among webLayout's direct children and fails the test when
     * none is there.
     */
    private WebProgressBar progressBar() {
        ViewGroup webLayout = page.activity.findViewById(R.id.webLayout);
        for (int i = 0; i < webLayout.getChildCount(); i++) {
            if (webLayout.getChildAt(i) instanceof WebProgressBar) {
                return (WebProgressBar) webLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no progress bar");
    }

    private void back() {
        // A full press sends down then up, as the system does, so the screen's back handling sees
        // both.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
