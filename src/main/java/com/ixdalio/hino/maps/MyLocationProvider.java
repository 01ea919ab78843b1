package com.ixdalio.hino.maps;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.ixdalio.hino.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

/**
 * Used to get the current device location.
 * <p/>
 * The best approach would be to initialize the mGoogleApiClient in the activity onCreate(). and connect/disconnect in onStart/onStop.
 * <p/>
 * Usage:
 * in the activity onCreate(), create
 * protected void onCreate(Bundle savedInstanceState) {
 * mMyLocationProvider = new MyLocationProvider(this, rootView);
 * mMyLocationProvider.onCreate();
 * }
 * to check if location permission us granted: mMyLocationProvider.isLocationPermissionGranted()
 * <p/>
 * in activity onStart: mMyLocationProvider.onActivityStart();
 * <p/>
 * in the activity onStop: mMyLocationProvider.onActivityStop();
 * <p>
 * When the location is detected, the activity should implement MyLocationProviderCallback and
 * receive the location in:
 *
 * @Override public void onLocationDetected(Location location) {
 * getMapAroundLocation(location);
 * }
 * @Override public void onLocationNotDetected(final int reason) {
 * if (mMyLocationProvider.isLocationPermissionGranted()) {
 * mMyLocationProvider.showSnackbarUndetectedLocation();
 * }
 * }
 */
@Deprecated
public class MyLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final int REASON_PERMISSION_NOT_GRANTED = -1;

    public static final int REASON_NO_LOCATION_ENABLED = -2;

    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;

    private final MyLocationProviderCallback mMyLocationProviderCallback;
    private final View mRootView;

    public interface MyLocationProviderCallback {
        public void onLocationDetected(Location location);

        /**
         * @param reason -1: permission not granted</br>
         *               -2: GPS not enabled
         */
        public void onLocationNotDetected(int reason);
    }

    public MyLocationProvider(MyLocationProviderCallback myLocationProviderCallback, View rootView) {
        mMyLocationProviderCallback = myLocationProviderCallback;
        // The callback must also be an Activity, or this cast throws ClassCastException here.
        mActivity = (Activity) myLocationProviderCallback;
        mRootView = rootView;
    }

    public void onCreate() {
        // Calling onCreate again keeps the existing client instead of building a second one.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
    }

    public void onActivityStart() {
        // onCreate must run first, or mGoogleApiClient is still null here.
        mGoogleApiClient.connect();
    }

    public void onActivityStop() {
        mGoogleApiClient.disconnect();


    }

    @Override
    public void onConnected(Bundle bundle) {

        // getFusedLocation returns null without permission. So a null location is split below by
        // the permission check: no permission reports REASON_PERMISSION_NOT_GRANTED, and granted
        // permission reports REASON_NO_LOCATION_ENABLED.
        final Location myDeviceLocation = getFusedLocation();

        boolean permissionGranted = isLocationPermissionGranted();

        if (myDeviceLocation != null) {
            mMyLocationProviderCallback.onLocationDetected(myDeviceLocation);
            // The callback runs first on the calling thread. Saving the location to preferences
            // happens off that thread afterwards.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    MyLocationProviderPrefs.getInstance().setLastLocation(myDeviceLocation);
                    return null;
                }
            }.execute();
        } else if (myDeviceLocation == null && !permissionGranted) {
            mMyLocationProviderCallback.onLocationNotDetected(REASON_PERMISSION_NOT_GRANTED);
        } else if (myDeviceLocation == null && permissionGranted) {
            mMyLocationProviderCallback.onLocationNotDetected(REASON_NO_LOCATION_ENABLED);
        }
    }

    /**
     * Returns null when no location has ever been saved.
     */
    public static Location getLastLocationFromPreferences(){
        return MyLocationProviderPrefs.getInstance().getLastLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        //not is use
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        //not is use
    }

    public boolean isLocationPermissionGranted() {
        // Either fine or coarse permission counts as granted.
        return ActivityCompat.checkSelfPermission((Activity) mMyLocationProviderCallback, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission((Activity) mMyLocationProviderCallback, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public Location getFusedLocation() {
        // Returns null only when both fine and coarse permissions are missing.
        if (ActivityCompat.checkSelfPermission((Activity) mMyLocationProviderCallback, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Activity) mMyLocationProviderCallback, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // This is the last known fix, which can still be null even when permission is granted.
        return LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
    }

    public void showSnackbarUndetectedLocation() {
        Snackbar.make(mRootView, R.string.no_location_detected, Snackbar.LENGTH_SHORT).show();
    }
}
