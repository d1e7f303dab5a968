/*
 * Tests the sensor settings kept for the signed-in account and their writing to a sensor tag.
 * AlvaLinSensorSDK provides the tag, UserInfo holds the stored settings, and no server is used.
 * The temperature, humidity and acceleration forms are opened from the settings hub, filled, and
 * saved into one SensorConfig. Running-time figures are checked against EstimateRuntime's own
 * result rather than fixed numbers. Writing goes from the hub to a confirm screen whose typed code
 * must match the one drawn as a QR image, decoded here with ZXing. The settings then written are
 * read back through the SDK.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.SensorTag;
import com.alvalin.sensor.biz.config.Config;
import com.alvalin.sensor.biz.setting.EstimateRuntime;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.sensor.SensorConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J37-J38: the sensor settings kept per account, and writing them to a sensor tag. */
@RunWith(RobolectricTestRunner.class)
public class SensorSettingTest {

    /**
     * Set in signedInWithNfc and used for strings, shadows and intents throughout.
     */
    private Application app;

    @Before
    public void signedInWithNfc() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Clears any presented tag, so a write finds none until a test presents one.
        AlvaLinSensorSDK.presentTag(null);
        UserInfo.setAccount("Alice Chen"); // as the login stores it
    }

    /** The sensor settings screen, as the user center opens it. */
    private Activity hub() {
        // Started through Driver so the screens it opens can be followed with Driver.next.
        return Driver.start(new Intent(app, SensorMainSettingActivity.class));
    }

    private static Activity open(Activity hub, int button) {
        hub.findViewById(button).performClick();
        return Driver.next();
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens the spinner and picks an item, as a person does. */
    private void pick(View spinner, int index) {
        // performClick only opens the popup, so the main looper is idled for the popup window to
        // exist before its ListView is read. The index is also passed as the item id, and
        // getChildAt needs the row already laid out.
        spinner.performClick();
        shadowOf(getMainLooper()).idle();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getChildAt(index), index, index);
    }

    private static long estimate(EstimateRuntime.Builder channels) {
        // The library's estimate in seconds; tests divide by 60 to get the minutes the forms show.
        return channels.build().estimateRunningTime();
    }

    /**
     * Running time is stored in seconds and shown in minutes: stored(120) stores 7200 and the form
     * shows 120. Humidity is stored on, every 5, for 3600 seconds, and acceleration on.
     */
    private static SensorConfig stored(int tempRunningMinutes) {
        SensorConfig config = new SensorConfig();
        config.setTempEnable(true);
        config.setInterval(10);
        config.setValidMinimum(-10);
        config.setValidMaximum(40);
        config.setRunningTime(tempRunningMinutes * 60);
        config.setHumidityEnable(true);
        config.setHumidityInterval(5);
        config.setHumidityRunningTime(3600);
        config.setAccelerateEnable(true);
        return config;
    }

    @Test
    public void theTemperatureFormShowsTheStoredSettingsEstimatesTheRunningTimeChecksTheRangeAndSavesPerAccount() {
        // A start delay of 5 is added to check that a field the form leaves alone survives the
        // save.
        SensorConfig config = stored(120);
        config.setStartDelay(5);
        UserInfo.saveSensorConfig(config);
        Activity temp = open(hub(), R.id.temp_setting_button);
        assertEquals(app.getString(R.string.config_open), field(temp, R.id.temp_status_switch));
        // Minimum and maximum show as floats, the other fields as integers.
        assertEquals(Arrays.asList("10", "-10.0", "40.0", "5", "120"), Arrays.asList(field(temp, R.id.interval_content_edit_text),
                field(temp, R.id.temp_min_content_edit_text), field(temp, R.id.temp_max_content_edit_text),
                field(temp, R.id.start_delay_content_edit_text), field(temp, R.id.running_content_edit_text)));

        // Changing the interval recomputes the running time; the builder below mirrors the
        // temperature-only setup the form is expected to estimate.
        type(temp, R.id.interval_content_edit_text, "20");
        long seconds = estimate(new EstimateRuntime.Builder().setTempEnable(true).setTempInterval(20).setValidMinimum(-100).setValidMaximum(400));
        assertEquals(String.valueOf(seconds / 60), field(temp, R.id.running_content_edit_text));

        // -45 is out of range, so save only toasts and keeps the form open; -20 is accepted later.
        type(temp, R.id.temp_min_content_edit_text, "-45");
        temp.findViewById(R.id.save_setting_button).performClick();
        assertEquals(app.getString(R.string.param_error), ShadowToast.getTextOfLatestToast());
        assertFalse(temp.isFinishing());

        Driver.settle(1000); // one tap a second
        type(temp, R.id.temp_min_content_edit_text, "-20");
        // 600 minutes is saved as 600 * 60 = 36000 seconds, and item 0 of the status spinner turns
        // temperature off.
        type(temp, R.id.running_content_edit_text, "600");
        pick(temp.findViewById(R.id.temp_status_switch), 0);
        temp.findViewById(R.id.save_setting_button).performClick();
        assertEquals(app.getString(R.string.setting_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(temp.isFinishing());
        SensorConfig saved = UserInfo.getSensorConfig();
        assertFalse(saved.isTempEnable());
        assertEquals(20, saved.getInterval());
        assertEquals(-20f, saved.getValidMinimum(), 0);
        assertEquals(36000, saved.getRunningTime());
        // The start delay and humidity settings stay as stored, so saving merges into the existing
        // config.
        assertEquals(5, saved.getStartDelay());
        assertTrue(saved.isHumidityEnable());

        // Settings are kept per account: another account reads null.
        UserInfo.setAccount("Bob Li");
        assertNull(UserInfo.getSensorConfig());
    }

    @Test
    public void theHumidityAndAccelerationFormsSaveBesideTheTemperatureSettings() {
        Activity hub = hub();
        Activity humidity = open(hub, R.id.humidity_setting_button);
        // Item 1 turns the channel on, the opposite of item 0 in the temperature form.
        pick(humidity.findViewById(R.id.temp_status_switch), 1);
        type(humidity, R.id.interval_content_edit_text, "5");
        long seconds = estimate(new EstimateRuntime.Builder().setHumidityEnable(true).setHumidityInterval(5));
        assertEquals(String.valueOf(seconds / 60), field(humidity, R.id.running_content_edit_text));
        humidity.findViewById(R.id.save_setting_button).performClick();
        assertTrue(humidity.isFinishing());

        Activity acceleration = open(hub, R.id.accelerate_setting_button);
        pick(acceleration.findViewById(R.id.temp_status_switch), 1);
        pick(acceleration.findViewById(R.id.trigger_status_switch), 1);
        acceleration.findViewById(R.id.save_setting_button).performClick();
        assertTrue(acceleration.isFinishing());

        SensorConfig saved = UserInfo.getSensorConfig();
        assertFalse(saved.isTempEnable());
        assertTrue(saved.isHumidityEnable());
        assertEquals(5, saved.getHumidityInterval());
        // Running time is saved as whole minutes times 60, so an estimate of 3725 seconds would be
        // saved as 62 * 60 = 3720.
        assertEquals(seconds / 60 * 60, saved.getHumidityRunningTime());
        assertTrue(saved.isAccelerateEnable());
        // Item 1 of the trigger spinner is saved as trigger type 1.
        assertEquals(1, saved.getAcTriggerType());
    }

    /** The code in the QR image on the screen, as another phone's camera reads it. */
    private static String qr(ImageView image) throws Exception {
        // The drawable must be a BitmapDrawable. Its ARGB pixels feed ZXing, whose decode throws
        // when no QR code is found.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Write to sensor, with the tag on the phone; returns the confirm screen. */
    private static Activity confirm(Activity hub) {
        hub.findViewById(R.id.save_setting_button).performClick();
        // The first idle lets the confirm screen's start be recorded; the second lets the work it
        // posts on creation run before it is read.
        shadowOf(getMainLooper()).idle();
        Activity confirm = Driver.next();
        shadowOf(getMainLooper()).idle();
        return confirm;
    }

    private static void submit(Activity confirm, String code) {
        type(confirm, R.id.verification_code, code);
        confirm.findViewById(R.id.submit_setting_button).performClick();
        // Idling after the tap lets the code check and any write finish before the toast is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void writingChecksTheTypedCodeAndWritesTheStoredSettingsTheTagSupports() throws Exception {
        UserInfo.saveSensorConfig(stored(120));
        Activity hub = hub();
        // With no tag presented, the write stops at a toast and starts no screen.
        hub.findViewById(R.id.save_setting_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("no sensor tag on the phone", ShadowToast.getTextOfLatestToast());
        assertNull(Driver.next());

        // The tag supports temperature and acceleration but not humidity, so the confirm screen
        // lists humidity as unsupported.
        SensorTag tag = new SensorTag("E0A1000000000003", "E004015000000003").supports(true, false, true);
        AlvaLinSensorSDK.presentTag(tag);
        Driver.settle(1000); // one tap a second
        Activity confirm = confirm(hub);
        assertTrue(Driver.texts(confirm).containsAll(Arrays.asList(app.getString(R.string.sensor_runtime_para, "120"),
                app.getString(R.string.sensor_interval_para, 10), app.getString(R.string.un_support))));
        // The code is taken from the QR image, the way a user would read it off the screen.
        String code = qr(confirm.findViewById(R.id.verification_code_image_view));

        // A wrong code keeps the screen open. The lowercased correct code is then accepted, so the
        // comparison ignores case.
        submit(confirm, "WRONG1");
        assertEquals(app.getString(R.string.sensor_setting_verify_code), ShadowToast.getTextOfLatestToast());
        Driver.settle(1000);
        submit(confirm, code.toLowerCase());
        assertEquals(app.getString(R.string.sensor_config_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());

        // readConfig reports through a callback, so the result is kept in a one-element array; a
        // lambda cannot assign to a local variable.
        Config[] written = new Config[1];
        AlvaLinSensorSDK.readConfig((config, message) -> written[0] = config);
        shadowOf(getMainLooper()).idle();
        // Humidity was stored on but is written off because the tag lacks it. The 120 minutes are
        // written as 7200 seconds, together with the account name.
        assertTrue(written[0].isTempEnable());
        assertFalse(written[0].isHumidityEnable());
        assertTrue(written[0].isAccelerateEnable());
        assertEquals(10, written[0].getInterval());
        assertEquals(7200, written[0].getRunningTime());
        assertEquals("Alice Chen", written[0].getAccount());
    }

    @Test
    public void aRunningTimeBeyondWhatTheMemoryHoldsIsWrittenAfterAConfirmDialogWithTheLimit() throws Exception {
        // 100000 minutes is 6,000,000 seconds, beyond what EstimateRuntime allows for temperature
        // every 10 and humidity every 5. So after the code, a dialog shows that limit in minutes
        // before anything is written.
        UserInfo.saveSensorConfig(stored(100000));
        AlvaLinSensorSDK.presentTag(new SensorTag("E0A1000000000001", "E004015000000001"));
        Activity confirm = confirm(hub());
        submit(confirm, qr(confirm.findViewById(R.id.verification_code_image_view)));

        long seconds = estimate(new EstimateRuntime.Builder().setTempEnable(true).setTempInterval(10)
                .setValidMinimum(-100).setValidMaximum(400).setHumidityEnable(true).setHumidityInterval(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sensor_config_running_time, seconds / 60),
                ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString());
        // The confirm screen stays open until the dialog's confirm button is tapped.
        assertFalse(confirm.isFinishing());
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(confirm.isFinishing());
    }
}
