/*
 * Robolectric tests of AssignProspectActivity, run against the ProspectServer that StandIn.start
 * returns, with the manager signed in. The screen is reached from a prospect's detail or from the
 * prospect list, with the chosen ids in EXTRA_PROSPECTS_IDS. Ticking a person's checkbox sends the
 * assignment, and the tests read the result back from the server's assignments and audit entries,
 * from a later sync, and from the screens. The static helpers find rows by their title text, wait
 * for lists to fill, and hold the screens' background loads.
 */
package com.ixdalio.hino.prospect.v2.presentation.assignprospect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prospectserver.ProspectServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sales manager assigns prospects to sales people. A phone-sized screen shows every row. */
@RunWith(ProspectTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AssignProspectActivityTest {

    @Test
    public void assignsAProspectFromItsDetailAndTheDetailAndListShowIt() throws Exception {
        ProspectServer server = StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        ProspectDetailActivity detail = Robolectric.buildActivity(ProspectDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProspectDetailActivity.class)
                .putExtra(ProspectDetailActivity.EXTRA_PROSPECT_ID, 1003L)).setup().get();
        // isShown is true only when the button and every ancestor are visible, so this checks that
        // the manager really sees the assign action.
        assertTrue(detail.findViewById(R.id.button_assign).isShown());
        detail.findViewById(R.id.button_assign).performClick();
        // The click only records the intent it starts. The assign screen is then built from that
        // same intent, so its extras are the ones under test.
        Intent assign = shadowOf(detail).getNextStartedActivity();
        assertArrayEquals(new long[]{1003}, assign.getLongArrayExtra(AssignProspectActivity.EXTRA_PROSPECTS_IDS));

        AssignProspectActivity screen = Robolectric.buildActivity(AssignProspectActivity.class, assign).setup().get();
        RecyclerView people = people(screen);
        assertEquals("Assign this prospect", text(screen, R.id.textview_title));
        assertEquals("German Village Bakery Supply", text(screen, R.id.textview_name));
        // Only the people of the prospect's dealer (10), by last name.
        assertEquals(Arrays.asList("Karen Mills", "Tom Reyes"), names(people));
        row(people, "Tom Reyes").findViewById(R.id.checkbox_allocation).performClick();

        // Sign-in and loading leave six audit entries, as the refused case below still has six. A
        // seventh therefore means the assignment was logged, and it sits at index 6.
        StandIn.waitUntil(() -> server.auditEntries().size() == 7);
        // The first assignment of prospect 1003 must hold the ticked person's user id, 22.
        assertEquals(22, server.assignments(1003).get(0).getAsJsonObject().get("user_id").getAsLong());
        JsonObject audit = server.auditEntries().get(6);
        assertEquals("Karen Mills Allocated to Tom Reyes", audit.get("description").getAsString());
        assertEquals(11, audit.get("action_code").getAsInt());

        // A pull brings the assignment into local storage before a new detail screen, built from
        // the first one's intent, and the list are opened.
        assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(false, false).resultCode);
        View allocations = Robolectric.buildActivity(ProspectDetailActivity.class, detail.getIntent()).setup().get().findViewById(R.id.layout_assignations);
        StandIn.waitUntil(() -> shows(allocations, "Tom Reyes"));
        ProspectsListMapActivity list = Robolectric.buildActivity(ProspectsListMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProspectsListMapActivity.class)
                .putExtra(ProspectsListMapActivity.EXTRA_LIST_ID, 1L)).setup().get();
        RecyclerView prospects = list.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> prospects.getChildCount() > 0);
        // The prospect's row pin must show the assignee's initials once the list has loaded.
        assertTrue(shows(row(prospects, "German Village Bakery Supply").findViewById(R.id.view_prospectpin), "TR"));
    }

    @Test
    public void assignsSeveralProspectsPickedOnTheListToOnePerson() throws Exception {
        ProspectServer server = StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        ProspectsListMapActivity list = Robolectric.buildActivity(ProspectsListMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProspectsListMapActivity.class)
                .putExtra(ProspectsListMapActivity.EXTRA_LIST_ID, 1L)).setup().get();
        RecyclerView prospects = list.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> prospects.getChildCount() > 0);
        // A row's own assign action opens the assign screen for that prospect.
        click(row(prospects, "German Village Bakery Supply").findViewById(R.id.imageview_trigger_open));
        View action = row(prospects, "German Village Bakery Supply").findViewById(R.id.textview_action_assign);
        assertTrue(action.isShown());
        action.performClick();
        assertArrayEquals(new long[]{1003}, shadowOf(list).getNextStartedActivity().getLongArrayExtra(AssignProspectActivity.EXTRA_PROSPECTS_IDS));

        // Tapping a row's pin picks its prospect. With two picked, the bottom dialog's assign
        // button shows and sends both ids in the order they were tapped.
        row(prospects, "German Village Bakery Supply").findViewById(R.id.view_prospectpin).performClick();
        row(prospects, "Grandview Catering Group").findViewById(R.id.view_prospectpin).performClick();
        View assignButton = list.findViewById(R.id.view_assign_prospects_bottomdialog_trigger).findViewById(R.id.button_assign);
        assertTrue(assignButton.isShown());
        assignButton.performClick();
        Intent assign = shadowOf(list).getNextStartedActivity();
        assertArrayEquals(new long[]{1003, 1010}, assign.getLongArrayExtra(AssignProspectActivity.EXTRA_PROSPECTS_IDS));

        AssignProspectActivity screen = Robolectric.buildActivity(AssignProspectActivity.class, assign).setup().get();
        RecyclerView people = people(screen);
        assertEquals("Assign the selected prospects", text(screen, R.id.textview_title));
        assertEquals(Arrays.asList("Lisa Chen", "Karen Mills", "Tom Reyes"), names(people));
        // Sorting descending and then ascending reverses the order by last name and then restores
        // it.
        click(screen.findViewById(R.id.textview_descending));
        assertEquals(Arrays.asList("Tom Reyes", "Karen Mills", "Lisa Chen"), names(people));
        click(screen.findViewById(R.id.textview_ascending));
        assertEquals(Arrays.asList("Lisa Chen", "Karen Mills", "Tom Reyes"), names(people));

        row(people, "Lisa Chen").findViewById(R.id.checkbox_allocation).performClick();
        // A single tick assigns both prospects. The audit grows by two, from six to eight, and the
        // first assignment of each prospect names user 23.
        StandIn.waitUntil(() -> server.auditEntries().size() == 8);
        assertEquals(23, server.assignments(1003).get(0).getAsJsonObject().get("user_id").getAsLong());
        assertEquals(23, server.assignments(1010).get(0).getAsJsonObject().get("user_id").getAsLong());
    }

    @Test
    public void anAssignErrorShowsAnErrorAndReloadsFromTheServer() throws Exception {
        ProspectServer server = StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        AssignProspectActivity screen = Robolectric.buildActivity(AssignProspectActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssignProspectActivity.class)
                .putExtra(AssignProspectActivity.EXTRA_PROSPECTS_IDS, new long[]{1003})).setup().get();
        RecyclerView people = people(screen);
        // The next assign_prospect call gets a 409 with this text, so the tick below fails on the
        // server.
        server.refuseNext("assign_prospect", 409, "Prospect is being edited");
        CheckBox tom = row(people, "Tom Reyes").findViewById(R.id.checkbox_allocation);
        tom.performClick();

        // The server's text shows first (GlobalPresenter) and the presenter's general message replaces it.
        StandIn.waitUntil(() -> shows(screen.getWindow().getDecorView(), "An error occurred. Please try again later."));
        // The checkbox is looked up again on each check, because the reload can rebind the row. It
        // must end unchecked, with no assignment and no new audit entry on the server.
        StandIn.waitUntil(() -> !((CheckBox) row(people, "Tom Reyes").findViewById(R.id.checkbox_allocation)).isChecked());
        assertEquals(0, server.assignments(1003).size());
        assertEquals(6, server.auditEntries().size());
    }

    @Test
    public void aSortChosenWhileThePeopleLoadSortsThemWhenTheyCome() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // The blocker must be queued before the activity is built, so that the screen's loads line
        // up behind it.
        CountDownLatch loading = holdTheLoads();
        AssignProspectActivity screen = Robolectric.buildActivity(AssignProspectActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssignProspectActivity.class)
                .putExtra(AssignProspectActivity.EXTRA_PROSPECTS_IDS, new long[]{1003, 1010})).setup().get();
        // The sort is chosen while the list is still empty. After the release, people() waits for
        // rows, and they must already be in descending order.
        click(screen.findViewById(R.id.textview_descending));
        loading.countDown();
        assertEquals(Arrays.asList("Tom Reyes", "Karen Mills", "Lisa Chen"), names(people(screen)));
    }

    /** Holds the screens' loads (off the main thread, one after another) until the latch is counted down, 20 s at most. */
    public static CountDownLatch holdTheLoads() {
        CountDownLatch loading = new CountDownLatch(1);
        // The serial executor runs one task at a time, so every AsyncTask queued on it after this
        // one waits until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // After 20 s await returns false and the task ends anyway, so the queue is freed
                // even if no test counts down.
                loading.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, because a Runnable cannot throw
                // InterruptedException.
                throw new RuntimeException(e);
            }
        });
        return loading;
    }

    static RecyclerView people(Activity screen) throws InterruptedException {
        RecyclerView people = screen.findViewById(R.id.recyclerview);
        // At least one row has to be attached before the list is read.
        StandIn.waitUntil(() -> people.getChildCount() > 0);
        return people;
    }

    /** A tap, then the main looper runs until the screen is drawn again. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The titles of the rows of a list, top to bottom. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the children the RecyclerView currently has attached are read, so a row scrolled
        // out of view would be missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_title)).getText().toString());
        }
        return names;
    }

    public static View row(RecyclerView list, String title) {
        // An unknown title gives index -1, getChildAt(-1) returns null, and the caller's
        // findViewById then fails.
        return list.getChildAt(names(list).indexOf(title));
    }

    /** Whether a shown view in the tree has this text (snackbars are views in the content). */
    public static boolean shows(View view, String text) {
        // The search is depth first. A view that is not shown ends its whole branch, so hidden
        // text never matches.
        if (!view.isShown()) return false;
        // The whole text must be equal, so a view that merely contains the words does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
