/*
 * Sends user activation lists to the server after making sure the token is fresh, and turns the
 * HTTP answer into an EngineResult tagged with the request origin code.
 */
package com.ixdalio.hino.prospect.domain.engines;

import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class UserEngine extends SuperEngine {
    /**
     * Eagerly created shared instance; no constructor is declared, so the implicit public one also
     * exists.
     */
    private static final UserEngine ourInstance = new UserEngine();

    public static UserEngine getInstance() {
        return ourInstance;
    }

    /**
     * Returns the token refresh result when it is not OK. Otherwise a 403 becomes ERROR with the
     * logout message, a success becomes OK with no body, and any other failure becomes ERROR
     * carrying the response body.
     */
    public EngineResult activateUser(ArrayList<UserActivation> userActivations) {
        // 130: request origin of user activation
        EngineResult refreshResult = refreshTokenIfNeeded(130);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        HPApiResponse apiResponse =  HPApisImpl.getInstance().activateUser(userActivations);
        if(apiResponse.responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            return new EngineResult(130, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, apiResponse.responseBody);
        return new EngineResult(130, apiResponse.isOk() ? EngineResult.OK  : EngineResult.ERROR, apiResponse.isOk()? null : apiResponse.responseBody);
    }

    /**
     * Same result mapping as activateUser, but tagged with origin 140 instead of 130.
     */
    public EngineResult deactivateUser(ArrayList<UserActivation> userActivations) {
        // 140: request origin of user deactivation
        EngineResult refreshResult = refreshTokenIfNeeded(140);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        HPApiResponse apiResponse =  HPApisImpl.getInstance().activateUser(userActivations);
        if(apiResponse.responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            return new EngineResult(140, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, apiResponse.responseBody);
        return new EngineResult(140    , apiResponse.isOk() ? EngineResult.OK  : EngineResult.ERROR, apiResponse.isOk()? null : apiResponse.responseBody);
    }
}
