/*
 * Checks, under Robolectric, that saved drafts come back only for the account set in DeviceConfig
 * and the asked instance, latest time first, and that a deleted draft is gone. Each account id is
 * set before the saves that belong to it.
 */
package com.alvalin.vctb.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local drafts in the app's database: kept per account and instance, newest first. */
@RunWith(RobolectricTestRunner.class)
public class DataPointDaoTest {

    /**
     * Builds a draft with only instance uuid and time set.
     */
    private static DataPoint draft(String instanceUuid, long time) {
        DataPoint dataPoint = new DataPoint();
        dataPoint.setInstanceUuid(instanceUuid);
        dataPoint.setTime(time);
        return dataPoint;
    }

    @Test
    public void draftsAreReadBackPerAccountNewestFirstAndDeleted() {
        DataPointDao dao = DataPointDao.newInstance(RuntimeEnvironment.getApplication());
        // Bob's draft shares inst-1 but is not expected while alice is set, so two drafts are
        // expected, not three.
        DeviceConfig.setAccountId("bob");
        dao.save(draft("inst-1", 5));
        DeviceConfig.setAccountId("alice");
        DataPoint older = draft("inst-1", 10);
        dao.save(older);
        dao.save(draft("inst-1", 20));
        // Alice's, but another instance, so left out of the inst-1 read.
        dao.save(draft("inst-2", 30));

        List<DataPoint> drafts = dao.readGroupByTime("inst-1");
        assertEquals(2, drafts.size());
        assertEquals(20, drafts.get(0).getTime());
        assertEquals(10, drafts.get(1).getTime());

        dao.deleteVid(older);
        // The key joins the deleted draft's account, instance uuid and time: "alice" + "inst-1" +
        // "10".
        assertNull(dao.readById("aliceinst-110"));
        assertEquals(1, dao.readGroupByTime("inst-1").size());
    }
}
