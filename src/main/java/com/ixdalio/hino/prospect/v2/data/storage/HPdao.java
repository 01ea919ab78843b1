/*
 * Wraps the reset operations: recreating or emptying the database through the HPDb singleton, and
 * wiping every shared preference, including the login keys kept by HPRepoLoginImpl.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.HPdaoI;

public class HPdao implements HPdaoI {
    private static HPdao sInstance = new HPdao();
    public static HPdao getInstance(){
        return sInstance;
    }
    @Override
    public void recreateDb(){
        HPDb.getInstance().recreateDB();
    }
    @Override
    public void deleteAllDb(){
        HPDb.getInstance().deleteAll();
    }
    @Override
    public void deleteAllPreferences(){
        // Clears the whole preferences file and writes it synchronously with commit(); the success
        // flag that commit() returns is ignored.
        PreferenceHelper.getInstance(App.sAppContext).getSharedPreferences().edit().clear().commit();
    }

}
