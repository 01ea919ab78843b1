/*
 * Walks every sort title of list 1 in both directions and checks the prospect order the list
 * loader returns. For each title it reads list 1's current sorting, selects the title, and sets
 * that title's value to 0 for ascending or 1 for descending. It then saves the sorting and
 * compares the ids from FilterEngineTest.shown with the expected string. At the end list 2 must
 * still report no sorting, so saving for list 1 stays on list 1.
 */
package com.ixdalio.hino.prospect.domain.engines.sorting;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static com.ixdalio.hino.prospect.domain.engines.filters.FilterEngineTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(ProspectTestRunner.class)
public class ProspectSortingTest {

    @Test
    public void eachSortTitleOrdersTheListBothWaysAndIsKeptPerList() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        // Tom's list 1, per entry of sorting_titles: ascending | descending. Ties go by name;
        // nobody's prospects have no active or flagged value and come first ascending.
        String[] expected = {
                "1001 1003 1010 1002|1002 1010 1003 1001", // name
                "1003 1010 1002 1001|1001 1002 1010 1003", // national fleet size
                "1003 1010 1002 1001|1001 1002 1010 1003", // local fleet size
                "1002 1003 1001 1010|1001 1010 1003 1002", // match
                "1003 1010 1002 1001|1001 1010 1002 1003", // ready
                "1003 1001 1010 1002|1002 1001 1010 1003", // switch
                "1001 1010 1002 1003|1003 1010 1002 1001", // credit, A best
                "1003 1010 1002 1001|1001 1002 1003 1010", // active
                "1003 1010 1001 1002|1002 1001 1003 1010"}; // flagged
        SortingEngine engine = SortingEngine.getInstance();
        // The expected table needs one row per title, so a title added to the engine fails here
        // before any order is checked.
        assertEquals(expected.length, engine.getSorting(1).getTitles().size());

        for (int title = 0; title < expected.length; title++) {
            String[] ways = expected[title].split("\\|");
            for (int descending = 0; descending < 2; descending++) {
                // Read again on each pass, so each save starts from the sorting the previous pass
                // stored.
                ProspectSorting sorting = engine.getSorting(1);
                sorting.setSelection(title);
                sorting.getValues().set(title, descending);
                engine.saveSorting(sorting);
                List<String> ids = new ArrayList<>();
                for (long id : shown(1)) {
                    ids.add(String.valueOf(id));
                }
                // The title is the failure message, so a wrong order names the sort that produced
                // it.
                assertEquals(sorting.getTitles().get(title), ways[descending], String.join(" ", ids));
            }
        }
        assertFalse(engine.getSorting(2).hasSorting());
    }
}
