/*
 * Singleton that stores three values through PreferenceHelper with App.sAppContext: whether the
 * permission prompt is a first-time one (default true), whether the permission was granted
 * (default false) and the last map target (default null). Each call fetches the helper again, so
 * App.onCreate must have set sAppContext first.
 */
package com.ixdalio.hino;

import com.jalrevik.utils.androidutils.PreferenceHelper;

public class GenPrefs
{
    private static GenPrefs sInstance = new GenPrefs();

    public static GenPrefs getInstance()
    {
        return sInstance;
    }

    /**
     * Protected rather than private, so subclasses can be created alongside the shared sInstance.
     */
    protected GenPrefs()
    {
    }

    //PERMISSION
    private static final String PREF_PERMISSION_FIRST_TIME_ASKING = "permission_first_time_asking";
    private static final String PREF_PERMISSION_GRANTED = "permission_granted";

    public boolean getFirstTimeAskingPermission()
    {
        return PreferenceHelper.getInstance(App.sAppContext).getBoolean(PREF_PERMISSION_FIRST_TIME_ASKING, true);
    }

    public void setFirstTimeAskingPermission(boolean b)
    {
        PreferenceHelper.getInstance(App.sAppContext).putBoolean(PREF_PERMISSION_FIRST_TIME_ASKING, b);
    }

    public void setPermissionGranted(boolean b)
    {
        PreferenceHelper.getInstance(App.sAppContext).putBoolean(PREF_PERMISSION_GRANTED, b);
    }

    public boolean getPermissionGranted()
    {
        return PreferenceHelper.getInstance(App.sAppContext).getBoolean(PREF_PERMISSION_GRANTED, false);
    }

    private static final String PREF_LAST_MAP_TARGET = "last_map_target";

    public String getLastMapTarget()
    {
        return PreferenceHelper.getInstance(App.sAppContext).getString(PREF_LAST_MAP_TARGET, null);
    }

    public void setLastMapTarget(String target)
    {
        PreferenceHelper.getInstance(App.sAppContext).putString(PREF_LAST_MAP_TARGET, target);
    }
}
