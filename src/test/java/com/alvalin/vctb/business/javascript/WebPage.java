package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/**
 * A data point's web page reached as a person reaches it, and the page itself played on the bridge
 * the screen registered: under Robolectric the WebView runs no script, so a test sends the JSON the
 * page's script would send and reads the script native code hands back.
 */
final class WebPage {

    /** The page function that receives the replies to its requests (Plugin.RESPONSE_FUNCTION). */
    static final String REPLY = "alvalin_nativeBridgeResponse";
    /** The page function that receives what native code pushes unasked. */
    static final String PUSH = "alvalin_nativeBridgeRequest";

    final ActivityController<WebActivity> controller;
    final WebActivity activity;

    private WebPage(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Signs in as alice, taps business unit North, the project and the data model, and opens the page the app asks for. */
    static WebPage open(StubServer server, String project, String model) {
        return open(dataPoints(server, project), model);
    }

    /** Signs in as alice and taps business unit North and the project: the project's data models. */
    static Activity dataPoints(StubServer server, String project) {
        Activity main = Driver.signIn(server, "alice", "alice123");
        return tap(tap(main, "North"), project);
    }

    /** Taps the data model on its list and opens the page the app asks for. */
    static WebPage open(Activity dataPoints, String model) {
        tapRow(dataPoints, model);
        return start(waitForScreen());
    }

    /** Signs in and taps through to the data model; the screen the app asks for then, not started. */
    static Intent tapThrough(StubServer server, String project, String model) {
        tapRow(dataPoints(server, project), model);
        return waitForScreen();
    }

    /** Starts the web screen the app asked for with this intent. */
    static WebPage start(Intent intent) {
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(WebActivity.class.getName()));
        return new WebPage(intent);
    }

    /** Taps the list row showing text and starts the screen that follows. */
    static Activity tap(Activity screen, String text) {
        tapRow(screen, text);
        return Driver.start(waitForScreen());
    }

    static void tapRow(Activity screen, String text) {
        waitFor(() -> find(screen.getWindow().getDecorView(), text) != null, 5000);
        View row = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " not on " + Driver.texts(screen), row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static Intent waitForScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen()) != null, 5000);
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    /** The next screen the app asked for (the system's permission prompts are passed over), or null. */
    static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Lets time pass in short steps until done says so, or max ms have passed. */
    static void waitFor(BooleanSupplier done, long max) {
        for (long t = 0; t < max && !done.getAsBoolean(); t += 50) {
            Driver.settle(50);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    /** The page's script calls window.alvalin_nativeBridge.request(JSON.stringify({type, callBackId, method, requestId, data})). */
    void send(String type, String dataJson) {
        String json = "{\"type\":\"" + type + "\",\"callBackId\":\"cb-" + type + "\",\"method\":\"\",\"requestId\":\"rq-" + type + "\""
                + (dataJson == null ? "" : ",\"data\":" + dataJson) + "}";
        ((NativeJavaScript) shadowOf(webView()).getJavascriptInterface("alvalin_nativeBridge")).request(json);
        Driver.settle(50);
    }

    String lastScript() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /** The message the last script handed the page function (REPLY or PUSH), parsed. */
    JsonObject last(String function) {
        String script = lastScript();
        String call = "javascript:window." + function + "(";
        assertTrue(script, script != null && script.startsWith(call) && script.endsWith(")"));
        try {
            JsonReader literal = new JsonReader(new StringReader(script.substring(call.length(), script.length() - 1)));
            literal.setLenient(true);
            return JsonParser.parseString(literal.nextString()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(script, e);
        }
    }

    /** The reply to the page's last request of this type; fails if the last script is anything else. */
    JsonObject reply(String type) {
        JsonObject reply = last(REPLY);
        assertTrue(reply.toString(), reply.get("type").getAsString().equals(type)
                && reply.get("callBackId").getAsString().equals("cb-" + type));
        return reply;
    }

    /** Taps the bar's right icon, then the menu item with this title. */
    void menu(String title) {
        activity.findViewById(R.id.right_btn).performClick();
        Driver.settle(50);
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                Driver.settle(50);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The message of the countdown dialog on top, or "" when none shows. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView message = dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
