/*
 * Robolectric tests that drive ManageListActivity's sort and filter screens with real clicks, back
 * presses and touch drags, then check the outcome through helpers borrowed from other tests (open,
 * names, shown). Each test starts the StandIn backend and signs in before manage builds the
 * activity for list 1. top runs the main looper first, so any view read after a click or back
 * press comes from the screen that action left on top. edit does one full round trip for a filter:
 * open its editor, act, go back, check the header and the shown ids, then remove every filter so
 * the next round starts from none.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.CheckboxListItemView;
import com.ixdalio.hino.prospect.v2.presentation.managelist.sort.SortListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static com.ixdalio.hino.prospect.domain.engines.filters.FilterEngineTest.shown;
import static com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivityTest.names;
import static com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class ManageListActivityTest {

    /**
     * The list id goes in as a long extra and the screen name in EXTRA_FRAG_TO_SHOW; with a null
     * name the first screen shown is the one holding the sort entry, as the first test relies on.
     */
    private static ManageListActivity manage(long listId, String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageListActivity.class)
                .putExtra("EXTRA_LIST_ID", listId).putExtra(ManageListActivity.EXTRA_FRAG_TO_SHOW, screen);
        return Robolectric.buildActivity(ManageListActivity.class, intent).setup().get();
    }

    /** The screen on top: sort, filter list or filter editor. */
    private static View top(ManageListActivity activity) {
        // Clicks and back presses post fragment transactions; idling runs them, otherwise the last
        // fragment would still be the screen before the action.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the visible one; this throws if no
        // fragment has been added yet.
        return fragments.get(fragments.size() - 1).getView();
    }

    private static View removeAll(View filters) {
        // The remove-all link is found through the top header because the lookup is scoped to that
        // header view.
        return filters.findViewById(R.id.view_filter_top_header).findViewById(R.id.textview_remove_filters);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sortingChosenFromTheManagerReordersThatListOnly() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ManageListActivity activity = manage(1, null);

        top(activity).findViewById(R.id.textview_sort).performClick();
        // Child 1 of the sort screen's list is expected to be the national fleet size row; the
        // label assert catches a change in row order before the row is used.
        SortListItemView national = (SortListItemView) ((ViewGroup) top(activity).findViewById(R.id.linearlayout)).getChildAt(1);
        assertEquals("Sort by National fleet size", national.getRadio().getText().toString());
        national.getRadio().performClick();
        national.findViewById(R.id.textview_descending).performClick();
        // Back leaves the sort screen, so the sort entry must be visible again on the screen
        // underneath.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, top(activity).findViewById(R.id.textview_sort).getVisibility());

        // The list screen for list 1 must show its four prospects in the new order with the sorted
        // icon, while shown(2) must still give list 2's ids in this order, proving the sort did
        // not carry over to another list.
        ProspectsListMapActivity list = open(1, ProspectsListMapActivity.MODE_LIST, 4).get();
        assertEquals(Arrays.asList("Buckeye Produce Haulers", "Scioto Landscaping Co", "Grandview Catering Group",
                "German Village Bakery Supply"), names(list));
        assertEquals(R.drawable.ic_sorted, shadowOf(((ImageView) list.findViewById(R.id.imageview__sorted)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(1008L, 1010L, 1007L), shown(2));
    }

    /**
     * Clicks the checkbox of each row whose label equals the text exactly; with no match nothing
     * is clicked, and with two matching rows both would toggle.
     */
    private static void check(View editor, String label) {
        ViewGroup boxes = editor.findViewById(R.id.linearlayout);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (((CheckboxListItemView) boxes.getChildAt(i)).getText().equals(label)) {
                boxes.getChildAt(i).findViewById(R.id.checkbox).performClick();
            }
        }
    }

    /** Drags a range bar's pin from one place to another. */
    private static void drag(View rangeBar, float from, float to) {
        // A view that has never been laid out has zero width, so the bar is measured and placed at
        // 500 by 40 pixels before the touches; y 20 is its vertical middle.
        View bar = rangeBar.findViewById(R.id.rangebar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 40);
        long now = SystemClock.uptimeMillis();
        // Down, move and up with one timestamp make a single drag, moving whichever pin sits under
        // x=from to x=to.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 20, 0));
    }

    /** Opens the editor of a filter row, does what the user does there, goes back, and checks the row and the list. */
    private static void edit(ManageListActivity activity, int row, Consumer<View> user, String shows, Long... expected) throws Exception {
        // Kept so the check after back can prove the same filter screen instance returned rather
        // than a rebuilt one.
        View filters = top(activity);
        // The row index counts the children of the filter list, 0 being Brand 1 and 13 the last.
        View header = ((ViewGroup) filters.findViewById(R.id.linearlayout)).getChildAt(row);
        header.findViewById(R.id.imageview_open_filter).performClick();
        user.accept(top(activity));
        activity.onBackPressed();
        assertEquals(filters, top(activity));
        assertEquals("Currently filtered by: " + shows, text(header, R.id.textview_current_filter));
        assertEquals(View.VISIBLE, removeAll(filters).getVisibility());
        // The ids are sorted because only which prospects remain matters here, not their order on
        // screen.
        List<Long> ids = shown(1);
        Collections.sort(ids);
        assertEquals(Arrays.asList(expected), ids);

        // Removing all after each check means the next call's expected ids reflect only that
        // editor's filter.
        removeAll(filters).performClick();
        assertEquals("No filters currently applied", text(header, R.id.textview_current_filter));
    }

    @Test
    public void eachFilterEditorNarrowsTheListAndTheFilterListShowsIt() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        ManageListActivity activity = manage(1, "filter");
        View filters = top(activity);
        ViewGroup rows = filters.findViewById(R.id.linearlayout);
        // Fourteen filter rows, none applied yet, and the remove-all link stays hidden while
        // nothing is filtered.
        assertEquals(14, rows.getChildCount());
        assertEquals("Filter by Brand 1", text(rows.getChildAt(0), R.id.textview_filter_by));
        assertEquals("No filters currently applied", text(rows.getChildAt(13), R.id.textview_current_filter));
        assertEquals(View.GONE, removeAll(filters).getVisibility());

        edit(activity, 0, editor -> check(editor, "Ford"), "Ford", 1002L, 1005L);
        edit(activity, 2, editor -> editor.findViewById(R.id.textview_radio_spec_1).performClick(),
                "Older than 6 years", 1001L, 1002L, 1003L, 1004L, 1005L, 1006L);
        // Greater and less bounds on the national fleet give the header text with its doubled
        // spaces exactly as asserted.
        edit(activity, 3, editor -> {
            ((EditText) editor.findViewById(R.id.edittext_greater)).setText("10");
            ((EditText) editor.findViewById(R.id.edittext_less)).setText("20");
            editor.findViewById(R.id.checkbox_national).performClick();
        }, " > 10 and  < 20", 1004L, 1005L);
        edit(activity, 4, editor -> editor.findViewById(R.id.radiobutton1).performClick(), "Flagged", 1002L, 1005L);
        // Match from 4 (left pin to the fourth of five ticks) and credit up to A- (third of twelve).
        edit(activity, 10, editor -> {
            editor.findViewById(R.id.checkbox_match).performClick();
            // Each range bar is enabled by its checkbox before its pin is dragged; the credit pin
            // starts at the right end and moves left.
            drag(editor.findViewById(R.id.rangebar_match), 10, 370);
            editor.findViewById(R.id.checkbox_credit).performClick();
            drag(editor.findViewById(R.id.rangebar_credit), 490, 97);
            assertEquals("A+ to A-", text(editor, R.id.textView_credit));
        }, "Match + OTHERS", 1001L, 1004L);
        edit(activity, 11, editor -> check(editor, "4102 Northgate Commercial Trucks"), "4102 Northgate Commercial Trucks",
                1004L, 1005L, 1006L, 1010L);
        // The zip entry includes a blank between commas; the header shows the first zip followed
        // by "+ others", and only two prospects match.
        edit(activity, 12, editor -> ((EditText) editor.findViewById(R.id.textview_zips)).setText("43215, ,43081"),
                "43215 + others", 1001L, 1005L);
        edit(activity, 13, editor -> check(editor, "Lisa Chen"), "Lisa Chen", 1004L, 1005L, 1006L);

        // After the last edit cleared everything, the link is hidden again and list 1 shows all
        // seven prospects.
        assertEquals(View.GONE, removeAll(filters).getVisibility());
        assertEquals(7, shown(1).size());
    }

    @Test
    public void aRecreatedScreenHasItsFilterListOnceAndKeepsItUpToDate() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // A second controller is built from the first activity's intent so it carries the same
        // list id and screen extras; recreate then destroys and restores it.
        ActivityController<ManageListActivity> screen = Robolectric.buildActivity(ManageListActivity.class, manage(1, "filter").getIntent()).setup();
        screen.recreate();
        // Exactly one fragment after recreation shows the restored filter screen was not added a
        // second time beside a new copy.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        edit(screen.get(), 0, editor -> check(editor, "Ford"), "Ford", 1002L, 1005L);
    }
}
