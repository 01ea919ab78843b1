package com.jalrevik.utils.androidutils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPHelper {
    private static final String TAG = HTTPHelper.class.getSimpleName();

    /**
     * A malformed URL is an IOException, so this returns null for it just as for network failures.
     */
    public String getContent(String myurl) {
        try {
            URL url = new URL(myurl);
            Log.d(TAG, "Executing " + url);
            return getContent(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking call
     */
    private String getContent(URL myurl) {
        HttpURLConnection conn = null;
        InputStream stream = null;
        String result = null;

        try {
            conn = (HttpURLConnection) myurl.openConnection();
            // The read timeout is 10 s and the connect timeout is 15 s.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            conn.connect();
            // The code is only logged. For an error status, getInputStream throws, so the result
            // stays null.
            int response = conn.getResponseCode();
            Log.d(TAG, "The response code is: " + response);

            stream = conn.getInputStream();

            // Convert the InputStream into a string
            result = readIt(stream);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // network errors leave the result as it is
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on both success and failure.
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Reads an InputStream and converts it to a String.
     */
    public String readIt(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

        StringBuilder sbOut = new StringBuilder();
        BufferedReader br = new BufferedReader(reader);
        char[] buffer = new char[1024];
        int read;

        while ((read = br.read(buffer)) != -1) {
            sbOut.append(buffer, 0, read);
        }

        String output = sbOut.toString();
        Log.d(TAG, "The string response is: " + output);

        return output;
    }
}
