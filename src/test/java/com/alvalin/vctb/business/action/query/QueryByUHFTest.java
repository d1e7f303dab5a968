/*
 * Runs the UHF query screen, reached as a C4050 device through sign-in and the menu, and pulls the
 * reader trigger twice. With no tag in reach it shows the read-error dialog, and with one tag it
 * opens that vid's page. The RFID reader is marked present for each test. Afterwards it is
 * unmarked and the presented tags are emptied, so later tests start without them.
 */
package com.alvalin.vctb.business.action.query;

import static com.alvalin.vctb.business.action.query.QueryMenuTest.dialogMessage;
import static com.alvalin.vctb.business.action.query.QueryMenuTest.openedPage;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.utils.UHFUtils;
import com.alvalin.vctb.Driver;
import com.alvalin.vctb.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J32 query by UHF tag on a C4050: the trigger reads the tag in reach and opens the page of its vid. */
@RunWith(RobolectricTestRunner.class)
public class QueryByUHFTest {

    private StubServer server;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        UHFUtils.setRFIDPresent(true);
    }

    @After
    public void stop() {
        server.stop();
        UHFUtils.setRFIDPresent(false);
        AlvaLinUHFSDK.presentTags();
    }

    /**
     * Sends a down and then an up of the same key as one trigger pull, then lets the read and any
     * request finish.
     */
    private static void pullTrigger(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 139, 0, 0, 8, 0));
        screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, 139, 0, 0, 8, 0));
        Driver.settle(300);
    }

    @Test
    public void theTriggerFindsNoTagThenOpensThePageOfTheTagInReach() {
        Activity menu = QueryMenuTest.menuFromMain(server, "C4050");
        Activity uhf = QueryMenuTest.tap(menu, R.id.uhf_button);
        assertEquals("[Query by UHF, Point the reader at the tag and press the trigger]", Driver.texts(uhf).toString());

        // With no arguments, no tag is in reach.
        AlvaLinUHFSDK.presentTags();
        pullTrigger(uhf);
        assertEquals(uhf.getString(R.string.nfc_read_error), dialogMessage());
        // Lets the error dialog go before the second pull.
        Driver.settle(2200);
        AlvaLinUHFSDK.presentTags("04a1b2c3d4e5f7");
        pullTrigger(uhf);
        assertEquals("WebActivity " + server.getBaseUrl() + "/h5/vid/04A1B2C3D4E5F7", openedPage());
    }
}
