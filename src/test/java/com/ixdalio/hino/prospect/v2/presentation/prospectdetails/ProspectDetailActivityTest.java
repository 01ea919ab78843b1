/*
 * Robolectric tests of ProspectDetailActivity covering what a sales person or manager does on one
 * prospect (marks, close dates, claiming, deallocating, contact intents) and the role checks
 * behind them. Every test goes through open, which starts the StandIn server the first time, signs
 * in, optionally allocates users and syncs, routes AsyncTasks to one counting worker thread and
 * builds the activity. settle waits until that worker has drained and the main looper is idle,
 * while assertAudit polls the server's audit entries from the test thread, so writes made off the
 * main thread are seen. The three static helpers are public so other screen tests can share this
 * task counting and audit polling.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.ProspectEngine;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.pritafen.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import prospectserver.ProspectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class ProspectDetailActivityTest {

    /**
     * AsyncTasks queued on WORKER and not yet finished; settle waits for it to reach zero. Being
     * static, it is shared by every test in the JVM.
     */
    private static final AtomicInteger PENDING = new AtomicInteger();
    /**
     * A single thread runs the tasks one after another in the order they were submitted; it is a
     * daemon so it does not keep the JVM alive once the tests end.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Set by the first open in a test and kept, so a later open in that test talks to the same
     * server.
     */
    private ProspectServer server;
    /**
     * Replaced by each open; used to drive lifecycle steps such as pause and resume.
     */
    private ActivityController<ProspectDetailActivity> controller;
    private ProspectDetailActivity screen;

    // ---- the jobs -------------------------------------------------------------------------

    @Test
    public void theDetailShowsTheProspectItsScoresAndHistory_andAScoreOpensItsHelp() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001);

        // The fields are read in this order and compared as one list; the close date expectation
        // goes through FormatUtils so it follows the same formatter as the screen.
        int[] ids = {R.id.textview_name, R.id.textview_contact_name, R.id.textview_phone, R.id.textview_address_line_1,
                R.id.textview_national_n, R.id.textview_local_n, R.id.textview_brand1, R.id.textview_brand2,
                R.id.textview_aged6, R.id.textview_vocation, R.id.textview_closed_date};
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(screen, id));
        assertEquals(List.of("Buckeye Produce Haulers", "Gary Holt", "614-555-0201", "88 Market St", "42", "12", "Isuzu", "Ford",
                "5", "Food distribution", FormatUtils.formatDateMonthLetter(1719792000 * 1000.0)), texts);
        // The match, ready and switch charts and the credit circle.
        assertEquals("5", text(screen.findViewById(R.id.pie_chart_progress_match), R.id.textview_pie_progress_center));
        assertEquals("4", text(screen.findViewById(R.id.pie_chart_progress_ready), R.id.textview_pie_progress_center));
        assertEquals("3", text(screen.findViewById(R.id.pie_chart_progress_switch), R.id.textview_pie_progress_center));
        assertEquals("A", text(screen.findViewById(R.id.circleinfoview_credit), R.id.textview_main));
        // The active mark starts activated, and the history lists its entries newest first.
        assertTrue(screen.findViewById(R.id.textview_action_active).isActivated());
        assertEquals(List.of("Tom Reyes marked as \"Active\"", "Karen Mills Allocated to Tom Reyes"), history());
        // The first history row's date, formatted by the same short formatter the screen uses.
        assertEquals(FormatUtils.formatDateShort(1709280900000L), text(screen.findViewById(R.id.layout_auditlogs), R.id.textview_date));

        // The ready chart starts help in MODE_READY carrying the chart's value "4"; the help
        // screen is then built from that intent to check its title.
        screen.findViewById(R.id.pie_chart_progress_ready).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpQualificationsActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(HelpQualificationsActivity.MODE_READY, help.getIntExtra(HelpQualificationsActivity.EXTRA_MODE, 0));
        assertEquals("4", help.getStringExtra(HelpQualificationsActivity.EXTRA_VALUE));
        Activity helpScreen = Robolectric.buildActivity(HelpQualificationsActivity.class, help).setup().get();
        assertEquals(screen.getString(R.string.pie_progress_help_ready_title), text(helpScreen, R.id.textview_title));

        // The credit circle starts help in MODE_CREDIT carrying its grade.
        screen.findViewById(R.id.circleinfoview_credit).performClick();
        help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpQualificationsActivity.MODE_CREDIT, help.getIntExtra(HelpQualificationsActivity.EXTRA_MODE, 0));
        assertEquals("A", help.getStringExtra(HelpQualificationsActivity.EXTRA_VALUE));
    }

    @Test
    public void aSalesPersonMarksInactiveFlaggedSoldAndLost_soldAndLostAfterAWarning() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001);

        // Tom, user 22, turns his active mark off: stored as 0 locally and on the server, audited
        // with code 2 and shown unactivated.
        tap(R.id.textview_action_active);
        assertMark(22, "active", 0, 2, "Tom Reyes marked as \"Inactive\"");
        tap(R.id.textview_action_mark_flag);
        assertMark(22, "flagged", 1, 3, "Tom Reyes Flagged");

        // Sold asks first; cancelling changes nothing.
        tap(R.id.textview_action_sold);
        // The warning must show the sold message; after cancelling and settling, the server's
        // first assignment still has sold 0.
        warning(R.string.warning_sold_message).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, server.assignments(1001).get(0).getAsJsonObject().get("sold").getAsInt());
        assertFalse(screen.findViewById(R.id.textview_action_sold).isActivated());
        tap(R.id.textview_action_sold);
        warning(R.string.warning_sold_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertMark(22, "sold", 1, 5, "Tom Reyes marked \"Sold\"");
        // A sales person can't undo it: no dialog, no change.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(R.id.textview_action_sold);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(screen.findViewById(R.id.textview_action_sold).isActivated());

        tap(R.id.textview_action_lost);
        warning(R.string.warning_lost_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertMark(22, "lost", 1, 7, "Tom Reyes marked \"Lost\"");

        // The entries come back in the history with the sync on resume.
        controller.pause().resume();
        settle();
        // The resume sync brings the four new entries back above the two that were there, newest
        // first.
        assertEquals(List.of("Tom Reyes marked \"Lost\"", "Tom Reyes marked \"Sold\"", "Tom Reyes Flagged",
                "Tom Reyes marked as \"Inactive\"", "Tom Reyes marked as \"Active\"", "Karen Mills Allocated to Tom Reyes"), history());
    }

    @Test
    public void aManagerMarksWithoutWarnings_andSendsEachAllocationsFlags() throws Exception {
        // Karen, user 21, is allocated first, so as a manager she has her own marks to set.
        open(StandIn.MANAGER, StandIn.MANAGER_PASSWORD, 1007, 21L);

        tap(R.id.textview_action_active);
        assertMark(21, "active", 1, 1, "Karen Mills marked as \"Active\"");
        tap(R.id.textview_action_mark_flag);
        assertMark(21, "flagged", 1, 3, "Karen Mills Flagged");
        // Flagging Karen's allocation leaves the others as the server had them: Tom keeps active 1
        // and his close date, user 23 stays unflagged.
        assertEquals(1, allocation(1007, 22).get("active").getAsInt());
        assertEquals(1725148800, allocation(1007, 22).get("expected_close_date").getAsLong());
        assertEquals(0, allocation(1007, 23).get("flagged").getAsInt());
        tap(R.id.textview_action_mark_flag);
        assertMark(21, "flagged", 0, 4, "Karen Mills Unflagged");

        // A manager toggles sold and lost both ways without any warning dialog, checked by the
        // unchanged count at the end.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(R.id.textview_action_sold);
        assertMark(21, "sold", 1, 5, "Karen Mills marked \"Sold\"");
        tap(R.id.textview_action_sold);
        assertMark(21, "sold", 0, 6, "Karen Mills marked \"Not sold\"");
        tap(R.id.textview_action_lost);
        assertMark(21, "lost", 1, 7, "Karen Mills marked \"Lost\"");
        tap(R.id.textview_action_lost);
        assertMark(21, "lost", 0, 8, "Karen Mills marked \"Not lost\"");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSalesPersonSetsAndClearsTheExpectedCloseDate() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1002);

        // pickDate taps the update button, sets the picker, confirms and settles.
        pickDate(2025, Calendar.MARCH, 14);
        assertAudit(server, 1002, 9, "Tom Reyes set Expected Close Date to 2025/03/14");
        // The server keeps seconds, so the value is multiplied by 1000 before formatting; the day
        // set must come back unchanged.
        assertEquals("2025/03/14", FormatUtils.formatDateShort(allocation(1002, 22).get("expected_close_date").getAsLong() * 1000));
        assertEquals("March 14, 2025", text(screen, R.id.textview_closed_date));

        // Reset stores 0 on the server and blanks the shown date.
        tap(R.id.button_reset_date);
        settle();
        assertAudit(server, 1002, 10, "Tom Reyes cleared Expected Close Date");
        assertEquals(0, allocation(1002, 22).get("expected_close_date").getAsLong());
        assertEquals("", text(screen, R.id.textview_closed_date));
    }

    @Test
    public void aManagerNotAllocatedSetsAndClearsTheDateOfEveryAllocation_fromTheDateShown() throws Exception {
        open(StandIn.MANAGER, StandIn.MANAGER_PASSWORD, 1007);
        // The earliest date among the allocations that have one; the picker opens at it.
        assertEquals("September 01, 2024", text(screen, R.id.textview_closed_date));
        tap(R.id.button_update_date);
        DatePickerDialog shown = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the date shown; the month is Calendar's zero-based constant.
        assertEquals(List.of(2024, Calendar.SEPTEMBER, 1), List.of(shown.getDatePicker().getYear(),
                shown.getDatePicker().getMonth(), shown.getDatePicker().getDayOfMonth()));
        // Dismissed without confirming, so the next tap opens a fresh dialog that getLatestDialog
        // returns.
        shown.dismiss();

        pickDate(2025, Calendar.APRIL, 2);
        assertAudit(server, 1007, 9, "Karen Mills set Expected Close Date to 2025/04/02");
        // A manager who is not allocated sets the date on every allocation, users 22 and 23 alike.
        for (long user : new long[]{22, 23}) {
            assertEquals("2025/04/02", FormatUtils.formatDateShort(allocation(1007, user).get("expected_close_date").getAsLong() * 1000));
        }
        assertEquals("April 02, 2025", text(screen, R.id.textview_closed_date));

        tap(R.id.button_reset_date);
        settle();
        assertAudit(server, 1007, 10, "Karen Mills cleared Expected Close Date");
        for (long user : new long[]{22, 23}) {
            assertEquals(0, allocation(1007, user).get("expected_close_date").getAsLong());
        }
    }

    @Test
    public void aSalesPersonClaimsAnUnassignedProspect() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1003);
        // Prospect 1003 has no allocation, so marks, actions and the assign area are all hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_mark_actions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linearlayout_actions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_assign).getVisibility());

        // The only row is the claim row, labelled with the claim string.
        View claim = allocationRows().get(0);
        assertEquals(screen.getString(R.string.claim_this_prospect), text(claim, R.id.textview_name));
        claim.performClick();
        settle();

        // After the claim, the device copy and the server both hold the allocation to 22, the
        // audit entry carries user 22, the marks appear and the claim row is gone.
        assertTrue(ProspectDAO.getInstance().getProspect(1003).isAllocatedTo(22));
        assertNotNull(allocation(1003, 22));
        JsonObject entry = assertAudit(server, 1003, 11, "Tom Reyes Allocated to Tom Reyes");
        assertEquals(22, entry.get("user_id").getAsLong());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_mark_actions).getVisibility());
        assertTrue(allocationRows().isEmpty());
    }

    @Test
    public void aManagerRemovesAPersonsAllocation() throws Exception {
        open(StandIn.MANAGER, StandIn.MANAGER_PASSWORD, 1007);
        List<View> rows = allocationRows();
        assertEquals(2, rows.size());
        // Row order is not assumed; Tom's row is picked by its name.
        View tom = rows.get(text(rows.get(0), R.id.textview_name).equals("Tom Reyes") ? 0 : 1);
        // Unticking his checkbox deallocates him only: one row remains and user 23 keeps his
        // allocation.
        tom.findViewById(R.id.checkBox).performClick();
        settle();

        assertEquals(1, allocationRows().size());
        assertFalse(ProspectDAO.getInstance().getProspect(1007).isAllocatedTo(22));
        assertNull(allocation(1007, 22));
        assertNotNull(allocation(1007, 23));
        assertEquals(22, assertAudit(server, 1007, 12, "Karen Mills Deallocated from Tom Reyes").get("user_id").getAsLong());
    }

    @Test
    public void theContactActionsStartTheirIntents_phoneMapAndDirectionsAreAudited() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001);

        // Email opens a chooser wrapping a SENDTO intent whose body starts with the prospect's
        // name and includes its first active date.
        tap(R.id.textview_action_email_contact);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Prospect details", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here are the details of the prospect Buckeye Produce Haulers:"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("First active date: 2024/03/01"));

        tap(R.id.textview_action_add_contact);
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Gary Holt", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("614-555-0201", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertTrue(contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL).startsWith("88 Market St"));

        tap(R.id.textview_action_phone);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing uses a tel: URI of the contact phone and is audited with code 16.
        assertEquals("tel:614-555-0201", dial.getDataString());
        assertAudit(server, 1001, 16, "Tom Reyes Phoned");

        tap(R.id.textview_action_map);
        Intent map = shadowOf(screen).getNextStartedActivity();
        // Map opens the list and map screen in MODE_MAP for this prospect and is audited with code
        // 17.
        assertEquals(ProspectsListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1001, map.getLongExtra(ProspectsListMapActivity.EXTRA_PROSPECT_ID, 0));
        assertEquals(ProspectsListMapActivity.MODE_MAP, map.getIntExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE, -1));
        assertAudit(server, 1001, 17, "Tom Reyes Mapped");

        // Directions wait for the device location, which Play services would give; it never
        // comes here, so nothing opens, but the tap is audited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(R.id.textview_action_directions);
        settle();
        // Null means no activity was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertAudit(server, 1001, 18, "Tom Reyes Directions");
    }

    // ---- the branches they rest on ----------------------------------------------------------

    @Test
    public void aManagerActsOnAnyProspect_aSalesPersonOnlyOnTheirs() throws Exception {
        // A manager not allocated to 1001 sees the actions, the assign area and a checkbox on
        // Tom's row, while the marks are shown but not clickable.
        open(StandIn.MANAGER, StandIn.MANAGER_PASSWORD, 1001);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_actions).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_assign).getVisibility());
        View tom = allocationRows().get(0);
        assertEquals(View.VISIBLE, tom.findViewById(R.id.checkBox).getVisibility());
        // The marks show to a manager who isn't allocated, but don't act.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_mark_actions).getVisibility());
        assertFalse(screen.findViewById(R.id.textview_action_active).isClickable());
        tap(R.id.textview_action_phone);
        assertAudit(server, 1001, 16, "Karen Mills Phoned");

        // The first screen is torn down before reopening as the sales person, with Karen allocated
        // so her row appears without a checkbox.
        controller.pause().stop().destroy();
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001, 21L);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_actions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_assign).getVisibility());
        assertTrue(screen.findViewById(R.id.textview_action_active).isClickable());
        View karen = allocationRows().get(0);
        assertEquals("Karen Mills", text(karen, R.id.textview_name));
        assertEquals(View.GONE, karen.findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void onADeviceWithADecimalCommaTheAuditEntryIsSentWithItsTime() throws Exception {
        // Under the German locale the audit entry's app_created must still read as a number of
        // seconds within 60 of now.
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001);
        tap(R.id.textview_action_phone);
        JsonObject entry = assertAudit(server, 1001, 16, "Tom Reyes Phoned");
        assertEquals(System.currentTimeMillis() / 1000.0, entry.get("app_created").getAsDouble(), 60);
    }

    @Test
    public void anUpdateFlagsErrorShowsTheErrorAndReloadsTheProspect() throws Exception {
        open(StandIn.SALES, StandIn.SALES_PASSWORD, 1001);
        // Meanwhile the prospect was taken from this user on the server.
        assign(1001, 22, false);
        // Count taken before the tap, to show the failed update adds no entry.
        int audits = server.auditEntries().size();

        tap(R.id.textview_action_active);
        settle();

        String error = screen.getString(R.string.message_an_error_occurs_please_later);
        // The snackbar may not exist yet, so both its presence and its text are polled.
        StandIn.waitUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null
                && error.equals(text(screen, com.google.android.material.R.id.snackbar_text)));
        // After the reload the prospect is no longer this user's: marks hidden, the claim row
        // back, and the device copy not allocated to 22.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_mark_actions).getVisibility());
        assertEquals(screen.getString(R.string.claim_this_prospect), text(allocationRows().get(0), R.id.textview_name));
        assertFalse(ProspectDAO.getInstance().getProspect(1001).isAllocatedTo(22));
        // The pause gives any late audit post time to land before the count is compared.
        Thread.sleep(300);
        assertEquals(audits, server.auditEntries().size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Signs in, optionally allocates the prospect to some users first, and opens its detail. */
    private void open(String user, String password, long prospectId, long... allocate) throws Exception {
        // The server is started only on the first call in a test; later calls sign in against it
        // again.
        if (server == null) server = StandIn.start();
        StandIn.signIn(user, password);
        // Allocations are made before the screen exists, then synced into the device data; with
        // none, the sync is skipped.
        for (long id : allocate) assign(prospectId, id, true);
        if (allocate.length > 0) assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(false, false).resultCode);
        // The executor override must be in place before setup, because the activity starts its
        // loads while being set up.
        countTasks();
        controller = Robolectric.buildActivity(ProspectDetailActivity.class,
                new Intent().putExtra(ProspectDetailActivity.EXTRA_PROSPECT_ID, prospectId)).setup();
        screen = controller.get();
        // Waits for the initial load so the tests read a filled screen.
        settle();
    }

    private void assign(long prospectId, long userId, boolean allocated) {
        ArrayList<ProspectAssignmentAction> actions = new ArrayList<>();
        // true allocates the user and false removes the allocation; anything other than OK fails
        // the test.
        actions.add(new ProspectAssignmentAction(allocated, prospectId, userId, System.currentTimeMillis()));
        assertEquals(EngineResult.OK, ProspectEngine.getInstance().assignProspects(actions).resultCode);
    }

    /** AsyncTasks run in order on one worker, as they do on a device, and are counted. */
    public static void countTasks() {
        // Each task is counted before it is queued and uncounted in finally, so a task that throws
        // still brings the count back to zero and settle does not hang.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING.incrementAndGet();
            WORKER.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    /** Waits until the AsyncTasks are done and the main looper has run what they posted. */
    public static void settle() throws InterruptedException {
        // Both are checked because a finished task can still have posted its result to the main
        // looper.
        StandIn.waitUntil(() -> PENDING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Waits, without running the main looper, for the stand-in to hold the audit entry, so it was
     * sent from another thread.
     */
    public static JsonObject assertAudit(ProspectServer server, long prospectId, int code, String description) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, matching on prospect id and action
        // code and skipping entries without a code; the first match must carry the expected
        // description.
        for (int tries = 0; tries < 500; tries++) {
            for (JsonObject entry : server.auditEntries()) {
                if (entry.get("prospect_id").getAsLong() == prospectId && entry.has("action_code")
                        && entry.get("action_code").getAsInt() == code) {
                    assertEquals(description, entry.get("description").getAsString());
                    return entry;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no audit entry " + code + " for " + prospectId);
    }

    /** The mark is stored, sent, audited and, after the sync, shown. */
    private void assertMark(long user, String flag, int value, int code, String description) throws Exception {
        settle();
        long prospect = screen.getIntent().getLongExtra(ProspectDetailActivity.EXTRA_PROSPECT_ID, 0);
        // The device copy is turned into JSON so the flag can be read by its field name, such as
        // "sold".
        AssignedProspect.AssignedSalesPerson mine = ProspectDAO.getInstance().getProspect(prospect).getAssignedSalesPerson(user);
        assertEquals(value, new Gson().toJsonTree(mine).getAsJsonObject().get(flag).getAsInt());
        assertEquals(value, allocation(prospect, user).get(flag).getAsInt());
        assertAudit(server, prospect, code, description);
        // Maps the flag name to its mark view; any flag other than active, flagged or sold maps to
        // lost.
        int id = flag.equals("active") ? R.id.textview_action_active : flag.equals("flagged") ? R.id.textview_action_mark_flag
                : flag.equals("sold") ? R.id.textview_action_sold : R.id.textview_action_lost;
        assertEquals(value == 1, screen.findViewById(id).isActivated());
    }

    /**
     * Null when the server has no assignment of this prospect for the user, which the deallocation
     * tests rely on.
     */
    private JsonObject allocation(long prospectId, long userId) {
        for (JsonElement a : server.assignments(prospectId)) {
            if (a.getAsJsonObject().get("user_id").getAsLong() == userId) return a.getAsJsonObject();
        }
        return null;
    }

    private androidx.appcompat.app.AlertDialog warning(int message) {
        // The latest dialog must be showing and carry the expected message.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(message), text(dialog.findViewById(android.R.id.message), android.R.id.message));
        return dialog;
    }

    private void pickDate(int year, int month, int day) throws InterruptedException {
        tap(R.id.button_update_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Object in, int id) {
        // Accepts an activity or a view and reads the text of the TextView with that id inside it.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private List<String> history() {
        List<String> lines = new ArrayList<>();
        ViewGroup logs = screen.findViewById(R.id.layout_auditlogs);
        // One line per child of the audit log layout, read from its description text.
        for (int i = 0; i < logs.getChildCount(); i++) {
            lines.add(text(logs.getChildAt(i), R.id.textview_description));
        }
        return lines;
    }

    private List<View> allocationRows() {
        List<View> rows = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.layout_assignations);
        // The rows are the direct children of the allocation layout, the claim row included when
        // present.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
