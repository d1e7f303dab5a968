/*
 * Drives the sensor screens end to end under Robolectric. A tag is put on the phone through
 * AlvaLinSensorSDK.presentTag and configured through the SDK with the verify code it reports.
 * "Read sensor" on the start screen then opens the config screen, and "get data" there stores a
 * SensorRecord and opens the charts screen. Setup empties the record table and turns NFC on before
 * each test, so counts and list order start fresh. Helpers perform what a person does, such as
 * turning chart pages, tapping a chart point and pulling the records list, and waits go through
 * the main looper or Driver.settle so that posted work runs before assertions.
 */
package com.alvalin.vctb.business.action.query.sensor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.SensorTag;
import com.alvalin.sensor.biz.setting.AccelerateType;
import com.alvalin.sensor.biz.setting.SettingParam;
import com.alvalin.sensor.biz.temperature.SensorData;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.sensor.config.SensorConfigActivity;
import com.alvalin.vctb.business.action.query.sensor.data.SensorDataActivity;
import com.alvalin.vctb.business.action.query.sensor.record.SensorRecordActivity;
import com.alvalin.vctb.business.action.query.sensor.start.SensorStartActivity;
import com.alvalin.vctb.db.bean.SensorRecord;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J33-J36: a sensor tag read from the sensor start screen, its config, its data as charts, the records. */
@RunWith(RobolectricTestRunner.class)
public class SensorQueryTest {

    /**
     * The application under test, fetched again in each setup and used for the DAO, the shadows
     * and the string resources.
     */
    private Application app;

    @Before
    public void nfcOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's database stays open across tests: start each with no stored reads
        SensorRecordDao dao = SensorRecordDao.newInstance(app);
        dao.delete(dao.queryForAll());
        // Declares NFC as a system feature and enables the default adapter, so the app sees an NFC
        // adapter that is present and switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Takes any tag left by an earlier test off the phone; a test that needs a tag presents
        // its own.
        AlvaLinSensorSDK.presentTag(null);
    }

    /** The screen the NFC query opens for a sensor tag. */
    private Activity startScreen() {
        return Driver.start(new Intent(app, SensorStartActivity.class));
    }

    /** Someone writes these settings to the tag with the code it gives; then "read sensor" is tapped with it on the phone. */
    private void configured(Activity start, SensorTag tag, SettingParam.Builder settings) {
        // The tag has to be on the phone before the SDK can read its verify code or take its
        // settings.
        AlvaLinSensorSDK.presentTag(tag);
        String[] code = new String[1];
        // The callback stores the code in a one-element array because a lambda can only capture
        // effectively final locals; idling the main looper next lets any posted callback run
        // before the code is used.
        AlvaLinSensorSDK.readVerifyCode((c, errorCode, error) -> code[0] = c);
        shadowOf(getMainLooper()).idle();
        // The code read from the tag goes into the settings. The setup callback ignores its
        // result, so a failed setup would only show up in later assertions.
        AlvaLinSensorSDK.setupConfig(settings.setVerifyCode(code[0]).build(), (result, message, estimate) -> { });
        shadowOf(getMainLooper()).idle();
        // Forgets the activities started so far, so what the read tap starts is what the caller
        // finds next.
        shadowOf(app).clearNextStartedActivities();
        start.findViewById(R.id.read_config_button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static SettingParam.Builder tempAndShocks() {
        // Settings shared by the tests: temperature every 10 with no start delay, a running time
        // of 7200 that the config screen shows as "120", a valid range of -10 to 40, and
        // acceleration logged on rock triggers.
        return new SettingParam.Builder().setAccount("Alice Chen")
                .setTempEnable(true).setInterval(10).setStartDelay(0).setRunningTime(7200)
                .setValidMinimum(-10).setValidMaximum(40)
                .setAccelerateEnable(true).setAccelerateType(AccelerateType.TRIGGER_TYPE_ROCK);
    }

    /** Taps "get data" on the config screen; returns the charts screen the app opens once the record is stored. */
    private static Activity getData(Activity config) {
        View button = config.findViewById(R.id.get_data_button);
        // Fails at once when the button is disabled, as it is for a tag that nobody configured.
        assertTrue(button.isEnabled());
        button.performClick();
        Activity next = null;
        // Polls in steps of 100 ms for at most 3000 ms, which is 30 rounds, because the charts
        // screen starts only after the record is stored. The method returns null if nothing opens
        // in that time.
        for (int waited = 0; next == null && waited < 3000; waited += 100) {
            Driver.settle(100);
            next = Driver.next();
        }
        return next;
    }

    /**
     * Formats a string resource with the same arguments the screens use, so assertions compare
     * against the exact text that is displayed.
     */
    private String text(int res, Object... args) {
        return app.getString(res, args);
    }

    @Test
    public void readingWithoutATagShowsTheSdkMessageAndATagOnThePhoneOpensItsConfig() {
        Activity start = startScreen();
        start.findViewById(R.id.read_config_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The toast carries the SDK's own message, and no screen opens.
        assertEquals("no sensor tag on the phone", ShadowToast.getTextOfLatestToast());
        assertNull(Driver.next());

        // Presenting a tag while the start screen waits opens the config screen without another
        // tap. The middle support flag is off; the charts test shows that flag as the humidity
        // page being unsupported.
        AlvaLinSensorSDK.presentTag(new SensorTag("E0A1000000000002", "E004015000000002").battery(80).supports(true, false, true));
        shadowOf(getMainLooper()).idle();
        Activity config = Driver.next();
        assertTrue(String.valueOf(config), config instanceof SensorConfigActivity);
        List<String> texts = Driver.texts(config);
        // A fresh tag shows its vid, a battery of 80%, "--" for the config time and the account,
        // and the unsupported marker.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(text(R.string.sensor_id_string, "E004015000000002"),
                text(R.string.sensor_battery_data, "80%"), text(R.string.sensor_config_time_string, "--"),
                text(R.string.sensor_config_account, "--"), text(R.string.un_support))));
        // a tag nobody configured has nothing to read
        assertFalse(config.findViewById(R.id.get_data_button).isEnabled());
    }

    @Test
    public void aConfiguredTagShowsItsSettingsAndGetDataStoresARecordAndOpensTheCharts() {
        // environment(4.5f, 60) gives the tag a temperature of 4.5, which the stored record's
        // temperature data is expected to hold further down.
        SensorTag tag = new SensorTag("E0A1000000000003", "E004015000000003").environment(4.5f, 60);
        configured(startScreen(), tag, tempAndShocks());
        Activity config = Driver.next();
        List<String> texts = Driver.texts(config);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(text(R.string.sensor_function_open),
                text(R.string.sensor_interval_para, 10), text(R.string.sensor_delay_para, 0),
                text(R.string.sensor_runtime_para, "120"), text(R.string.sensor_min_para, -10f),
                text(R.string.sensor_max_para, 40f), text(R.string.sensor_config_account, "Alice Chen"))));

        // Seconds since the epoch, the unit in which the record's time is compared.
        long before = System.currentTimeMillis() / 1000;
        Activity charts = getData(config);
        assertTrue(String.valueOf(charts), charts instanceof SensorDataActivity);
        // The charts intent carries the record's id under the SensorData class name, and reading
        // the id back proves that the record was stored.
        SensorRecord record = SensorRecordDao.newInstance(app).readById(charts.getIntent().getStringExtra(SensorData.class.getName()));
        assertEquals("E004015000000003", record.getVid());
        assertEquals("E0A1000000000003", record.getUid());
        assertTrue(record.getTime() >= before && record.getTime() <= System.currentTimeMillis() / 1000);
        assertEquals(Arrays.asList(4.5f), JsonUtils.fromJson(record.getData(), SensorData.class).getTempData());
        // Lets the chart pages build before the acceleration page's status is read.
        Driver.settle(300);
        // no shock yet: the acceleration page says why there is no chart
        assertEquals(text(R.string.sensor_chip_working), ((TextView) page(charts, 2).findViewById(R.id.chip_status_text_view)).getText().toString());
    }

    @Test
    public void theChartsShowEachChannelOrWhyNotATapGivesAValueAndVerifyTheSdksAnswer() throws InterruptedException {
        SensorTag tag = new SensorTag("E0A1000000000010", "E004015000000010").supports(true, false, true);
        configured(startScreen(), tag, tempAndShocks());
        // Two shocks are logged. The second, 300 on each axis, is the point that the chart tap
        // later reads back as 300mg.
        tag.shock(120, -40, 980);
        // the logger stamps its shocks by the wall clock, which SystemClock.sleep does not move on this host
        Thread.sleep(5);
        tag.shock(300, 300, 300);
        Activity charts = getData(Driver.next());
        Driver.settle(300);
        assertTrue(Driver.texts(charts).containsAll(Arrays.asList(text(R.string.query_temp_title),
                text(R.string.query_humility_title), text(R.string.query_accelerate_title))));

        View temperature = page(charts, 0);
        // value3 shows 1 on the temperature page and 2 on the acceleration page, matching the
        // single read and the two shocks.
        assertEquals("1", ((TextView) temperature.findViewById(R.id.value3)).getText().toString());
        assertEquals(text(R.string.sensor_chip_working), ((TextView) temperature.findViewById(R.id.data_status_text_view)).getText().toString());
        // Verify checks the page's data through the SDK, and the test expects the SDK's success
        // message as the toast.
        temperature.findViewById(R.id.data_verify_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("check success", ShadowToast.getTextOfLatestToast());

        View humidity = page(charts, 1);
        assertEquals(text(R.string.sensor_chip_un_support), ((TextView) humidity.findViewById(R.id.chip_status_text_view)).getText().toString());

        View acceleration = page(charts, 2);
        assertEquals("2", ((TextView) acceleration.findViewById(R.id.value3)).getText().toString());
        // A tap on the last point shows its value; only the end of the toast is checked.
        tapLastPoint(acceleration.findViewById(R.id.graph));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" acceleration:300mg"));
    }

    @Test
    public void dataChangedAfterTheReadFailsVerificationFromTheRecords() {
        configured(startScreen(), new SensorTag("E0A1000000000002", "E004015000000002").environment(8f, 50), tempAndShocks());
        String id = getData(Driver.next()).getIntent().getStringExtra(SensorData.class.getName());
        SensorRecordDao dao = SensorRecordDao.newInstance(app);
        SensorRecord record = dao.readById(id);
        // Rewrites the stored temperature from 8.0 to 3.0 inside the record's JSON, so the data no
        // longer matches the signature taken at read time.
        record.setData(record.getData().replace("\"tempData\":[8.0]", "\"tempData\":[3.0]"));
        dao.save(record);

        Activity records = Driver.start(new Intent(app, SensorRecordActivity.class));
        Driver.settle(300);
        ((RecyclerView) records.findViewById(R.id.record_recycler_view)).getChildAt(0).performClick();
        // The row tap starts the charts for the edited record, which is the only record stored
        // since setup emptied the table.
        Activity charts = Driver.next();
        Driver.settle(300);
        // Verify now checks the edited data, and the SDK reports the mismatch.
        page(charts, 0).findViewById(R.id.data_verify_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("the data does not match its signature", ShadowToast.getTextOfLatestToast());
    }

    /** Turns the charts to page i; returns its view. */
    private static View page(Activity charts, int i) {
        ((ViewPager) charts.findViewById(R.id.fragment_container)).setCurrentItem(i);
        shadowOf(getMainLooper()).idle();
        // Finds the page by the tag a FragmentPagerAdapter gives its fragments
        // ("android:switcher:", then the container id, then the position); a page that was never
        // created leads to the AssertionError.
        for (Fragment f : ((FragmentActivity) charts).getSupportFragmentManager().getFragments()) {
            if (("android:switcher:" + R.id.fragment_container + ":" + i).equals(f.getTag())) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + i);
    }

    /** Draws the chart as the screen does, then taps where its last point lies. */
    private static void tapLastPoint(GraphView graph) {
        // Drawing into an off-screen bitmap makes the graph work out its content area and
        // viewport, and the coordinates below are read from them.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        Viewport viewport = graph.getViewport();
        // x is the right edge of the content area, where the last point is expected.
        float x = graph.getGraphContentLeft() + graph.getGraphContentWidth();
        // Maps the value 300 to pixels: the top plus the height times the share of the range that
        // lies above 300. For example, a range of 0 to 600 on a content height of 400 puts the
        // point 200 pixels below the top.
        double y = graph.getGraphContentTop() + graph.getGraphContentHeight()
                * (viewport.getMaxY(false) - 300) / (viewport.getMaxY(false) - viewport.getMinY(false));
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same spot reads as a tap.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, (float) y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, (float) y, 0));
    }

    @Test
    public void theRecordsListShowsTheReadsNewestFirstRefreshesOnAPullAndOpensOne() {
        Activity start = startScreen();
        configured(start, new SensorTag("E0A1000000000001", "E004015000000001"), tempAndShocks());
        getData(Driver.next());
        Driver.settle(1000); // records are kept to the second
        // The same start screen reads a second tag, whose record becomes the newest.
        configured(start, new SensorTag("E0A1000000000020", "E004015000000020"), tempAndShocks());
        Activity config = Driver.next();
        getData(config);

        Activity records = Driver.start(new Intent(app, SensorRecordActivity.class));
        Driver.settle(300);
        RecyclerView list = records.findViewById(R.id.record_recycler_view);
        int shown = list.getAdapter().getItemCount();
        List<String> texts = Driver.texts(records);
        // The uid of the newer read heads the list; with two texts per row, as this indexing
        // assumes, index 2 is the uid in the next row.
        assertEquals("E0A1000000000020", texts.get(0));
        assertEquals("E0A1000000000001", texts.get(2));

        Driver.settle(1000);
        // A third read, a second later, is stored while the records screen is open.
        String newest = getData(config).getIntent().getStringExtra(SensorData.class.getName());
        // The open list does not show the new record until it is pulled.
        assertEquals(shown, list.getAdapter().getItemCount());
        pull(records.findViewById(R.id.refresh_layout));
        Driver.settle(300);
        // After the pull the list holds one more row, and its top row opens the newest record.
        assertEquals(shown + 1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(newest, Driver.next().getIntent().getStringExtra(SensorData.class.getName()));
    }

    /** A person's downward pull on the list. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // Pulls down at the middle of the layout, from y 20 to 400 in moves of 20 pixels, with
        // event times that advance along with y.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Makes 19 moves, at y 40, 60 and so on up to 400.
        for (int y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        Driver.settle(300);
        // the spinner's animation has run; this host does not tell the view its end as a drawn frame does
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }
}
