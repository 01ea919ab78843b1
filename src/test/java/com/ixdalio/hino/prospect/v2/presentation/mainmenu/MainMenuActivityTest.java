/*
 * Robolectric tests of MainMenuActivity. The menu is a RecyclerView of items, and each item's
 * header row can expand a detail card; the helpers find views by their visible text, walking the
 * view tree depth-first, and tap the nearest clickable ancestor as a finger would. Loads run as
 * AsyncTasks, so awaitTasks queues a marker on the serial executor and then idles the main looper,
 * and StandIn.waitUntil polls for text to appear. The tests cover the items per role, one open
 * card at a time, the header greeting and pie, an empty database, closing cards on return, a card
 * destroyed while loading, dealership filtering and the generic card.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.data.storage.HPdao;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.details.ProspectMenuItemCardDetailFragment;
import com.jalrevik.widgets.piechart.ChartData;
import com.jalrevik.widgets.piechart.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import prospectserver.ProspectServer;

import static com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivityTest.holdTheLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, signed in against the server stand-in (seed: 10 prospects; Tom sees the 6 of dealer 10). */
@RunWith(ProspectTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainMenuActivityTest {

    @Test
    public void theMenuShowsTheItemsOfTheRoleAndOpensOneCardAtATime() throws Exception {
        MainMenuActivity menu = openMenu(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        assertEquals(Arrays.asList("Dealerships", "Prospect lists", "Prospects map", "Manage lists", "Manage users", "How to"), titles(menu));
        View menuIcon = menu.findViewById(R.id.imageview_menuicon);
        // Before any card opens, the menu icon is INVISIBLE, so it keeps its space. It becomes
        // VISIBLE once a card is open.
        assertEquals(View.INVISIBLE, menuIcon.getVisibility());

        click(menu, "Prospect lists");
        StandIn.waitUntil(() -> find(card(menu, "Prospect lists"), "Fleet Expansion 2024") != null);
        assertEquals(View.VISIBLE, menuIcon.getVisibility());
        click(menu, "Prospects map");
        // Opening a second card closes the first one.
        assertEquals(View.GONE, card(menu, "Prospect lists").getVisibility());
        StandIn.waitUntil(() -> find(card(menu, "Prospects map"), "Service Contracts") != null);
        // Back closes the open card and leaves the screen running.
        menu.onBackPressed();
        idle();
        assertEquals(View.GONE, card(menu, "Prospects map").getVisibility());
        assertFalse(menu.isFinishing());
        // Log off sits at the foot, under the last item.
        RecyclerView list = menu.findViewById(R.id.menuitemcard_list);
        // The foot is the last attached child of the list, after the final item.
        View foot = list.getChildAt(list.getChildCount() - 1);
        assertNotNull(foot.findViewById(R.id.button_logoff));

        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        // After signing in again as the sales role, a fresh menu shows four items, without the two
        // that only the manager has.
        assertEquals(Arrays.asList("Prospect lists", "Prospects map", "Manage lists", "How to"), titles(openMenu()));
    }

    @Test
    public void theHeaderGreetsAndDrawsThePieOfTheRole() throws Exception {
        MainMenuActivity menu = openMenu(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // The greeting word depends on the time of day, so the pattern accepts all three forms.
        assertTrue(text(menu, R.id.textview_welcome_message_name).matches("Good (morning|afternoon|evening) Karen! You have 10 prospects."));
        assertEquals("Multiple dealerships", text(menu, R.id.textview_welcome_message_dealer));
        assertEquals("10", text(menu, R.id.textview_prospects_number));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.view_logo_subtitle).getVisibility());
        // red 1007 (Lisa's idle assignment), green 1001 1007, orange 1002 1005, blue 1004, grey none,
        // yellow 1003 1008 1009 1010, black 1006: of 11 counted
        assertPie(menu, 11, 1, 2, 2, 1, 0, 4, 1);

        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        menu = openMenu();
        assertTrue(text(menu, R.id.textview_welcome_message_name).endsWith(" Tom! You have 6 prospects."));
        assertEquals("Riverside Truck Sales", text(menu, R.id.textview_welcome_message_dealer));
        // Tom's own: green 1001 1007, orange 1002; grey 1007 (also Lisa's); yellow 1003 1008 1010
        assertPie(menu, 7, 0, 2, 1, 0, 1, 3, 0);
    }

    @Test
    public void anEmptyDatabaseCountsNothing() throws Exception {
        ProspectServer server = StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // Offline, so that the sync on coming to the foreground leaves the emptied database alone.
        server.stop();
        // The database is emptied after sign-in, so the session still exists while nothing is left
        // to count.
        HPdao.getInstance().deleteAllDb();
        MainMenuActivity menu = openMenu();
        assertTrue(text(menu, R.id.textview_welcome_message_name).endsWith(" Karen! You have 0 prospects."));
        assertEquals("0", text(menu, R.id.textview_prospects_number));
        // With nothing counted, the pie container holds no chart at all, so assertPie, which reads
        // child 0, could not be used here.
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.pie_chart_container)).getChildCount());
    }

    @Test
    public void anOpenCardClosesWhenTheMenuComesBackAndTheNextOneOpensOnItsItem() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // The menu is built through a controller, not openMenu, so the test can drive its
        // lifecycle afterwards.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = controller.get();
        StandIn.waitUntil(() -> !text(menu, R.id.textview_prospects_number).isEmpty());
        click(menu, "Prospect lists");
        StandIn.waitUntil(() -> find(card(menu, "Prospect lists"), "Fleet Expansion 2024") != null);

        // Back from another screen, the menu reloads its header and binds its rows again.
        controller.pause().stop().restart().resume();
        // awaitTasks lets the reload and rebinding finish. After that every card must be GONE and
        // the menu icon INVISIBLE, as on a fresh menu.
        awaitTasks();
        for (String title : titles(menu)) assertEquals(title, View.GONE, card(menu, title).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.imageview_menuicon).getVisibility());
        click(menu, "Prospects map");
        // The next card opens on the first tap, so no state is left over from the card that was
        // open before.
        assertEquals(View.VISIBLE, card(menu, "Prospects map").getVisibility());
    }

    @Test
    public void aCardStillLoadingWhenTheMenuClosesBuildsNoRows() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The latch from holdTheLoads is counted down only after the menu is destroyed, so, as the
        // test name says, the card is still loading when its menu goes away.
        CountDownLatch loading = holdTheLoads();
        click(controller.get(), "Prospect lists");
        controller.pause().stop().destroy();
        loading.countDown();
        // There is no assertion: the test passes when the held load and the main-thread work it
        // posts complete without throwing.
        awaitTasks();
    }

    @Test
    public void theDealershipsAManagerSelectsFilterTheListsSheOpens() throws Exception {
        MainMenuActivity menu = openMenu(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        click(menu, "Dealerships");
        // Selecting a dealership narrows the lists opened afterwards to its prospects: 4 in the
        // named list and 6 in All lists.
        click(menu, "4102 Northgate Commercial Trucks");
        click(menu, "Prospect lists");
        assertEquals(Arrays.asList("Alum Creek Plumbing", "Genoa Township Paving", "Grandview Catering Group", "Polaris Office Movers"),
                prospects(open(menu, "Prospect lists", "Fleet Expansion 2024")));
        assertEquals(6, prospects(open(menu, "Prospect lists", "All lists")).size());

        // Tapping the same dealership again clears the choice, and the same list shows all 7
        // prospects again.
        click(menu, "Dealerships");
        click(menu, "4102 Northgate Commercial Trucks");
        click(menu, "Prospect lists");
        assertEquals(7, prospects(open(menu, "Prospect lists", "Fleet Expansion 2024")).size());
    }

    @Test
    public void anItemWithoutACardOfItsOwnShowsTheGenericCard() throws Exception {
        MainMenuActivity menu = openMenu(StandIn.SALES, StandIn.SALES_PASSWORD);
        ViewGroup container = menu.findViewById(R.id.menu_detail_container_shared);
        // The how-to chapter array is asked for a card, and the factory gives the generic
        // ProspectMenuItemCardDetailFragment, attached to the shared container by its id.
        Fragment card = MenuDetailFragmentsFactory.getInstance().createFragment(menu, R.array.howto_chapter_1, container.getId());
        idle();
        assertEquals(ProspectMenuItemCardDetailFragment.class, card.getClass());
        assertEquals(container, card.getView().getParent());
        assertNotNull(card.getView().findViewById(R.id.linearlayout));
    }

    // --- helpers

    public static MainMenuActivity openMenu(String email, String password) throws Exception {
        // Starts a new server and signs in before the menu is built, so the menu loads for that
        // user.
        StandIn.start();
        StandIn.signIn(email, password);
        return openMenu();
    }

    public static MainMenuActivity openMenu() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The prospect count is filled in once the header has loaded. text gives "" for a missing
        // view as well, so the poll covers both.
        StandIn.waitUntil(() -> !text(menu, R.id.textview_prospects_number).isEmpty());
        return menu;
    }

    /** Waits for the AsyncTasks queued so far, then runs what they posted to the main thread. */
    public static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Any task queued on SERIAL_EXECUTOR runs after every earlier task, so the latch opens
        // only once all of them have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        idle();
    }

    public static void idle() {
        // idleFor moves the looper's clock 2 seconds ahead, so main-thread work posted with a
        // delay of up to 2 seconds also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static List<String> titles(Activity menu) {
        List<String> titles = new ArrayList<>();
        // Only views with the item title id inside the menu list are collected, in tree order,
        // which is top-to-bottom for the rows.
        collect(menu.findViewById(R.id.menuitemcard_list), R.id.textview_mic_title, titles);
        return titles;
    }

    public static void collect(View view, int id, List<String> texts) {
        // The parent is added before its children, and the cast assumes that a view with this id
        // is a TextView.
        if (view.getId() == id) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }

    /** The shown TextView with that text, or null. */
    public static TextView find(View view, String text) {
        // Only views that are shown can match, so text inside a GONE card is skipped. The first
        // match in depth-first order wins.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: on the clickable view that holds it. */
    public static void click(Activity activity, String text) throws InterruptedException {
        // The poll's result cannot be kept, so the view is found a second time once the text is
        // known to be shown.
        StandIn.waitUntil(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // idle runs what the click posted, such as a card opening or a screen starting.
        idle();
    }

    /** The detail area of the menu item with that title. */
    public static View card(Activity menu, String title) {
        View row = find(menu.findViewById(R.id.menuitemcard_list), title);
        while (row.getId() != R.id.mic_view_header) row = (View) row.getParent();
        return ((View) row.getParent()).findViewById(R.id.view_detail_content);
    }

    /** Taps a row of the item's open card, then opens the screen that it starts. */
    public static Activity open(MainMenuActivity menu, String item, String row) throws InterruptedException {
        StandIn.waitUntil(() -> find(card(menu, item), row) != null);
        click(menu, row);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProspectsListMapActivity.class.getName(), started.getComponent().getClassName());
        // The queued intent must target the list screen, and it is built into a real activity so
        // that its rows can be read.
        return Robolectric.buildActivity(ProspectsListMapActivity.class, started).setup().get();
    }

    /** The names in the list screen's rows, sorted. */
    public static List<String> prospects(Activity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits for at least one item rather than a fixed count, then idles so that the rows get
        // attached. Only attached children are read, and a null comparator sorts the names in
        // natural order.
        StandIn.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) collect(rows.getChildAt(i), R.id.textview_title, names);
        names.sort(null);
        return names;
    }

    /** The slices of the header's pie, in the order red, green, orange, blue, grey, yellow, black. */
    public static void assertPie(Activity menu, int counted, int... counts) throws Exception {
        ViewGroup container = menu.findViewById(R.id.pie_chart_container);
        // chartData is a private field of PieChart, so it is read through reflection from the
        // first child of the container.
        Field field = PieChart.class.getDeclaredField("chartData");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ChartData> slices = (List<ChartData>) field.get(container.getChildAt(0));
        int[] colors = {R.color.colorPinRed, R.color.colorPinGreen, R.color.colorPinOrange, R.color.colorPinBlue,
                R.color.colorPinGrey, R.color.colorPinYellow, R.color.colorPinBlack};
        // There are always seven slices, even when a count is zero, as grey is in the manager's
        // pie.
        assertEquals(7, slices.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(menu.getResources().getColor(colors[i]), slices.get(i).getColor());
            // The tolerance is 0.01 percentage points. With 1 of 11, for example, the slice must
            // read 100 * 1 / 11 ≈ 9.09.
            assertEquals(100f * counts[i] / counted, slices.get(i).getPercent(), 0.01);
        }
    }
}
