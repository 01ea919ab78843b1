/*
 * Robolectric tests of ResetPswActivity. reset types an address, taps reset and polls until either
 * a dialog or a snackbar shows. A known address gets a confirmation dialog whose OK finishes the
 * screen; an unknown one gets only the server's error in a snackbar.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class ResetPswActivityTest {

    private static ResetPswActivity reset(String email) throws Exception {
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.textview_emailaddress)).setText(email);
        reset.findViewById(R.id.button_reset).performClick();
        // Success shows a dialog and failure shows a snackbar, so the wait ends on whichever comes
        // first.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null || LoginActivityTest.snackbar(reset) != null);
        return reset;
    }

    @Test
    public void aKnownAddressIsConfirmedAndOkClosesTheScreen() throws Exception {
        StandIn.start();

        // The sales sign-in address is one the server knows, so this takes the success path.
        ResetPswActivity reset = reset(StandIn.SALES);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.password_reset_confirm_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs what the OK click posted before the test checks that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void anUnknownAddressShowsTheServersError() throws Exception {
        StandIn.start();

        ResetPswActivity reset = reset("nobody@example.com");

        assertEquals("Unknown e-mail address", LoginActivityTest.snackbar(reset));
        // Failure shows no dialog at all, only the snackbar.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(reset.isFinishing());
    }
}
