/*
 * Converts between Android Location, Maps LatLng and an underscore-joined "lat_lng" text form,
 * opens a Google Maps directions URL through a view intent, and converts meters to miles. The text
 * written by convertToLatLngString is what convertFromLatLngString parses back, so both must keep
 * the same separator.
 */
package com.ixdalio.hino.maps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class MapUtils {

    public static Location convertLatLngToLocation(LatLng latLng) {
        // The provider name is empty and only latitude and longitude are copied, so other Location
        // fields keep their defaults.
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static LatLng convertLocationToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static String convertToLatLngString(LatLng latLng) {
        return latLng.latitude + "_" + latLng.longitude;
    }

    public static LatLng convertFromLatLngString(String string) {
        // Example: "12.5_-3.25" splits into "12.5" and "-3.25". A string without "_" throws at
        // tokens[1], and non-numeric parts throw NumberFormatException.
        String[] tokens = string.split("_");
        return new LatLng(Double.valueOf(tokens[0]), Double.valueOf(tokens[1]));
    }

    public static void startGoogleMapNavigation(Context context, String address, Location fromLocation) {

        String urlString = "https://www.google.com/maps/dir/";
        try {
            if (fromLocation != null) {
                // origin as "lat,lng/" before the destination
                urlString += fromLocation.getLatitude() + "," + fromLocation.getLongitude() + "/";
            }

            // Encoding keeps spaces and slashes in the address from breaking the path; with an
            // origin the URL reads dir/lat,lng/encoded-address.
            urlString += URLEncoder.encode(address, StandardCharsets.UTF_8.name());


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            //hmmm that's bad
            urlString += address;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        // Throws ActivityNotFoundException if no app handles the view intent.
        context.startActivity(intent);
    }

    public static double convertMetersToMiles(double meters) {
        // There are 1609.34 meters per mile, so 3218.68 meters gives 2.0.
        return meters / 1609.34;
    }
}
