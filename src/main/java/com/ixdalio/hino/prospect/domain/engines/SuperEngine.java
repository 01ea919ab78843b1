package com.ixdalio.hino.prospect.domain.engines;

import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.HPRepoLogin;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

/**
 * Base of the engines. Holds the login repository, injected once by HPApp, and refreshes the
 * access token before the calls that need it.
 */
public class SuperEngine {

    // Same unit as getLastSyncTimeMillis: milliseconds.
    protected static final long SYNC_FREQUENCY = HPApp.Companion.getSYNC_FREQUENCY_MINUTES() * 60 * 1000L;

    // A token is refreshed this long before it runs out, so it does not expire while a call is
    // on its way.
    private static final long REFRESH_MARGIN_MILLIS = 60 * 1000L;

    private static final SuperEngine ourInstance = new SuperEngine();

    // Static: HPApp injects it into SuperEngine.getInstance() only, and every subclass singleton
    // reads it from here.
    private static HPRepoLogin sHPRepoLogin;

    // Each engine is its own singleton, so the refresh locks on one shared object, not on this.
    private static final Object sRefreshLock = new Object();

    public static SuperEngine getInstance() {
        return ourInstance;
    }

    protected SuperEngine() {
    }

    public HPRepoLogin getHPRepoLoginImpl() {
        return sHPRepoLogin;
    }

    public void setHPRepoLoginImpl(HPRepoLogin hpRepoLogin) {
        sHPRepoLogin = hpRepoLogin;
    }

    /**
     * Refreshes the access token when its expires_in has passed. Returns -1 when the caller may go
     * on; otherwise the result, with the caller's request origin as task code, is to be returned
     * as it is.
     */
    protected EngineResult refreshTokenIfNeeded(int requestOrigin) {
        synchronized (sRefreshLock) {
            // Mock mode has no server to refresh with.
            if(HPApp.Companion.getMOCK_ENABLED())
                return new EngineResult(requestOrigin, EngineResult.OK, null);

            HPRepoLogin repo = getHPRepoLoginImpl();
            if(!repo.isLogged())
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, null);

            // expires_in values are in seconds. 0 means the server gave no lifetime: the token is
            // then used as it is, and a server refusal (403) logs off as for any call.
            long age = System.currentTimeMillis() - repo.getLastRefreshTokenTimeMillis();
            long expiresIn = repo.getAccessExpiresIn();
            if(expiresIn == 0 || age < expiresIn * 1000 - REFRESH_MARGIN_MILLIS)
                return new EngineResult(requestOrigin, EngineResult.OK, null);

            long refreshExpiresIn = repo.getRefreshExpiresIn();
            if(repo.getRefreshToken().isEmpty() || (refreshExpiresIn != 0 && age > refreshExpiresIn * 1000))
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, null);

            HPApiResponse apiResponse = HPApisImpl.getInstance().refreshToken(repo.getRefreshToken());
            if(apiResponse.e != null)
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_TRY_LATER, null);
            // 400 and 401 are how the auth server refuses an invalid or expired refresh token.
            if(apiResponse.responseCode == HttpURLConnection.HTTP_FORBIDDEN || apiResponse.responseCode == HttpURLConnection.HTTP_BAD_REQUEST || apiResponse.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, apiResponse.responseBody);
            if(!apiResponse.isOk())
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_TRY_LATER, apiResponse.responseBody);

            try {
                storeTokens(apiResponse.responseBody);
            } catch (Exception e) {
                e.printStackTrace();
                return new EngineResult(requestOrigin, EngineResult.ERROR, EngineResult.MESSAGE_INTERNAL, null);
            }
            return new EngineResult(requestOrigin, EngineResult.OK, null);
        }
    }

    /**
     * Stores the tokens of an auth/ answer and records the time they were received. A field
     * missing from the answer is stored as 0; a missing refresh_token keeps the one stored.
     */
    protected void storeTokens(String responseBody) {
        TokenResponse tokens = new Gson().fromJson(responseBody, TokenResponse.class);
        HPRepoLogin repo = getHPRepoLoginImpl();
        repo.setAccessToken(tokens.access_token);
        repo.setTokenType(tokens.token_type);
        if(tokens.refresh_token != null)
            repo.setRefreshToken(tokens.refresh_token);
        repo.setAccessExpiresIn(tokens.expires_in);
        repo.setRefreshExpiresIn(tokens.refresh_expires_in);
        repo.setLastRefreshTokenTimeMillis();
    }

    /**
     * The token answer of auth/, for both the password and the refresh_token grants.
     */
    private static class TokenResponse {
        String access_token;
        String token_type;
        String refresh_token;
        long expires_in;
        long refresh_expires_in;
    }
}
