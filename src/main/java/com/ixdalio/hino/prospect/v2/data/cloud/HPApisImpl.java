/*
 * Client for the prospect server's HTTP API. Each HPApis method builds a POST request and hands
 * the request builder to getAndLogResponse. The body is form-urlencoded for pull, auth, logoff,
 * refreshToken and forgotPassword, and is JSON from JsonMessageBuilder for the four batch calls.
 * That helper makes a fresh OkHttpClient, adds the LoginEngine token when asked, adds the device
 * and version headers, runs the call synchronously and wraps the outcome or any exception in an
 * HPApiResponse, so failures come back as data rather than as throws. Because execute() blocks,
 * these calls belong off Android's main thread.
 */
package com.ixdalio.hino.prospect.v2.data.cloud;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApis;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectFlags;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HPApisImpl implements HPApis {

    private static final String TAG = HPApisImpl.class.getSimpleName();

    private static final String BASE_DEV_URL = "https://prospect-dev-api.dealer-apps.example/api/0.0.3/";
    private static final String BASE_PROD_URL = "https://prospect-api.dealer-apps.example/api/1.0.0/";
    /**
     * Chosen once, when the class loads; changing the flag afterwards does not switch servers.
     * The system property prospect.server, when set, replaces both URLs.
     */
    private static final String BASE_URL = System.getProperty("prospect.server", HPApp.Companion.getUSE_DEV_SERVER() ? HPApisImpl.BASE_DEV_URL : HPApisImpl.BASE_PROD_URL);

    /**
     * Endpoint paths, each appended to BASE_URL to form the request URL.
     */
    private static final String API_PULL_URL = "pull/";
    private static final String API_AUTH_URL = "auth/";
    private static final String API_LOGOFF_URL = "logoff/";
    private static final String API_FORGOT_PSW_URL = "forgot_password/";
    private static final String API_ASSIGN_PROSPECT = "assign_prospect/";
    private static final String API_AUDIT_LOG_ENTRIES = "audit_log_entries/";
    private static final String API_UPDATE_FLAGS = "update_flags/";
    private static final String API_ACTIVATE_USER = "activate_user/";

    /**
     * Form fragments that are concatenated into request bodies; all but PAR_SINCE start with '&',
     * so those bodies begin with '&', e.g. "&grant_type=refresh_token&refresh_token=...".
     */
    private static final String PAR_SINCE = "since=";
    private static final String PAR_GRANT_TYPE = "&grant_type=";
    private static final String PAR_REFRESH_TOKEN = "&refresh_token=";
    private static final String PAR_USERNAME = "&username=";
    private static final String PAR_PASSWORD = "&password=";

    /**
     * Headers that getAndLogResponse sets on every request, whether or not it adds authorization.
     */
    private static final String HEADER_NAME_DEVICE_ID = "X-DeviceID";
    private static final String HEADER_NAME_APP_VERSION = "X-Version";
    private static final String HEADER_NAME_DEVICE_OS_VERSION = "X-OSVersion";
    private static final String HEADER_NAME_DEVICE_MODEL = "X-DeviceModel";

    /**
     * Created when the class loads; with the constructor private, getInstance is the only way to
     * reach an instance.
     */
    private static HPApisImpl sInstance = new HPApisImpl();

    /**
     * The form-urlencoded content type used for every non-JSON body.
     */
    private static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Content type of the four batch calls, whose bodies are JSON arrays.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HPApisImpl() {
    }

    public static HPApisImpl getInstance() {
        return sInstance;
    }

    @Override
    public HPApiResponse pull(long since) {
        // A since of 1500 gives the body "since=1500"; the number goes out unencoded, and digits
        // and a minus sign need no form encoding.
        String pars = PAR_SINCE + String.valueOf(since);
        RequestBody body = RequestBody.create(FORM_URLENCODED, pars);

        // Pull is the only call that passes a read timeout, 120 seconds; every other call passes
        // -1 and keeps OkHttp's default.
        Request.Builder requestBuilder = new Request.Builder().
        url(BASE_URL + API_PULL_URL).
        post(body);

        //Retornem la resposta del servidor (amb el token d'autenticació.)
        return getAndLogResponse(requestBuilder, true, 120);
    }

    @Override
    public HPApiResponse auth(String username, String password) {
        String pars = null;
        try {
            // Both fields are URL-encoded so that an '&' or '=' in them cannot split the form; for
            // example, "a&b" is sent as "a%26b".
            pars = PAR_GRANT_TYPE + "password" + PAR_USERNAME + URLEncoder.encode(username, "UTF-8") + PAR_PASSWORD + URLEncoder.encode(password, "UTF-8");

            RequestBody body = RequestBody.create(FORM_URLENCODED, pars);

            Request.Builder requestBuilder = new Request.Builder().
                    url(BASE_URL + API_AUTH_URL).
                    post(body);

            // Sent without the Authorization header, unlike every other call in this class.
            return getAndLogResponse(requestBuilder, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return getAndLogResponse(e);
        }
    }

    @Override
    public HPApiResponse logoff() {
        // OkHttp's post() takes a body, so an empty form is sent.
        RequestBody body = RequestBody.create(FORM_URLENCODED, "");

        Request.Builder requestBuilder = new Request.Builder().
                url(BASE_URL + API_LOGOFF_URL).
                post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    @Override
    public HPApiResponse refreshToken(String refreshToken) {
        // Reuses the auth endpoint with grant_type refresh_token and, unlike auth, adds the token
        // to the body without URL encoding.
        String pars = PAR_GRANT_TYPE + "refresh_token" + PAR_REFRESH_TOKEN + refreshToken;
        RequestBody body = RequestBody.create(FORM_URLENCODED, pars);

        Request.Builder requestBuilder = new Request.Builder().
                url(BASE_URL + API_AUTH_URL).
                post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    @Override
    public HPApiResponse forgotPassword(String username) {
        String pars = null;
        try {
            pars = PAR_USERNAME + URLEncoder.encode(username, "UTF-8");

            RequestBody body = RequestBody.create(FORM_URLENCODED, pars);

            Request.Builder requestBuilder = new Request.Builder().
                    url(BASE_URL + API_FORGOT_PSW_URL).
                    post(body);

            return getAndLogResponse(requestBuilder, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return getAndLogResponse(e);
        }
    }

    @Override
    public HPApiResponse assignProspects(ArrayList<ProspectAssignmentAction> prospectAssignments) {
        // JsonMessageBuilder drops entries that fail JSON conversion, so the body can hold fewer
        // items than the list.
        String json = JsonMessageBuilder.createProspectAssignmentEntries(prospectAssignments);

        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder().
        url(BASE_URL + API_ASSIGN_PROSPECT).
        post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    @Override
    public HPApiResponse auditLogEntries(ArrayList<ChangeAction> changeActions) {
        String json = JsonMessageBuilder.createAuditLogEntries(changeActions);

        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder().
        url(BASE_URL + API_AUDIT_LOG_ENTRIES).
        post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    @Override
    public HPApiResponse updateFlags(ArrayList<ProspectFlags> userFlags) {
        String json = JsonMessageBuilder.createProspectFlagsEntries(userFlags);

        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder().
        url(BASE_URL + API_UPDATE_FLAGS).
        post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    @Override
    public HPApiResponse activateUser(ArrayList<UserActivation> userActivations) {
        String json = JsonMessageBuilder.createUserActivationEntries(userActivations);

        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder().
        url(BASE_URL + API_ACTIVATE_USER).
        post(body);

        return getAndLogResponse(requestBuilder, true);
    }

    /**
     * Appends "0000" to the ANDROID_ID and repeats the result, so an id "abc" gives
     * "abc0000abc0000"; the value changes only when ANDROID_ID does.
     */
    private static String getDeviceId() {
        String androidId = Settings.Secure.getString(App.sAppContext.getContentResolver(), Settings.Secure.ANDROID_ID).toString() + "0000";

        return androidId + androidId;
    }

    /**
     * Reads versionCode from the package manager for the X-Version header, and returns 0 if the
     * app's own package is not found.
     */
    public static  int getAppVersionCode() {
        try {
            PackageInfo pInfo = HPApp.sAppContext.getPackageManager().getPackageInfo(HPApp.sAppContext.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Passes -1, which getAndLogResponse takes to mean that the read timeout stays at OkHttp's
     * default.
     */
    private static HPApiResponse getAndLogResponse(Request.Builder requestBuilder, boolean addAuthorization) {
        return getAndLogResponse(requestBuilder, addAuthorization, -1);
    }

    /**
     * Builds the client, adds the headers, logs, executes and logs again, in that order; the
     * headers must be on the builder before build(), because the built Request is what gets both
     * logged and sent.
     */
    private static HPApiResponse getAndLogResponse(Request.Builder requestBuilder, boolean addAuthorization, int readTimeoutDuration) {
        //construim el client
        HPApiResponse hpApiResponse;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only non-negative values are applied; a value of 0 would reach OkHttp, where it means no
        // read timeout at all.
        if (readTimeoutDuration >= 0) {
            builder.readTimeout(readTimeoutDuration, TimeUnit.SECONDS);
        }
        OkHttpClient client = builder.build();

        //afegim el token d'autorizació si cal
        if (addAuthorization) {
            // The value is the token type, a space and the access token as LoginEngine holds them
            // at this moment; for example, the type "Bearer" gives "Bearer " followed by the
            // token.
            requestBuilder.header("Authorization", LoginEngine.getInstance().getTokenType() + " " + LoginEngine.getInstance().getAccessToken());
        }

        //afegim els items generals que han d'anar al header
        requestBuilder.header(HEADER_NAME_DEVICE_ID, getDeviceId());
        // header() replaces any earlier value with the same name, so each header appears once even
        // if a builder passed through here twice.
        requestBuilder.header(HEADER_NAME_APP_VERSION, String.valueOf(getAppVersionCode()));
        requestBuilder.header(HEADER_NAME_DEVICE_OS_VERSION, Build.VERSION.RELEASE);
        requestBuilder.header(HEADER_NAME_DEVICE_MODEL, Build.MANUFACTURER + " - " + Build.MODEL);

        //construim la request
        Request request = requestBuilder.build();

        // The request and the response are logged only while the LOG_ENABLED flag is on.
        if (HPApp.Companion.getLOG_ENABLED()) {
            logRequest(request);
        }

        //fem la request
        try {
            // Catches every Exception, not only IOException, so timeouts, connection failures and
            // runtime errors all return an HPApiResponse that carries the request and the
            // exception but no response code or body.
            hpApiResponse = createHPApiResponse(client.newCall(request).execute());
        } catch (Exception e) {
            e.printStackTrace();
            hpApiResponse = createHPApiResponse(request, e);
        }

        if (HPApp.Companion.getLOG_ENABLED()) {
            logResponse(hpApiResponse);
        }

        return hpApiResponse;
    }

    /**
     * Fills only the request fields and the exception; responseCode and responseBody keep
     * HPApiResponse's defaults.
     */
    private static HPApiResponse createHPApiResponse(Request request, Exception e) {
        HPApiResponse hpApiResponse = new HPApiResponse();
        hpApiResponse.request = request.toString();
        hpApiResponse.requestHeaders = request.headers().toString();
        hpApiResponse.e = e;
        return hpApiResponse;
    }

    private static void logResponse(HPApiResponse response) {
        // Any of the three parts may print as null; for a failed call, for example, the body and
        // message are null.
        Log.d(HPApisImpl.TAG, "Response: " + response.responseBody + " message: " + response.responseMessage + " exception: " + response.e);
    }

    private static void logRequest(Request request) {
        // the access token is kept out of the log
        Log.d(HPApisImpl.TAG, "Request: " + request.toString() + " headers: " + request.headers().newBuilder().removeAll("Authorization").build());
    }

    /**
     * Instance method used by the encoding-failure paths; it records no request, since none was
     * built.
     */
    private HPApiResponse getAndLogResponse(Exception e) {
        return new HPApiResponse(e);
    }

    /**
     * Code and message are copied before the body is read, so if reading the body fails they are
     * kept and only responseBody stays unset; string() reads the whole body into memory and closes
     * it.
     */
    private static HPApiResponse createHPApiResponse(Response response) {
        HPApiResponse hpApiResponse = new HPApiResponse();
        try {
            hpApiResponse.request = response.request().toString();
            hpApiResponse.requestHeaders = response.request().headers().toString();

            hpApiResponse.responseMessage = response.message();
            hpApiResponse.responseCode = response.code();
            hpApiResponse.responseBody = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            hpApiResponse.e = e;
        }

        return hpApiResponse;
    }
}
