/*
 * Checks two paths by which server changes reach the local store. The first signs in and waits for
 * the sync that opening HomeActivity starts. It then backgrounds the activity, assigns prospect
 * 1003 to assignee 22 directly through HPApisImpl, restarts the activity, and waits until
 * ProspectDAO lists 1003 for 22. The second makes the same assignment and has the server answer
 * the next pull with status 200 and the body "Service busy". It then checks the codes of that sync
 * and of the one after it, and that the assignment has reached the local store.
 */
package com.ixdalio.hino.prospect;

import android.os.Looper;

import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import prospectserver.ProspectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class HPAppTest {

    @Test
    public void comingBackToTheForegroundSignedInPullsTheServersChanges() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        long synced = HPRepoLoginImpl.getInstance().getLastSyncTimeMillis();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting for this first sync means the assignment below is made after it and can only
        // arrive through a later pull.
        StandIn.waitUntil(() -> HPRepoLoginImpl.getInstance().getLastSyncTimeMillis() != synced);
        home.pause().stop();
        // ProcessLifecycleOwner sends its stop after a short delay; a second of looper time lets
        // that pass, so the restart counts as coming back to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // meanwhile prospect 1003 is assigned to the sales person on the server
        ArrayList<ProspectAssignmentAction> assignment = new ArrayList<>();
        assignment.add(new ProspectAssignmentAction(true, 1003, 22, System.currentTimeMillis() / 1000));
        assertTrue(HPApisImpl.getInstance().assignProspects(assignment).isOk());
        // The local store lacks 1003 before the restart, so its later presence can only come from
        // a pull made after coming back.
        assertFalse(ProspectDAO.getInstance().getAssignedProspects(22).contains(1003L));

        home.restart().resume();

        StandIn.waitUntil(() -> ProspectDAO.getInstance().getAssignedProspects(22).contains(1003L));
    }

    @Test
    public void aPullWhoseAnswerCannotBeReadLeavesItsChangesToTheNextPull() throws Exception {
        ProspectServer server = StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ArrayList<ProspectAssignmentAction> assignment = new ArrayList<>();
        assignment.add(new ProspectAssignmentAction(true, 1003, 22, System.currentTimeMillis() / 1000));
        assertTrue(HPApisImpl.getInstance().assignProspects(assignment).isOk());
        Thread.sleep(1000); // since counts whole seconds

        server.refuseNext("pull", 200, "Service busy");
        // The refused pull gets status 200 with a body of plain text; only its message code is
        // asserted.
        assertEquals(3, SyncDataEngine.getInstance().syncData(false, false).messageCode);
        assertEquals(-1, SyncDataEngine.getInstance().syncData(false, false).resultCode);

        // After the second sync the assignment held back by the refused pull is present locally.
        assertTrue(ProspectDAO.getInstance().getAssignedProspects(22).contains(1003L));
    }
}
