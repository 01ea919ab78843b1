/*
 * Map helpers for prospects: one builds a LatLng from a prospect's coordinates, and the other
 * starts navigation to an address from the device's position. Directions need either fine or
 * coarse location permission; if neither is granted, the method returns without requesting them.
 * The fused provider's last location is used first, with a stored last location as fallback, and
 * navigation starts only when one of them is available.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.ixdalio.hino.maps.MapUtils;
import com.ixdalio.hino.maps.MyLocationProviderPrefs;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

public class ProspectMapUtils {

    public static LatLng getLatLng(Prospect prospect) {
        return new LatLng(prospect.getLat(), prospect.getLon());
    }

    public static void startGetDirections(final Activity activity, FusedLocationProviderClient fusedLocationProviderClient, final String toAddress) {

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The listener is tied to the activity, so it is removed when the activity stops; it runs
        // only on success, so a failed lookup starts nothing.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                // getLastLocation can succeed with a null result when the device has no cached
                // fix.
                if (location == null) {
                    location = MyLocationProviderPrefs.getInstance().getLastLocation();
                }

                if (location != null) {
                    MapUtils.startGoogleMapNavigation(activity, toAddress, location);
                }

            }
        });

    }

}
