/*
 * Robolectric tests of ManageUsersActivity, where a signed-in manager lists sales people per
 * dealer, sorts them and switches their activation on and off. The server field is shared by the
 * helpers within one test: open starts StandIn and signs in only on its first call, so a test can
 * reopen the screen after a sync against the same server, while openWithTomInactive always starts
 * a fresh one. Row lookup, clicking, text checks and load holding come from
 * AssignProspectActivityTest; touch sends a raw press because the switches ignore performClick.
 * Outcomes are read back from the server's activation state, assignments and audit entry count.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.domain.engines.UserEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;
import com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import prospectserver.ProspectServer;

import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.click;
import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.holdTheLoads;
import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.names;
import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.row;
import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sales manager lists, activates and deactivates the sales people of the dealerships. */
@RunWith(ProspectTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ManageUsersActivityTest {

    /**
     * Null until open or openWithTomInactive runs; open uses that null to start the server and
     * sign in just once per test.
     */
    private ProspectServer server;

    @Test
    public void listsOneRowPerPersonAndDealerSortedAndExpanding() throws Exception {
        RecyclerView people = open();
        // Each row reads "name|dealer", so Karen Mills appears twice, once per dealer; the
        // descending sort must give exactly the reverse order.
        assertEquals(Arrays.asList("Lisa Chen|4102 Northgate Commercial Trucks", "Karen Mills|4102 Northgate Commercial Trucks",
                "Karen Mills|4101 Riverside Truck Sales", "Tom Reyes|4101 Riverside Truck Sales"), rows(people));
        click(people.getRootView().findViewById(R.id.textview_descending));
        assertEquals(Arrays.asList("Tom Reyes|4101 Riverside Truck Sales", "Karen Mills|4101 Riverside Truck Sales",
                "Karen Mills|4102 Northgate Commercial Trucks", "Lisa Chen|4102 Northgate Commercial Trucks"), rows(people));

        View tom = row(people, "Tom Reyes");
        // Details stay hidden until the row's main layout is clicked, then they show the dealer
        // and the status.
        assertFalse(tom.findViewById(R.id.layout_details).isShown());
        click(tom.findViewById(R.id.layout_main));
        assertTrue(shows(tom.findViewById(R.id.layout_details), "4101 Riverside Truck Sales"));
        assertTrue(shows(tom.findViewById(R.id.layout_details), "Active"));
        // The manager's own rows cannot be switched.
        assertFalse(row(people, "Karen Mills").findViewById(R.id.switch_activate).isEnabled());
    }

    @Test
    public void aSortChosenWhileThePeopleLoadSortsThemWhenTheyCome() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // Loads stay blocked until the latch is counted down, so the descending sort is chosen
        // before any person arrives; Tom first afterwards proves the pending choice was applied to
        // the late data.
        CountDownLatch loading = holdTheLoads();
        ManageUsersActivity screen = Robolectric.buildActivity(ManageUsersActivity.class).setup().get();
        click(screen.findViewById(R.id.textview_descending));
        loading.countDown();
        RecyclerView people = screen.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> people.getChildCount() > 0);
        assertEquals("Tom Reyes", names(people).get(0));
    }

    @Test
    public void switchingAPersonOnActivatesThemAtThatDealer() throws Exception {
        RecyclerView people = openWithTomInactive();
        touch(row(people, "Tom Reyes").findViewById(R.id.switch_activate));

        // The activation adds the seventh audit entry, index 6, so the wait ends once that entry
        // lands, and the server then holds user 22 active at dealer 10.
        StandIn.waitUntil(() -> server.auditEntries().size() == 7);
        assertTrue(server.isActive(22, 10));
        JsonObject audit = server.auditEntries().get(6);
        assertEquals("Karen Mills activated Tom Reyes", audit.get("description").getAsString());
        // The entry carries action code 13 and prospect id 0.
        assertEquals(13, audit.get("action_code").getAsInt());
        assertEquals(0, audit.get("prospect_id").getAsLong());
        // A full pull rebuilds the device's data from the server.
        assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(true, false).resultCode);
        // Reopening after the pull shows the switch on, read from data that came back from the
        // server rather than from the screen's own state.
        people = open();
        assertTrue(((CompoundButton) row(people, "Tom Reyes").findViewById(R.id.switch_activate)).isChecked());
    }

    @Test
    public void anActivateErrorShowsAnErrorAndReloadsFromTheServer() throws Exception {
        RecyclerView people = openWithTomInactive();
        // The next activate_user call is answered with status 409 and this text, making the
        // activation fail.
        server.refuseNext("activate_user", 409, "Dealer is being audited");
        touch(row(people, "Tom Reyes").findViewById(R.id.switch_activate));

        // The server's text shows first (GlobalPresenter) and the presenter's general message replaces it.
        StandIn.waitUntil(() -> shows(people.getRootView(), "An error occurred. Please try again later."));
        // After the error the switch goes back off, matching the server, which still has him
        // inactive.
        StandIn.waitUntil(() -> !((CompoundButton) row(people, "Tom Reyes").findViewById(R.id.switch_activate)).isChecked());
        assertFalse(server.isActive(22, 10));
    }

    @Test
    public void switchingAPersonOffReleasesTheirProspectsAndCanHandThemToAnother() throws Exception {
        RecyclerView people = open();
        touch(row(people, "Tom Reyes").findViewById(R.id.switch_activate));
        // Switching a person off asks for confirmation first; the positive button goes ahead.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "Deactivate Tom Reyes?"));
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // The slide-up offer to hand over Tom's prospects is shown as soon as the deactivation is
        // confirmed.
        View offer = people.getRootView().findViewById(R.id.layout_slideup);
        assertTrue(shows(offer, "Assign the prospects of Tom to another sales person?"));
        // Released: allocated:false for each of Tom's prospects, then the audit entries.
        StandIn.waitUntil(() -> server.auditEntries().size() == 10);
        assertFalse(server.isActive(22, 10));
        // None of Tom's three prospects still has an assignment for user 22.
        for (long prospect : new long[]{1001, 1002, 1007}) {
            assertFalse(server.assignments(prospect).toString().contains("\"user_id\":22"));
        }

        // The assign button hides once clicked and starts AssignProspectActivity with the owner's
        // name; the test builds that activity from the captured intent as the system would.
        click(offer.findViewById(R.id.button_assign));
        assertFalse(offer.findViewById(R.id.button_assign).isShown());
        Intent assign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Tom Reyes", assign.getStringExtra(AssignProspectActivity.EXTRA_PROSPECTS_OWNER_NAME));
        AssignProspectActivity screen = Robolectric.buildActivity(AssignProspectActivity.class, assign).setup().get();
        RecyclerView others = screen.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> others.getChildCount() > 0);
        assertTrue(shows(screen.findViewById(R.id.textview_title), "Assign the prospects of Tom Reyes to"));
        // Ticking Karen's allocation box hands the prospects over; once the audit count reaches
        // 13, each one must be assigned to user 21.
        click(row(others, "Karen Mills").findViewById(R.id.checkbox_allocation));
        StandIn.waitUntil(() -> server.auditEntries().size() == 13);
        for (long prospect : new long[]{1001, 1002, 1007}) {
            assertTrue(server.assignments(prospect).toString().contains("\"user_id\":21"));
        }
    }

    @Test
    public void cancellingTheDeactivationLeavesThePersonActive() throws Exception {
        RecyclerView people = open();
        CompoundButton tom = row(people, "Tom Reyes").findViewById(R.id.switch_activate);
        touch(tom);
        // The switch flips off at once on the touch, before the dialog is answered; the negative
        // button turns it back on, and the server and its six audit entries stay untouched.
        assertFalse(tom.isChecked());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(tom.isChecked());
        assertTrue(server.isActive(22, 10));
        assertEquals(6, server.auditEntries().size());
    }

    /** Signs the manager in and opens the screen as the menu does. */
    private RecyclerView open() throws Exception {
        if (server == null) {
            server = StandIn.start();
            StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        }
        // A new activity is built on every call, and the wait returns only once at least one row
        // is bound.
        ManageUsersActivity screen = Robolectric.buildActivity(ManageUsersActivity.class).setup().get();
        RecyclerView people = screen.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> people.getChildCount() > 0);
        return people;
    }

    /** Tom (22) made inactive at his dealer (10) on the server before the manager signs in. */
    private RecyclerView openWithTomInactive() throws Exception {
        server = StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        ArrayList<UserActivation> off = new ArrayList<>();
        // The deactivation goes through UserEngine directly, then a full pull, so the device data
        // already shows Tom off when the screen opens.
        off.add(new UserActivation(0, 10, 22, System.currentTimeMillis()));
        assertEquals(EngineResult.OK, UserEngine.getInstance().deactivateUser(off).resultCode);
        assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(true, false).resultCode);
        RecyclerView people = open();
        assertFalse(((CompoundButton) row(people, "Tom Reyes").findViewById(R.id.switch_activate)).isChecked());
        return people;
    }

    private static List<String> rows(RecyclerView people) {
        List<String> rows = new ArrayList<>();
        // The ith name is paired with the ith child view, so this assumes every row is bound and
        // in the same order as names returns them.
        List<String> names = names(people);
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + "|" + ((TextView) people.getChildAt(i).findViewById(R.id.textview_dealer)).getText());
        }
        return rows;
    }

    /** A finger's tap: the switches act only on a press. */
    private static void touch(View view) {
        // The release comes 50 ms after the press; idling then runs what the tap posted, such as
        // the confirmation dialog.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
