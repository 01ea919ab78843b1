/*
 * Abstract activity that, when created, requests the one permission a subclass names through
 * PermissionAskerListener, and shows a rationale dialog first when the system says one is
 * warranted. Two GenPrefs flags follow the outcome: a grant sets the granted flag, and a
 * revocation found later clears it and makes the next denial count as a first-time one.
 * onRequestPermissionsResult handles only request code 0, the code onCreate uses; there a denial
 * can show a toast and clears the first-time flag.
 */
package com.ixdalio.hino;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrevik.utils.androidutils.PermissionHelper;
import com.jalrevik.utils.androidutils.dialogs.CustomAlertDialogBuilder;

public abstract class PermissionAskerActivity extends HinoAppCompatActivity implements PermissionAskerListener
{
    protected static final String TAG = PermissionAskerActivity.class.getName();
    private boolean firstTimeAskingPermission;
    private boolean shouldShowRequestPermissionRationale;
    private int mPermissionRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once here; requestPermission may set it back to true when it detects a revocation.
        firstTimeAskingPermission = GenPrefs.getInstance().getFirstTimeAskingPermission();
        String permission = getPermissionToAsk();
        if (!TextUtils.isEmpty(permission))
        {
            if (!PermissionHelper.hasPermission(this, permission))
            {
                requestPermission(0, new String[]{permission},
                        getPermissionRationaleMessageResId());
            }
        }
    }

    /**
     * Returns true at once when the first permission is already held. Otherwise it starts the
     * request and returns false, and the outcome arrives in onRequestPermissionsResult. Only
     * permissionsToRequest[0] is checked, so the array must not be empty.
     */
    public boolean requestPermission(final int requestCode, final String[] permissionsToRequest, int rationaleResId)
    {
        mPermissionRequestCode = requestCode;
        if (ContextCompat.checkSelfPermission(this,
                permissionsToRequest[0]) != PackageManager.PERMISSION_GRANTED)
        {
            // A stored grant while the permission is now missing means it was revoked, so the flag
            // is cleared and the next denial is treated as a first-time one.
            if (GenPrefs.getInstance().getPermissionGranted())
            {
                GenPrefs.getInstance().setPermissionGranted(false);
                firstTimeAskingPermission = true;
            }
            // Kept in a field because onRequestPermissionsResult needs the value from before the
            // system dialog ran.
            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissionsToRequest[0]);
            if (shouldShowRequestPermissionRationale)
            {
                CustomAlertDialogBuilder.getPositiveButtonDialog(this, getString(rationaleResId),
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reads the field rather than the parameter; they differ only if
                                // another request starts while this dialog is open.
                                ActivityCompat.requestPermissions(PermissionAskerActivity.this, permissionsToRequest, mPermissionRequestCode);
                            }
                        }).show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, permissionsToRequest, mPermissionRequestCode);
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 0:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0)
                {
                    break;
                }
                // A denial shows the toast whenever a rationale was due, or when none was due and
                // this still counts as a first ask; later denials without a rationale stay silent.
                if ((grantResults[0] == PackageManager.PERMISSION_DENIED && shouldShowRequestPermissionRationale) ||
                        (grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale
                                && firstTimeAskingPermission))
                {
                    Toast.makeText(this, R.string.permission_not_granted_no_full_use, Toast.LENGTH_LONG).show();
                    GenPrefs.getInstance().setFirstTimeAskingPermission(false);
                }
                else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    GenPrefs.getInstance().setPermissionGranted(true);
                }
                break;
            }
        }
    }
}
