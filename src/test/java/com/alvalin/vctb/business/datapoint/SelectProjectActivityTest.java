/*
 * Exercises the project list reached by tapping a BU on Main, against a StubServer started for
 * each test, and supplies the gesture and navigation helpers that SelectDataPointActivityTest
 * imports. tap finds a list row by its text after forcing a layout, pick chooses from the
 * spinner's popup, drag sends a ten-step swipe, and pull drags down and then ends the spinner's
 * slide-in through reflection so that the refresh starts. The tests cover the loading dialog,
 * stopped projects giving a toast instead of a screen, the BU spinner, refresh, and the left-edge
 * swipe that finishes the screen.
 */
package com.alvalin.vctb.business.datapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J08 select project: the projects of a BU from Main, the BU spinner, refresh, stopped projects, going back. */
@RunWith(RobolectricTestRunner.class)
public class SelectProjectActivityTest {

    private StubServer server;

    @Before
    public void open() throws Exception {
        grantMainPermissions();
        server = StubServer.start(0);
        Driver.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    // ------------------------------------------------------------ what a person does on these screens

    /** Taps the row of the list that shows label. */
    static void tap(Activity screen, int listId, String label) {
        RecyclerView list = screen.findViewById(listId);
        // Measures and lays out the list at 480 by 4000 pixels, because a RecyclerView only has
        // child rows to search after a layout; the large height lets many rows be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Only rows bound within that height are searched, and the first row holding the label is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so a row
            // whose text merely includes the label can be hit first.
            list.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the screen's texts, which shows what the list held instead.
        fail("no row " + label + " in " + Driver.texts(screen));
    }

    /** Opens the spinner at the top of the list and picks the item at index. */
    static void pick(Activity screen, int index) {
        screen.findViewById(R.id.business_select_spinner).performClick();
        // The spinner's dropdown is the latest popup window, and its content view is the ListView
        // of items.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Passing a null view picks the item by position and id, both set to the index.
        items.performItemClick(null, index, index);
    }

    /** Drags a finger from (x0, y0) to (x1, y1). */
    static void drag(Activity screen, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, each covering a further tenth of the way, 10 ms apart. From (5, 300) to (300,
        // 300) they pass x 34.5, 64 and so on up to 300.
        for (int k = 1; k <= 10; k++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0));
        }
        // The up comes 20 ms after the last move, at the end point.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Pulls the list down to refresh it; true when the screen shows it is refreshing. The layout
     * asks for the refresh when its spinner has slid in, which Robolectric's animation runner never
     * reports to the spinner view: that end is reported here.
     */
    static boolean pull(Activity screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.refresh_layout);
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        // Drags from 20 to 400 pixels below the layout's top in the window, at x 200.
        drag(screen, 200, at[1] + 20, 200, at[1] + 400);
        // Reads the library's private spinner field through reflection; if that field is not
        // there, NoSuchFieldException ends the test.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        // onAnimationEnd is declared on View and is not public, hence getDeclaredMethod on View
        // and setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(layout));
        return layout.isRefreshing();
    }

    /** The screen a tap on a BU of Main opens, its projects loaded. */
    static Activity projectsOf(StubServer server, String account, String password, String bu) {
        Activity main = Driver.signIn(server, account, password);
        // Waits for Main's BU list to load before a row is tapped.
        Driver.settle(300);
        tap(main, R.id.business_recycler_view, bu);
        Activity projects = Driver.next();
        Driver.settle(400);
        return projects;
    }

    /** What Main asks for at its start, granted. */
    static void grantMainPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Intent nextIntent() {
        // Takes the next started intent off the shadow application's queue, or null when none is
        // waiting; the activity itself is not created.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ------------------------------------------------------------ tests

    @Test
    public void aBuOnMainListsItsProjectsAndOpensAnActiveOne() {
        Activity main = Driver.signIn(server, "alice", "alice123");
        Driver.settle(300);
        tap(main, R.id.business_recycler_view, "North");
        // Counts the dialogs shown so far, so exactly one new dialog can be expected from the
        // project load.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity projects = Driver.next();
        assertTrue(projects instanceof SelectProjectActivity);
        Driver.settle(400);
        // The newest dialog is the loading dialog, which has been dismissed again by the time the
        // settle ends.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        List<String> texts = Driver.texts(projects);
        assertTrue(texts.toString(), texts.containsAll(List.of("North", "Apple harvest 2024", "Cold chain 2023")));
        assertFalse(texts.contains("Spring tea"));

        tap(projects, R.id.project_recycler_view, "Cold chain 2023");
        assertEquals(projects.getString(R.string.project_stop_hint), ShadowToast.getTextOfLatestToast());
        // A stopped project only shows a toast and starts nothing.
        assertNull(nextIntent());

        tap(projects, R.id.project_recycler_view, "Apple harvest 2024");
        Activity dataPoints = Driver.next();
        assertTrue(dataPoints instanceof SelectDataPointActivity);
        Driver.settle(400);
        assertTrue(Driver.texts(dataPoints).contains("Harvest record"));
    }

    @Test
    public void anotherBuInTheSpinnerReloadsPullRefreshesAndASwipeFromTheLeftGoesBack() throws Exception {
        Activity projects = projectsOf(server, "alice", "alice123", "North");
        pick(projects, 1);
        Driver.settle(400);
        List<String> texts = Driver.texts(projects);
        assertTrue(texts.toString(), texts.containsAll(List.of("South", "Spring tea")));
        assertFalse(texts.contains("Apple harvest 2024"));

        assertTrue(pull(projects));
        Driver.settle(400);
        assertFalse(((SwipeRefreshLayout) projects.findViewById(R.id.refresh_layout)).isRefreshing());
        assertTrue(Driver.texts(projects).contains("Spring tea"));

        drag(projects, 200, 300, 460, 300);  // not from the edge: stays
        assertFalse(projects.isFinishing());
        // The same kind of swipe, starting 5 pixels from the left edge, finishes the screen.
        drag(projects, 5, 300, 300, 300);
        assertTrue(projects.isFinishing());
    }

    @Test
    public void aBuWithoutProjectsShowsTheEmptyView() {
        Activity projects = projectsOf(server, "bob", "bob123", "East");
        // A BU with no projects shows the empty-data text.
        assertTrue(Driver.texts(projects).contains(projects.getString(R.string.label_dp_empty_data)));
    }
}
