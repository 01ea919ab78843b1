/*
 * Keeps login and session state in shared preferences through PreferenceHelper, using an eagerly
 * built singleton. Each setter writes one key, and each getter reads it back with a fixed default:
 * false for the logged-in flag, an empty string for the three token strings, and 0 for every long
 * value. The refresh and sync setters take no argument and store the current wall-clock time, so
 * each getter returns when that setter last ran. The token keys are inline literals, while the
 * other keys use the constants below. HPdao.deleteAllPreferences wipes all of these keys together.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.HPRepoLogin;

public class HPRepoLoginImpl implements HPRepoLogin {
    /**
     * Holds the access-token expiry value exactly as passed to setAccessExpiresIn; no conversion
     * or clock offset is applied.
     */
    private static final String PREF_EXPIRES_IN = "PREF_EXPIRES_IN";
    private static final String PREF_REFRESH_EXPIRES_IN = "PREF_REFRESH_EXPIRES_IN";

    private static final String PREF_LOGGED = "PREF_LOGGED";
    private static final String PREF_SINCE = "PREF_SINCE";
    private static final String PREF_LAST_REFRESH_TIME_MILLIS = "PREF_LAST_REFRESH_TIME_MILLIS";
    private static final String PREF_LAST_SYNC_TIME_MILLIS = "PREF_LAST_SYNC_TIME_MILLIS";
    /**
     * Built when the class loads, so getInstance() never returns null. Every call still resolves
     * PreferenceHelper from App.sAppContext at the time it runs.
     */
    private static HPRepoLoginImpl sInstance = new HPRepoLoginImpl();
    public static HPRepoLoginImpl getInstance(){
        return sInstance;
    }



    @Override
    public void setAccessToken(String access_token) {
        PreferenceHelper.getInstance(App.sAppContext).putString("access_token", access_token);
    }

    @Override
    public void setRefreshToken(String refresh_token) {
        PreferenceHelper.getInstance(App.sAppContext).putString("refresh_token", refresh_token);
    }

    @Override
    public void setTokenType(String token_type) {
        PreferenceHelper.getInstance(App.sAppContext).putString("token_type", token_type);
    }

    @Override
    public void setSince(long since) {
        PreferenceHelper.getInstance(App.sAppContext).putLong(PREF_SINCE,since);
    }

    @Override
    public void setLogged(boolean log) {
        PreferenceHelper.getInstance(App.sAppContext).putBoolean(PREF_LOGGED, log);
    }

    @Override
    public boolean isLogged() {
        // Reads false until setLogged(true) has been stored, and again after the preferences are
        // cleared.
        return PreferenceHelper.getInstance(App.sAppContext).getBoolean(PREF_LOGGED, false);
    }

    @Override
    public String getAccessToken() {
        // Returns an empty string rather than null when no token has been saved.
        return PreferenceHelper.getInstance(App.sAppContext).getString("access_token", "");
    }

    @Override
    public long getSince() {
        return PreferenceHelper.getInstance(App.sAppContext).getLong(PREF_SINCE, 0);
    }

    @Override
    public String getTokenType() {
        return PreferenceHelper.getInstance(App.sAppContext).getString("token_type", "");
    }

    @Override
    public String getRefreshToken() {
        return PreferenceHelper.getInstance(App.sAppContext).getString("refresh_token", "");
    }

    @Override
    public long getLastRefreshTokenTimeMillis() {
        return PreferenceHelper.getInstance(App.sAppContext).getLong(PREF_LAST_REFRESH_TIME_MILLIS, 0);
    }

    @Override
    public void setLastRefreshTokenTimeMillis() {
        // Records System.currentTimeMillis() at the moment of the call. A result of 0 from the
        // getter means no refresh has been recorded since the preferences were last cleared.
        PreferenceHelper.getInstance(App.sAppContext).putLong(PREF_LAST_REFRESH_TIME_MILLIS, System.currentTimeMillis());
    }

    @Override
    public long getLastSyncTimeMillis() {
        return PreferenceHelper.getInstance(App.sAppContext).getLong(PREF_LAST_SYNC_TIME_MILLIS, 0);
    }

    @Override
    public void setLastSyncTimeMillis() {
        // Like the refresh stamp, this is wall-clock time in milliseconds, and it reads back as 0
        // until the first sync is recorded.
        PreferenceHelper.getInstance(App.sAppContext).putLong(PREF_LAST_SYNC_TIME_MILLIS, System.currentTimeMillis());
    }

    @Override
    public void setAccessExpiresIn(long expires_in){
        PreferenceHelper.getInstance(App.sAppContext).putLong(PREF_EXPIRES_IN,expires_in);
    }

    @Override
    public void setRefreshExpiresIn(long refresh_expires_in) {
        PreferenceHelper.getInstance(App.sAppContext).putLong(PREF_REFRESH_EXPIRES_IN,refresh_expires_in);
    }
    @Override
    public long getAccessExpiresIn(){

        return PreferenceHelper.getInstance(App.sAppContext).getLong(PREF_EXPIRES_IN,0);
    }

    @Override
    public long getRefreshExpiresIn() {
        return PreferenceHelper.getInstance(App.sAppContext).getLong(PREF_REFRESH_EXPIRES_IN,0);
    }


}
