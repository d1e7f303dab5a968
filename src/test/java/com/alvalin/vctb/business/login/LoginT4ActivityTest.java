/*
 * Tests the login screen against the stub server. Fields are checked in a fixed order before any
 * network call; a correct account, password and captcha store the session in DeviceConfig and
 * UserInfo and open main; a wrong password or code stores nothing, clears the code field and
 * fetches a new captcha. The agreement links open the plain web screen. The right captcha is read
 * from the stub server, which records the code it last issued.
 */
package com.alvalin.vctb.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.StubServer;

/** J03 login: the checks, the three calls against the server, the session and what follows. */
@RunWith(RobolectricTestRunner.class)
public class LoginT4ActivityTest {

    private StubServer server;
    private Activity login;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        login = Robolectric.buildActivity(LoginT4Activity.class).setup().get();
        // Lets the screen fetch its first captcha, so that captchaCode has a value to return.
        Driver.settle(300);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fills all four inputs, taps login and returns the error tip when it shows, or "" when no
     * check failed.
     */
    private String submit(String account, String password, String code, boolean agreed) {
        ((EditText) login.findViewById(R.id.account_edit_text)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) login.findViewById(R.id.verification_code_edit_text)).setText(code);
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(agreed);
        login.findViewById(R.id.login_button).performClick();
        TextView tips = login.findViewById(R.id.error_tips_text_view);
        return tips.isShown() ? tips.getText().toString() : "";
    }

    @Test
    public void theRightAccountPasswordAndCaptchaLogInAndOpenMain() {
        String code = server.captchaCode();
        assertNotNull("the captcha image was not fetched", code);
        assertEquals("", submit("alice", "alice123", code, true));
        // The session is stored only after the three server calls finish, which 2.5 s of settled
        // time allows.
        Driver.settle(2500);

        assertFalse(DeviceConfig.getUserToken().isEmpty());
        assertEquals("Alice Chen", DeviceConfig.getUserName());
        assertEquals("North Orchards", DeviceConfig.getBuName());
        assertEquals("app-north-01", DeviceConfig.getBuAppId());
        assertEquals("Alice Chen", UserInfo.getAccount());
        Activity next = Driver.next();
        assertTrue(String.valueOf(next), next instanceof MainT4Activity);
        // Login finishes itself once main is started, so back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAgreementPagesOpenInThePlainWebScreenWhoseBackStepsThroughItsPages() {
        login.findViewById(R.id.service_text_view).performClick();
        android.content.Intent service = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        login.findViewById(R.id.privacy_text_view).performClick();
        android.content.Intent privacy = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();

        // Each agreement link starts the plain web screen with its page address in the "url"
        // extra; both intents are read before either screen is started.
        assertEquals("https://cdn.example/Toolchain/Work/html/user_en.html", service.getStringExtra("url"));
        assertEquals("https://cdn.example/Toolchain/Work/html/profile_en.html", privacy.getStringExtra("url"));
        Activity page = Driver.start(service);
        Driver.settle(200);
        assertTrue(String.valueOf(page), page instanceof WebActivity);
        assertFalse(page.findViewById(R.id.right_btn).isShown()); // no data-collection menu
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://cdn.example/Toolchain/Work/html/user_en.html", web.getUrl());
        ShadowWebView history = org.robolectric.Shadows.shadowOf(web);
        history.getWebChromeClient().onReceivedTitle(web, "Terms of Service"); // as the page loads
        // The received title becomes the screen's only visible text, since the menu button is
        // hidden here.
        assertEquals("[Terms of Service]", Driver.texts(page).toString());
        history.pushEntryToHistory("https://cdn.example/Toolchain/Work/html/user_en.html");
        history.pushEntryToHistory("https://cdn.example/Toolchain/Work/html/profile_en.html"); // a link followed
        // The left button works as back: it steps through the page history first and finishes the
        // screen only when none is left.
        page.findViewById(R.id.left_btn).performClick();
        assertEquals(1, history.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFieldsAreCheckedInOrderBeforeAnyCall() {
        String code = server.captchaCode();
        // Each row holds account, password, code and the expected message's resource name, and
        // fills one more field than the row before, so only the next check in order can fail. A
        // single space counts as no password, "123" is a wrong code, and with the right code the
        // unchecked agreement fails last.
        String[][] cases = {
                {"", "", "", "username_empty"},
                {"alice", " ", "", "password_empty"},
                {"alice", "alice123", "", "verification_code_empty"},
                {"alice", "alice123", "123", "verification_code_wrong"},
                {"alice", "alice123", code, "agreement_text_error_hint"}};
        for (String[] c : cases) {
            // The message is looked up by resource name, so the comparison holds in any locale.
            int res = login.getResources().getIdentifier(c[3], "string", login.getPackageName());
            assertEquals(login.getString(res), submit(c[0], c[1], c[2], false));
            Driver.settle(1100); // the login button takes one tap a second
        }
        // No case got past the checks, so no token was ever stored.
        assertEquals("", DeviceConfig.getUserToken());
    }

    @Test
    public void aWrongPasswordOrCodeFailsAndFetchesANewCaptcha() {
        String first = server.captchaCode();
        submit("alice", "wrong-pass", first, true);
        Driver.settle(3000);
        assertEquals("", DeviceConfig.getUserToken());
        assertEquals("", ((EditText) login.findViewById(R.id.verification_code_edit_text)).getText().toString());
        String second = server.captchaCode();
        // A failed login fetches a new captcha, so the issued code changes and the old one cannot
        // be reused.
        assertNotEquals(first, second);

        // The code chosen always differs from the issued one, "1111" when that is "0000" and
        // "0000" otherwise, so the right password with a wrong code must also fail.
        submit("alice", "alice123", second.equals("0000") ? "1111" : "0000", true);
        Driver.settle(3000);
        assertEquals("", DeviceConfig.getUserToken());
        assertFalse(login.isFinishing());
    }
}
