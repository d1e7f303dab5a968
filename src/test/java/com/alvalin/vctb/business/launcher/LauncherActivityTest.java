/*
 * Tests the launch screen against a stub server whose seeded version offer is rewritten per test.
 * With no update the splash moves to login or main depending on a stored token; an optional update
 * dismissed with later is remembered and not offered again; a forced update hides later, downloads
 * the package through a bound download service and then offers the install. Each test must call
 * serve before launch, since serve both starts the server and hands it to Driver, and stop assumes
 * it ran.
 */
package com.alvalin.vctb.business.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.launcher.update.service.DownloadService;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.storage.PreferenceUtils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** J01 start and J02 the update check: splash, the version service, the update dialog, the download. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The server, offering the app this version (below forceBelow the update is forced). */
    private void serve(String latest, String forceBelow) throws Exception {
        // The replace must match the seed text exactly, spacing included; if the seed line differs
        // nothing is replaced and the server keeps offering 1.7.4 with 1.6.0 as the forced bound.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"latestVersion\": \"1.7.4\", \"forceBelow\": \"1.6.0\"",
                        "\"latestVersion\": \"" + latest + "\", \"forceBelow\": \"" + forceBelow + "\"");
        // The edited seed goes to a temporary file, so the shared seed file stays as it is for
        // other tests.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, file);
        Driver.useServer(server);
    }

    private FragmentActivity launch() {
        FragmentActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A settle shorter than the fade plus the check would leave the dialog or the next screen
        // not yet there.
        Driver.settle(1500); // the splash fades in for 500 ms, then the version check
        return launcher;
    }

    private static DialogFragment updateDialog(FragmentActivity launcher) {
        // The update dialog is looked up by its fragment tag; null means it was never shown.
        return (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void theSplashLeadsToLoginWithoutASessionAndToMainWithOne() throws Exception {
        // These are the seed's own values, for which the test expects no update dialog.
        serve("1.7.4", "1.6.0");
        FragmentActivity launcher = launch();
        assertNull(updateDialog(launcher));
        assertTrue(Driver.next() instanceof LoginT4Activity);
        assertTrue(launcher.isFinishing());

        // With a stored token the second launch goes to main instead of login.
        DeviceConfig.setUserToken("t-1");
        launch();
        assertEquals(MainT4Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdateLaterIsNotOfferedAgain() throws Exception {
        // 1.8.0 is offered above the forced bound 1.6.0, so the update is optional and later is
        // shown.
        serve("1.8.0", "1.6.0");
        FragmentActivity launcher = launch();
        DialogFragment dialog = updateDialog(launcher);
        assertNotNull("no update dialog", dialog);
        View later = dialog.getView().findViewById(R.id.update_left_button);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        Driver.settle(100);
        // Later stores the offered version under IgnoreVersion; the second launch matches it and
        // skips the dialog.
        assertEquals("1.8.0", PreferenceUtils.get("IgnoreVersion", ""));
        assertTrue(Driver.next() instanceof LoginT4Activity);

        FragmentActivity again = launch();
        assertNull(updateDialog(again));
        assertTrue(Driver.next() instanceof LoginT4Activity);
    }

    @Test
    public void aForcedUpdateDownloadsTheApkChecksItAndOffersTheInstall() throws Exception {
        // The forced bound equals the offered version, so the update is forced and the later
        // button is gone.
        serve("1.8.0", "1.8.0");
        Application app = RuntimeEnvironment.getApplication();
        // With storage write already granted the download starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Robolectric binds no services by itself; registering the real service's binder lets the
        // app's bind reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        FragmentActivity launcher = launch();
        DialogFragment dialog = updateDialog(launcher);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.update_left_button).getVisibility());

        TextView update = dialog.getView().findViewById(R.id.update_right_button);
        // The first tap downloads; after 1.5 s the button reads install and the package sits in
        // the app's downloads folder.
        update.performClick();
        Driver.settle(1500);
        assertEquals(launcher.getString(R.string.app_update_install), update.getText().toString());
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "app_update.apk");
        assertTrue(apk.exists());
        // The second tap starts an ACTION_VIEW intent typed as an Android package archive, and the
        // launcher stays open.
        update.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(launcher.isFinishing());
    }
}
