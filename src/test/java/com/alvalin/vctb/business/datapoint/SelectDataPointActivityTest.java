/*
 * Signs in against a StubServer started for each test, walks from Main through a BU's projects
 * into a project's data points, and checks what that screen loads and where a tapped data point
 * leads. Gestures and navigation come from SelectProjectActivityTest, while dataPointsOf and
 * handedOn are package helpers built on them. A data point the user may operate starts WebActivity
 * with the DataPoint as JSON; one without that permission starts SubmitRecordActivity. A model
 * whose detail fails gives a toast and starts nothing.
 */
package com.alvalin.vctb.business.datapoint;

import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.grantMainPermissions;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.nextIntent;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.pick;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.projectsOf;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.pull;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J09 select data point and J10 open it: models with their permissions, the project spinner, the DCP detail. */
@RunWith(RobolectricTestRunner.class)
public class SelectDataPointActivityTest {

    private StubServer server;

    @Before
    public void open() throws Exception {
        // Granted before any screen starts, because Main asks for these permissions at its start.
        grantMainPermissions();
        server = StubServer.start(0);
        // Points the app's requests at the stub server started for this test.
        Driver.useServer(server);
    }

    @After
    public void stop() {
        // Stops the server after each test, so the next test starts its own.
        server.stop();
    }

    /** The data point screen of a project, reached from Main, its data points loaded. */
    static Activity dataPointsOf(StubServer server, String account, String password, String bu, String project) {
        Activity projects = projectsOf(server, account, password, bu);
        tap(projects, R.id.project_recycler_view, project);
        Activity dataPoints = Driver.next();
        // Gives the data point request time to answer before the caller reads the list.
        Driver.settle(400);
        return dataPoints;
    }

    /** The data point the app hands to the screen a tap on a data point started. */
    static DataPoint handedOn(Intent intent) {
        // The DataPoint travels as JSON under WebActivity.KEY_POINT to either target screen.
        return JsonUtils.fromJson(intent.getStringExtra(WebActivity.KEY_POINT), DataPoint.class);
    }

    @Test
    public void aProjectListsItsDataPointsAndAnotherProjectInTheSpinnerReloads() throws Exception {
        Activity dataPoints = dataPointsOf(server, "alice", "alice123", "South", "Spring tea");
        List<String> texts = Driver.texts(dataPoints);
        assertTrue(texts.toString(), texts.containsAll(List.of("Spring tea", "Picking record", "Tea tin binding")));

        // Index 1 in the spinner is another project of the same BU, and the list reloads with that
        // project's data points.
        pick(dataPoints, 1);
        Driver.settle(400);
        texts = Driver.texts(dataPoints);
        assertTrue(texts.toString(), texts.containsAll(List.of("Tea tasting", "Tasting notes", "Grading sheet")));
        assertFalse(texts.contains("Picking record"));

        // pull is true only once the layout reports refreshing; the settle that follows lets the
        // reload finish.
        assertTrue(pull(dataPoints));
        Driver.settle(400);
        assertFalse(((SwipeRefreshLayout) dataPoints.findViewById(R.id.refresh_layout)).isRefreshing());
        assertTrue(Driver.texts(dataPoints).contains("Grading sheet"));
    }

    @Test
    public void aStoppedProjectInTheSpinnerIsNotLoaded() {
        Activity dataPoints = dataPointsOf(server, "alice", "alice123", "North", "Apple harvest 2024");
        pick(dataPoints, 1);
        // Picking a stopped project in the spinner only gives the stop hint.
        assertEquals(dataPoints.getString(R.string.project_stop_hint), ShadowToast.getTextOfLatestToast());
        Driver.settle(400);
        List<String> texts = Driver.texts(dataPoints);
        // The spinner shows the stopped project, but its data points, such as Truck log, are never
        // loaded.
        assertTrue(texts.toString(), texts.contains("Cold chain 2023"));
        assertFalse(texts.contains("Truck log"));
    }

    @Test
    public void aDataPointOpensTheWebPageWhenTheUserMayOperateElseItsRecords() {
        Activity dataPoints = dataPointsOf(server, "alice", "alice123", "North", "Apple harvest 2024");
        tap(dataPoints, R.id.project_recycler_view, "Harvest record");
        Driver.settle(400);
        // The tap starts the web screen; nextIntent reads the started intent without creating that
        // activity.
        Intent web = nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        DataPoint point = handedOn(web);
        assertEquals("custom", point.getBiz());
        assertEquals("2", point.getSubmitVersion());
        assertEquals("p-100", point.getProjectId());
        assertEquals("7a1c0e52-0c1d-4f7e-9a10-100000000001", point.getInstanceUuid());
        assertEquals("3f2b9c10-1a2b-4c3d-8e4f-a00000000001", point.getDatamodelUuid());
        assertEquals("", point.getBizDataId());
        assertEquals("Harvest record", point.getDataPointName());
        assertTrue(point.hasOperatePermission());
        // Template and language are JSON strings inside the DataPoint, so they are parsed a second
        // time here.
        Map<?, ?> template = JsonUtils.fromJson(point.getTemplate(), Map.class);
        assertEquals("3f2b9c10-1a2b-4c3d-8e4f-a00000000001", template.get("uuid"));
        Map<?, ?> language = JsonUtils.fromJson(point.getLanguage(), Map.class);
        assertEquals("3f2b9c10-1a2b-4c3d-8e4f-a00000080001", language.get("uuid"));
        // The test expects the language keys in the order zh, then en.
        assertEquals(List.of("zh", "en"), List.copyOf(((Map<?, ?>) language.get("language")).keySet()));

        tap(dataPoints, R.id.project_recycler_view, "Field inspection");
        Driver.settle(400);
        Intent records = nextIntent();
        // Without operate permission the same kind of tap starts the submit records screen
        // instead.
        assertEquals(SubmitRecordActivity.class.getName(), records.getComponent().getClassName());
        point = handedOn(records);
        assertEquals("track", point.getBiz());
        assertFalse(point.hasOperatePermission());
        assertEquals("Field inspection", point.getDataPointName());
    }

    @Test
    public void anUnfinishedDataModelShowsItsMessageAndOpensNothing() {
        Activity dataPoints = dataPointsOf(server, "alice", "alice123", "South", "Spring tea");
        pick(dataPoints, 1);
        Driver.settle(400);
        tap(dataPoints, R.id.project_recycler_view, "Tasting notes");
        Driver.settle(400);
        // Tasting notes fails with the get-detail message and Grading sheet with the server error
        // message.
        assertEquals(dataPoints.getString(R.string.get_detail_failed), ShadowToast.getTextOfLatestToast());
        tap(dataPoints, R.id.project_recycler_view, "Grading sheet");
        Driver.settle(400);
        assertEquals(dataPoints.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // Neither failed detail started a screen.
        assertNull(nextIntent());
    }
}
