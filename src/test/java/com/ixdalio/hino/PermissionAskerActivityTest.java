/*
 * Drives HomeActivity under Robolectric through both answers to its location permission request.
 * Each test builds the activity and checks that building it is enough to request
 * ACCESS_FINE_LOCATION. It then feeds a result straight into onRequestPermissionsResult instead of
 * going through a system dialog. The denial test checks the toast and that go-next still leads to
 * LoginActivity. It also checks that a second start with the rationale flag set shows a dialog and
 * asks only once the dialog's positive button is pressed. The grant test signs in first, grants
 * the permission on the shadow application, and checks for no toast, no second request, and
 * go-next leading to MainMenuActivity.
 */
package com.ixdalio.hino;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;
import com.ixdalio.hino.prospect.v2.presentation.login.LoginActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The title screen asks for the location permission at first start; either answer leaves the app usable. */
@RunWith(ProspectTestRunner.class)
public class PermissionAskerActivityTest {

    /**
     * The request each test expects; assertArrayEquals compares order and length as well as the
     * entries.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void aDenialIsToldAndTheAppGoesOn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertArrayEquals(LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        home.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_not_granted_no_full_use), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.imagebutton_gonext).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // At the next start the system wants a reason given first: the app explains, then asks.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        // A fresh build acts as the next start; with the rationale flag set on the package manager
        // above, it must explain before asking, so no request is recorded yet.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.app_needs_gps_rationale_permission_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click on the main looper before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(LOCATION, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aGrantIsNotAskedForAgain() throws Exception {
        // Signed in here, go-next ends at MainMenuActivity, where the signed-out denial test ends
        // at LoginActivity.
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertArrayEquals(LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // The grant is made on the shadow application before the callback, so the next
        // HomeActivity finds it granted and records no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        again.findViewById(R.id.imagebutton_gonext).performClick();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
