/*
 * Robolectric tests of the records screen of a data point, run against a StubServer. Set-up
 * empties the local drafts table and points the app at the server. Each test logs in, opens the
 * project's data points and taps a data model to get the DataPoint that screen hands on. It then
 * posts records straight to the server with the app's token, or saves drafts through the DAO. Only
 * then does it open SubmitRecordActivity through records(), which waits for the loading dialog
 * before the screen's texts are read or its rows tapped. Records must exist before the screen
 * opens, since it reads them when it starts; the one exception is a later pull to refresh.
 */
package com.alvalin.vctb.business.datapoint;

import static com.alvalin.vctb.business.datapoint.SelectDataPointActivityTest.dataPointsOf;
import static com.alvalin.vctb.business.datapoint.SelectDataPointActivityTest.handedOn;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.grantMainPermissions;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.nextIntent;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.pull;
import static com.alvalin.vctb.business.datapoint.SelectProjectActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J11 records of a data point (server rows by business kind, local drafts) and J12 re-opening one. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRecordActivityTest {

    /**
     * The model type goes into the inner vidlist. The J12 test posts Row B with type 1 and as a
     * DRAFT, and that is the row the screen refuses to open.
     */
    private static final String NAMED = "{\"name\":\"%s\",\"vidlist\":{\"type\":%d,\"vidlist\":[]}}";
    /**
     * The second placeholder takes vids that are already quoted and comma-joined, for example
     * "\"E004015000000001\",\"E004015000000002\"". Bind records pass an empty bigVid.
     */
    private static final String VIDS = "{\"bigVid\":\"%s\",\"vidlist\":{\"type\":0,\"vidlist\":[%s]}}";

    private StubServer server;

    @Before
    public void open() throws Exception {
        DataPointDao drafts = DataPointDao.newInstance(RuntimeEnvironment.getApplication());
        drafts.delete(drafts.queryForAll());  // the app's database helper outlives a test
        grantMainPermissions();
        server = StubServer.start(0);
        // This runs after the server has started, so the app's calls and the direct posts in
        // submit go to the same base URL.
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity appleHarvest() {
        // The data points screen of Apple harvest 2024, reached through dataPointsOf with these
        // credentials and North.
        return dataPointsOf(server, "alice", "alice123", "North", "Apple harvest 2024");
    }

    /**
     * The data point a tap on a data model hands on: to the records screen, or to the web page (whose
     * menu opens the records of the same data point).
     */
    private static DataPoint pointOf(Activity dataPoints, String model) {
        tap(dataPoints, R.id.project_recycler_view, model);
        // The 400 ms let the tap's handling start the next screen before its intent is read.
        Driver.settle(400);
        return handedOn(nextIntent());
    }

    /** The records screen of the data point, as the web page's menu opens it. */
    private static Activity records(Activity from, DataPoint point) {
        // This is the same static start the web page's menu uses, so the screen gets the point
        // exactly as handed on.
        SubmitRecordActivity.start(from, point);
        Activity records = Driver.next();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loop polls at most 30 times at 100 ms, so it waits about 3 s at most, and stops as
        // soon as the latest dialog is no longer showing.
        for (int i = 0; i < 30 && loading.isShowing(); i++) {
            Driver.settle(100);  // the first read of the drafts' table takes a while
        }
        return records;
    }

    /** What the web page sends to save a record of the data point; returns the record's bizDataId. */
    private String submit(String path, DataPoint point, String status, String base, String more) throws Exception {
        // An empty bizDataId makes this a new record. The ids and the version come from the
        // handed-on point, base is raw JSON, and more is appended raw, so it must be empty or
        // start with a comma.
        String json = "{\"bizDataId\":\"\",\"datamodelUuid\":\"" + point.getDatamodelUuid() + "\",\"instanceUuid\":\""
                + point.getInstanceUuid() + "\",\"projectId\":\"" + point.getProjectId() + "\",\"version\":\""
                + point.getSubmitVersion() + "\",\"dataStatus\":\"" + status + "\",\"baseValue\":" + base
                + ",\"customValue\":{}" + more + "}";
        // The x-api-token is whatever token the app holds after the login in appleHarvest.
        Request request = new Request.Builder().url(server.getBaseUrl() + "/operatorapi/" + path)
                .header("x-api-token", DeviceConfig.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // The answer's data.requestNo is cut after its first hyphen: a requestNo x-y gives y. With
        // no hyphen, indexOf gives -1, so the whole string is returned.
        String requestNo = (String) ((Map<?, ?>) JsonUtils.fromJson(answer, Map.class).get("data")).get("requestNo");
        return requestNo.substring(requestNo.indexOf('-') + 1);
    }

    /** A draft kept on the device, as the web page keeps one when the server can't be reached. */
    private static DataPoint saveDraft(DataPoint point, long time, String name, String bizDataId) {
        // The JSON round trip builds a new DataPoint, so the setters below leave the caller's
        // point unchanged.
        DataPoint draft = JsonUtils.fromJson(JsonUtils.toJson(point), DataPoint.class);
        // The time orders the draft among the records and is shown on its row as date() formats
        // it.
        draft.setTime(time);
        draft.setLocal(true);
        // A server record's bizDataId ties the draft to that record; an empty one is a draft with
        // no server record.
        draft.setBizDataId(bizDataId);
        // The row's label comes from base.name.
        draft.setTemplateData("{\"base\":{\"name\":\"" + name + "\"}}");
        // This uses the same table that open() empties, so drafts never carry over from another
        // test.
        DataPointDao.newInstance(RuntimeEnvironment.getApplication()).save(draft);
        return draft;
    }

    private static String date(long millis) {
        // Locale.ENGLISH keeps the digits fixed. The default time zone is used, as it is for the
        // row's own date.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    private static String status(Activity screen, int res) {
        // The status line a row shows is the record_status string filled with the name of the
        // status.
        return screen.getString(R.string.record_status, screen.getString(res));
    }

    /** Whether the row showing label shows the error icon. */
    private static boolean errorIconOf(Activity screen, String label) {
        // Only the attached child views are searched, so the row must be laid out on screen. The
        // first row whose name text equals the label decides the result.
        RecyclerView list = screen.findViewById(R.id.record_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.data_point_name_text_view);
            if (name != null && name.getText().toString().equals(label)) {
                return row.findViewById(R.id.error_icon_image_view).getVisibility() == View.VISIBLE;
            }
        }
        // An AssertionError names the label when no row shows it.
        throw new AssertionError("no row " + label);
    }

    // ------------------------------------------------------------ J11

    @Test
    public void theRecordsMergeTheLocalDraftsIntoTheServerRowsNewestFirst() throws Exception {
        Activity dataPoints = appleHarvest();
        DataPoint point = pointOf(dataPoints, "Field inspection");
        // Row A is a submitted server record; its bizDataId links the first draft below to it.
        String rowA = submit("datapoint/submit", point, "SUBMIT", String.format(NAMED, "Row A", 0), "");
        submit("datapoint/submit", point, "DRAFT", String.format(NAMED, "Row B", 0), "");
        long now = System.currentTimeMillis();
        // The draft of Row A is two minutes ahead of now, which makes it the newest entry. Row C
        // is two hours behind, which makes it the oldest.
        saveDraft(point, now + 120_000, "Row A changed", rowA);
        saveDraft(point, now - 7_200_000, "Row C", "");

        Activity records = records(dataPoints, point);
        List<String> texts = Driver.texts(records);
        String draft = status(records, R.string.components_table_status_DRAFT_SUCCESS);
        // Assertions are made from the first draft status line onward, so any header text before
        // it is ignored.
        int first = texts.indexOf(draft);
        // The local draft of Row A comes first with its date, then the server's draft Row B.
        assertEquals(texts.toString(), List.of(draft, "Row A changed", date(now + 120_000), draft, "Row B"),
                texts.subList(first, first + 5));
        // The text at first + 5 is skipped; Row C and its date follow it and end the list (first +
        // 9 is the size).
        assertEquals(List.of(draft, "Row C", date(now - 7_200_000)), texts.subList(first + 6, first + 9));
        assertEquals(first + 9, texts.size());
        // No submitted status appears, so the server's Row A is shown only as its local draft.
        assertFalse(texts.contains(status(records, R.string.components_table_status_SUBMIT_SUCCESS)));
    }

    @Test
    public void eachBusinessKindListsItsOwnRecordsWithTheirErrorIcons() throws Exception {
        Activity dataPoints = appleHarvest();
        DataPoint bind = pointOf(dataPoints, "Bind SKU");
        // Both bind records post the same vid under different SKUs. Rows are labelled by SKU name,
        // not by the posted ids.
        submit("bind/submit", bind, "SUBMIT", String.format(VIDS, "", "\"E004015000000001\""), ",\"skuBizDataId\":\"sku-biz-101\"");
        submit("bind/submit", bind, "SUBMIT", String.format(VIDS, "", "\"E004015000000001\""), ",\"skuBizDataId\":\"sku-biz-102\"");
        Activity records = records(dataPoints, bind);
        List<String> texts = Driver.texts(records);
        assertTrue(texts.toString(), texts.containsAll(List.of("Apple gift box (6)", "Apple bag 2 kg")));
        assertFalse(errorIconOf(records, "Apple gift box (6)"));
        // Only the second bind of the vid shows the error icon.
        assertTrue(errorIconOf(records, "Apple bag 2 kg"));

        DataPoint pack = pointOf(dataPoints, "Box packing");
        submit("bindCollection/submit", pack, "SUBMIT", String.format(VIDS, "E004015000000010", "\"E004015000000002\""), "");
        records = records(dataPoints, pack);
        // The row shows the bigVid cut to its first six and last six characters: E004015000000010
        // becomes E00401...000010.
        assertTrue(Driver.texts(records).toString(), Driver.texts(records).contains("E00401...000010"));
        assertFalse(errorIconOf(records, "E00401...000010"));

        DataPoint unpack = pointOf(dataPoints, "Box unpacking");
        submit("unBindCollection/submit", unpack, "SUBMIT", String.format(VIDS, "E004015000000020", "\"E004015000000002\""), "");
        records = records(dataPoints, unpack);
        assertTrue(Driver.texts(records).toString(), Driver.texts(records).contains("E00401...000020"));
        // Unlike the packing row, the unpacking row shows the error icon.
        assertTrue(errorIconOf(records, "E00401...000020"));
    }

    @Test
    public void noRecordsShowTheEmptyViewAndAPullShowsNewOnes() throws Exception {
        Activity dataPoints = appleHarvest();
        DataPoint point = pointOf(dataPoints, "Field inspection");
        Activity records = records(dataPoints, point);
        // Before any record exists the screen shows the empty-data label.
        assertTrue(Driver.texts(records).contains(records.getString(R.string.label_dp_empty_data)));

        // The record is posted after the screen opened, so only the pull can bring it in.
        submit("datapoint/submit", point, "SUBMIT", String.format(NAMED, "Row A", 0), "");
        // pull reports whether the refresh gesture was carried out; the settle then lets the
        // reload finish.
        assertTrue(pull(records));
        Driver.settle(400);
        List<String> texts = Driver.texts(records);
        assertTrue(texts.toString(), texts.containsAll(List.of(status(records, R.string.components_table_status_SUBMIT_SUCCESS), "Row A")));
        assertFalse(texts.contains(records.getString(R.string.label_dp_empty_data)));
    }

    @Test
    public void withoutTheServerOnlyTheLocalDraftsShowOrTheEmptyView() {
        Activity dataPoints = appleHarvest();
        DataPoint point = pointOf(dataPoints, "Field inspection");
        // Both points are fetched while the server still answers, because pointOf needs it.
        DataPoint other = pointOf(dataPoints, "Box unpacking");
        saveDraft(point, System.currentTimeMillis(), "Row C", "");
        // From here the screen's server call fails, so only the drafts table can fill the list.
        server.stop();

        List<String> texts = Driver.texts(records(dataPoints, point));
        assertTrue(texts.toString(), texts.contains("Row C"));
        Activity records = records(dataPoints, other);
        // A point with no drafts falls back to the empty view.
        assertTrue(Driver.texts(records).contains(records.getString(R.string.label_dp_empty_data)));
    }

    // ------------------------------------------------------------ J12

    @Test
    public void aServerRecordOpensTheWebPageWithItsDetailUnlessItIsForAPc() throws Exception {
        Activity dataPoints = appleHarvest();
        DataPoint point = pointOf(dataPoints, "Field inspection");
        String rowA = submit("datapoint/submit", point, "SUBMIT", String.format(NAMED, "Row A", 0), "");
        // Row B differs from Row A in model type 1 and DRAFT status.
        submit("datapoint/submit", point, "DRAFT", String.format(NAMED, "Row B", 1), "");
        Activity records = records(dataPoints, point);

        tap(records, R.id.record_recycler_view, "Row B");
        Driver.settle(400);
        // Tapping Row B gives the must-operate-on-a-PC toast and starts no screen.
        assertEquals(records.getString(R.string.data_point_records_must_pc_operate), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        tap(records, R.id.record_recycler_view, "Row A");
        Driver.settle(400);
        Intent web = nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Row A opens WebActivity with the record's detail: its bizDataId, biz track, submitted
        // template status and enabled soft status.
        DataPoint opened = handedOn(web);
        assertEquals(rowA, opened.getBizDataId());
        assertEquals("track", opened.getBiz());
        assertEquals("submitted", opened.getTemplateDataStatus());
        assertEquals("enable", opened.getSoftDataStatus());
        // The template data's base map carries back the name that was posted for Row A.
        Map<?, ?> base = (Map<?, ?>) JsonUtils.fromJson(opened.getTemplateData(), Map.class).get("base");
        assertEquals("Row A", base.get("name"));
        assertNull(opened.getErrorVidList());
        // The records screen finishes once it has handed the record on.
        assertTrue(records.isFinishing());
    }

    @Test
    public void aLocalDraftOpensTheWebPageAtOnce() {
        Activity dataPoints = appleHarvest();
        DataPoint point = pointOf(dataPoints, "Field inspection");
        // The statuses are set before saveDraft, so the saved draft carries them into the records
        // screen.
        point.setSoftDataStatus("disable");  // kept from the page of a record not yet final
        point.setTemplateDataStatus("submitted");
        DataPoint draft = saveDraft(point, System.currentTimeMillis(), "Row C", "");
        Activity records = records(dataPoints, point);
        // Stopping the server after the list is shown proves that opening a draft needs no server
        // call.
        server.stop();

        // No settle is needed: the intent is there right after the tap.
        tap(records, R.id.record_recycler_view, "Row C");
        DataPoint opened = handedOn(nextIntent());
        assertTrue(opened.isLocal());
        // The draft is handed on with the same id and template data as the saved draft object.
        assertEquals(draft.getId(), opened.getId());
        assertEquals(draft.getTemplateData(), opened.getTemplateData());
        // Opening a draft resets the statuses to enable and draft, whatever the draft carried.
        assertEquals("enable", opened.getSoftDataStatus());
        assertEquals("draft", opened.getTemplateDataStatus());
        assertTrue(records.isFinishing());
    }

    @Test
    public void aRecordWithRefusedVidsWarnsThenOpensWithThem() throws Exception {
        Activity dataPoints = appleHarvest();
        DataPoint bind = pointOf(dataPoints, "Bind SKU");
        // The first record binds vid 001. The second binds 001 again together with 002.
        submit("bind/submit", bind, "SUBMIT", String.format(VIDS, "", "\"E004015000000001\""), ",\"skuBizDataId\":\"sku-biz-101\"");
        submit("bind/submit", bind, "SUBMIT", String.format(VIDS, "", "\"E004015000000001\",\"E004015000000002\""),
                ",\"skuBizDataId\":\"sku-biz-102\"");
        Activity records = records(dataPoints, bind);

        tap(records, R.id.record_recycler_view, "Apple bag 2 kg");
        Driver.settle(400);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The warning dialog shows the draft_invalid_vids message and no screen is started yet.
        assertEquals(records.getString(R.string.draft_invalid_vids), ((TextView) warning.findViewById(R.id.message)).getText().toString());
        assertNull(nextIntent());
        // Only after 2.5 s of settling does the web page open.
        Driver.settle(2500);
        DataPoint opened = handedOn(nextIntent());
        // The error vid list holds just the vid bound twice, not 002.
        assertEquals("[{\"vid\":\"E004015000000001\"}]", JsonUtils.toJson(opened.getErrorVidList()));
        assertTrue(opened.isModify());
        // The page is opened in modify mode with the record's own SKU and a snapshot of that SKU's
        // data.
        assertEquals("sku-biz-102", opened.getSkuBizDataId());
        assertTrue(opened.getSkuSnapShot().getDataValue().contains("Apple bag 2 kg"));
    }
}
