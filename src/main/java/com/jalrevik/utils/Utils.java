package com.jalrevik.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalrevik.utils.androidutils.HTTPHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers: snackbars, connectivity, phone and mail intents, view bitmaps and string trims.
 */
public class Utils {

    /**
     * duration is a Snackbar length, e.g. -1 for Snackbar.LENGTH_SHORT.
     */
    public static void showSnackbar(Activity activity, int stringResId, int duration) {
        showSnackbar(activity, activity.getString(stringResId), duration);
    }

    public static void showSnackbar(Activity activity, String text, int duration) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, duration).show();
    }

    public static boolean isConnectionActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Uri getPhoneUriFromNumber(String number) {
        return Uri.parse("tel:" + number);
    }

    /**
     * Opens the dialer with the number; the user places the call, so no call permission is needed.
     */
    public static void startActivityToCallNumberUri(Context context, Uri numberUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL, numberUri));
        } catch (ActivityNotFoundException e) {
            // a device without telephony, e.g. a tablet, has no dialer
            e.printStackTrace();
        }
    }

    /**
     * to may be null: the user then picks the recipient in the mail app.
     */
    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser shows its own message when no mail app is installed instead of throwing.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /**
     * Draws a view that is not attached to any window into a bitmap of its wrapped size, at most
     * the screen size.
     */
    public static Bitmap createBitmapFromView(View view, DisplayMetrics displayMetrics) {
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Tints the given drawable itself (mutated first, so other users of the same resource keep
     * their colour).
     */
    public static void mutateDrawableWithTint(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * An empty string is returned as it is.
     */
    public static String removeLastChar(String s) {
        return removeLastNcharsFromString(s, 1);
    }

    public static String removeLastNcharsFromString(String s, int n) {
        return s.substring(0, Math.max(0, s.length() - n));
    }

    public static String removeAllWhiteSpaces(String s) {
        return s.replaceAll("\\s", "");
    }

    /**
     * Reads the stream as UTF-8 and closes it.
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        try {
            return new HTTPHelper().readIt(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
