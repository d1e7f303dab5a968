/*
 * Exercises the change-password screen under Robolectric: the live checks as text is typed, the
 * checks on submit and their order, a change the StubServer accepts, and a wrong old password it
 * rejects. Small helpers fill the three fields and read the error line and the latest dialog. Both
 * read as an empty string when hidden, so every check is a plain string comparison. A change is
 * proven only when the new password signs in after a logout, and a refusal when the old one still
 * does.
 */
package com.alvalin.vctb.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.business.setting.changepassword.PasswordChangeActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J40 change password: the live and submit checks, modifyPwd, and the password that logs in next. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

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

    private static void fill(Activity screen, String oldPassword, String newPassword, String repeat) {
        ((EditText) screen.findViewById(R.id.old_password_edit_text)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password_edit_text)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.re_password_edit_text)).setText(repeat);
    }

    private static String tip(Activity screen) {
        TextView tips = screen.findViewById(R.id.error_tips_text_view);
        // isShown is false when the tip or any ancestor is hidden, so "" stands for no visible
        // error rather than for an empty message.
        return tips.isShown() ? tips.getText().toString() : "";
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null if no dialog was ever shown, so this is only called after a
        // tap that is expected to open one.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : "";
    }

    @Test
    public void theNewPasswordIsTheOneThatLogsInNext() {
        // The screen is reached through main and the user center, so the change is made for the
        // signed-in account.
        Activity main = Driver.signIn(server, "alice", "alice123");
        main.findViewById(R.id.right_btn).performClick();
        Activity center = Driver.next();
        Driver.settle(200);
        center.findViewById(R.id.change_password_button).performClick();
        Activity screen = Driver.next();
        fill(screen, "alice123", "orchard2024", "orchard2024");
        // A correct old password and two matching valid new ones show no tip.
        assertEquals("", tip(screen));
        screen.findViewById(R.id.confirm_change_button).performClick();
        // 600 ms brings the server's answer as the success dialog. After a further 1200 ms the
        // screen is expected to have closed on its own.
        Driver.settle(600);
        assertEquals("Password changed", dialogText());
        Driver.settle(1200);
        assertTrue(screen.isFinishing());

        // Logging out forces the next sign-in through the login again, which proves the server now
        // holds the new password.
        DeviceConfig.logout();
        assertTrue(Driver.signIn(server, "alice", "orchard2024") instanceof MainT4Activity);
    }

    @Test
    public void theFieldsAreCheckedLiveAndOnSubmitInOrder() {
        // Built directly, without a sign-in, because neither the live checks nor the refused
        // submits are expected to reach the server.
        Activity screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        EditText newField = screen.findViewById(R.id.new_password_edit_text);
        EditText repeat = screen.findViewById(R.id.re_password_edit_text);
        // Live format check on the new field: 4 characters with a digit and 8 letters with no
        // digit are both refused, while 8 characters mixing letters and digits pass.
        newField.setText("abc1");
        assertEquals("The password format is not valid", tip(screen));
        newField.setText("abcdefgh");
        assertEquals("The password format is not valid", tip(screen));
        newField.setText("abcd1234");
        assertEquals("", tip(screen));
        // The repeat field is compared with the new one as it changes: one character short gives
        // the mismatch tip, and an exact copy clears it.
        repeat.setText("abcd123");
        assertEquals("The two new passwords do not match", tip(screen));
        repeat.setText("abcd1234");
        assertEquals("", tip(screen));

        // Each row is old, new, repeat, and the expected tip. The first row also has a too-short
        // new password yet reports the missing old one, so submit checks in this order: old
        // present, format, differs from old, then match.
        String[][] cases = {
                {"", "short1", "short1", "Please enter the old password"},
                {"alice123", "short1", "short1", "The password format is not valid"},
                {"alice123", "lettersonly", "lettersonly", "The password format is not valid"},
                {"alice123", "alice123", "alice123", "The new password must differ from the old one"},
                {"alice123", "abcd1234", "abcd12345", "The two new passwords do not match"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2]);
            screen.findViewById(R.id.confirm_change_button).performClick();
            assertEquals(c[3], tip(screen));
            Driver.settle(1050); // one tap a second
        }
        // No refused submit may open a dialog. The null check covers the case where no dialog was
        // ever created.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersAnswerAndKeepsTheScreen() {
        // Signed in so the request is made for a real account, though the screen itself is built
        // directly.
        Driver.signIn(server, "alice", "alice123");
        Activity screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        fill(screen, "alice999", "orchard2024", "orchard2024");
        screen.findViewById(R.id.confirm_change_button).performClick();
        Driver.settle(600);
        // The dialog carries the server's message for a wrong old password.
        assertEquals("The old password is wrong", dialogText());
        // 2200 ms is well past the 1200 ms after which a successful change had closed the screen,
        // so a refused change must leave it open.
        Driver.settle(2200);
        assertFalse(screen.isFinishing());
        // The unchanged old password still signs in, so the refused request altered nothing on the
        // server.
        assertTrue(Driver.signIn(server, "alice", "alice123") instanceof MainT4Activity);
    }
}
