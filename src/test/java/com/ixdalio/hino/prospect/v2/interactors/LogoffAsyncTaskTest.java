/*
 * Tests that logging off, whether asked for on the main menu or forced by a sync the server
 * refuses, wipes the stored session and restarts HomeActivity. Both tests share two helpers.
 * mainMenu() signs the manager in and returns the menu only after its first sync has finished.
 * assertLoggedOffAndHome() waits for the started activity, then checks the login repository and
 * the people, quotation and prospect stores.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.data.storage.QuotationsDAO;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;
import com.ixdalio.hino.prospect.v2.presentation.login.LoginActivityTest;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class LogoffAsyncTaskTest {

    /** The manager signed in, on the main menu, once its foreground sync is over. */
    private static MainMenuActivity mainMenu() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        // The sync time read before the menu opens lets the wait below tell when the menu's own
        // sync has stored a new one.
        long synced = HPRepoLoginImpl.getInstance().getLastSyncTimeMillis();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        StandIn.waitUntil(() -> HPRepoLoginImpl.getInstance().getLastSyncTimeMillis() != synced);
        return menu;
    }

    /** Waits for the restart to the title screen and checks that nothing of the session is left. */
    private static void assertLoggedOffAndHome(MainMenuActivity menu) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        StandIn.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, so other flags on the intent do not fail the test.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(HPRepoLoginImpl.getInstance().isLogged());
        assertEquals("", HPRepoLoginImpl.getInstance().getAccessToken());
        assertEquals(0, HPRepoLoginImpl.getInstance().getSince());
        assertNull(PeopleDAO.getInstance().getCurrentUser());
        assertNull(QuotationsDAO.getInstance().getQuotations());
        assertEquals(0, ProspectDAO.getInstance().getProspectsCount());
    }

    @Test
    public void logOffFromTheMainMenuClearsTheSessionAndGoesHome() throws Exception {
        MainMenuActivity menu = mainMenu();
        RecyclerView list = menu.findViewById(R.id.menuitemcard_list);
        // The log-off button sits in the list's last item, which gets no view until the list
        // scrolls to it. The wait below covers the binding.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.waitUntil(() -> menu.findViewById(R.id.button_logoff) != null);

        menu.findViewById(R.id.button_logoff).performClick();

        assertLoggedOffAndHome(menu);
    }

    @Test
    public void aSessionTheServerRefusesLogsOffWithTheAuthMessage() throws Exception {
        MainMenuActivity menu = mainMenu();
        StandIn.start(); // the restarted server knows no session: it answers 403

        // The sync is given a GlobalPresenter on the menu, so the refusal's log-off, the start of
        // HomeActivity and the snackbar all come from that menu.
        new SyncDataAsyncTask(new GlobalPresenter(menu)).execute();

        assertLoggedOffAndHome(menu);
        assertEquals(menu.getString(R.string.message_auth_issue_logout), LoginActivityTest.snackbar(menu));
    }
}
