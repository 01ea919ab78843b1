/*
 * Robolectric tests of ProspectsListMapActivity, which holds a list fragment and a map fragment
 * and shows one of them at a time. open builds it from a mode extra and a list id extra, waits
 * until the adapter holds an exact number of rows, then drains the AsyncTask serial queue and the
 * main looper so that later loads have landed too. row forces a measure and layout pass on the
 * RecyclerView so that a view holder exists for the position asked, and names reads titles through
 * it. background and color compare a row's ColorDrawable with color resources. The tests cover
 * pins and day counts, opening the detail, switching views and back, search, single-prospect maps,
 * clustered pins, a reload after a spot filter, and recreation.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.algo.StaticCluster;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterZip;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.presentation.listmap.clustering.ProspectClusterItem;
import com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivity;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class ProspectsListMapActivityTest {

    /** Opens the list/map screen as the main menu does, and waits for the given number of rows. */
    public static ActivityController<ProspectsListMapActivity> open(long listId, int mode, int rows) throws Exception {
        // The extras are passed under their literal string keys, so the tests also fix those key
        // names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProspectsListMapActivity.class)
                .putExtra("EXTRA_LISTMAP_MODE", mode).putExtra("EXTRA_LIST_ID", listId);
        // setup runs create through resume, so the loads that start on resume are already under
        // way when waitForRows begins polling.
        ActivityController<ProspectsListMapActivity> screen = Robolectric.buildActivity(ProspectsListMapActivity.class, intent).setup();
        waitForRows(screen.get(), rows);
        // The activity and each fragment load on resume: let every load land before going on.
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in queue order, so the flag is set only after
        // every task queued before it has run; idling the main looper then runs the results those
        // tasks posted.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        StandIn.waitUntil(done::get);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static RecyclerView list(ProspectsListMapActivity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    private static void waitForRows(ProspectsListMapActivity activity, int rows) throws Exception {
        // The adapter is null until the fragment sets one, so it is checked first. The count must
        // match exactly: a caller expecting 4 keeps waiting while 3 rows show.
        StandIn.waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == rows);
    }

    /** The names the rows show, top to bottom. */
    public static List<String> names(ProspectsListMapActivity activity) {
        List<String> names = new ArrayList<>();
        // The loop counts from the adapter rather than the attached children, so every item is
        // read, and row lays the list out again for each position.
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.textview_title)).getText().toString());
        }
        return names;
    }

    /** The row at that position, laid out as the screen shows it. */
    static View row(ProspectsListMapActivity activity, int position) {
        // Under Robolectric the RecyclerView attaches no holders until it is measured and laid
        // out, and findViewHolderForAdapterPosition returns null for unbound positions. A fixed
        // 480-pixel width and a 2000-pixel height are used for that pass.
        list(activity).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list(activity).layout(0, 0, 480, 2000);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(View row) {
        // The cast assumes layout_root has a plain ColorDrawable background; any other drawable
        // fails with ClassCastException and not with an assertion.
        return ((ColorDrawable) row.findViewById(R.id.layout_root).getBackground()).getColor();
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    @Test
    public void aListShowsItsProspectsAndATappedRowOpensTheDetailAndIsSeen() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ActivityController<ProspectsListMapActivity> screen = open(1, ProspectsListMapActivity.MODE_LIST, 4);
        ProspectsListMapActivity activity = screen.get();

        // The expected names are in alphabetical order, so this assertion also pins down the order
        // in which the list shows its rows.
        assertEquals(Arrays.asList("Buckeye Produce Haulers", "German Village Bakery Supply", "Grandview Catering Group",
                "Scioto Landscaping Co"), names(activity));
        // Buckeye is Tom's and active since March 2024, Scioto his and flagged; the other two nobody's.
        int[] pins = {R.color.colorPinGreen, R.color.colorPinYellow, R.color.colorPinYellow, R.color.colorPinOrange};
        String[] days = {"100+", "0", "0", "0"};
        // Each row is checked for its pin color, its day text and the updated background, which
        // every row carries before any of them is opened.
        for (int i = 0; i < 4; i++) {
            View row = row(activity, i);
            assertEquals(color(pins[i]), ((ProspectPinView) row.findViewById(R.id.view_prospectpin)).getColor());
            assertEquals(days[i], ((TextView) row.findViewById(R.id.textview_active_days)).getText().toString());
            assertEquals(color(R.color.prospect_background_updated), background(row));
        }

        // The tap lands on layout_main, the body of the row, which opens the detail. The pin is a
        // separate target.
        row(activity, 0).findViewById(R.id.layout_main).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProspectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("EXTRA_PROSPECT_ID", 0));
        // The prospect is marked seen in the DAO by the tap itself, before any detail screen has
        // been built.
        assertTrue(ProspectDAO.getInstance().getProspect(1001).getSeen());
        // Back on the list, the row is no longer marked as updated.
        screen.pause().resume();
        // The reload after resume is asynchronous, so the test polls. The second row keeps its
        // updated background, which shows that the change applies to one prospect only.
        StandIn.waitUntil(() -> background(row(activity, 0)) == color(R.color.prospect_background_unallocated));
        assertEquals(color(R.color.prospect_background_updated), background(row(activity, 1)));
    }

    @Test
    public void theMapOpensAndTheToolsSwitchToTheListAndBackKeepingTheFilters() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // A zip filter is saved before the screen opens, so the manager's list loads filtered: 2
        // rows here, against the 7 the unfiltered manager test waits for. The filtered icon
        // confirms it.
        FilterEngine.getInstance().saveFilter(new FilterZip(1, RuntimeEnvironment.getApplication().getString(R.string.filter_title_zip), "[\"43215\",\"43081\"]"));
        ProspectsListMapActivity activity = open(1, ProspectsListMapActivity.MODE_MAP, 2).get();
        // Both fragments are found by their tags and stay in place; switching views only changes
        // which fragment's view is visible.
        View map = activity.getSupportFragmentManager().findFragmentByTag("ProspectsMapFragment").getView();
        View listView = activity.getSupportFragmentManager().findFragmentByTag("ProspectsListFragment").getView();
        ImageView toggle = activity.findViewById(R.id.imageview_maporlist);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
        assertEquals(R.drawable.ic_filtered, shadowOf(((ImageView) activity.findViewById(R.id.imageview__filtered)).getDrawable()).getCreatedFromResId());
        // In map mode the toggle shows the list icon, which offers the other view.
        assertEquals(R.drawable.ic_list, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
        // After the toggle, the filtered list shows the same 2 prospects in alphabetical order.
        assertEquals(Arrays.asList("Alum Creek Plumbing", "Buckeye Produce Haulers"), names(activity));
        // To the manager, Lisa's flagged Alum Creek shows her initials on the allocated background.
        ProspectPinView pin = row(activity, 0).findViewById(R.id.view_prospectpin);
        assertEquals(color(R.color.colorPinOrange), pin.getColor());
        assertEquals("LC", pin.getText());
        assertEquals(color(R.color.prospect_background_allocated), background(row(activity, 0)));
        assertEquals(color(R.color.colorPinGreen), ((ProspectPinView) row(activity, 1).findViewById(R.id.view_prospectpin)).getColor());

        // Back first returns to the map it opened on, then leaves.
        activity.onBackPressed();
        // The toggle also changed what back does: the first press only swaps the map in again, and
        // the activity keeps running.
        assertEquals(View.VISIBLE, map.getVisibility());
        assertFalse(activity.isFinishing());

        // The help takes the tools' place, and its close icon brings them back.
        View help = activity.findViewById(R.id.view_help), tools = activity.findViewById(R.id.layout_search_view);
        activity.findViewById(R.id.imageview_help).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, tools.getVisibility());
        activity.findViewById(R.id.imageview_close).performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());

        // With the map showing again, a second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchNarrowsTheListAndClearRestoresIt() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ProspectsListMapActivity activity = open(1, ProspectsListMapActivity.MODE_LIST, 4).get();

        View bar = activity.findViewById(R.id.layout_search);
        EditText text = activity.findViewById(R.id.edittext_search);
        // The search icon opens the bar, and running a search hides the bar again.
        activity.findViewById(R.id.imageview_search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The query matches only one of the four prospects, so the list waits for exactly 1 row.
        text.setText("high st");
        activity.findViewById(R.id.button_search).performClick();
        waitForRows(activity, 1);
        assertEquals(Arrays.asList("German Village Bakery Supply"), names(activity));
        assertEquals(View.GONE, bar.getVisibility());

        activity.findViewById(R.id.imageview_search).performClick();
        activity.findViewById(R.id.imageview_clear).performClick();
        // Clear empties the field and reloads the full list of four rows.
        waitForRows(activity, 4);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void theMapOfOneProspectOpensAndItsPinReturnsToTheDetail() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        // The list row's Map action opens the single-prospect map.
        ProspectsListMapActivity list = open(1, ProspectsListMapActivity.MODE_LIST, 4).get();
        // The row's trigger has to be opened before its map action can be tapped.
        row(list, 0).findViewById(R.id.imageview_trigger_open).performClick();
        row(list, 0).findViewById(R.id.textview_action_map).performClick();
        Intent single = shadowOf(list).getNextStartedActivity();
        // The started intent is built into a second activity, which in single mode hides the
        // search tools and holds only prospect 1001.
        ProspectsListMapActivity map = Robolectric.buildActivity(ProspectsListMapActivity.class, single).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.layout_search_view).getVisibility());
        assertEquals(1001L, map.getPresenter().getProspectsData().getProspects().get(0).getId());

        // So does the detail's Map action, naming itself as the parent (ProspectDetailActivity.onMap).
        single.putExtra("EXTRA_PARENT_CLASS", ProspectDetailActivity.class.getSimpleName());
        map = Robolectric.buildActivity(ProspectsListMapActivity.class, single).setup().get();
        ProspectsMapFragment fragment = (ProspectsMapFragment) map.getSupportFragmentManager().findFragmentByTag("ProspectsMapFragment");
        // In a map opened from the detail, tapping the pin finishes this screen and starts
        // nothing, which leaves the detail underneath it.
        fragment.onClusterItemClick(new ProspectClusterItem(map.getPresenter().getProspectsData().getProspects().get(0)));
        assertTrue(map.isFinishing());
        assertEquals(null, shadowOf(map).getNextStartedActivity());

        // Given no mode, the single-prospect screen still shows its map, the only view it has.
        single.removeExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE);
        map = Robolectric.buildActivity(ProspectsListMapActivity.class, single).setup().get();
        assertEquals(View.VISIBLE, map.getSupportFragmentManager().findFragmentByTag("ProspectsMapFragment").getView().getVisibility());
    }

    @Test
    public void aClusterOfOneSpotListsJustItsProspects() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ProspectsListMapActivity activity = open(1, ProspectsListMapActivity.MODE_MAP, 4).get();
        // Buckeye and German Village as if in one building: the map always clusters such pins.
        List<Prospect> loaded = activity.getPresenter().getProspectsData().getProspects();
        // The first prospect's coordinates are copied onto the second so that both stand at one
        // spot. The cluster is then built by hand and not left to the map's clustering.
        loaded.get(1).setLat(loaded.get(0).getLat());
        loaded.get(1).setLon(loaded.get(0).getLon());
        StaticCluster<ProspectClusterItem> spot = new StaticCluster<>(new LatLng(loaded.get(0).getLat(), loaded.get(0).getLon()));
        spot.add(new ProspectClusterItem(loaded.get(0)));
        spot.add(new ProspectClusterItem(loaded.get(1)));

        ProspectsMapFragment map = (ProspectsMapFragment) activity.getSupportFragmentManager().findFragmentByTag("ProspectsMapFragment");
        // onClusterClick returning true means the click was consumed. The dialog's positive button
        // then switches to a list of just that cluster's prospects.
        assertTrue(map.onClusterClick(spot));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the switch that the button click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Buckeye Produce Haulers", "German Village Bakery Supply"), names(activity));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, map.getView().getVisibility());
        // Back returns to the map, and the presenter holds all four loaded prospects again, not
        // only the cluster's two.
        assertEquals(4, activity.getPresenter().getProspectsData().getProspects().size());
    }

    @Test
    public void aReloadEndsTheSpotsListAndItsRowsCanBePicked() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // Unfiltered, the manager's list 1 loads 7 rows.
        ProspectsListMapActivity activity = open(1, ProspectsListMapActivity.MODE_MAP, 7).get();
        // Buckeye's spot, as the same-spot dialog filters the list by it.
        activity.getPresenter().filterByLocation(new LatLng(39.958, -82.995));
        // onSwitchFragment(false) shows the list, which after the location filter holds only the
        // one prospect at that spot.
        activity.onSwitchFragment(false);
        assertEquals(Arrays.asList("Buckeye Produce Haulers"), names(activity));

        // A search reloads the list; German Village, not on that spot, can then be picked.
        ((EditText) activity.findViewById(R.id.edittext_search)).setText("high st");
        activity.findViewById(R.id.button_search).performClick();
        // The whole name list is compared, so the poll also waits out the old one-row list until
        // the search result has replaced it.
        StandIn.waitUntil(() -> names(activity).equals(Arrays.asList("German Village Bakery Supply")));
        // Tapping the pin selects that row's prospect in the presenter's data. It does not open
        // the detail.
        row(activity, 0).findViewById(R.id.view_prospectpin).performClick();
        assertTrue(activity.getPresenter().getProspectsData().getProspects().get(0).isSelected());
        // Back to the map keeps the search's rows.
        activity.onBackPressed();
        assertEquals(1, activity.getPresenter().getProspectsData().getProspects().size());
    }

    @Test
    public void aRecreatedScreenHasItsListAndMapOnce() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ActivityController<ProspectsListMapActivity> screen = open(1, ProspectsListMapActivity.MODE_LIST, 4);
        // recreate destroys and rebuilds the activity. Exactly 2 fragments must remain, so the
        // rebuilt screen must not stack fresh fragments on top of the ones restored from saved
        // state.
        screen.recreate();
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
        waitForRows(screen.get(), 4);
    }
}
