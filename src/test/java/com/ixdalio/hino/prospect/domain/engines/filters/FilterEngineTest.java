/*
 * Checks FilterEngine's filter types against the prospects that the list screen's loader returns,
 * with data seeded by the server and pulled at sign-in. Filters are saved through FilterEngine and
 * read back only through shown, which runs LoadProspectsListAsyncTask and idles the main looper
 * until its callback delivers data. The first test signs in as the manager, confirms ten prospects
 * on list -2, then applies one filter at a time. The second checks that the manager's dealership
 * selection, saved under list id -1, narrows both list -2 and list 2. The third signs in as a
 * sales person and checks that a filter saved for list 1 leaves list 2 unfiltered.
 */
package com.ixdalio.hino.prospect.domain.engines.filters;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.*;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(ProspectTestRunner.class)
public class FilterEngineTest {

    /**
     * List id on which the first test expects ten prospects unfiltered; every filter in that test
     * is saved on it.
     */
    private static final long ALL = -2;

    /**
     * Resolves a string resource through the application; used for the filter titles.
     */
    private static String t(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The prospect ids the list screen loads for a list (its LoadProspectsListAsyncTask), in the order shown. */
    public static List<Long> shown(long listId) throws Exception {
        // Null until the loader's callback delivers its data; waitUntil polls it while idling the
        // main looper.
        AtomicReference<LoadProspectsListAsyncTask.ProspectsListData> loaded = new AtomicReference<>();
        new LoadProspectsListAsyncTask(RuntimeEnvironment.getApplication(), (data, forceShowing) -> loaded.set(data))
                .execute(new LoadProspectsListAsyncTask.LoadProspectsDataExecute(listId, null, false));
        StandIn.waitUntil(() -> loaded.get() != null);
        List<Long> ids = new ArrayList<>();
        for (Prospect prospect : loaded.get().getProspects()) {
            ids.add(prospect.getId());
        }
        return ids;
    }

    /**
     * Sorts in place and returns the same list, so filter checks compare membership and ignore the
     * loader's order.
     */
    private static List<Long> sorted(List<Long> ids) {
        Collections.sort(ids);
        return ids;
    }

    /** Saves the filter as the only one of its list and checks which prospects the list then shows. */
    private static void only(ProspectFilter filter, Long... expected) throws Exception {
        // Clearing first makes each filter the only one on its list, so it never combines with the
        // previous call's filter.
        FilterEngine.getInstance().clearAll(filter.getListId());
        FilterEngine.getInstance().saveFilter(filter);
        // The title and JSON value form the failure message, naming the filter that gave the wrong
        // set.
        assertEquals(filter.getTitle() + " " + filter.getJSONvalue(), Arrays.asList(expected), sorted(shown(filter.getListId())));
    }

    @Test
    public void eachFilterTypeNarrowsTheListToItsMatches() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        assertEquals(10, shown(ALL).size());

        only(new FilterBrands(ALL, t(R.string.filter_title_brand_1), "[\"Ford\"]"), 1002L, 1005L, 1009L);
        // Values 0 and 1 each drop a different single prospect: 1010 under 0 and 1009 under 1.
        only(new FilterFleetAge(ALL, t(R.string.filter_title_fleet_age), "0"), 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L);
        only(new FilterFleetAge(ALL, t(R.string.filter_title_fleet_age), "1"), 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1010L);
        // Both bounds are exclusive; national and local are either-or.
        only(new FilterFleetSize(ALL, t(R.string.filter_title_fleet_size), "9,18,true,false"), 1005L, 1007L);
        only(new FilterFleetSize(ALL, t(R.string.filter_title_fleet_size), "15,-1,true,true"), 1001L, 1004L, 1006L, 1008L);
        only(new FilterFlagged(ALL, t(R.string.filter_title_flagged_record), "0"), 1002L, 1005L);
        only(new FilterFlagged(ALL, t(R.string.filter_title_flagged_record), "1"), 1001L, 1004L, 1006L, 1007L);
        only(new FilterSold(ALL, t(R.string.filter_title_sold_record), "0"), 1004L);
        only(new FilterLost(ALL, t(R.string.filter_title_lost_record), "0"), 1006L);
        only(new FilterActive(ALL, t(R.string.filter_title_active_notactive), "0"), 1001L, 1004L, 1005L, 1006L, 1007L);
        // Allocated to me: the manager holds none; unallocated: nobody holds them.
        only(new FilterAllocated(ALL, t(R.string.filter_title_allocated), "0"));
        only(new FilterAllocated(ALL, t(R.string.filter_title_allocated), "1"), 1003L, 1008L, 1009L, 1010L);
        // Marking 1001 seen splits the update filter: value 1 shows only 1001 and value 0 shows
        // the other nine.
        ProspectDAO.getInstance().setProspectSeen(1001, true);
        only(new FilterUpdate(ALL, t(R.string.filter_title_new_updated_record), "1"), 1001L);
        only(new FilterUpdate(ALL, t(R.string.filter_title_new_updated_record), "0"), 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L);
        // Inclusive ranges, only the enabled ones: match 4-5, ready 3-5 and credit A+ to A-.
        only(new FilterQualification(ALL, t(R.string.filter_title_qualification), "true-4-5,true-3-5,false-1-1,true-1-3"), 1001L, 1004L);
        only(new FilterDealership(ALL, t(R.string.filter_title_dealership), "[11]"), 1004L, 1005L, 1006L, 1007L, 1009L, 1010L);
        only(new FilterZip(ALL, t(R.string.filter_title_zip), "[\"43215\",\"43206\"]"), 1001L, 1003L);
        only(new FilterSalesPerson(ALL, t(R.string.filter_title_sales_person), "[23]"), 1004L, 1005L, 1006L, 1007L);
        // A saved id that the synced lists no longer hold (99) is skipped.
        only(new FilterDealership(ALL, t(R.string.filter_title_dealership), "[99,11]"), 1004L, 1005L, 1006L, 1007L, 1009L, 1010L);
        only(new FilterSalesPerson(ALL, t(R.string.filter_title_sales_person), "[99,23]"), 1004L, 1005L, 1006L, 1007L);
    }

    @Test
    public void theManagersDealershipSelectionNarrowsEveryList() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        FilterEngine engine = FilterEngine.getInstance();

        // Saved without clearAll and under list -1, yet it narrows list -2 and list 2 below.
        engine.saveFilter(new FilterSMdealership(-1, t(R.string.filter_title_sm_dealership), "[10]"));

        assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1007L, 1008L, 1010L), sorted(shown(ALL)));
        assertEquals(Arrays.asList(1007L, 1008L, 1010L), sorted(shown(2)));
    }

    @Test
    public void filtersAreKeptPerList() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        FilterEngine engine = FilterEngine.getInstance();

        // Saved only for list 1, so list 2 must report no filters and show its own prospects.
        engine.saveFilter(new FilterAllocated(1, t(R.string.filter_title_allocated), "0"));

        assertTrue(FilterEngine.hasFilters(engine.getFilters(1).filters));
        assertFalse(FilterEngine.hasFilters(engine.getFilters(2).filters));
        assertEquals(Arrays.asList(1001L, 1002L), shown(1));
        // Compared without sorted, so this is the loader's own order for list 2: 1008, then 1010,
        // then 1007.
        assertEquals(Arrays.asList(1008L, 1010L, 1007L), shown(2));
    }
}
