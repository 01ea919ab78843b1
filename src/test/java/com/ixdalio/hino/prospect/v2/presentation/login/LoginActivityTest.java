/*
 * Robolectric tests of LoginActivity and the sign-in it runs against the server that StandIn.start
 * brings up. signIn fills both fields, taps login and polls until the activity finishes or a
 * snackbar appears, so one helper serves both success and failure; snackbar reads the Material
 * snackbar's text view. The tests check where each role lands afterwards, what a sign-in stores
 * through HPRepoLoginImpl, PeopleDAO and ProspectDAO, the server's error text, and the terms link.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class LoginActivityTest {

    /** Opens the login screen, types the credentials, taps sign in and waits for the answer. */
    private static LoginActivity signIn(Intent intent, String email, String password) throws Exception {
        // A null intent builds the screen as if it were launched on its own, which most tests do;
        // the home test passes in the intent that home started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.textview_username)).setText(email);
        ((EditText) login.findViewById(R.id.textview_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // Success finishes the activity and failure shows a snackbar, so either one ends the wait.
        StandIn.waitUntil(() -> login.isFinishing() || snackbar(login) != null);
        return login;
    }

    /** The text of the snackbar on the screen, or null. */
    public static String snackbar(Activity activity) {
        // The id comes from the Material library's resources. findViewById gives null while no
        // snackbar is shown, and that null is returned as it is.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aManagerSignsInAndLandsOnTheMainMenu() throws Exception {
        StandIn.start();

        LoginActivity login = signIn(null, StandIn.MANAGER, StandIn.MANAGER_PASSWORD);

        assertTrue(login.isFinishing());
        // A manager signing in on its own goes straight to the main menu.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HPRepoLoginImpl.getInstance().isLogged());
        assertFalse(HPRepoLoginImpl.getInstance().getAccessToken().isEmpty());
        // A successful sign-in stores the user locally (id 21) together with all 10 prospects the
        // manager can see.
        assertEquals(21, PeopleDAO.getInstance().getCurrentUser().getId());
        assertEquals(10, ProspectDAO.getInstance().getProspectsCount());
    }

    @Test
    public void aSalesPersonSignsInFromHomeAndHomeThenShowsTheQuotations() throws Exception {
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.imagebutton_gonext).performClick();
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped as if the login screen covered it, so that the later restart
        // and resume run its return path.
        home.pause().stop();

        LoginActivity login = signIn(toLogin, StandIn.SALES, StandIn.SALES_PASSWORD);

        assertTrue(login.isFinishing());
        // Opened from home, login just finishes and starts nothing, so the user lands back on
        // home.
        assertNull(shadowOf(login).getNextStartedActivity());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Once signed in, home hides the large logo title and its pager shows a quotation.
        assertEquals(View.GONE, home.get().findViewById(R.id.layout_logotitle_big).getVisibility());
        TextView quotation = home.get().findViewById(R.id.multicontent_view_pager).findViewById(R.id.textview1);
        assertEquals("Every prospect is a customer you have not met yet.", quotation.getText().toString());
        // The same button that led to login before now starts the main menu.
        home.get().findViewById(R.id.imagebutton_gonext).performClick();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignInPullsEverythingWhateverSinceWasLeftBehind() throws Exception {
        StandIn.start();
        // since is set one second past now (epoch seconds, currentTimeMillis / 1000 + 1), so a
        // pull limited to later changes would bring nothing. The sales user still ends up with 6
        // prospects, which shows that sign-in pulls everything.
        HPRepoLoginImpl.getInstance().setSince(System.currentTimeMillis() / 1000 + 1);

        signIn(null, StandIn.SALES, StandIn.SALES_PASSWORD);

        assertEquals(6, ProspectDAO.getInstance().getProspectsCount());
    }

    @Test
    public void aPullThatCannotBeStoredLeavesTheDatabaseFreeForTheNextSignIn() throws Exception {
        StandIn.start();
        // Sam has no dealership yet: his pull brings none, and storing it fails, here on this thread.
        assertEquals(-1, LoginEngine.getInstance().auth("sam.ortiz@example.com", "Sales!24").resultCode);
        assertEquals(3, SyncDataEngine.getInstance().syncData(true, false).messageCode);

        // This sign-in goes through the screen after the failed store, and it must still finish.
        assertTrue(signIn(null, StandIn.SALES, StandIn.SALES_PASSWORD).isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        StandIn.start();

        LoginActivity login = signIn(null, StandIn.MANAGER, "wrong");

        // The snackbar shows the server's message word for word.
        assertEquals("Invalid username or password", snackbar(login));
        assertFalse(login.isFinishing());
        // A failed sign-in stores nothing: no login state and no current user.
        assertFalse(HPRepoLoginImpl.getInstance().isLogged());
        assertNull(PeopleDAO.getInstance().getCurrentUser());
    }

    @Test
    public void aTapOnTheTermsLinkOpensItsPage() {
        // No server is started here because the link only opens a page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView terms = login.findViewById(R.id.textview_terms_conditions);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre of the text, with the same timestamp, make a tap; the
        // TextView's link handling turns that tap into a VIEW intent.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            terms.dispatchTouchEvent(MotionEvent.obtain(now, now, action, terms.getWidth() / 2f, terms.getHeight() / 2f, 0));
        }

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://prospect.dealer-apps.example/terms", page.getDataString());
    }
}
