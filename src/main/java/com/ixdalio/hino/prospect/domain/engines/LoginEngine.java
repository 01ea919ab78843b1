package com.ixdalio.hino.prospect.domain.engines;

import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisMockImpl;
import com.ixdalio.hino.prospect.v2.data.storage.HPdao;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;

/**
 * Singleton around login, logoff and password reset, and source of the Authorization header.
 */
public class LoginEngine extends SuperEngine {
    private static final LoginEngine ourInstance = new LoginEngine();

    public static LoginEngine getInstance() {
        return ourInstance;
    }

    private LoginEngine() {
    }

    public EngineResult auth(String email, String password) {
        // 10: task code of the login
        HPApiResponse apiResponse;
        if(HPApp.Companion.getMOCK_ENABLED())
            apiResponse = HPApisMockImpl.auth();
        else
            apiResponse = HPApisImpl.getInstance().auth(email, password);

        if(apiResponse.e != null)
            return new EngineResult(10, 0, 4, null);
        if(!apiResponse.isOk())
            // No session exists yet, so a refusal (403 included) only shows the server text; it
            // does not get the logoff code 5.
            return new EngineResult(10, 0, apiResponse.responseBody);

        try {
            storeTokens(apiResponse.responseBody);
        } catch (Exception e) {
            e.printStackTrace();
            return new EngineResult(10, 0, 3, null);
        }
        getHPLoginRepoImpl().setLogged(true);
        return new EngineResult(10, -1, null);
    }

    /**
     * Always returns -1: the local session is wiped whatever the server answers, so the app can
     * restart logged off.
     */
    public EngineResult logoff() {
        // The server is called first, while the token for its Authorization header is still stored.
        if(!HPApp.Companion.getMOCK_ENABLED())
            HPApisImpl.getInstance().logoff();

        HPdao.getInstance().deleteAllDb();
        HPdao.getInstance().deleteAllPreferences();
        HPApp.userPersistence.deleteUser();
        HPApp.quotationsPersistence.deleteQuotations();
        // 20: task code of the logoff, read by no presenter
        return new EngineResult(20, -1, null);
    }

    public EngineResult resetPassword(String email) {
        // 40: task code of the password reset, read by no presenter
        HPApiResponse apiResponse = HPApisImpl.getInstance().forgotPassword(email);
        if(apiResponse.e != null)
            return new EngineResult(40, 0, 4, null);
        return new EngineResult(40, apiResponse.isOk() ? -1 : 0, apiResponse.isOk() ? null : apiResponse.responseBody);
    }

    public String getTokenType() {
        return getHPLoginRepoImpl().getTokenType();
    }

    public String getAccessToken() {
        return getHPLoginRepoImpl().getAccessToken();
    }
}
