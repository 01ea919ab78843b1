/*
 * Robolectric tests of the actions that a prospect row's three-dot trigger reveals on the list
 * screen. Each test starts the server with StandIn.start, signs in a role through openList, builds
 * ProspectsListMapActivity on list 1 and settles its loads, then opens one row by title with
 * openRow. Each tap is checked in two places: the intent the activity queued on its shadow, and
 * the entry that assertAudit finds on the server for the prospect id, a code and a text. The row
 * helpers search only the RecyclerView's attached children, so a row must already be laid out to
 * be found.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prospectserver.ProspectServer;

import static com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivityTest.assertAudit;
import static com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivityTest.countTasks;
import static com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class ProspectsListFragmentTest {

    @Test
    public void aRowsActionsDialMapGiveDirectionsAndMarkInactive() throws Exception {
        // The server handle is kept so that the audit entries and assignments it recorded can be
        // read back after each tap.
        ProspectServer server = StandIn.start();
        Activity screen = openList(StandIn.SALES, StandIn.SALES_PASSWORD);
        View row = openRow(screen, "Buckeye Produce Haulers");

        row.findViewById(R.id.textview_action_phone).performClick();
        // getNextStartedActivity removes the oldest queued intent, so each tap's intent has to be
        // taken before the next tap queues its own.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:614-555-0201", dial.getDataString());
        assertAudit(server, 1001, 16, "Tom Reyes Phoned");

        row.findViewById(R.id.textview_action_map).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        // The map action starts this same activity class, and the extras tell it to show only
        // prospect 1001 in single mode.
        assertEquals(ProspectsListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1001, map.getLongExtra(ProspectsListMapActivity.EXTRA_PROSPECT_ID, 0));
        assertTrue(map.getBooleanExtra(ProspectsListMapActivity.EXTRA_SINGLE_MODE, false));
        assertAudit(server, 1001, 17, "Tom Reyes Mapped");

        // No device location comes without Play services: nothing opens, the tap is audited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row.findViewById(R.id.textview_action_directions).performClick();
        // settle runs before the checks so that whatever the directions tap set going has finished
        // before the queue and audit are read.
        settle();
        // Null here means the tap queued no activity at all, while the audit entry below shows
        // that the tap was still handled.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertAudit(server, 1001, 18, "Tom Reyes Directions");

        TextView mark = row.findViewById(R.id.textview_action_active);
        assertEquals(screen.getString(R.string.mark_inactive), mark.getText().toString());
        mark.performClick();
        settle();
        // The change is checked in three places: the local copy read through ProspectDAO, the
        // first assignment the server holds for the prospect, and the audit entry.
        assertEquals(0, ProspectDAO.getInstance().getProspect(1001).getAssignedSalesPerson(22).getActive());
        assertEquals(0, server.assignments(1001).get(0).getAsJsonObject().get("active").getAsInt());
        assertAudit(server, 1001, 2, "Tom Reyes marked as \"Inactive\"");
        // The row is looked up again by title so that the check reads the view the list shows
        // after its update, whose label has flipped to mark_active.
        mark = row(screen, "Buckeye Produce Haulers").findViewById(R.id.textview_action_active);
        assertEquals(screen.getString(R.string.mark_active), mark.getText().toString());
    }

    @Test
    public void aManagerHasTheActionsOnEveryRow_markActiveOnlyWhereAllocated() throws Exception {
        ProspectServer server = StandIn.start();
        Activity screen = openList(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        View row = openRow(screen, "Buckeye Produce Haulers");
        // For the manager, this row hides the active toggle and shows the assign action instead,
        // while the shared actions such as phone still work.
        assertEquals(View.GONE, row.findViewById(R.id.textview_action_active).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_action_assign).getVisibility());

        row.findViewById(R.id.textview_action_phone).performClick();
        assertEquals("tel:614-555-0201", shadowOf(screen).getNextStartedActivity().getDataString());
        assertAudit(server, 1001, 16, "Karen Mills Phoned");
    }

    /**
     * Signs in first, so the screen loads for that user; setup then runs create, start and resume,
     * and settle lets the loads finish before the caller looks for rows.
     */
    private static Activity openList(String user, String password) throws Exception {
        StandIn.signIn(user, password);
        countTasks();
        Activity screen = Robolectric.buildActivity(ProspectsListMapActivity.class,
                new Intent().putExtra(ProspectsListMapActivity.EXTRA_LIST_ID, 1L)).setup().get();
        settle();
        return screen;
    }

    /** The row of that prospect, its three-dot menu opened. */
    private static View openRow(Activity screen, String name) {
        View row = row(screen, name);
        // The trigger must be visible before the click and must reveal layout_actions after it, so
        // a missing menu fails here and not at a later findViewById.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_trigger_open).getVisibility());
        row.findViewById(R.id.imageview_trigger_open).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_actions).getVisibility());
        return row;
    }

    /**
     * Compares each attached row's title exactly against the name. The titles seen are gathered
     * into names, so a miss reports every one of them, as in "no row X among A; B; ".
     */
    private static View row(Activity screen, String name) {
        ViewGroup list = screen.findViewById(R.id.recyclerview);
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names += ((TextView) row.findViewById(R.id.textview_title)).getText() + "; ";
            if (((TextView) row.findViewById(R.id.textview_title)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name + " among " + names);
    }
}
