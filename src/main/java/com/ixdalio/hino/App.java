/*
 * Keeps the application context and a typeface loaded from assets in static fields, both set in
 * onCreate, and reads a boolean resource to tell whether the device is a tablet.
 */
package com.ixdalio.hino;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

public class App extends Application
{
    public static Context sAppContext;
    public static Typeface erbarcomFont;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sAppContext = getApplicationContext();
        erbarcomFont = Typeface.createFromAsset(sAppContext.getAssets(), "fonts/erbarcom_boldcondensed.ttf");
    }

    public static boolean isTablet()
    {
        return sAppContext.getResources().getBoolean(R.bool.isTablet);
    }
}
