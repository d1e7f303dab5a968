/*
 * Tests the user center: its texts for the signed-in account, the RFID and sensor buttons shown by
 * device flags or by an EventBus event, the screens and pages its buttons start, logout, and
 * closing by a swipe from the left edge. Started activities are checked either through Driver or
 * through nextIntent. nextIntent reads the intent the application recorded, so its component and
 * extras can be compared without running the target.
 */
package com.alvalin.vctb.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.setting.profile.UserCenterActivity;
import com.alvalin.vctb.business.setting.sensorsetting.SensorMainSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.status.FlagHolder;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J39 user center: account texts, the buttons by device state, the pages it opens, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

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

    private static Intent nextIntent() {
        // Each call takes one recorded intent off the queue, so calls must follow the taps in the
        // same order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainsIconOpensTheUserCenterAndLogoutLeadsToLogin() {
        Activity main = Driver.signIn(server, "alice", "alice123");
        main.findViewById(R.id.right_btn).performClick();
        Activity center = Driver.next();
        Driver.settle(200);
        // The whole text list is compared in order, so adding, removing or moving any label fails
        // this check.
        assertEquals("[Settings, Account: Alice Chen, Business unit: North Orchards, Device type, Change password, "
                + "Version 1.7.4, Log out, Privacy policy, Terms of service]", Driver.texts(center).toString());

        // A C4050 chosen elsewhere tells the open user center.
        EventBus.getDefault().post(new FlagHolder(true));
        // The RFID button shows on the already open center as soon as the event is posted, with no
        // reopen.
        assertTrue(center.findViewById(R.id.rfid_setting_button).isShown());

        // Logout asks first. Only the dialog's right button clears the token, finishes the center
        // and starts the login.
        center.findViewById(R.id.log_out_button).performClick();
        Driver.settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Log out of this account?", ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString());
        dialog.findViewById(R.id.right_button).performClick();
        assertEquals("", DeviceConfig.getUserToken());
        assertTrue(center.isFinishing());
        assertTrue(Driver.next() instanceof LoginT4Activity);
    }

    @Test
    public void theButtonsFollowTheDeviceStateAndOpenTheirScreens() {
        // Without device flags, neither setting button shows.
        Activity plain = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Driver.settle(100);
        assertFalse(plain.findViewById(R.id.rfid_setting_button).isShown());
        assertFalse(plain.findViewById(R.id.sensor_setting_button).isShown());

        // Both flags are set before a new center is built, and that center then shows and wires
        // both buttons.
        DeviceConfig.setDeviceUhf();
        DeviceConfig.setDeviceSensor();
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Driver.settle(100);
        center.findViewById(R.id.rfid_setting_button).performClick();
        assertEquals(UHFSettingActivity.class.getName(), nextIntent().getComponent().getClassName());
        center.findViewById(R.id.sensor_setting_button).performClick();
        assertEquals(SensorMainSettingActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Privacy and service both open WebActivity and differ only in their url extra.
        center.findViewById(R.id.privacy_button).performClick();
        Intent page = nextIntent();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cdn.app.example/docs/html/profile_en.html", page.getStringExtra("url"));
        center.findViewById(R.id.service_button).performClick();
        assertEquals("https://cdn.app.example/docs/html/user_en.html", nextIntent().getStringExtra("url"));

        swipeFromLeftEdge(center);
        assertTrue(center.isFinishing());
    }

    private static void swipeFromLeftEdge(Activity activity) {
        // Events go to the decor view, so whatever handles edge swipes in the window receives
        // them.
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down at x 10, then a move every 40 px from 30 to 750 (19 moves timed t+30 to t+750),
        // then up at 750 at t+800: a level rightward drag at y 300.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int x = 30; x <= 750; x += 40) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 750, 300, 0));
    }
}
