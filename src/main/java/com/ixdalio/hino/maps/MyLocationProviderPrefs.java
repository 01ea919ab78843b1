/*
 * Saves the last device location through PreferenceHelper as a "lat_lng" string under one key, and
 * rebuilds a Location from it with the MapUtils converters. One eagerly created instance is
 * returned by getInstance, and both methods use App.sAppContext.
 */
package com.ixdalio.hino.maps;

import android.location.Location;

import androidx.annotation.Nullable;

import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.App;

public class MyLocationProviderPrefs {

    private static MyLocationProviderPrefs sInstance = new MyLocationProviderPrefs();

    public static MyLocationProviderPrefs getInstance() {
        return sInstance;
    }

    protected MyLocationProviderPrefs() {
    }

    private static final String PREF_KEY_LAST_LOCATION = "pref_key_last_location";

    public void setLastLocation(Location location) {
        String locationString = MapUtils.convertToLatLngString(MapUtils.convertLocationToLatLng(location));
        PreferenceHelper.getInstance(App.sAppContext).putString(PREF_KEY_LAST_LOCATION, locationString);
    }

    @Nullable
    public Location getLastLocation() {
        String locationString = PreferenceHelper.getInstance(App.sAppContext).getString(PREF_KEY_LAST_LOCATION, null);
        if (locationString == null) {
            return null;
        }
        // Only latitude and longitude come back; the saved Location's accuracy, time and provider
        // are lost.
        return MapUtils.convertLatLngToLocation(MapUtils.convertFromLatLngString(locationString));
    }
}
