/*
 * Tests the version screen: its texts, and the update check against the latest version the
 * StubServer reports. The first test reaches the screen through main and the user center and
 * expects the already-latest toast. The second restarts the server on a seed with a raised latest
 * version and expects the update dialog. It then stops the server and expects the no-answer toast.
 */
package com.alvalin.vctb.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.setting.versioninfo.VersionInfoActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J42 version info: the current version and the update check. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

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

    /**
     * Reads a TextView inside a dialog by id; it fails with an exception if the id is absent.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserCenterShowsTheVersionAndTheCheckFindsItTheLatest() {
        Activity main = Driver.signIn(server, "alice", "alice123");
        main.findViewById(R.id.right_btn).performClick();
        Activity center = Driver.next();
        Driver.settle(200);
        center.findViewById(R.id.version_info_button).performClick();
        Activity screen = Driver.next();
        // The current version equals the seed's latest, so the check must report that the app is
        // up to date.
        assertEquals("[Current version: 1.7.4, Check for updates]", Driver.texts(screen).toString());
        screen.findViewById(R.id.check_update_button).performClick();
        Driver.settle(800);
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterVersionOpensTheUpdateDialogAndNoAnswerIsAServerError() throws Exception {
        // replace matches the seed's exact text, spacing included. If that formatting changes,
        // nothing is replaced and the update dialog never shows.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"latestVersion\": \"1.7.4\"", "\"latestVersion\": \"1.8.0\"");
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        // Driver is pointed at the restarted instance because the first one was stopped.
        server.stop();
        server = StubServer.start(0, file);
        Driver.useServer(server);
        Activity screen = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        screen.findViewById(R.id.check_update_button).performClick();
        Driver.settle(800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.8.0", text(dialog, R.id.version_code_text_view));
        assertEquals("Fixes a login problem and speeds up scanning.", text(dialog, R.id.version_content_text_view));

        // With the server stopped, the next check gets no answer, which is reported as a toast
        // instead of the dialog.
        server.stop();
        Driver.settle(1000); // one tap a second
        screen.findViewById(R.id.check_update_button).performClick();
        Driver.settle(800);
        assertEquals("The update server did not answer, please try later", ShadowToast.getTextOfLatestToast());
    }
}
