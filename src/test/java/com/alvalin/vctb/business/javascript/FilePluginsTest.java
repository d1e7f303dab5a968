/*
 * Robolectric tests of the web page's file, image and video plugins against a StubServer.
 * page.send fires a plugin by its type name. The activity asks for permission and then starts a
 * picker for a result, which the test answers through ShadowActivity.receiveResult. The app
 * uploads what was picked and sends the page a script, and uploaded() reads the reply from that
 * script. Images first pass a choose-image dialog and the uCrop screen, and are uploaded only when
 * the crop returns. Set-up clears FileProvider's cache, starts the server and opens the Harvest
 * record page.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.api.ServerConfig;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.StubServer;

/** J24 a file, an image (camera or gallery, then crop) or a video picked, uploaded, and handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class FilePluginsTest {

    private StubServer server;
    private WebPage page;

    @Before
    public void open() throws Exception {
        // FileProvider keeps the folders of the first app it served, for good; each test's app has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = StubServer.start(0);
        Driver.useServer(server);
        page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPickedFileIsUploadedAndThePageGetsItsRecord() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The plugin is sent with no data.
        page.send("dataSource.file.file", null);
        ShadowActivity.IntentForResult pick = picker(Intent.ACTION_GET_CONTENT, "*/*");
        byte[] bytes = "harvest report, week 32".getBytes(StandardCharsets.UTF_8);
        // The picker's answer is a file: URI for a file written into the activity's cache folder.
        answer(pick, new Intent().setData(Uri.fromFile(file("report.pdf", bytes))));

        JsonObject file = uploaded("dataSource.file.file", "files");
        assertEquals("report.pdf", file.get("filename").getAsString());
        assertEquals("pdf", file.get("filetype").getAsString());
        assertEquals(String.valueOf(bytes.length), file.get("filesize").getAsString());
        // The reply's hash is checked against the lowercase MD5 hex of the bytes written.
        assertEquals(md5(bytes), file.get("filehash").getAsString());
        // Reading filelocation back from the server proves the upload carried every byte.
        try (InputStream in = new URL(file.get("filelocation").getAsString()).openStream()) {
            assertArrayEquals("the server keeps what was uploaded", bytes, in.readAllBytes());
        }
    }

    @Test
    public void aPhotoIsTakenThenCroppedBeforeItIsUploaded() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page.send("dataSource.file.image", null);
        chooseImageFrom(R.id.tv_camera);
        // The camera intent has no type, so picker is given null.
        ShadowActivity.IntentForResult camera = picker(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The camera writes to the EXTRA_OUTPUT URI the app chose, so the result is answered with
        // no data.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        answer(camera, null);

        ShadowActivity.IntentForResult crop = cropScreen(photo);
        JsonObject image = cropped(crop);
        // The name is img_, then 8 digits, an underscore, 6 digits and .jpeg.
        assertTrue(image.get("filename").getAsString(), image.get("filename").getAsString().matches("img_\\d{8}_\\d{6}\\.jpeg"));
        assertEquals("jpeg", image.get("filetype").getAsString());
    }

    @Test
    public void aGalleryImageIsCroppedAndAVideoUploadedAsPicked() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page.send("dataSource.file.image", null);
        chooseImageFrom(R.id.tv_file);
        ShadowActivity.IntentForResult gallery = picker(Intent.ACTION_GET_CONTENT, "image/*");
        // A content: URI is handed to the crop screen as it is, without being read.
        Uri picture = Uri.parse("content://media/external/images/media/31");
        answer(gallery, new Intent().setData(picture));
        cropped(cropScreen(picture));

        page.send("dataSource.file.video", null);
        // The video plugin goes straight to a picker limited to video/mp4; there is no dialog and
        // no crop.
        ShadowActivity.IntentForResult video = picker(Intent.ACTION_GET_CONTENT, "video/mp4");
        // The 2048 zero bytes make the expected filesize "2048".
        answer(video, new Intent().setData(Uri.fromFile(file("orchard.mp4", new byte[2048]))));
        JsonObject clip = uploaded("dataSource.file.video", "videos");
        assertEquals("orchard.mp4", clip.get("filename").getAsString());
        assertEquals("2048", clip.get("filesize").getAsString());
    }

    @Test
    public void aCancelledPickARefusedPermissionOrAFailedUploadAnswerNothing() throws Exception {
        // No permission has been granted yet, so the plugin first asks for one.
        page.send("dataSource.file.file", null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Driver.settle(50);
        // A denied permission starts no picker.
        assertNull("nothing is picked without the permission", nextForResult());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.send("dataSource.file.file", null);
        // A cancelled pick is answered with RESULT_CANCELED and no data.
        shadowOf(page.activity).receiveResult(picker(Intent.ACTION_GET_CONTENT, "*/*").intent, Activity.RESULT_CANCELED, null);
        Driver.settle(100);

        page.send("dataSource.file.file", null);
        ShadowActivity.IntentForResult pick = picker(Intent.ACTION_GET_CONTENT, "*/*");
        // The app is pointed at another host after the picker started, so only the upload goes
        // there, and it fails.
        System.setProperty("vctb.server", "http://127.0.0.1:9");
        ServerConfig.applyHost();
        answer(pick, new Intent().setData(Uri.fromFile(file("notes.txt", new byte[]{1, 2, 3}))));
        Driver.settle(500);
        assertEquals(page.activity.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
        // Nothing reached the page in this whole test: not the denial, the cancel or the failed
        // upload.
        assertNull("the page got no answer", page.lastScript());
    }

    private void grant(String... permissions) {
        // Permissions are granted on the application, so every check the activity makes sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen the app started for a result, checked to be the expected picker. */
    private ShadowActivity.IntentForResult picker(String action, String type) {
        // The 50 ms let the plugin start its picker first. type is compared as given, so null is
        // expected for the camera.
        Driver.settle(50);
        ShadowActivity.IntentForResult started = nextForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(type, started.intent.getType());
        return started;
    }

    /** The next screen the page started for a result, the system's permission prompts passed over; null when none. */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult started;
        do {
            // Entries are taken until one is neither a negative request code nor a permission
            // prompt (no component, action ending in REQUEST_PERMISSIONS). && binds tighter than
            // ||. A drained queue returns null.
            started = shadowOf(page.activity).getNextStartedActivityForResult();
        } while (started != null && (started.requestCode < 0 || started.intent.getComponent() == null
                && started.intent.getAction().endsWith("REQUEST_PERMISSIONS")));
        return started;
    }

    private void answer(ShadowActivity.IntentForResult started, Intent data) {
        // Each answer is RESULT_OK. The settle lets the app start its next step, such as the crop
        // or the upload.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        Driver.settle(50);
    }

    /** In the choose-image dialog, taps the camera or the gallery. */
    private void chooseImageFrom(int choice) {
        Driver.settle(50);
        for (Fragment fragment : page.activity.getSupportFragmentManager().getFragments()) {
            // The first DialogFragment with a live dialog is taken as the chooser, and the view
            // with the given id is clicked inside it.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                ((DialogFragment) fragment).getDialog().findViewById(choice).performClick();
                return;
            }
        }
        throw new AssertionError("no choose-image dialog");
    }

    /** The crop screen, started for the picture; its output file does not exist yet. */
    private ShadowActivity.IntentForResult cropScreen(Uri picture) {
        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop is started with uCrop's own request code and the picked URI as its input.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picture, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop;
    }

    /** The crop screen writes the square picture and returns it; the upload's record reaches the page. */
    private JsonObject cropped(ShadowActivity.IntentForResult crop) throws IOException {
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop screen does not run here, so the test writes a few bytes to the crop's output
        // path itself.
        Files.write(new File(output.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The result returns the same output URI the app asked uCrop to write.
        answer(crop, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return uploaded("dataSource.file.image", "images");
    }

    /** Waits for the upload; the page's reply must carry one file record in the named list. */
    private JsonObject uploaded(String type, String list) {
        // This waits up to 3000 ms for a script naming the plugin type, because the upload runs
        // off the main thread.
        WebPage.waitFor(() -> page.lastScript() != null && page.lastScript().contains(type), 3000);
        JsonObject reply = page.reply(type);
        // Code 1 means success, with exactly one record in the named list.
        assertEquals(1, reply.get("code").getAsInt());
        assertEquals(1, reply.getAsJsonObject("data").getAsJsonArray(list).size());
        JsonObject record = reply.getAsJsonObject("data").getAsJsonArray(list).get(0).getAsJsonObject();
        // The location must be on this test's server, which is what lets the first test download
        // it.
        assertTrue(record.get("filelocation").getAsString().startsWith(server.getBaseUrl()));
        return record;
    }

    private File file(String name, byte[] bytes) throws IOException {
        // The cache folder is per app, so files do not carry over between tests.
        File file = new File(page.activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters for MD5.
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
