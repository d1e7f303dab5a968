/*
 * Walks from the signed-in main screen through the user center to the UHF setting screen, after
 * marking the device as UHF and storing a band index. It checks the values the screen first shows,
 * the values saved for the account after changes, and that reopening shows the saved values. shown
 * joins the three spinner selections and the alarm state into one string, so each state is a
 * single comparison.
 */
package com.alvalin.vctb.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Spinner;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.auth.DeviceConfigStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J43 UHF setting: the stored (or default) settings shown, changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class UHFSettingActivityTest {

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

    private static String shown(Activity screen) {
        // Each selected item is concatenated through its toString, so an empty spinner would show
        // as null.
        return ((Spinner) screen.findViewById(R.id.chip_type_spinner)).getSelectedItem() + ", "
                + ((Spinner) screen.findViewById(R.id.power_spinner)).getSelectedItem() + ", "
                + ((Spinner) screen.findViewById(R.id.frequency_spinner)).getSelectedItem() + ", alarm "
                + ((CompoundButton) screen.findViewById(R.id.alarm_switch)).isChecked();
    }

    @Test
    public void theSettingsAreShownChangedAndSavedForTheAccount() {
        Activity main = Driver.signIn(server, "alice", "alice123");
        DeviceConfig.setDeviceUhf(); // a C4050 was chosen; its band was 865-868 MHz
        // Stored after setDeviceUhf; the screen is expected to preselect its frequency row from
        // this index.
        DeviceConfigStore.putInt("uhf_freq", 2);
        main.findViewById(R.id.right_btn).performClick();
        Activity center = Driver.next();
        Driver.settle(200);
        center.findViewById(R.id.rfid_setting_button).performClick();
        Activity screen = Driver.next();
        Driver.settle(200);
        // Nothing is saved for the account yet, so chip type, power and alarm show their defaults
        // and the frequency comes from uhf_freq.
        assertEquals("MR6P, 30 dBm, 865–868 MHz, alarm true", shown(screen));

        ((Spinner) screen.findViewById(R.id.chip_type_spinner)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.power_spinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.frequency_spinner)).setSelection(1);
        screen.findViewById(R.id.alarm_switch).performClick();
        screen.findViewById(R.id.save_setting_button).performClick();
        Driver.settle(200);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The saved values are read back from UserInfo, not from the screen.
        UHFConfig saved = UserInfo.getUHFConfig();
        assertEquals("EM4124", saved.getChipType());
        assertEquals(10, saved.getPower());
        assertEquals(1, saved.getFreqNumber());
        assertFalse(saved.isAlarm());

        Driver.settle(1000); // one tap a second
        // A second screen opened from the same user center must show the saved values rather than
        // the defaults.
        center.findViewById(R.id.rfid_setting_button).performClick();
        screen = Driver.next();
        Driver.settle(200);
        assertEquals("EM4124, 10 dBm, Other bands, alarm false", shown(screen));
    }
}
