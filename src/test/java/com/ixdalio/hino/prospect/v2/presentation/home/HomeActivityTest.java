/*
 * Robolectric tests of HomeActivity. They check that it is the launcher activity of the HPApp
 * application, what it shows signed out and where its go-next button then leads, and that its
 * quotation pager does not slide on while the activity is paused. Only the last test signs in, as
 * a sales user, through StandIn.
 */
package com.ixdalio.hino.prospect.v2.presentation.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.presentation.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theLauncherOpensHomeWithItsPagerAndGoNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HPApp);
        // The launch intent comes from the manifest's launcher entry for this package, and it must
        // name HomeActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        assertNotNull(home.findViewById(R.id.multicontent_view_pager));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imagebutton_gonext).getVisibility());
    }

    @Test
    public void signedOutGoNextOpensTheLoginUnderTheBigLogo() {
        // No sign-in happens in this test, so the screen is in its signed-out state.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logotitle_big).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.multicontent_view_pager).getVisibility());
        home.findViewById(R.id.imagebutton_gonext).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuotationsStopSlidingWhileHomeIsPaused() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NewMultiContentViewPager pager = home.get().findViewById(R.id.multicontent_view_pager);
        // With a 100 ms slide time, about five slides would fall within the 500 ms wait below if
        // sliding went on.
        pager.setAutoSlideTime(100);

        // Pausing first and then moving to page 1 by hand makes page 1 the page any running slide
        // would move off.
        home.pause();
        pager.setCurrentItem(1);
        Thread.sleep(500);
        // Idling runs whatever the main looper has queued by then, including any slide step,
        // before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
