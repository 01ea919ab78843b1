/*
 * Returns pull and auth replies read from asset files instead of from the network, shaped as
 * successful HPApiResponse objects so that callers can parse them like HPApisImpl's results; both
 * methods are static and take no request arguments.
 */
package com.ixdalio.hino.prospect.v2.data.cloud;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.Mock;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;

import java.io.IOException;

/**
 * Serves canned responses from app assets, with file names taken from Mock. responseCode is 200
 * and responseMessage is "OK".
 */
public class HPApisMockImpl {

    public static HPApiResponse pull() {
        try {
            // The whole asset is read into one string; a missing or unreadable file raises
            // IOException, and the caller then gets a response that holds only that exception.
            String responseString = Utils.inputStreamToString(App.sAppContext.getAssets().open(Mock.getPullFile()));
            HPApiResponse hpApiResponse = new HPApiResponse();
            hpApiResponse.responseBody = responseString;
            hpApiResponse.responseCode = 200;
            hpApiResponse.responseMessage = "OK";

            return hpApiResponse;
        } catch (IOException e) {
            e.printStackTrace();
            return new HPApiResponse(e);
        }
    }

    /**
     * Same steps as pull, with the asset named by Mock.getAuthFile().
     */
    public static HPApiResponse auth() {
        try {
            String responseString = Utils.inputStreamToString(App.sAppContext.getAssets().open(Mock.getAuthFile()));
            HPApiResponse hpApiResponse = new HPApiResponse();
            hpApiResponse.responseBody = responseString;
            hpApiResponse.responseCode = 200;
            hpApiResponse.responseMessage = "OK";

            return hpApiResponse;
        } catch (IOException e) {
            e.printStackTrace();
            return new HPApiResponse(e);
        }
    }
}
