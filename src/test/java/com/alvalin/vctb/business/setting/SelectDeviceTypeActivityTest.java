/*
 * Tests the device-type list: which row is highlighted, the confirm dialog each choice opens, the
 * device checks some types must pass before they are saved, and the band lookup a C4050 makes. A
 * type is chosen through choose, which lays out the list, taps a row and answers yes. The outcome
 * is read from DeviceConfig, DeviceConfigStore, the latest toast, and whether the screen finishes.
 * UHFUtils.setRFIDPresent, the Build manufacturer, the phone-state grant and the Wi-Fi MAC steer
 * those checks per test. The StubServer, at times restarted on an edited seed, answers the band
 * lookup.
 */
package com.alvalin.vctb.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alvalin.prosdk.rfid.utils.UHFUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.setting.selectdevice.SelectDeviceTypeActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.auth.DeviceConfigStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import stubs.server.StubServer;

/** J41 select device type: the list, the confirm dialog, the device checks and the C4050 band. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceTypeActivityTest {

    /**
     * Adapter positions of the rows the tests tap; position 3 is not used here.
     */
    private static final int PHONE = 0;
    private static final int C4050 = 1;
    private static final int SUPOIN = 2;
    private static final int C70 = 4;

    private StubServer server;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
        // The RFID flag in UHFUtils is static, so it is cleared after each test; otherwise a later
        // test would start with a reader present.
        UHFUtils.setRFIDPresent(false);
    }

    private static android.view.View item(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.device_recycler_view);
        // A RecyclerView creates and binds view holders only during layout, so the list is
        // measured and laid out into a 480 by 2000 box first. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int textColor(Activity screen, int position) {
        // Row text colour marks the stored type: the tests expect white for it and black for the
        // others.
        return ((TextView) item(screen, position).findViewById(R.id.device_type_text_view)).getCurrentTextColor();
    }

    /** Taps the row and answers yes in the confirm dialog; returns the dialog's text. */
    private static String choose(Activity screen, int position) {
        item(screen, position).performClick();
        // The short settle lets the confirm dialog open before getLatestDialog reads it.
        Driver.settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is read before right_button answers yes, because the dialog may be gone after
        // the answer.
        String text = ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString();
        dialog.findViewById(R.id.right_button).performClick();
        return text;
    }

    private static Activity openScreen() {
        return Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
    }

    private static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void aC4050WithItsReaderTakesTheBandAndRefreshesMain() {
        // The reader flag and the phone-state grant are set before the sign-in, so the C4050
        // passes both of its checks.
        UHFUtils.setRFIDPresent(true);
        grantPhoneState();
        Activity main = Driver.signIn(server, "alice", "alice123");
        main.findViewById(R.id.right_btn).performClick();
        Activity center = Driver.next();
        Driver.settle(200);
        center.findViewById(R.id.select_device_button).performClick();
        Activity screen = Driver.next();
        // The account starts as PHONE, so that row is white and the C4050 row is black.
        assertEquals(Color.WHITE, textColor(screen, PHONE)); // the stored type
        assertEquals(Color.BLACK, textColor(screen, C4050));

        assertEquals("Handheld with a UHF RFID reader and a scan engine", choose(screen, C4050));
        // 800 ms covers the band lookup on the server before the results are read.
        Driver.settle(800);
        assertEquals("Device type set", ShadowToast.getTextOfLatestToast());
        assertEquals("C4050", DeviceConfig.getDeviceType());
        assertEquals(2, DeviceConfigStore.getInt("uhf_freq", -1)); // 865-868 MHz for this MAC in the seed
        assertTrue(screen.isFinishing());
        // The open user center and the main header both update after the screen finishes, without
        // being reopened.
        assertTrue(center.findViewById(R.id.rfid_setting_button).isShown());
        assertTrue(Driver.texts(main).contains("Device: C4050"));
    }

    @Test
    public void typesAreSavedAtOnceOrOnlyWhereTheirDeviceCheckPasses() {
        Activity screen = openScreen();
        // SUPOIN is refused while the manufacturer is not SUPOIN, and C4050 is refused without a
        // reader. Both refusals leave the screen open and the stored type at PHONE.
        choose(screen, SUPOIN);
        assertEquals("The device type could not be set", ShadowToast.getTextOfLatestToast());
        choose(screen, C4050); // no UHF module
        assertEquals("The device type could not be set", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("PHONE", DeviceConfig.getDeviceType());

        // With a reader present, the C4050 moves on to ask for the phone-state permission.
        UHFUtils.setRFIDPresent(true);
        choose(screen, C4050);
        Driver.settle(50);
        ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertEquals("The phone state permission is needed to set up the UHF reader", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("PHONE", DeviceConfig.getDeviceType());

        // C70 has no device check here: one yes saves it and closes the screen.
        choose(screen, C70);
        assertEquals("C70", DeviceConfig.getDeviceType());
        assertTrue(screen.isFinishing());

        // Once the manufacturer is SUPOIN, a new screen highlights the stored C70 and accepts
        // SUPOIN.
        ShadowBuild.setManufacturer("SUPOIN");
        screen = openScreen();
        assertEquals(Color.WHITE, textColor(screen, C70));
        choose(screen, SUPOIN);
        assertEquals("SUPOIN", DeviceConfig.getDeviceType());
    }

    @Test
    public void theBandComesFromTheDevicesMacAndAFailedLookUpStillSetsTheC4050() throws Exception {
        // The seed is read relative to the working directory and gains a UHF entry for an
        // uppercase MAC with a 433-434 band.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject low = new JsonObject();
        low.addProperty("region", "XX");
        low.addProperty("band", "433-434");
        low.addProperty("power", "10dBm");
        seed.getAsJsonObject("uhf").add("AA:00:00:00:00:02", low);
        // The edited seed is written to a temp file and the server is restarted on it. Driver is
        // pointed at the new instance because the old one is stopped.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StubServer.start(0, file);
        Driver.useServer(server);
        UHFUtils.setRFIDPresent(true);
        grantPhoneState();

        // MAC -> stored band: the seed's EU, CN and (unknown MAC) default US bands, a band under
        // 800 MHz, and no MAC at all.
        Object[][] cases = {
                {"02:00:00:00:00:00", 2}, {"00:11:22:33:44:55", 1}, {"aa:00:00:00:00:01", 0},
                {"aa:00:00:00:00:02", -1}, {null, -1}};
        for (Object[] c : cases) {
            // A fresh WifiInfo carrying the case's MAC (null in the last case) becomes the
            // connection info the lookup reads.
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setMacAddress((String) c[0]);
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                    .setConnectionInfo(wifi);
            // Each case resets uhf_freq to -1 and the type to PHONE. A -1 read back therefore
            // means nothing was stored for that MAC, yet the type must still become C4050 and the
            // screen still close.
            DeviceConfigStore.putInt("uhf_freq", -1);
            DeviceConfig.setDeviceType("PHONE");
            Activity screen = openScreen();
            choose(screen, C4050);
            Driver.settle(600);
            // The MAC is the failure message; String.valueOf turns the null case into "null"
            // instead of throwing.
            assertEquals(String.valueOf(c[0]), c[1], DeviceConfigStore.getInt("uhf_freq", -1));
            assertEquals("C4050", DeviceConfig.getDeviceType());
            assertTrue(screen.isFinishing());
        }
    }
}
